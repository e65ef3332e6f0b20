package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.GenericaActivity;
import com.almerex.mujeres.R;
import com.almerex.mujeres.WebViewActivity;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three-button header (profile, notices, chat) with an unread counter on the chat button.
 */
public class VH_MMC_MENU extends RecyclerView.ViewHolder {
    JsonGETER JG = new JsonGETER();
    LabelView LV_NUM;
    LinearLayout LLPERFIL;
    LinearLayout LLAVISOS;
    LinearLayout LLCHAT;
    private Activity actividad;
    Runer RUNER;

    public VH_MMC_MENU(View itemView, Activity actividad) {
        super(itemView);
        this.actividad = actividad;
        LV_NUM = itemView.findViewById(R.id.LV_NUM);
        LLPERFIL= itemView.findViewById(R.id.LL_PERFIL);
        LLAVISOS= itemView.findViewById(R.id.LL_AVISOS);
        LLCHAT= itemView.findViewById(R.id.LL_CHAT);
        RUNER = new Runer(actividad);
    }

    /**
     * Listeners are recreated on every bind. They read JG only when tapped, so they see the object
     * from the most recent Initdata on this holder.
     */
    public void Initdata(JSONObject object, MainRecyclerAdapter MRA, final int pos) {
        JG.setJson(object);
        LV_NUM.setText(JG.GETTER("boton3Contador"));
        // The counter text is always set, but it is shown only when its numeric value is above 0.
        if (JG.GETTER("boton3Contador",0)>0){
            LV_NUM.setVisibility(View.VISIBLE);
        }else{
            LV_NUM.setVisibility(View.GONE);
        }
        LLAVISOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(actividad, GenericaActivity.class);
                // idreal is sent as both idreal and igrupo.
                intent.putExtra("ventanaActual", "notificaciones");
                intent.putExtra("modo", "leeNotificaciones");
                intent.putExtra("idreal",JG.GETTER("idreal"));
                intent.putExtra("idrelacion",JG.GETTER("idrelacion"));
                intent.putExtra("igrupo", JG.GETTER("idreal"));
                actividad.startActivity(intent);
            }
        });
        LLCHAT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For anything but chatIndice, the counter is reset to "0" in the adapter's data
                // and the row is rebound to hide the badge. The chat then opens with idreal "0".
                if (JG.GETTER("boton3Accion").equals("chatIndice")) {
                    RUNER.RUN("chat", "leeChats", JG.GETTER("idreal"), JG.GETTER("idrelacion"));
                } else {
                    try {
                        MRA.mData.get(pos).put("boton3Contador", "0");
                        MRA.notifyItemChanged(pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RUNER.RUNCHAT("chat", "leeChat", "0", JG.GETTER("idrelacion"));
                }
            }
        });
        LLPERFIL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog log = new UserLog(actividad);
                Intent intent = new Intent(actividad, WebViewActivity.class);
              intent.putExtra("url", "https://app.portal.example//form.php?token=" + log.getToken() + "&so=1");
              actividad.startActivity(intent);
            }
        });
    }
}
