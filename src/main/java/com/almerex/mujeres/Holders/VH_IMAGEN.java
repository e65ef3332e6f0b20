/*
 * Row holder showing a picture from the row's "imagen" field, loaded by Picasso, cropped to a
 * fixed size and given rounded corners.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_IMAGEN extends RecyclerView.ViewHolder {


    ImageView imagen;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    public VH_IMAGEN(View view, Activity actividad) {
        super(view);

        this.actividad=actividad;
        imagen=view.findViewById(R.id.imagenView50);



    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);




        RoundedCornersTransformation cornersTransformation=new RoundedCornersTransformation(10,0);
        // resize(400,200) sets the target that centerCrop fills, so the image is scaled to cover
        // 400 x 200 px and the overflow is trimmed before the corner transformation runs.
        Picasso.with(actividad).load(JG.GETTER("imagen")).centerCrop().resize(400,200).transform(cornersTransformation).into(imagen);
    }

}
