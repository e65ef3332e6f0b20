/*
 * Acts on server replies given as raw strings, choosing a handler by the name set through
 * set_Funcion. The login handlers store the session through UserLog and open MainActivity. The
 * recovery and new-password handlers show alerts and use the dialog given to set_DIALG. "form"
 * opens a WebViewActivity for a URL carrying the user id and the meta token, and "cierraform"
 * finishes the activity. Each JSON handler treats meta.code "200" as success and otherwise shows
 * meta.mensaje.
 */
package com.almerex.mujeres.Conections;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.almerex.mujeres.MainActivity;
import com.almerex.mujeres.WebViewActivity;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.widgets.LabelViewResize;

import org.json.JSONException;
import org.json.JSONObject;

public class Procesador {

    private Activity actividad;
    private Dialog dialog;
    private LabelViewResize titulo;
    private View vista,elemento,elemento2;
    private String Timeliner="",Funcion,valor;
    JSONObject detalles;
    UserLog ULO;
    private UserLog ULOX;

    public boolean scrollhidden=false;
    public  boolean isLoading=false;
    public  int pagina=1;

    public int pos;
    public String valorMEgusta;
    public String gusta;

    public String valorgustaREPRO;

    private ImageView IV_SHARE;
    private ImageView IV_GUSTA;
    private ImageView IV_BACK;

    public ImageView IC_GUSTA_REPRO;

    public Procesador(Activity actividad) {
        this.actividad=actividad;
        ULOX=new UserLog(this.actividad);
    }


    private JSONObject jtags;

    public String ider;



    public void set_Funcion(String Function){
        this.Funcion=Function;
    }

    public void setTitulo(LabelViewResize title){
        this.titulo=title;
    }

    public void setTimeliner(String timeliner){
        this.Timeliner=timeliner;
    }

    public void setValor(String valorX){
        this.valor=valorX;
    }

    public void setelemento(View elementox){this.elemento=elementox;}

    public void setView(View view){this.vista=view;}

    public void setIV_GSB(ImageView gusta,ImageView share,ImageView back){
        this.IV_SHARE=share;
        this.IV_GUSTA=gusta;
        this.IV_BACK=back;

    }



    public void set_DIALG(Dialog dilogo){this.dialog=dilogo;}


    /**
     * InternetResources.Run calls this when a request fails at the transport level; here it does
     * nothing.
     */
    public  void RunatFail(){

    }

    /**
     * set_Funcion must be called first, since equals is called on Funcion; a name that matches no
     * branch leaves the reply ignored.
     */
    public void Run(String Response){

        if(Funcion.equals ("loginTradicional")){
            RUNLogin(Response);
        }else if(Funcion.equals ("recupera")){
            RUNrecupera(Response);
        }else if(Funcion.equals ("loginNEW")){
            RUNLogin(Response);
        }else if(Funcion.equals ("Newpass")){
            RUNNewpass(Response);
        }else if(Funcion.equals ("cierraform")){
            Log.e("datos",Response);
            actividad.finish();
        }else if(Funcion.equals ("form")){

            try {
                JSONObject JSON= new JSONObject(Response);

                interprete informacion=new interprete(JSON);
                if(informacion.getResult("meta","code").equals("200")){
                    UserLog UL =new UserLog(actividad);

                    Intent m = new Intent(actividad,WebViewActivity.class);

                    // The user id and the meta "tok" value are concatenated into the query string
                    // as they are.
                    String url="https://mujeres.example/form.php?id="+
                            UL.getUser() + "&token="+ informacion.getResult("meta","tok");

                    m.putExtra("url",url);
                    actividad.startActivity(m);


                }else{
                    Alertas.alerta(actividad,informacion.getResult("meta","mensaje"),"OK");
                }

            } catch (JSONException e) { }
        }


    }


    /**
     * Shared by "loginTradicional" and "loginNEW". The "response" field is itself a JSON string;
     * if it fails to parse, res stays null and is still passed to SetLog.
     */
    private void RUNLogin(String Response){
        try {
            JSONObject JSON= new JSONObject(Response);

            interprete informacion=new interprete(JSON);
            if(informacion.getResult("meta","code").equals("200")){

                String data=JSON.optString("response");
                JSONObject res = null;
                try {
                    res = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                UserLog UL =new UserLog(actividad);

                // MainActivity opens only when SetLog accepts the data, and the current activity
                // is left running underneath it.
                if(UL.SetLog(res)){
                    Intent m = new Intent(actividad,MainActivity.class);
                    actividad.startActivity(m);


                }

            }else{

                Alertas.alerta(actividad,informacion.getResult("meta","mensaje"),"OK");
            }

        } catch (JSONException e) {
            // Parse failures of the outer reply are shown to the user with the exception text.
            Alertas.alerta(actividad,"Ocurio un error "+e.toString(),"OK");
        }


    }


    /**
     * On success the dialog from set_DIALG is closed before the alert, so it must be set before
     * this runs. The success text comes from response.mensaje rather than meta.
     */
    private void RUNrecupera(String Response){
        Log.e("login",Response);
        try {
            JSONObject JSON= new JSONObject(Response);

            interprete informacion=new interprete(JSON);
            if(informacion.getResult("meta","code").equals("200")){
                dialog.dismiss();

                Alertas.alerta(actividad,informacion.getResult("response","mensaje"),"OK");

            }else{

                Alertas.alerta(actividad,informacion.getResult("meta","mensaje"),"OK");
            }

        } catch (JSONException e) {

        }


    }


    /**
     * The dialog is handed to alertacorrecto on success. Failures use alertaComentario instead of
     * the plain alert used elsewhere.
     */
    private void RUNNewpass(String Response){

        try {
            JSONObject JSON= new JSONObject(Response);

            interprete informacion=new interprete(JSON);
            if(informacion.getResult("meta","code").equals("200")){

                Alertas.alertacorrecto(actividad,informacion.getResult("meta","mensaje"),dialog);

            }else{

                Alertas.alertaComentario(actividad,informacion.getResult("meta","mensaje"));

            }

        } catch (JSONException e) {

        }


    }

}
