/*
 * Chat message row: Initdata fills the message text, a date line and an optional background tint
 * from the row's JSON. A tap inspects the message text for URLs and, depending on whether the
 * "iagenda" field is "0", either offers the links through chatF, opens a web view or starts
 * GenericaActivity for the linked record. JG keeps the last bound row, so onClick always acts on
 * the row most recently passed to Initdata.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.GenericaActivity;
import com.almerex.mujeres.R;
import com.almerex.mujeres.WebViewActivity;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.chatF;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VH_CHAT0 extends RecyclerView.ViewHolder implements View.OnClickListener{

    LabelView texto;
    LabelView fecha;
    private Activity actividad;
    JsonGETER JG=new JsonGETER();
    private LinearLayout LL_linear;
    Runer RU;
    public VH_CHAT0(View view, Activity actividad) {
        super(view);
        view.setOnClickListener(this);
        this.actividad=actividad;
        RU=new Runer(actividad);

        texto=view.findViewById(R.id.texto);
        fecha=view.findViewById(R.id.fecha);
        LL_linear=view.findViewById(R.id.LL_linear);

    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);
        texto.setText(JG.GETTER("texto"));

        // The second line joins date and "subtexto" with a space, e.g. "12:30" and "leído" give
        // "12:30 leído".
        fecha.setText(JG.GETTER("fecha") + " " + JG.GETTER("subtexto"));
        // Activity.getDrawable(int) and setBackgroundTintList need API 21, so older devices keep
        // the layout's default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An empty value or the literal text "null" both mean no color; the tint is cleared
            // first so a tint left by a previously bound row does not cover the default drawable.
            if(JG.GETTER("colorFondo","").equals("")||JG.GETTER("colorFondo","").equals("null")){
                LL_linear.setBackgroundTintList(null);
                LL_linear.setBackground(actividad.getDrawable(R.drawable.rounder_sesion));
            }else {
                // Any other value goes to Color.parseColor, so it must be a form it accepts such
                // as "#RRGGBB"; anything else throws from there.
                LL_linear.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(JG.GETTER("colorFondo", "#FFFFFF"))));
            }
        }
    }

    @Override
    public void onClick(View view) {
        String[] array = JG.GETTER("texto").split(" ");
        JSONObject jso=new JSONObject();
        if (array.length > 1) {
            Log.e("estox4","aqui"+JG.GETTER("iagenda",""));
            JSONArray jsa = new JSONArray();
            for (int x = 0; x < array.length; x++) {
                if (URLUtil.isValidUrl(array[x])) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("url", array[x]);
                        jsa.put(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // A missing "iagenda" reads as "" and therefore counts as not "0", so the record
            // fields are attached; otherwise jso stays empty.
            if(!JG.GETTER("iagenda","").equals("0")){
                try {
                    jso.put("idreal",JG.GETTER("idreal"));
                    jso.put("ventanaActual",JG.GETTER("ventanaActual"));
                    jso.put("modo",JG.GETTER("modo"));
                    jso.put("texto",JG.GETTER("subtexto"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With at least one link, chatF gets both the link list and the record data (possibly
            // empty); with none, the tap only opens the record when "iagenda" is not "0".
            if (jsa.length() > 0) {

                chatF CHF = new chatF(actividad, null);
                CHF.generaopcioneschat(jsa,jso);

            } else {
                Log.e("iagenda 00",JG.GETTER("iagenda","")+":::");
                if(!JG.GETTER("iagenda","").equals("0")){
                    Intent in=new Intent(actividad,GenericaActivity.class);
                    in.putExtra("ventanaActual",JG.GETTER("ventanaActual"));
                    in.putExtra("modo",JG.GETTER("modo"));
                    in.putExtra("idreal",JG.GETTER("idreal"));
                    in.putExtra("idrelacion","");
                    actividad.startActivity(in);

                }
            }
        } else {
            Log.e("estox","aqui"+JG.GETTER("iagenda",""));
            // A single-word message is handled as one link when it is a valid URL.
            if (URLUtil.isValidUrl(JG.GETTER("texto"))) {
                // Non-zero "iagenda" sends the link plus record data through chatF; a "0" value
                // opens the URL directly in WebViewActivity.
                if(!JG.GETTER("iagenda","").equals("0")){
                    try {
                        jso.put("idreal",JG.GETTER("idreal"));
                        jso.put("ventanaActual",JG.GETTER("ventanaActual"));
                        jso.put("modo",JG.GETTER("modo"));
                        jso.put("texto",JG.GETTER("subtexto"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsa = new JSONArray();
                    JSONObject o = new JSONObject();
                            try {
                                o.put("url", JG.GETTER("texto"));
                                jsa.put(o);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    if (jsa.length() > 0) {
                        chatF CHF = new chatF(actividad, null);
                        CHF.generaopcioneschat(jsa,jso);

                    }
                }else {
                    Intent in = new Intent(actividad, WebViewActivity.class);
                    in.putExtra("url", JG.GETTER("texto"));
                    actividad.startActivity(in);
                }
            } else {
                Log.e("esto","aqui"+JG.GETTER("iagenda",""));
                // Plain text without a link opens GenericaActivity with an empty "idrelacion", and
                // does nothing when "iagenda" is "0".
                if(!JG.GETTER("iagenda","").equals("0")){
                    Intent in=new Intent(actividad,GenericaActivity.class);
                    in.putExtra("ventanaActual",JG.GETTER("ventanaActual"));
                    in.putExtra("modo",JG.GETTER("modo"));
                    in.putExtra("idreal",JG.GETTER("idreal"));
                    in.putExtra("idrelacion","");
                    actividad.startActivity(in);

                }
            }
        }
    }
}
