/*
 * Rich-text row that renders the bound JSON's texto as HTML and aligns it according to alineacion.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_TXTCENTRADO extends RecyclerView.ViewHolder{
    private Activity actividad;
     LabelView texto;
 JsonGETER JG = new JsonGETER();
    public VH_TXTCENTRADO(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
        texto = itemView.findViewById(R.id.labelView2);
    }

    public void Initdata(JSONObject datax) {
        JG.setJson(datax);
        // The fromHtml overload that takes a flags argument exists only from Android N onward;
        // older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            texto.setText(Html.fromHtml(JG.GETTER("texto"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            texto.setText(Html.fromHtml(JG.GETTER("texto")));
        }

        // Only centro, izquierda and derecha change the gravity. Any other value leaves the
        // label's current gravity, which on a reused holder may be the previous row's.
        if(JG.GETTER("alineacion").equals("centro")){
            texto.setGravity(Gravity.CENTER);
        }else
        if(JG.GETTER("alineacion").equals("izquierda")){
            texto.setGravity(Gravity.LEFT);
        }else
        if(JG.GETTER("alineacion").equals("derecha")){
            texto.setGravity(Gravity.RIGHT);
        }
    }
}
