/*
 * Binds a notification row with text, subtext and date, and acts on taps only for rows whose
 * accion is "1". The same flag controls the arrow, so only rows that show the arrow respond. A tap
 * either marks the notification read through InternetResources or passes the row on through Runer.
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
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_NOTIFICACION extends RecyclerView.ViewHolder implements View.OnClickListener {
    LabelView titulo;
    LabelView subtitulo;
    LabelView fecha;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private int pos;
    private JSONObject datax;
    private InternetResources IR;
    ImageView IV_Flecha;
    public VH_NOTIFICACION(View itemView, Activity actividad, InternetResources irr) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.actividad=actividad;
        RUNER=new Runer(this.actividad);
        titulo=itemView.findViewById(R.id.titulo);
        subtitulo=itemView.findViewById(R.id.subtitulo);
        fecha=itemView.findViewById(R.id.fecha);
        IV_Flecha=itemView.findViewById(R.id.IV_Flecha);

        IR=irr;
    }

    public void Initdata(JSONObject object) {
        JG.setJson(object);
        datax=object;
        titulo.setText(JG.GETTER("texto"));
        subtitulo.setText(JG.GETTER("subtexto"));
        fecha.setText(JG.GETTER("fecha"));
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        if (JG.GETTER("accion").equals("1")){
            IV_Flecha.setVisibility(View.VISIBLE);
        }else{
            IV_Flecha.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        if (JG.GETTER("accion").equals("1")){
            // With no ventanaActual, the tap marks the notification read through the
            // "notificaciones" resource with code 934, using the stored igrupo or "0". For
            // example, idreal "12" with igrupo 3 sends "modo=leeNotificacion&idreal=12&idGrupo=3".
            // The value "chat" opens the chat through RUNCHAT with the window, modo, idreal and
            // idrelacion fields; any other window runs the whole object.
            if (JG.GETTER("ventanaActual", "").equals("")) {
                UserLog userLog = new UserLog(actividad);
                IR.Run("notificaciones", "modo=leeNotificacion&idreal=" + JG.GETTER("idreal") + "&idGrupo=" + userLog.geters("igrupo", "0"), 934);
            } else {
                if (JG.GETTER("ventanaActual", "").equals("chat")) {
                    RUNER.RUNCHAT(JG.GETTER("ventanaActual", ""), JG.GETTER("modo", ""), JG.GETTER("idreal", ""), JG.GETTER("idrelacion", ""));
                } else {
                    RUNER.Run(datax);
                }
            }
        }
    }
}
