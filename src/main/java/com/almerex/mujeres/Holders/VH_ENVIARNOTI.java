/*
 * Notification list row that shows one text and, when tapped, records the notification state in
 * UserLog and then dispatches an action. The action is either a status-change request sent through
 * the shared InternetResources, a generic Runer call with the whole row, or a Runer call with the
 * row's window, mode and id fields. Initdata must run first since onClick reads both JG and datax.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_ENVIARNOTI extends RecyclerView.ViewHolder implements View.OnClickListener{

    LabelView titulo;
    LabelView subtitulo;
    LabelView fecha;
    private InternetResources IR;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private JSONObject datax;
    private int pos;
    public VH_ENVIARNOTI(View view, Activity act,InternetResources ir) {
        super(view);
        view.setOnClickListener(this);
        actividad=act;
        RUNER=new Runer(actividad);
        titulo=view.findViewById(R.id.titulo);
        IR=ir;



    }
    public void Initdata(JSONObject o) {
        JG.setJson(o);
        datax=o;
        titulo.setText(JG.GETTER("texto"));


    }
    @Override
    public void onClick(View v) {
        // Only rows with a "procesoNotificacion" write state; for process "idTarea" with id "7",
        // the keys NOTI_idTarea and NOTI_idTareaTexto are stored.
        if(!JG.GETTER("procesoNotificacion").equals("")){
            UserLog log=new UserLog(actividad);
            log.seters("NOTI_"+JG.GETTER("procesoNotificacion"),JG.GETTER("idProcesoNotificacion"));

            log.seters("NOTI_"+JG.GETTER("procesoNotificacion")+"Texto",JG.GETTER("texto"));
            Log.e("x_x_","NOTI_"+JG.GETTER("procesoNotificacion")+":"+JG.GETTER("idProcesoNotificacion")+"__"+JG.GETTER("texto"));
            // An id of "0" for these two processes forces the stored text back to "", overriding
            // the value written just above.
            if(JG.GETTER("procesoNotificacion").equals("idMaterialTarea")&&JG.GETTER("idProcesoNotificacion").equals("0")) {
                log.seters("NOTI_idMaterialTarea","0");
                log.seters("NOTI_idMaterialTareaTexto","");

            }
            if(JG.GETTER("procesoNotificacion").equals("idTarea")&&JG.GETTER("idProcesoNotificacion").equals("0")) {
                log.seters("NOTI_idTarea","0");
                log.seters("NOTI_idTareaTexto","");

            }
            // moves this process to the end of the comma-separated list
            log.seters("NOTI_GLOBAL",log.geters("NOTI_GLOBAL","").replace(JG.GETTER("procesoNotificacion")+",","")+JG.GETTER("procesoNotificacion")+",");
        }
        Log.e("datax",datax.toString());
        if(!JG.GETTER("operacion","").equals("")){
            if (JG.GETTER("operacion","").equals("cambiaStatusAyuda")){
                String query=IR.parametro;
                // The query is rebuilt from the current IR parameters: "modo=1&idrelacion=ayuda"
                // turns into "modo=1&idee=" and then gets "&idrelacion=" plus the new status
                // appended.
                query=query.replace("idrelacion","idee").replace("ayuda","").replace("seguimiento","").replace("cerrada","").replace("devops","")+"&idrelacion="+JG.GETTER("nuevoStatus","");
                // The resource, rebuilt query and the code 9888 are passed to IR unchanged.
                IR.Run(IR.recurso,query,9888);
            }else {

                RUNER.Run(datax);
            }
        }else {
            // Rows without "operacion" fall back to the four routing fields; missing ones come
            // back as whatever GETTER returns for absent keys.
            RUNER.RUN(JG.GETTER("ventanaActual"), JG.GETTER("modo"), JG.GETTER("idreal"), JG.GETTER("idrelacion"));
        }


    }
}
