/*
 * Wraps Volley to send POST requests to URLs built by Api, show a non-cancelable spinner while
 * they run, and hand parsed JSON to an OnListener along with the caller's returnAction code, so
 * one listener can tell its calls apart. Run is the token-aware path: a reply that fails the
 * RefreshToken checks either logs the user out to LoginActivity or starts a token refresh, and the
 * refresh callback calls Run again with the same arguments. RunPOST sends form fields without
 * token checks, and uploadImage sends a multipart body holding a bitmap or a file. Each call
 * builds its own RequestQueue and stops it in its callbacks.
 */
package com.almerex.mujeres.Conections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almerex.mujeres.LoginActivity;
import com.almerex.mujeres.R;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.enums.HTTPMethod;
import com.almerex.mujeres.enums.TypeMode;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.Api;
import com.almerex.mujeres.framework.Logan;
import com.almerex.mujeres.framework.RefreshToken;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.framework.utilidades;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetResources {
    private Activity Myactividad = null;
    public boolean showdialog;
    private  RequestQueue rQueue;
    private String MensageDialogo,ResponseTag,TimelineTag;;
    private boolean MuestraDialogo,hideDialog;
    private Logan LOOG;
    public Procesador mypf = null;
    /**
     * Run's success path sets this back to false after handing the reply to the listener.
     */
    public  boolean killer=false;
    public  String parametro,recurso;
    /**
     * When true, Run copies its arguments into recurso, parametro and returnA, so a caller can
     * read what was last requested.
     */
    public boolean save_recurso=true;
    public  int pagina=1,returnA;
    public  boolean reset=false;
    public MainRecyclerAdapter MRAx;
    public  JSONObject datax;
    private TextView tv_notificaciones;
    private OnListener OnListener;
    private UserLog ULOX;

    private boolean save;

    /**
     * The activity becomes the listener only when it implements OnListener; otherwise the
     * OnListener field keeps its null default.
     */
    public InternetResources(Activity myactividad) {
        Myactividad = myactividad;
        MensageDialogo=myactividad.getResources().getString(R.string.app_name);
        ResponseTag="response";
        TimelineTag="timeline";
        showdialog=true;
        // Overwrites the app-name text read from resources just above, so the spinner shows this
        // message.
        MensageDialogo="Cargando datos . . .";
        hideDialog=true;
        ULOX=new UserLog(Myactividad);
        if(myactividad instanceof OnListener){OnListener=(OnListener) myactividad;}
    }

    /**
     * Unlike the one-argument constructor, the caller chooses whether the spinner shows and passes
     * the listener directly. hideDialog keeps its default of false.
     */
    public InternetResources(boolean showdialog, Activity myactividad, final OnListener listener) {
        Myactividad = myactividad;
        this.showdialog=showdialog;
        MensageDialogo="Cargando...";
        ResponseTag="response";
        TimelineTag="cadenaTags";
        ULOX=new UserLog(Myactividad);
        this.OnListener=listener;

    }

    public void hideDialog(boolean dialog){
        this.hideDialog=dialog;
    }

    public void set_mensaje(String mensaje){
        this.MensageDialogo=mensaje;
    }

    public void set_tvnotifica(TextView TV){
        this.tv_notificaciones=TV;
    }



    public void set_ProyectoFuncion(Procesador mypf){
        this.mypf=mypf;}

    public void SetResponseTag(String JsonName){
        ResponseTag=JsonName;
    }
    public void SetTimelineTag(String JsonName){
        TimelineTag=JsonName;
    }

    /**
     * The returnAction value is not interpreted here; it is passed back unchanged to onResponse or
     * onERROR.
     */
    public void Run(final String Recurso, final String Parametros,final int returnAction){



        recurso=Recurso;
        parametro=Parametros;
        returnA=returnAction;



        // A new dialog is made on every call, including each retry after a token refresh. The
        // dialog is not cancelable, so the user waits for a callback or the timeout.
        final ProgressDialog pDialog = new ProgressDialog(Myactividad);
        pDialog.setMessage(MensageDialogo);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        if(showdialog){pDialog.show();}
        if(save_recurso){
            recurso=Recurso;
            parametro=Parametros;
            returnA=returnAction;

        }
        // Retry logic runs after a refresh. Code 200 dismisses this call's spinner and calls Run
        // again, which makes a new one. Code 400 clears the session, then stops if response is
        // non-empty or retries if it is empty. Any other code clears the session and retries.
        final RefreshToken tokeniza = new RefreshToken(Myactividad, Myactividad, new RefreshToken.OnPostExecuteListener() {
            @Override
            public void onPostExecute(int code, String response, String detalle) {
                if (code == 200) {
                    pDialog.dismiss();

                    Run(Recurso,Parametros,returnAction);
                }else  if (code == 400) {

                    ULOX.kill(Myactividad);

                    if(detalle.equals("delete_token")){
                        ULOX.kill(Myactividad);
                        pDialog.dismiss();
                    }

                    if(!response.equals("")){
                        pDialog.dismiss();
                    }else{
                        Run(Recurso,Parametros,returnAction);

                    }

                } else {
                    ULOX.kill(Myactividad);

                    Run(Recurso,Parametros,returnAction);
                }
            }

        });

        // The queue is local to this call, and each callback stops it once the single request
        // finishes.
        RequestQueue queue = Volley.newRequestQueue(Myactividad.getApplicationContext());
        Api myapi=new Api(TypeMode.Debug);
        // Parametros only reach the server through this URL, because this StringRequest overrides
        // no getParams and so sends an empty body.
        String url = myapi.getURL(Myactividad.getApplicationContext(),Recurso, HTTPMethod.Post,Parametros,Myactividad);

        // When offline, the spinner is closed and no listener method is called, so the caller gets
        // no callback at all.
        if(utilidades.isNetworkAvailable(Myactividad)){
            StringRequest getRequest = new StringRequest(Request.Method.POST, url,

                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            queue.stop();
                            // A Check101 hit means the session is no longer valid. Only when the
                            // token check passes and there is no 101 is the body parsed.
                            boolean res =tokeniza.Check101(response);

                            if(tokeniza.CheckTokenFromString(response) && !res){
                                try {
                                    JSONObject JSO = new JSONObject(response);
                                    interprete informacion=new interprete(JSO);

                                    // Only meta.code "200" counts as success. Any other code
                                    // reaches onERROR with the parsed JSON, while unparseable text
                                    // reaches onERROR with null.
                                    if(informacion.getResult("meta","code").equals("200")){

                                        OnListener.onResponse(JSO,returnAction);

                                        if (killer) {
                                            killer = false;
                                        }
                                    }else{
                                        OnListener.onERROR(JSO,returnAction);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    OnListener.onERROR(null,returnAction);
                                }
                                // Any exception thrown while dismissing is swallowed, so it cannot
                                // escape the response callback.
                                try{
                                    pDialog.dismiss();

                                }catch (Exception e){}
                            }else{
                                // session no longer valid: log out and go back to login
                                if(res){
                                    // Clears the stored session, opens LoginActivity with
                                    // CLEAR_TOP and finishes this activity. Neither listener
                                    // method is called on this path.
                                    UserLog UL =new UserLog(Myactividad);
                                    UL.kill(Myactividad);

                                    Intent intent = new Intent(Myactividad, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("TipoStart","normal");
                                    Myactividad.startActivity(intent);
                                    Myactividad.finish();

                                }else{
                                    // token expired: refresh it, the listener above retries the call
                                    pDialog.show();
                                    tokeniza.startRefresh();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport or HTTP failure: the Procesador hook runs first if one was
                            // set, then the listener gets onERROR with null because there is no
                            // body to parse.
                            queue.stop();
                            pDialog.dismiss();
                            if(mypf!=null){mypf.RunatFail();}
                            OnListener.onERROR(null,returnAction);

                        }
                    }
            );
            // Starts with a 30 s timeout and allows one retry. With a multiplier of 1, Volley
            // doubles the timeout, so the retry waits 60 s and the worst case is about 90 s.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));

            queue.add(getRequest);

        }else{pDialog.dismiss();}

    }


    /**
     * parametros go into the URL, while the parameters map is sent as the form body through
     * getParams. Any parseable JSON goes to onResponse, because meta.code is not checked and no
     * token handling is done here.
     */
    public void RunPOST(final String resource, final String parametros, final Map<String, String> parameters,final int returnAction){
        if(utilidades.isNetworkAvailable(Myactividad)){

            final ProgressDialog pDialog = new ProgressDialog(Myactividad);
            pDialog.setMessage(MensageDialogo);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            if(showdialog){pDialog.show();}

            Api myapi=new Api(TypeMode.Debug);
            String url = myapi.getURL(Myactividad.getApplicationContext(),resource, HTTPMethod.Post,parametros,Myactividad);
            // Logs the built URL before the request is queued.
            Logan.MSG("S_Url",url+"__");
            final RequestQueue requestQueue = Volley.newRequestQueue(Myactividad);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    pDialog.dismiss();
                    try {
                        JSONObject JSO = new JSONObject(response);
                        OnListener.onResponse(JSO,returnAction);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        OnListener.onERROR(null,returnAction);
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            // Shows Volley's error text to the user before the listener is told.
                            Toast.makeText(Myactividad, "Some error occurred -> "+error, Toast.LENGTH_LONG).show();
                            OnListener.onERROR(null,returnAction);
                            pDialog.dismiss();
                        }
                    }) {

                //adding parameters to the request
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returned as given. Volley form-encodes this map into the POST body.
                    return parameters;
                }
            };

            // 30 s timeout with zero retries, so a form post is sent at most once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));

            //adding the string request to request queue
            requestQueue.add(stringRequest);
        }else{
            // When offline, only an alert is shown; no spinner appears and no listener method is
            // called.
            Alertas.alerta(Myactividad,"No hay conexión a internet", "ok");
        }

    }



    /**
     * If bitmap is non-null it is sent and file is ignored; otherwise the file at path file is
     * sent. The URL carries no parameters, so all fields travel in the multipart body. There is no
     * network check before sending.
     */
    public void uploadImage(final String resource, final String file, final Map<String, String> parameters,final Bitmap bitmap,final int returnAction){




        final ProgressDialog pDialog = new ProgressDialog(Myactividad);
        pDialog.setMessage(MensageDialogo);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        if(showdialog){pDialog.show();}

        Api myapi=new Api(TypeMode.Debug);
        String url = myapi.getURL(Myactividad.getApplicationContext(),resource, HTTPMethod.Post,"",Myactividad);
        Logan.MSG("S_Urlim",url+"__");

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The success path closes the spinner only when showdialog is set,
                            // while the error path dismisses it unconditionally.
                            if(showdialog){
                                pDialog.dismiss();
                            }
                        }catch(Exception e){}
                        // rQueue is read when the reply arrives, so it refers to whatever queue
                        // the most recent uploadImage call stored.
                        rQueue.getCache().clear();
                        rQueue.stop();
                        JSONObject jsonObject = null;
                        try {
                            // The raw bytes are decoded with the platform default charset before
                            // JSON parsing.
                            jsonObject = new JSONObject(new String(response.data));
                            OnListener.onResponse(jsonObject,returnAction);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            OnListener.onERROR(null,returnAction);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rQueue.stop();
                        pDialog.dismiss();
                        OnListener.onERROR(null,returnAction);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters;
            }

            /*
             * Sends either the bitmap as "imagen" (with a unique name, or a fixed
             * name for the profile picture) or the file at the given path as "audio"
             * */
            @Override
            protected Map<String, DataPart> getByteData() {

                Map<String, DataPart> params = new HashMap<>();
                // The millisecond clock makes image names unique per call, for example 12345 gives
                // "imagen12345.jpg".
                long imagename = System.currentTimeMillis();
                if(bitmap!=null){
                    String nombre="imagen"+imagename+".jpg";
                    // returnAction doubles as the naming selector: 1000 replaces the timestamped
                    // name with a fixed one.
                    if(returnAction==1000){
                        nombre="imagenPerfil.jpg";
                    }
                    byte[] array=getFileDataFromDrawable(bitmap);
                    params.put("imagen", new DataPart(nombre ,array, "image/jpg"));

                }else{
                    byte[] array=readBytesFromFile(file);
                    // The file path itself is used as the part's file name, and the content type
                    // is always audio/3gpp whatever the file holds.
                    params.put("audio", new DataPart(file ,array,"audio/3gpp"));
                }
                return params;
            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1f));

        // The queue is stored only after the request is fully built, and the listeners above read
        // it from this field.
        rQueue = Volley.newRequestQueue(Myactividad);
        rQueue.add(multipartRequest);
    }



    /**
     * Compresses at JPEG quality 90 into memory; the whole encoded image is held as one byte
     * array.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The array is sized from file.length(). A missing file has length 0, so opening it throws,
     * the exception is printed, and an empty array is returned rather than null.
     */
    private byte[] readBytesFromFile(String filePath) {

        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {

            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bytesArray;
    }


    /**
     * Callback pair used by every request method. onERROR gets the parsed JSON only when Run sees
     * a non-200 meta.code; every other failure passes null.
     */
    public interface OnListener {

        void onResponse(JSONObject JSO, int returnAction);

        void onERROR(JSONObject JSO, int returnAction);
    }


}
