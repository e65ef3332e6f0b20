/*
 * Heading row that shows the bound JSON's texto value in its labelView2 label.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_TITULO extends RecyclerView.ViewHolder{
    private Activity actividad;
     LabelView texto;
 JsonGETER JG = new JsonGETER();
    public VH_TITULO(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
        texto = itemView.findViewById(R.id.labelView2);
    }

    public void Initdata(JSONObject datax) {
        JG.setJson(datax);
        // Each bind overwrites the label, so a reused holder does not keep the previous heading.
        texto.setText(JG.GETTER("texto"));
    }
}
