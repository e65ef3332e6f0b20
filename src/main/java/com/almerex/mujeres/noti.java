/*
 * Routes a notification launch to its destination screen. It uses the "app" extra to decide
 * whether the launch came from inside the app. From there it either opens a screen through Runer,
 * opens a chat, or asks the "notificaciones" service for the notification with mode
 * leeNotificacion. In that last case, onResponse runs the returned "arreglo" through Runer. For
 * outside launches MainActivity is started before the destination is opened.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.enums.ImageExtractMode;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.imageSrc;

import org.json.JSONException;
import org.json.JSONObject;

public class noti extends AppCompatActivity implements InternetResources.OnListener {

    private Activity actividad;
    private Runer RUNER;
    private InternetResources IR ;

    private boolean desdeapp = false ;
    private String idreal = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        actividad = this ;
        RUNER = new Runer(actividad);

        Bundle extras = getIntent().getExtras();

        // Logs every extra key with its string value; Bundle.getString yields null for values that
        // are not strings.
        for(String key: extras.keySet()) {

            Log.e("myApplication", key + " is a key in the bundle" + extras.getString(key));

        }
        Intent intent = getIntent();

        // "nada" closes the activity at once without any routing.
        if (intent.hasExtra("nada")) {
            finish();
        } else {


            if (intent.hasExtra("app")) {

                desdeapp = true ;
                idreal= intent.getStringExtra("idreal") ;

            }else { desdeapp = false ; }
            
            // An outside launch in mode "aviso" takes its id from the extras and continues through
            // the outside branch below.
            if((!intent.hasExtra("app")) && extras.getString("modoNotificacion").equals("aviso")){

                idreal = extras.getString("idreal");
                desdeapp = false ;

            }

            if(desdeapp){
                // In-app with "oppen": opens the target window directly from the intent's
                // "ventanaActual", "modo" and "idreal" without a network call.
                if(intent.hasExtra("oppen")){

                    RUNER.RUN(intent.getStringExtra("ventanaActual"),intent.getStringExtra("modo"),intent.getStringExtra("idreal"),"0");

                }else{
                    IR = new InternetResources(true, this, this);
                    // Request code 1; onResponse handles every request code the same way.
                    IR.Run("notificaciones", "modo=leeNotificacion&idreal=" + idreal, 1);
                }
            }else {

                // Outside launches dispatch on "modoNotificacion": "chat" and "ayuda" open
                // directly; otherwise "accion" equal to "1" fetches the notification, and anything
                // else just opens MainActivity.
                if (extras.getString("modoNotificacion").equals("chat")) {

                    Intent pase = new Intent(actividad, MainActivity.class);
                    startActivity(pase);
                    // The chat is opened with relation id "0" and the chat id from the extras.
                    RUNER.RUNCHAT("chat","leeChat","0",extras.getString("idChat"));
                    finish();


                }else if (extras.getString("modoNotificacion").equals("ayuda")) {

                    Intent pase = new Intent(actividad, MainActivity.class);
                    startActivity(pase);
                    RUNER.RUN(extras.getString("ventanaActual"),extras.getString("modo"),extras.getString("idreal"),"0");
                    finish();

                } else if (extras.getString("accion").equals("1")) {

                    IR = new InternetResources(true, this, this);
                    IR.Run("notificaciones", "modo=leeNotificacion&idreal=" + idreal, 1);

                } else {

                    Intent pase = new Intent(actividad, MainActivity.class);
                    startActivity(pase);
                    finish();

                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject resp, int REQUEST) {

        // Only outside launches start MainActivity here; in-app launches skip it.
        if(!desdeapp){
            Intent pase = new Intent(actividad, MainActivity.class);
            startActivity(pase);
        }

        if (resp.has("response")) {
            try {
                JSONObject response = resp.getJSONObject("response");
                RUNER.Salir = true;
                if(response.getJSONObject("arreglo").equals("")){
                    finish();
                }else{

                    JSONObject arreglo = response.getJSONObject("arreglo") ;

                    JsonGETER jsonGETER =  new JsonGETER() ;
                    jsonGETER.setJson(arreglo);

                    // For "abrirImagen" the "url" inside arreglo is replaced with a version sized
                    // to this screen's display metrics, using the "imagenModo" value, before Runer
                    // runs the action.
                    if(jsonGETER.GETTER("operacion").equals("abrirImagen")){
                        arreglo.put("url",(new imageSrc(actividad.getResources().getDisplayMetrics(), ImageExtractMode.Normal)).GET_ImgDimensionABCDE(jsonGETER.GETTER("url"), jsonGETER.GETTER("imagenModo"))) ;
                    }

                    RUNER.Run(arreglo);

                }
            } catch (JSONException e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onERROR(JSONObject resp, int REQUEST) {
        // On a failed request, outside launches still land on MainActivity, and this screen closes
        // in every case.
        if(!desdeapp){
            startActivity(new Intent(actividad, MainActivity.class));
        }
        finish();
    }
}
