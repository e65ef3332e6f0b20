/*
 * Pink speech-bubble row: Initdata sets the text and tints both the text background and the bubble
 * tail image with one color. The color comes from the row's "color" field or falls back to a fixed
 * pink.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_GLOBOROSA extends RecyclerView.ViewHolder {


    LabelView texto;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    private ImageView imageView6;
    public VH_GLOBOROSA(View view, Activity actividad) {
        super(view);

        this.actividad=actividad;
        texto=view.findViewById(R.id.labelView2);
        imageView6=view.findViewById(R.id.imageView6);


    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);

        texto.setText(JG.GETTER("texto"));
        try {

            String color="#FC486A";
            // An empty "color" keeps the default; any non-empty value replaces it, e.g. "#00AA00"
            // turns both parts green.
            if(!JG.GETTER("color").equals("")){
                color=  JG.GETTER("color");
            }

            // SRC_ATOP tints the background drawable while keeping its shape.
            texto.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            imageView6.setColorFilter(Color.parseColor(color));
        }catch (Exception e){}
    }

}
