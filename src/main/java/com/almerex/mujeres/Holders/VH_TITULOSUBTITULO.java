/*
 * Title and subtitle row that fills two labels from the bound JSON and can also set the title's
 * color.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_TITULOSUBTITULO extends RecyclerView.ViewHolder{
    private Activity actividad;
     LabelView titulo;
     LabelView subtitulo;
    JsonGETER JG = new JsonGETER();
    public VH_TITULOSUBTITULO(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
        titulo = itemView.findViewById(R.id.labelView2);
        subtitulo = itemView.findViewById(R.id.labelView3);
    }

    public void Initdata(JSONObject datax) {
        JG.setJson(datax);
        titulo.setText(JG.GETTER("titulo"));
        subtitulo.setText(JG.GETTER("subtitulo"));
        try {
            // JG is asked for tituloColor with "#000" as its default. A value that
            // Color.parseColor rejects is swallowed by the catch, which leaves the color from the
            // layout or an earlier bind.
            titulo.setTextColor(Color.parseColor(JG.GETTER("tituloColor","#000")));
        }catch (Exception e){}
    }
}
