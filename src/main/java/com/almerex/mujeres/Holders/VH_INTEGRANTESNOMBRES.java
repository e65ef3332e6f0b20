/*
 * Binds a display-only member row: the title comes from texto, the second line from subtexto, and
 * the imagen address is loaded into a circle-cropped avatar with a placeholder shown while it
 * loads. No click listener is registered, so taps on these rows do nothing here.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_INTEGRANTESNOMBRES extends RecyclerView.ViewHolder  {
    LabelView titulo;
    LabelView stitulo;
    ImageView icono;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    public VH_INTEGRANTESNOMBRES(View itemView, Activity actividad) {
        super(itemView);
        this.actividad=actividad;
        titulo=itemView.findViewById(R.id.labelView2);
        stitulo=itemView.findViewById(R.id.labelView3);
        icono=itemView.findViewById(R.id.imageView13);

    }

    public void Initdata(JSONObject object) {
        JG.setJson(object);
        titulo.setText(JG.GETTER("texto"));
        stitulo.setText(JG.GETTER("subtexto"));
        Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ic_ipc).transform(new CircleTransform()).into(icono);
    }


}
