/*
 * Binds an account-list row in one of four layouts chosen from the JSON: an add-account row, an
 * add-guest row, or a profile whose circular avatar sits in either the first or the second slot.
 * Initdata loads the object into JG and only then registers the click listener, so a row reacts to
 * taps once it has been bound. onClick reads the operacion value held by JG to open LoginActivity
 * or to request a profile change.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.LoginActivity;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_INTEGRANTESFIRMADOS extends RecyclerView.ViewHolder implements View.OnClickListener {
    LabelView titulo;
    LabelView stitulo;
    ImageView icono;
    ImageView icono2;
    JsonGETER JG = new JsonGETER();
    InternetResources IRR;
    LinearLayout LLICON;
    LinearLayout LLICON2;
    ImageView ADD1;
    ImageView ADD2;
    private Activity actividad;

    public VH_INTEGRANTESFIRMADOS(View itemView, Activity actividad, InternetResources irr) {
        super(itemView);
        this.actividad = actividad;
        IRR = irr;
        titulo = itemView.findViewById(R.id.labelView2);
        stitulo = itemView.findViewById(R.id.labelView6);
        icono = itemView.findViewById(R.id.imageView13);
        icono2 = itemView.findViewById(R.id.imageView132);
        LLICON = itemView.findViewById(R.id.LL_ima);
        LLICON2 = itemView.findViewById(R.id.LL_ima2);
        ADD1 = itemView.findViewById(R.id.IVADD1);
        ADD2 = itemView.findViewById(R.id.IVADD2);
    }

    public void Initdata(JSONObject object) {
        JG.setJson(object);
        itemView.setOnClickListener(this);
        titulo.setText(JG.GETTER("texto"));
        stitulo.setText(JG.GETTER("subtexto"));
        // The title color changes only when colorPrincipal is non-empty; Color.parseColor throws
        // on any value it cannot parse.
        if (!JG.GETTER("colorPrincipal").equals("")) {
            titulo.setTextColor(Color.parseColor(JG.GETTER("colorPrincipal")));
        }
        // Operations are checked before hijo, so an add row ignores any avatar data. The guest row
        // makes LLICON INVISIBLE rather than GONE, so the slot still takes up its space in the
        // layout.
        if (JG.GETTER("operacion").equals("loginAgregarCuenta")) {
            LLICON.setVisibility(View.GONE);
            LLICON2.setVisibility(View.GONE);
            ADD1.setVisibility(View.VISIBLE);
            ADD2.setVisibility(View.GONE);
        } else if (JG.GETTER("operacion").equals("loginAgregarInvitado")) {
            LLICON.setVisibility(View.INVISIBLE);
            LLICON2.setVisibility(View.GONE);
            ADD1.setVisibility(View.GONE);
            ADD2.setVisibility(View.VISIBLE);
        } else if (JG.GETTER("hijo").equals("0") || JG.GETTER("hijo").equals("false")) {
            Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ic_ipc).transform(new CircleTransform()).into(icono);
            LLICON.setVisibility(View.VISIBLE);
            LLICON2.setVisibility(View.GONE);
            ADD1.setVisibility(View.GONE);
            ADD2.setVisibility(View.GONE);
            colorback(JG.GETTER("colorTexto"), LLICON);
        } else {
            Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ic_ipc).transform(new CircleTransform()).into(icono2);
            LLICON.setVisibility(View.INVISIBLE);
            LLICON2.setVisibility(View.VISIBLE);
            ADD1.setVisibility(View.GONE);
            ADD2.setVisibility(View.GONE);
            colorback(JG.GETTER("colorTexto"), LLICON2);
        }
    }

    @Override
    public void onClick(View v) {
        // The guest operation passes the row's idreal to LoginActivity under
        // "loginAgregarInvitado", and the add-account operation passes an empty value under
        // "loginAgregarCuenta". cambioPerfil sends "modo=cambioPerfil&idHijo=<idreal>" to the
        // "login" resource with code 987; for example, idreal "15" gives idHijo=15. Any other
        // operation does nothing.
        if (JG.GETTER("operacion").equals("loginAgregarInvitado")) {
            Intent intent = new Intent(actividad, LoginActivity.class);
            intent.putExtra("loginAgregarInvitado", JG.GETTER("idreal"));
            actividad.startActivity(intent);
        } else if (JG.GETTER("operacion").equals("loginAgregarCuenta")) {
            Intent intent = new Intent(actividad, LoginActivity.class);
            intent.putExtra("loginAgregarCuenta", "");
            actividad.startActivity(intent);
        } else if (JG.GETTER("operacion").equals("cambioPerfil")) {
            IRR.Run("login", "modo=cambioPerfil&idHijo=" + JG.GETTER("idreal"), 987);
        }
    }

    /**
     * Maps colorTexto to a rounded background for the avatar slot: verde, gris, rojo or naranja.
     * Any other value, empty included, falls back to gris.
     */
    private void colorback(String color, LinearLayout l) {
        //      verde,rojo,naranja,gris
        if (color.equals("verde")) {
            l.setBackgroundResource(R.drawable.rounder_verde);
        } else if (color.equals("gris")) {
            l.setBackgroundResource(R.drawable.rounder_gris);
        } else if (color.equals("rojo")) {
            l.setBackgroundResource(R.drawable.rounder_rojo);
        } else if (color.equals("naranja")) {
            l.setBackgroundResource(R.drawable.rounder_naranja);
        } else {
            l.setBackgroundResource(R.drawable.rounder_gris);
        }

    }
}
