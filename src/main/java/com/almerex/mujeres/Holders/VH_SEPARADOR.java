/*
 * Spacer row whose only job is to set the height of its LL_SEPA layout from the bound JSON.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;

import org.json.JSONException;
import org.json.JSONObject;

public class VH_SEPARADOR extends RecyclerView.ViewHolder{
    private Activity actividad;
    private LinearLayout LL;
    JsonGETER JG = new JsonGETER();
    public VH_SEPARADOR(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
        LL = itemView.findViewById(R.id.LL_SEPA);
    }

    public void Initdata(JSONObject datax) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) LL.getLayoutParams();
        try {
            // alturax is written into the existing layout params as a height in pixels. If the key
            // is missing or not an int, getInt throws, the trace is printed, and the height from
            // the layout or an earlier bind stays.
            layoutParams.height  = datax.getInt("alturax");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
