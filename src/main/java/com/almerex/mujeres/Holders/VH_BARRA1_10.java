/*
 * Row holder for a horizontal bar whose width comes from the row's JSON. The constructor looks up
 * the bar layout and registers the holder as click listener. Initdata must run before any click,
 * because onClick hands the stored row object to a Runer built from the activity.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;

import org.json.JSONException;
import org.json.JSONObject;

public class VH_BARRA1_10 extends RecyclerView.ViewHolder implements View.OnClickListener{

    LinearLayout LL_BARRA;
    private Activity actividad;
    private Runer RUNER;
    private JSONObject datax;
    JsonGETER JG=new JsonGETER();
    public VH_BARRA1_10(View view, Activity act) {
        super(view);
        view.setOnClickListener(this);
        actividad=act;
        RUNER=new Runer(actividad);
        // The bar is looked up once here and reused on every bind, so its layout params carry over
        // between rows when the holder is recycled.
        LL_BARRA=view.findViewById(R.id.LL_barra) ;

    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);
        datax=o;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)LL_BARRA.getLayoutParams();
        try {
            // The "barra" value is written into the existing params as a width in pixels, e.g. 120
            // gives a 120 px bar; if the key is missing or not numeric, the JSONException is
            // logged and the width keeps whatever the previous bound row set.
            layoutParams.width = o.getInt("barra");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {

        // datax is null until Initdata has run, and Runer receives exactly that stored object.
        RUNER.Run(datax);


    }
}
