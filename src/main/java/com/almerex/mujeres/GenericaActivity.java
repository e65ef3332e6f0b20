/*
 * A screen that asks the backend for the content named by its launch intent (ventanaActual, modo,
 * idreal, idrelacion) and shows it as a paged list, a notification form or a help form. onCreate
 * binds the views and sends the first request. Every InternetResources reply comes back to
 * onResponse, which routes on the numeric id given to Run or uploadImage. The first page reply (id
 * 1) builds the ContentManager and the list, so CM stays null until then. Several UserLog keys
 * (posi, posiData, salir_noti, salir_ayuda, respuestanoti, NOTI_*) carry results between this
 * screen and the screens it opens, and onResume reads them.
 */
package com.almerex.mujeres;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.enums.ImageExtractMode;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.ContentManager;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.PermisosMarshallow;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.audiodialog;
import com.almerex.mujeres.framework.imageSrc;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.framework.utilidades;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que dependiendo la opcion pocision e identificadores solicita al backend los servicios
 *
 */
public class GenericaActivity extends AppCompatActivity implements InternetResources.OnListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * List filled through CM; its layout manager is chosen only once, on the first id 1 reply.
     */
    private RecyclerView RV;
    /**
     * Created in the first id 1 reply and null before that, which is why onResume checks it before
     * use.
     */
    private ContentManager CM;
    /**
     * Request client for this screen; its replies arrive in onResponse and onERROR with the id
     * passed to Run.
     */
    private InternetResources IR;
    private InternetResources IRCHAT;
    private Runer RUNER;
    UserLog ULO;
    private Activity Actividad;
    /**
     * The ventanaActual extra; it is the resource name on every list request and is compared with
     * "perfil" and "notificacionesEnviar".
     */
    private String recursos = "";
    /**
     * Launch intent; its modo, idreal and idrelacion extras are repeated on every request.
     */
    private Intent datos;
    String outputFile = null;
    /**
     * Last image decoded in onActivityResult; the confirm button in preguntasubir uploads it.
     */
    private Bitmap bitmap;
    /**
     * TL_REVERSIBLE is set when the server asks for paginacionInversa and changes what swipe
     * refresh does; RV_INICIADO makes the list setup run only once.
     */
    private Boolean TL_REVERSIBLE=false,RV_INICIADO=false;
    /**
     * Next page to request; 0 means the server reported no further page.
     */
    private int Pagina = 1;

    private LabelView LB_textoRespuesta;

    private ImageView IV_MENU,IV_CLOSE,IV_HEADER;

    /**
     * True while a page request is pending, so the scroll listener does not call loadMore again
     * before the reply arrives.
     */
    boolean isLoading;

    /**
     * Action name from the last reply that had both accion and labelAccion; it picks what LV_boton
     * does.
     */
    private String accionb = "";
    private String idreal,idrelacion;

    private LabelView LV_boton, LV_TITULO,LV_STITULO,LV_TITULO2,LV_STITULO2;

    private RelativeLayout LL_HEADER2,LL_HEADER1;

    /**
     * Set for the notificacionesEnviar window; while salir_noti is 1, onResume closes the screen
     * so a chain of these windows unwinds.
     */
    private boolean cerrar_alresume = false;
    /**
     * Set when the button opens a notification-send window; onResume then inserts the saved
     * respuestanoti at the top of this list.
     */
    private boolean padrenotificacion = false;

    private EditText ET_titulo,ET_mensaje,ET_url,ET_MENSAJE2;

    private LinearLayout LL_FORM,LL_URL,LL_FORM_HELP;

    private LabelView tituloHELP,subtituloHELP;

    /**
     * Description of the window the default button branch opens through Runer; it is kept from the
     * last reply that carried a parseable dicBoton.
     */
    private JSONObject dicBoton;

    /**
     * Reads the flags that child screens leave in UserLog. They can close this screen, update or
     * reload a list row, or add a sent notification at the top.
     */
    @Override
    protected void onResume() {

        // A child set salir_noti to 1, so the pending row update is dropped and this notification
        // window closes too.
        if(cerrar_alresume && ULO.geters("salir_noti",0)==1){
            ULO.seters("posiData","{}");
            ULO.seters("posi",0);
            finish();
        }

        // salir_ayuda is set after a help message is sent (id 6690). A "perfil" window clears the
        // flag and stays open, and any other window closes, so the stack unwinds back to the
        // profile.
        if(ULO.geters("salir_ayuda",0)==1){
            ULO.seters("posiData","{}");
            ULO.seters("posi",0);
            if(recursos.equals("perfil")) {

                ULO.seters("salir_ayuda",0);

            }else{
                finish();
            }
        }else {

            try {
                // A posi above 0 with non-empty posiData means a child changed the row at index
                // posi. The row is updated here, and the keys are cleared so the update runs once.
                if (ULO.geters("posi", 0) > 0 && !ULO.geters("posiData", "{}").equals("{}")) {
                    JSONObject SAJSON = new JSONObject(ULO.geters("posiData", "{}"));
                    if (CM!=null && CM.adapter!=null) {
                        CM.adapter.updateelementSUBIR(SAJSON, ULO.geters("posi", 0));
                        if (SAJSON.has("progreso")) {
                            String progreso = SAJSON.getString("progreso");
                            if (progreso.equals("")) {
                                progreso = "0";
                            }
                            // progreso is a fraction from 0 to 1. For example, "0.25" with
                            // CM.width 400 and pxFromDp(2) giving 4 yields (int)(0.75*400 + 4) =
                            // 304. An empty string counts as 0, which gives the full width plus
                            // the margin.
                            int progres_parcial = (int) (((1.0f - Float.parseFloat(progreso)) * CM.width) + (int) CM.pxFromDp(2));
                            CM.adapter.updateelementPROGRESS(progres_parcial);
                        }
                        ULO.seters("posiData", "{}");
                        ULO.seters("posi", 0);
                    }else{
                        ULO.seters("posiData","{}");
                        ULO.seters("posi",0);

                        Intent refresh = getIntent();
                        finish();
                        startActivity(refresh);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (CM != null) {
                // Clears the NOTI_ key and its Texto twin for this list's notification process.
                ULO.seters("NOTI_" + CM.procesoNotificacion, "");
                ULO.seters("NOTI_" + CM.procesoNotificacion + "Texto", "");

                // respuestanoti is saved by a successful send (id 889). Its notificacion object is
                // wrapped in an array and inserted at position 0.
                if (!ULO.geters("respuestanoti", "{}").equals("{}") && padrenotificacion) {
                    try {
                        JSONObject padre = new JSONObject(ULO.geters("respuestanoti", "{}"));

                        CM.setData("[" + padre.getJSONObject("notificacion").toString() + "]");
                        CM.insertar_en_0 = true;
                        CM.Run();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        super.onResume();
    }


    /**
     * Binds the notification form to the reply's "response" object. The URL field is shown only
     * when no session, material or task is selected, and whichever field is last submits the form
     * with the keyboard's Done key.
     */
    private void init_FORM(JsonGETER DATA){
        LB_textoRespuesta = findViewById(R.id.grupo);
        ET_titulo=findViewById(R.id.ET_TITULO);
        ET_mensaje=findViewById(R.id.ET_MENSAJE);
        ET_url=findViewById(R.id.ET_URL);
        LL_URL=findViewById(R.id.LL_URL);
        LL_URL.setVisibility(View.GONE);
        LB_textoRespuesta.setText(DATA.GETTER("textoRespuesta"));

        // Blank ids are normalised to "0" so the all-"0" test below treats blank and unset the
        // same way.
        if(ULO.geters("NOTI_idMaterial","0").equals("")){
            ULO.seters("NOTI_idMaterial","0");
        }

        if(ULO.geters("NOTI_idTarea","0").equals("")){
            ULO.seters("NOTI_idTarea","0");
        }

        if(ULO.geters("NOTI_idSesion","0").equals("")){
            ULO.seters("NOTI_idSesion","0");
        }

        boolean enviarquedarcomoaviso=false;
        // Example: idSesion "0", idMaterial "" (now "0") and idTarea "0" make this a plain notice,
        // so the URL field appears.
        if (ULO.geters("NOTI_idSesion","0").equals("0") && ULO.geters("NOTI_idMaterial","0").equals("0") && ULO.geters("NOTI_idTarea","0").equals("0")){
            enviarquedarcomoaviso=true;
        }
        // In this case the URL field is the last input, so its Done key presses LV_boton;
        // otherwise the message field does.
        if(enviarquedarcomoaviso){
            LL_URL.setVisibility(View.VISIBLE);

            ET_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId== EditorInfo.IME_ACTION_DONE){
                        utilidades.hideSoftKeyboard(Actividad);
                        LV_boton.callOnClick();

                        return true;
                    }
                    return false;
                }
            });

        }else{

            ET_mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId== EditorInfo.IME_ACTION_DONE){
                        utilidades.hideSoftKeyboard(Actividad);
                        LV_boton.callOnClick();

                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * The order matters: the views are bound first, then UserLog, Runer and InternetResources are
     * created, and only then is the intent read and the first request (id 1) sent. The button
     * listener is set before ULO exists, but it can only run after onCreate ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generica);

        LV_TITULO = findViewById(R.id.titulo);
        LV_TITULO2 = findViewById(R.id.titulo2);
        LV_STITULO=findViewById(R.id.stitulo);
        LV_STITULO2=findViewById(R.id.stitulo2);
        LL_HEADER1=findViewById(R.id.LL_tool);
        LL_HEADER2=findViewById(R.id.LL_tool2);
        LL_HEADER1.setVisibility(View.VISIBLE);
        LL_HEADER2.setVisibility(View.GONE);
        LV_boton = findViewById(R.id.LV_boton);
        LV_boton.setVisibility(View.GONE);

        LV_STITULO.setVisibility(View.GONE);
        LV_STITULO2.setVisibility(View.GONE);

        LL_FORM=findViewById(R.id.LL_FORM);

        LL_FORM_HELP=findViewById(R.id.LL_FORM_HELP);

        LL_FORM.setVisibility(View.GONE);
        LL_FORM_HELP.setVisibility(View.GONE);

        tituloHELP=findViewById(R.id.tituloHELP);
        subtituloHELP=findViewById(R.id.subtituloHELP);
        ET_MENSAJE2=findViewById(R.id.ET_MENSAJE2);

        LV_boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NOTI_GLOBAL holds comma-separated names. For example, ",idGrupo,idTarea" clears
                // NOTI_idGrupo, NOTI_idGrupoTexto, NOTI_idTarea and NOTI_idTareaTexto, and the
                // list is then reset to ",".
                String[] separar =ULO.geters("NOTI_GLOBAL","").split(",");
                for (int i = 0; i < separar.length; i++) {
                    ULO.seters("NOTI_"+separar[i],"");
                    ULO.seters("NOTI_"+separar[i]+"Texto","");
                }
                ULO.seters("NOTI_GLOBAL",",");

                // subirima is reset so that onActivityResult falls back to this screen's idreal.
                // The chosen file comes back through onActivityResult.
                if(accionb.equals("subirImagen")){
                    ULO.seters("subirima","{}");
                    Alertas.SelectorArchivo_upload(Actividad,new JSONObject(),"www.jpg");
                }else if(accionb.equals("grabarAudio")){
                    // On Marshmallow and later, recording starts only when both record-audio and
                    // storage permissions are granted, and the first missing one shows its own
                    // error. On older versions it always starts.
                    audiodialog AD = new audiodialog(Actividad,datos.getStringExtra("idreal"),datos.getStringExtra("idintegrante"),IR);
                    boolean SALGO=false;
                    PermisosMarshallow permisos=new PermisosMarshallow(Actividad);
                    if(permisos.IsMarshmallow()){
                        if(!permisos.Permitido(Manifest.permission.RECORD_AUDIO)){
                            Alertas.ErrorAUDIO(Actividad);
                        }else if(!permisos.Permitido(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            Alertas.ErrorSTORAGE(Actividad);
                        } else {
                            SALGO=true;
                        }
                    }else{
                        SALGO=true;
                    }

                    if(SALGO) {
                        AD.Grabaaudio();
                    }

                }else if(accionb.equals("enviarNotificacionFinal")){
                    EnviaNOTI();
                }else if(accionb.equals("ayudaEnviarFinal")){
                    EnviaAYUDA();
                }else {
                    // Default branch: opens the window described by dicBoton. If that window sends
                    // notifications, this item seeds the group selection and the old reply is
                    // cleared, so onResume can insert the new one.
                    if (dicBoton != null && dicBoton.has("idreal")) {
                        JsonGETER DATOS = new JsonGETER();
                        DATOS.setJson(dicBoton);

                        if (DATOS.GETTER("ventanaActual", "").equals("notificacionesEnviar")) {
                            cerrar_alresume = false;
                            ULO.seters("salir_noti", 0);
                            ULO.seters("NOTI_idGrupo",DATOS.GETTER("idreal"));
                            ULO.seters("NOTI_idGrupoTexto",DATOS.GETTER("nombre"));
                            ULO.seters("respuestanoti", "{}");
                            padrenotificacion = true;
                        }
                        RUNER.RUN(DATOS.GETTER("ventanaActual"), DATOS.GETTER("modo"), DATOS.GETTER("idreal"), DATOS.GETTER("idrelacion"));
                    }
                }
            }
        });

        // These must exist before the intent is read, and before any listener or callback that
        // uses them can run.
        Actividad = this;
        ULO = new UserLog(Actividad);
        RUNER = new Runer(Actividad);
        IR = new InternetResources(true, Actividad, this);
        // SERROR is cleared here and shown later in the id 6688 reply.
        ULO.seters("SERROR","");

        RV = findViewById(R.id.rv);
        // The adapter is made here but only attached to the list when CM is built on the first
        // page reply.
        adapter = new MainRecyclerAdapter(Actividad,IR);
        IV_MENU = findViewById(R.id.IV_MENU);
        utilidades.menu(IV_MENU,Actividad);
        IV_CLOSE=findViewById(R.id.IV_CLOSE);
        IV_CLOSE.setVisibility(View.GONE);

        findViewById(R.id.IV_BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.IV_BACK2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        datos = getIntent();
        recursos = datos.getStringExtra("ventanaActual");
        idreal = datos.getStringExtra("idreal");
        idrelacion = datos.getStringExtra("idrelacion");
        if (datos.hasExtra("igrupo")) {
            ULO.seters("igrupo", datos.getStringExtra("igrupo"));
        }

        // On the notification-send window, a close button replaces the menu. It sets salir_noti
        // and resets every NOTI_ selection, so parent notification windows also close in onResume.
        if(recursos.equals("notificacionesEnviar")){
            IV_CLOSE.setVisibility(View.VISIBLE);
            IV_MENU.setVisibility(View.GONE);
            cerrar_alresume = true;
            IV_CLOSE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULO.seters("salir_noti",1);
                    ULO.seters("NOTI_idGrupo","");
                    ULO.seters("NOTI_idIntegrante","");
                    ULO.seters("NOTI_idGrupoTexto","");
                    ULO.seters("NOTI_idIntegranteTexto","");
                    ULO.seters("NOTI_idMaterial","0");
                    ULO.seters("NOTI_idTarea","0");
                    ULO.seters("NOTI_idSesion","0");
                    ULO.seters("NOTI_idMaterialTexto","");
                    ULO.seters("NOTI_idTareaTexto","");
                    finish();
                }
            });
        }

        init_SwipeRefres();
        // The current NOTI_ selections are URL-encoded into the shared extra suffix, which is
        // later sent with the first request, with loadMore and with EnviaNOTI. The list is hidden
        // and the form shown.
        if(datos.getStringExtra("modo").equals("formularioNotificacion")){
            extra=extra+"&idGrupo="+Uri.encode(ULO.geters("NOTI_idGrupo",""));
            extra=extra+"&idGrupoTexto="+Uri.encode(ULO.geters("NOTI_idGrupoTexto",""));
            extra=extra+"&idintegrante="+Uri.encode(ULO.geters("NOTI_idIntegrante",""));
            extra=extra+"&idIntegranteTexto="+Uri.encode(ULO.geters("NOTI_idIntegranteTexto",""));
            extra=extra+"&idMaterial="+Uri.encode(ULO.geters("NOTI_idMaterial","0"));
            extra=extra+"&idTarea="+Uri.encode(ULO.geters("NOTI_idTarea","0"));
            extra=extra+"&idSesion="+Uri.encode(ULO.geters("NOTI_idSesion","0"));
            extra=extra+"&idSesionTexto="+Uri.encode(ULO.geters("NOTI_idSesionTexto","0"));
            extra=extra+"&idMaterialTexto="+Uri.encode(ULO.geters("NOTI_idMaterialTexto",""));
            extra=extra+"&idTareaTexto="+Uri.encode(ULO.geters("NOTI_idTareaTexto",""));

            LL_FORM.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        // Id 1 marks a list page reply in onResponse.
        if (utilidades.isNetworkAvailable(this)) {
            IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + extra+"&pagina="+Pagina + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 1);
        } else {
            utilidades.NointernetToast(this);
        }
    }

    /**
     * Sends the help text together with the app version and the SDK level. The local extra starts
     * from the field built in onCreate, and the reply comes back as id 6690.
     */
    private void EnviaAYUDA(){
        String extra=this.extra+"&texto="+Uri.encode(ET_MENSAJE2.getText().toString());

        extra=extra+"&versionapp="+Uri.encode("1.4");
        extra=extra+"&versionso="+Uri.encode(String.valueOf(Build.VERSION.SDK_INT) );

        IR.Run("ayudaEnviar", "modo=ayudaEnviarFinal" + extra + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 6690);
    }

    /**
     * Reports an error text to the help endpoint with category 0 and without the usual idreal or
     * idrelacion. If building the version parameters fails, the exception text is appended
     * instead. The reply comes back as id 6688.
     */
    private void EnviaAYUDASILENCIO(String Mensaje){
        String extra="&texto="+Uri.encode(Mensaje);
        try{
            extra=extra+"&versionapp="+Uri.encode("1.4");
            extra=extra+"&versionso="+Uri.encode(String.valueOf(Build.VERSION.SDK_INT) );
        }catch (Exception ED){
            extra="&texto="+Uri.encode(Mensaje)+"_____"+Uri.encode(ED.toString());
        }

        Log.e("error",extra);
        IR.Run("ayudaEnviar", "modo=ayudaEnviarFinal&iayudacatayuda="+0 + extra, 6688);
    }

    /**
     * Checks the message and then the title, so when both are empty the title error is the one
     * shown. A valid form is sent as id 889.
     */
    private void EnviaNOTI(){
        String mensajeERROR="";
        boolean hayERROR=false;
        if(ET_mensaje.getText().length()<1){
            mensajeERROR=getString(R.string.nomensaje);
            hayERROR=true;
        }

        if(ET_titulo.getText().length()<1){
            mensajeERROR=getString(R.string.notitulo);
            hayERROR=true;
        }

        if(!hayERROR) {
            String extra=this.extra+"&titulo="+Uri.encode(ET_titulo.getText().toString());
            extra=extra+"&mensaje="+Uri.encode(ET_mensaje.getText().toString());
            extra=extra+"&url="+Uri.encode(ET_url.getText().toString());

            IR.Run("notificacionesEnviar", "modo=enviarNotificacionFinal" + extra +"&pagina="+Pagina + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 889);


        }else{
            Toast.makeText(this,mensajeERROR,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches on the request id. Header layout, action button and dicBoton are updated from
     * every reply before the id-specific branch runs.
     */
    @Override
    public void onResponse(JSONObject response, int id) {
        interprete I = new interprete(response);
        JsonGETER DATA = new JsonGETER();
        DATA.setJson(response);
        // 9888 is treated as a fresh page 1: the list is cleared, then the reply is handled as id
        // 1.
        if (id == 9888) {
            id = 1;
            CM.adapter.KILL();
        }

        isLoading=false;
        // A "medio" header swaps in the second toolbar with a round image sized for this screen's
        // density.
        if(I.getResult("response", "tamanoHeader").equals("medio")) {
            LL_HEADER1.setVisibility(View.GONE);
            LL_HEADER2.setVisibility(View.VISIBLE);

            IV_HEADER = findViewById(R.id.imageView13);

            LV_TITULO2.setText(I.getResult("response", "tituloLeido"));
            if(!I.getResult("response", "subtituloLeido").equals("")) {
                LV_STITULO2.setVisibility(View.VISIBLE);
                LV_STITULO2.setText(I.getResult("response", "subtituloLeido"));
            }
            imageSrc IMAG = new imageSrc(getResources().getDisplayMetrics(), ImageExtractMode.Normal);
            String URLIMGDPERFIL = IMAG.GET_ImgDimensionABCDE(I.getResult("response", "imagenHeader"), I.getResult("response", "imagenHeaderModo"));

            Picasso.with(this).load(URLIMGDPERFIL).transform(new CircleTransform()).into(IV_HEADER);
        }

        // The button appears only when both accion and labelAccion are present; a labelAccion that
        // is the literal "null" counts as missing.
        if(!I.getResult("response", "accion").equals("") && !I.getResult("response", "labelAccion").equals("null") && !I.getResult("response", "labelAccion").equals("")) {
            LV_boton.setText(I.getResult("response", "labelAccion"));
            accionb=I.getResult("response", "accion");
            LV_boton.setVisibility(View.VISIBLE);
        }

        if(!I.getResult("response", "dicBoton").equals("")){
            try {
                dicBoton = new JSONObject(I.getResult("response", "dicBoton"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (id == 1) {
            LV_TITULO.setText(I.getResult("response", "tituloLeido"));

            if(!I.getResult("response", "subtituloLeido").equals("")) {
                LV_STITULO.setVisibility(View.VISIBLE);
                LV_STITULO.setText(I.getResult("response", "subtituloLeido"));

            }
            // Pagina falls to 0 unless the server names a next page. For example, paginaSiguiente
            // 3 makes the next loadMore or refresh ask for page 3.
            Pagina =0;
            if(I.getResultINT("response", "paginaSiguiente")>0) {
                Pagina =I.getResultINT("response", "paginaSiguiente");
            }
            String INDICE = I.getResult("response", "indice");

            // Reversed lists grow at the bottom, and older pages are fetched through swipe
            // refresh, not scrolling. Normal lists add the scroll listener only if more pages
            // existed at the first reply.
            if(!RV_INICIADO){
                RV_INICIADO=true;

                LinearLayoutManager mLayoutManager;
                if(I.getResult("response", "paginacionInversa").equals("true")) {
                    TL_REVERSIBLE=true;

                    mLayoutManager = new LinearLayoutManager(Actividad,LinearLayoutManager.VERTICAL,true);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);

                }else{
                    mLayoutManager = new LinearLayoutManager(Actividad,LinearLayoutManager.VERTICAL,false);
                    if(Pagina >0){
                        initScrollListener();
                    }
                }

                RV.setLayoutManager(mLayoutManager);
                RV.setHasFixedSize(true);
                RV.setItemViewCacheSize(20);
                RV.setDrawingCacheEnabled(true);
                RV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                CM = new ContentManager(RV, Actividad,adapter);
                CM.idreal=idreal;
            }
            CM.insertar_en_0=false;
            // When the client flags a reset, old rows are cleared before the new page is added.
            if (IR.reset) {
                CM.adapter.KILL();
            }
            CM.setData(INDICE);
            CM.recurso = recursos;
            CM.Run();
            // On the notification form, the reply configures the form. If it cannot be parsed, an
            // empty object is used so the editor listeners are still set.
            if (datos.getStringExtra("modo").equals("formularioNotificacion")){
                try {
                    JSONObject DATAJSON = new JSONObject(DATA.GETTER("response"));
                    JsonGETER DATOS = new JsonGETER();
                    DATOS.setJson(DATAJSON);
                    init_FORM(DATOS);
                } catch (JSONException e) {
                    JsonGETER DATOS = new JsonGETER();
                    DATOS.setJson(new JSONObject());
                    init_FORM(DATOS);
                    e.printStackTrace();
                }
            }

            // The help form takes its title and placeholder from the reply, and Done on its field
            // submits. A parse failure leaves the form without them.
            if(datos.getStringExtra("modo").equals("ayudaEnviarFormulario")) {
                try {
                    JSONObject DATA2 = new JSONObject(DATA.GETTER("response"));
                    JsonGETER DATA3 = new JsonGETER();
                    DATA3.setJson(DATA2);
                    tituloHELP.setText(DATA3.GETTER("textoRespuesta"));

                    ET_MENSAJE2.setHint(DATA3.GETTER("ayudaPlaceholder", ""));

                    ET_MENSAJE2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                utilidades.hideSoftKeyboard(Actividad);
                                LV_boton.callOnClick();

                                return true;
                            }
                            return false;
                        }
                    });

                } catch (Exception ED) {

                }
            }

            if (datos.getStringExtra("modo").equals("ayudaEnviarFormulario")){
                LL_FORM_HELP.setVisibility(View.VISIBLE);

                mSwipeRefreshLayout.setVisibility(View.GONE);
            }

        } else if (id == 6688) {
            if (!ULO.geters("SERROR", "").equals("")) {
                Alertas.alertax(Actividad, "Ocurio un error  " + ULO.geters("SERROR", ""));
                ULO.seters("SERROR", "");
            }
        } else if (id == 6690) {
            try {
                JSONObject RESPONSE = response.getJSONObject("response");
                if(I.getResult("response", "error").equals("")) {
                    ULO.seters("salir_ayuda",1);
                    ULO.seters("respuesta_ayuda",response.getString("response"));
                    Alertas.tostada(RESPONSE.getString("aviso"),Actividad);
                    finish();
                }else{
                    Alertas.alertax(Actividad,RESPONSE.getString("error"));
                }
            } catch (JSONException e) {
                finish();
                e.printStackTrace();
            }
        } else if (id == 889){
            try {
                JSONObject RESPONSE = response.getJSONObject("response");
                if(I.getResult("response", "error").equals("")) {
                    ULO.seters("salir_noti",1);
                    ULO.seters("respuestanoti",response.getString("response"));
                    finish();
                }else {
                    if (id == 889) {
                        Alertas.alertax(Actividad, RESPONSE.getString("error"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (id == 123){
            UserLog ULO = new UserLog(Actividad);
            try {
                CM.adapter.updateelement(response.getJSONObject("response"),ULO.geters("posi",0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RUNER.Run(IR.datax);

        } else if (id == 934){
            try {
                JSONObject RESPONSE = response.getJSONObject("response").getJSONObject("arreglo");
                if(RESPONSE.has("operacion")){
                    if(RESPONSE.getString("operacion").equals("abrirImagen")){
                        imageSrc IMAG = new imageSrc(getResources().getDisplayMetrics(), ImageExtractMode.Normal);
                        String URLIMGDPERFIL = IMAG.GET_ImgDimensionABCDE(RESPONSE.getString("url"));

                        RESPONSE.put("url",URLIMGDPERFIL);
                    }
                }
                RUNER.Run(RESPONSE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(id==9970){
            UserLog ULO = new UserLog(Actividad);
            ULO.seters("posiData",I.getResult("response", "responsePadre"));
            ULO.seters("posipadreData",I.getResult("response", "responsePadre"));
            Toast.makeText(Actividad,getString(R.string.AUSU),Toast.LENGTH_LONG).show();

            boolean cerrar=true;
            try{
                JSONObject OBJJSONSUBIR=new JSONObject(DATA.GETTER("response"));
                if(OBJJSONSUBIR.has("responsePadre") && OBJJSONSUBIR.has("responseActual")) {
                    try {
                        JSONObject actual = OBJJSONSUBIR.getJSONObject("responseActual");
                        CM.adapter.updateelementSUBIR(actual, ULO.geters("posi", 0));
                        cerrar=false;
                    }catch (Exception ED){

                    }
                }
            }catch (Exception ED){

            }

            if(cerrar) {
                finish();
            }
        } else if(id==900){
            UserLog ULO = new UserLog(Actividad);
            ULO.seters("posiData",I.getResult("response", "responsePadre"));
            ULO.seters("posipadreData",I.getResult("response", "responsePadre"));
            Toast.makeText(Actividad,getString(R.string.IMASU),Toast.LENGTH_LONG).show();


            boolean cerrar=true;
            try{
                JSONObject OBJJSONSUBIR=new JSONObject(DATA.GETTER("response"));
                if(OBJJSONSUBIR.has("responsePadre") && OBJJSONSUBIR.has("responseActual")) {
                    try {
                        JSONObject actual = OBJJSONSUBIR.getJSONObject("responseActual");
                        CM.adapter.updateelementSUBIR(actual, ULO.geters("posi", 0));
                        cerrar=false;
                    }catch (Exception ED){

                    }
                }
            }catch (Exception ED){

            }

            if(cerrar) {
                finish();
            }
        }else if (id==387){
            if(I.getResult("meta","code").equals("200")){
                Intent archivo = new Intent(getApplicationContext(), MainActivity.class);
                archivo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(archivo);
            }else{
                Alertas.alertax(Actividad,I.getResult("meta","mensaje"));
            }
        }else if (id == 987){
            if(I.getResult("meta","code").equals("200")){
                UserLog ULO = new UserLog(Actividad);
                ULO.seters("logged",I.getResult("response","logged"));
                Intent archivo = new Intent(getApplicationContext(), MainActivity.class);
                archivo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(archivo);
            }else{
                Alertas.alertax(Actividad,I.getResult("meta","mensaje"));
            }
        }
    }

    /**
     * Only id 387 is handled on error, and it still returns to MainActivity.
     */
    @Override
    public void onERROR(JSONObject response, int id) {
        if (id==387) {
            Intent archivo = new Intent(getApplicationContext(), MainActivity.class);
            archivo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(archivo);
        }
    }

    private MainRecyclerAdapter adapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Must run before mSwipeRefreshLayout is used, which onCreate needs for the notification form.
     */
    public void init_SwipeRefres() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,android.R.color.holo_blue_dark);
    }


    @Override
    public void onRefresh() {
        try {
            if (utilidades.isNetworkAvailable(this)) {
                CM.insertar_en_0=false;
                if (TL_REVERSIBLE) {
                    if (Pagina > 0) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + "&pagina=" + Pagina + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 1);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoading = true;
                    adapter.KILL();
                    Pagina =1;
                    IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + "&pagina=" + Pagina + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 1);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                utilidades.NointernetToast(this);
            }
        }catch (Exception ED){
            ULO.seters("SERROR","");
            EnviaAYUDASILENCIO(ED.toString());
        }
    }

    /**
     * Cancelled results are ignored. Both image paths build the same upload parameters and then
     * ask for confirmation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            try {
                // The file path arrives in the "data" extra and is decoded from disk.
                if (requestCode == 322) {
                    try {
                        String selectedImagePath = data.getStringExtra("data");
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(selectedImagePath)));
                        Map<String, String> parametros = new HashMap<>();
                        parametros.put("modo", "subirImagen");
                        JsonGETER JDATA = new JsonGETER();
                        JDATA.setJson(new JSONObject(ULO.geters("subirima", "{}")));
                        ULO.seters("subirima", "{}");
                        // A target saved in subirima wins over this screen's idreal. A non-"0"
                        // idintegranteima then overrides idIntegranteSubir and is reset so it is
                        // used once.
                        if (!JDATA.GETTER("idreal").equals("")) {
                            parametros.put("idreal", JDATA.GETTER("idreal"));
                            parametros.put("idIntegranteSubir", JDATA.GETTER("idIntegrante"));
                        } else {
                            parametros.put("idreal", datos.getStringExtra("idreal"));
                        }
                        if (!ULO.geters("idintegranteima", "0").equals("0")) {
                            parametros.put("idIntegranteSubir", ULO.geters("idintegranteima", "0"));
                            ULO.seters("idintegranteima", "0");
                        }

                        parametros.put("renglon", "0");
                        preguntasubir(selectedImagePath, parametros);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Alertas.alertax(Actividad, "Ocurio un error " + e.toString());
                    }
                } else if (requestCode == 200) {
                    if (resultCode == RESULT_OK) {
                        bitmap = null;
                        Uri selectedImage;

                        if (data != null) {
                            selectedImage = data.getData();
                            if (selectedImage == null) {
                                // With several images picked, the loop keeps the last item's Uri,
                                // so that image is the one decoded.
                                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                    ClipData.Item inValue = data.getClipData().getItemAt(i);
                                    selectedImage = inValue.getUri();
                                }
                            }
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            Map<String, String> parametros = new HashMap<>();

                            parametros.put("modo", "subirImagen");
                            JsonGETER JDATA = new JsonGETER();
                            JDATA.setJson(new JSONObject(ULO.geters("subirima", "{}")));

                            ULO.seters("subirima", "{}");
                            if (!JDATA.GETTER("idreal").equals("")) {
                                parametros.put("idreal", JDATA.GETTER("idreal"));
                                parametros.put("idIntegranteSubir", JDATA.GETTER("idIntegrante"));
                            } else {
                                parametros.put("idreal", datos.getStringExtra("idreal"));
                            }

                            if (!ULO.geters("idintegranteima", "0").equals("0")) {
                                parametros.put("idIntegranteSubir", ULO.geters("idintegranteima", "0"));
                                ULO.seters("idintegranteima", "0");
                            }

                            parametros.put("renglon", "0");
                            preguntasubir(selectedImage.toString(), parametros);
                        }
                    }
                }
            } catch (Exception ED) {
                Alertas.alertax(Actividad, "Ocurio un error " + ED.toString());
            }
        }
    }

    /**
     * A dialog that cannot be dismissed by tapping outside. Only "SI" uploads the current bitmap,
     * and its reply arrives as id 900.
     */
    private void preguntasubir(final String foto,final Map<String,String> parametros){
        final AlertDialog alertDialog = new AlertDialog.Builder(Actividad).create();

        alertDialog.setTitle(Actividad.getString(R.string.Alerta));
        alertDialog.setMessage(Actividad.getString(R.string.subirimagen));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                IR.uploadImage("subirAsignaciones",foto,parametros,bitmap,900);
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Loads the next page once the last row is fully visible. isLoading stays true until
     * onResponse or loadMore clears it.
     */
    private void initScrollListener() {
        RV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                if (!isLoading) {
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == CM.adapter.mData.size() - 1) {
                        //bottom of list!

                        isLoading = true;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Query suffix built in onCreate for the notification form and empty otherwise; EnviaAYUDA and
     * EnviaNOTI start from it.
     */
    String extra="";
    /**
     * With Pagina at 0 or no network, it only clears isLoading, so a later scroll can try again.
     */
    private void loadMore(){
        if(Pagina >0){
            if (utilidades.isNetworkAvailable(this)) {
                IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + extra+"&pagina=" + Pagina + "&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra("idrelacion"), 1);
            } else {
                isLoading = false;
            }
        } else {
            isLoading = false;
        }
    }

}
