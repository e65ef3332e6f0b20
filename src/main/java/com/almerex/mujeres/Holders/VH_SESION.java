/*
 * Session card row. The constructor makes the whole row its own click target and finds its labels,
 * images and status strip. Initdata loads the JSON into a JsonGETER, fills the texts, toggles the
 * status strip and icon, and draws a fixed gradient into the image. A tap later reads the same
 * JsonGETER, so it passes the last bound row's window, mode and ids to a Runer built from the
 * activity.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.RoundedCornersTransformation;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_SESION extends RecyclerView.ViewHolder  implements View.OnClickListener {
    private Activity actividad;
    LabelView sesion;
    LabelView nsesion;
    LabelView titulo;
    LabelView fecha;
    LabelView status;
    ImageView imagen;
    ImageView icono;
    LinearLayout LLStatus;
    JsonGETER JG = new JsonGETER();
    private Runer RUNER;
    public VH_SESION(View itemView, Activity actividad) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.actividad = actividad;
        RUNER = new Runer(actividad);
        sesion = itemView.findViewById(R.id.lV_sesion);
        nsesion = itemView.findViewById(R.id.LV_numses);
        titulo = itemView.findViewById(R.id.LV_texto);
        fecha = itemView.findViewById(R.id.LV_fecha);
        status = itemView.findViewById(R.id.LV_status);
        imagen = itemView.findViewById(R.id.IV_imagen);
        icono = itemView.findViewById(R.id.iv_status);
        LLStatus = itemView.findViewById(R.id.LL_status);

    }

    public void Initdata(final JSONObject datax) {
        JG.setJson(datax);
        sesion.setText(JG.GETTER("textoses"));
        nsesion.setText(JG.GETTER("numses"));
        titulo.setText(JG.GETTER("titulo"));
        fecha.setText(JG.GETTER("fecha"));
        status.setText(JG.GETTER("status"));

        if(!JG.GETTER("status").equals("")){LLStatus.setVisibility(View.VISIBLE);}
            else {LLStatus.setVisibility(View.GONE);}
        if(!JG.GETTER("iconostatus").equals("")){icono.setVisibility(View.VISIBLE);}
            else {icono.setVisibility(View.GONE);}
        // This check runs after the iconostatus one and overrides it, so the icon shows only when
        // palomaColor is non-empty. The string must be one Color.parseColor accepts, such as
        // "#RRGGBB", or it throws.
        if(JG.GETTER("palomaColor").equals("")){icono.setVisibility(View.GONE);}
            else {
                icono.setVisibility(View.VISIBLE);
                icono.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            }
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(15, 0);

        // The image is always the local gradient_red drawable, center-cropped to 200 by 100 with
        // corners rounded by 15; nothing in the JSON chooses it.
        Picasso.with(actividad).load(R.drawable.gradient_red).centerCrop().resize(200, 100).transform(transformation).into(imagen);
    }

    @Override
    public void onClick(View view) {
        RUNER.RUN(JG.GETTER("ventanaActual"),JG.GETTER("modo"),JG.GETTER("idreal"),JG.GETTER("idrelacion"));
    }
}
