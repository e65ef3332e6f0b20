/*
 * Follow-up session row that shows a title, date and status plus either a progress badge or a
 * colored check icon. On a tap it either saves progress through InternetResources or opens the
 * next screen through Runer. Initdata keeps both the raw JSON and the list position because the
 * click handler needs them: it stores the position in UserLog and hands the JSON on to the request
 * or the runner.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_SESIONSEG extends RecyclerView.ViewHolder  implements View.OnClickListener {
    private Activity actividad;
     LabelView titulo;
     LabelView fecha;
     LabelView status;
     ImageView icono;
     LinearLayout LLStatus;
    JsonGETER JG = new JsonGETER();
    JSONObject datax;
    private Runer RUNER;
    private InternetResources IR;
    /**
     * List position from the last bind; the click handler stores it in UserLog.
     */
    private int pos;
    private LabelView LV_AVANCE;
    private LinearLayout LL_AVANCE;

    public VH_SESIONSEG(View itemView, Activity actividad, InternetResources IR) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.actividad = actividad;
        this.IR=IR;
        RUNER = new Runer(actividad);
        titulo = itemView.findViewById(R.id.LV_texto);
        fecha = itemView.findViewById(R.id.LV_fecha);
        status = itemView.findViewById(R.id.LV_status);
        icono = itemView.findViewById(R.id.iv_status);
        LLStatus = itemView.findViewById(R.id.LL_status);
        LV_AVANCE = itemView.findViewById(R.id.LV_AVANCE);
        LL_AVANCE = itemView.findViewById(R.id.LL_AVANCE);
    }

    public void Initdata(final JSONObject datax, int pos) {
        JG.setJson(datax);
        this.datax = datax;
        titulo.setText(JG.GETTER("titulo"));
        fecha.setText(JG.GETTER("fecha"));
        status.setText(JG.GETTER("status"));
        this.pos=pos;
        if(JG.GETTER("palomaColor").equals("")){icono.setVisibility(View.GONE);}
        else {
            icono.setVisibility(View.VISIBLE);
            // With a color but no avance, the icon is the voto drawable tinted with palomaColor;
            // the avance branch below repaints it otherwise.
            if(JG.GETTER("avance","").equals("")){
                LV_AVANCE.setVisibility(View.GONE);
                icono.setImageResource(R.drawable.ic_ic_voto1);
                icono.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            }

        }
        // A non-empty avance takes priority: its text shows in the badge and the icon becomes a
        // white check. colore picks the badge background, so "rojo" gives rounder_rojo, while an
        // unknown or empty value clears it.
        if(!JG.GETTER("avance","").equals("")){
            LV_AVANCE.setText(JG.GETTER("avance"));
            LV_AVANCE.setVisibility(View.VISIBLE);
            icono.setImageResource(R.drawable.ic_check);
            icono.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

            if(JG.GETTER("colore").equals("verde")){
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_verde2);
            }else if (JG.GETTER("colore").equals("gris")){
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_gris);
            }else if (JG.GETTER("colore").equals("rojo")){
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_rojo);
            }else if (JG.GETTER("colore").equals("naranja")){
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_naranja);
            }else
                LL_AVANCE.setBackground(null);

        }else{LV_AVANCE.setVisibility(View.GONE);
            // Without avance the badge is hidden and its background cleared, so a reused holder
            // drops the previous row's badge.
            LL_AVANCE.setBackground(null);
            if(!JG.GETTER("palomaColor").equals("")){
                icono.setImageResource(R.drawable.ic_ic_voto1);
                icono.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            }

        }
    }

    @Override
    public void onClick(View view) {
        UserLog UL = new UserLog(actividad);
        // Only these two save modes go to the network. The position is stored as both posi and
        // posiPadre, the JSON is attached to IR.datax, and a grupos request carries the mode and
        // idreal with 123 as the last argument.
        if(JG.GETTER("guardaAvance").equals("guardaAvanceTarea")||
                JG.GETTER("guardaAvance").equals("guardaAvanceMaterial")){
            Log.e("posx gg",pos+"__");
            UL.seters("posi",pos);
            UL.seters("posiPadre",pos);
            IR.datax=datax;
            IR.Run("grupos","modo="+JG.GETTER("guardaAvance")+"&idreal="+JG.GETTER("idreal"),123);
        }else{
            Log.e("posx ggx2",pos+"__");
            // Any other value records only posiPadre and passes the whole row JSON to RUNER.Run.
            UL.seters("posiPadre",pos);
            RUNER.Run(datax);
        }


    }
}
