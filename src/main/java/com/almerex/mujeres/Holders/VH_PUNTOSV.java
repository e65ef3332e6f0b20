/*
 * Row holder that keeps the hosting activity and, on each bind, hands the row's JSON object to its
 * own JsonGETER without touching any view.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_PUNTOSV extends RecyclerView.ViewHolder{
    private Activity actividad;
    LabelView texto;
    JsonGETER JG = new JsonGETER();
    public VH_PUNTOSV(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
    }

    /**
     * Replaces the data this holder's JsonGETER reads from.
     */
    public void Initdata(JSONObject datax) {
        JG.setJson(datax);
    }
}
