/*
 * Row holder that shows one date label taken from the row's JSON; it has no click handling.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_CALENDARIO extends RecyclerView.ViewHolder {


    LabelView fecha;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    public VH_CALENDARIO(View view, Activity actividad) {
        super(view);

        this.actividad=actividad;
        fecha=view.findViewById(R.id.labelView2);



    }
    public void Initdata(JSONObject o) {
        // JG holds the bound object so that GETTER can read the "fecha" field from it.
        JG.setJson(o);

        fecha.setText(JG.GETTER("fecha"));
    }

}
