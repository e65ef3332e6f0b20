/*
 * Row holder showing a single picture whose address is the row's "imagen" field, loaded
 * asynchronously by Picasso into the one ImageView.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_FOTOSOLA extends RecyclerView.ViewHolder {


    ImageView imagen;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    public VH_FOTOSOLA(View view, Activity actividad) {
        super(view);

        this.actividad=actividad;
        imagen=view.findViewById(R.id.imagenView50);



    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);




        // The ip drawable shows while loading; the image keeps its own proportions since no resize
        // or crop is applied here.
        Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ip).into(imagen);
    }

}
