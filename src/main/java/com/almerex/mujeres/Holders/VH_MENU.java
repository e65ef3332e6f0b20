/*
 * Binds a menu row of text and icon. When tapped, it wires the shared InternetResources into its
 * Runer and hands Runer the row object. Initdata must run first because onClick runs the object it
 * stored.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_MENU extends RecyclerView.ViewHolder implements View.OnClickListener {
    LabelView titulo;
    JsonGETER JG = new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private JSONObject datax;
    private InternetResources IR;

    public VH_MENU(View itemView, Activity actividad, InternetResources irr) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.actividad = actividad;
        RUNER = new Runer(this.actividad);
        titulo = itemView.findViewById(R.id.labelView2);
        icono = itemView.findViewById(R.id.imageView13);
        IR = irr;
    }

    ImageView icono;

    public void Initdata(JSONObject object) {
        JG.setJson(object);
        datax = object;
        titulo.setText(JG.GETTER("texto"));
        // iconoModo "L" selects a bundled drawable by name, and "logout" and "logout_icon" give
        // the same image. An unmatched name issues no load and leaves icono as it was. Any other
        // mode treats icono as an address for Picasso to fetch.
        if (JG.GETTER("iconoModo").equals("L")) {
            if (JG.GETTER("icono").equals("aboutus_icon")) {
                Picasso.with(actividad).load(R.drawable.ic_aboutus_icon).into(icono);
            } else if (JG.GETTER("icono").equals("setting_icon")) {
                Picasso.with(actividad).load(R.drawable.ic_setting_icon).into(icono);
            } else if (JG.GETTER("icono").equals("stories_icon")) {
                Picasso.with(actividad).load(R.drawable.ic_stories_icon).into(icono);
            } else if (JG.GETTER("icono").equals("logout")) {
                Picasso.with(actividad).load(R.drawable.ic_logout_icon).into(icono);
            } else if (JG.GETTER("icono").equals("logout_icon")) {
                Picasso.with(actividad).load(R.drawable.ic_logout_icon).into(icono);
            }
        } else {
            Picasso.with(actividad).load(JG.GETTER("icono")).into(icono);
        }
    }

    @Override
    public void onClick(View v) {
        // IR is assigned to Runer on every tap rather than in the constructor, so it is always set
        // before Run.
        RUNER.IRR = IR;
        RUNER.Run(datax);
    }
}
