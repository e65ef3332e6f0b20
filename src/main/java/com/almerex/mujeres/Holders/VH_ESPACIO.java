/*
 * Spacer row holder: it binds no visible content and Initdata only stores the row's JSON in JG, so
 * the layout alone decides what appears.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_ESPACIO extends RecyclerView.ViewHolder {


    LabelView texto;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    public VH_ESPACIO(View view, Activity actividad) {
        super(view);

        this.actividad=actividad;



    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);

    }

}
