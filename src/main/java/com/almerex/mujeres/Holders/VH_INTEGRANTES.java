/*
 * Binds a member row with a name, a circular avatar and an optional tinted vote mark; on tap it
 * records the row position and passes the row's object to Runer. Initdata keeps the object and
 * position that onClick reads later, so binding must come first.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_INTEGRANTES extends RecyclerView.ViewHolder implements View.OnClickListener {
    LabelView titulo;
    ImageView icono;
    private ImageView imageView14;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private int pos;
    private JSONObject datax;
    private InternetResources IR;
    public VH_INTEGRANTES(View itemView, Activity actividad,InternetResources irr) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.actividad=actividad;
        RUNER=new Runer(this.actividad);
        titulo=itemView.findViewById(R.id.labelView2);
        icono=itemView.findViewById(R.id.imageView13);
        imageView14=itemView.findViewById(R.id.imageView14);
        IR=irr;
    }

    public void Initdata(JSONObject object,int posi) {
        JG.setJson(object);
        datax=object;
        titulo.setText(JG.GETTER("texto"));
        Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ic_ipc).transform(new CircleTransform()).into(icono);
        // The mark depends on whether the key is present, not on its value. A present but
        // unparseable color makes Color.parseColor throw; the exception is caught, so the mark
        // shows without the new tint. Without the key the drawable is cleared, so a reused holder
        // does not show the previous row's mark.
        if (object.has("palomaColor")) {
            imageView14.setImageResource(R.drawable.ic_ic_voto1);
            try {
                imageView14.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {

            }
        } else {
            imageView14.setImageDrawable(null);
        }
            pos=posi;
    }

    @Override
    public void onClick(View v) {
        // Stores the position as "posi" and "cierra" as "no" in UserLog, then wires IR into Runer
        // on each tap before running the row object.
        UserLog log = new UserLog(actividad);
        log.seters("posi", pos);
        log.seters("cierra", "no");
        RUNER.IRR=IR;
        RUNER.Run(datax);
    }
}
