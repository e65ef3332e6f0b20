/*
 * Runs the login screen: it posts email and password to the "login" endpoint through
 * InternetResources and handles the reply in onResponse under request code 999. Intent extras read
 * at creation set tipo, dato2 and lugarretorno, which shape the POST body, or hand a recovery
 * token straight to passActivity. A reply with ok "1" stores the session in UserLog and opens
 * MainActivity with the group id. A reply with ok "-1" shows a dialog of groups whose buttons
 * repeat the login with the mail and contra captured on the first tap. A layout listener swaps the
 * two header logos while the soft keyboard is open.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.Conections.Procesador;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.framework.utilidades;
import com.almerex.mujeres.widgets.LabelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements InternetResources.OnListener {
    /**
     * Reference to this activity, used as the context for UserLog, alerts and dialogs, including
     * inside anonymous listeners.
     */
    private Activity Actividad;
    private InternetResources IR;
    private Procesador PF;
    private EditText ET_MAIL, ET_CONTRA;
    private Button ENTRAR;
    private LabelView LV_OLVIDE;
    private Dialog alerta, alerta2;
    /**
     * lugarretorno comes from the "lugar" extra and is passed to Procesador through setValor.
     * dato2 holds the "loginAgregarInvitado" value, which is appended to the POST body only when
     * tipo is 1.
     */
    private String lugarretorno = "", dato2 = "";
    /**
     * Selects the dato fields of the login body: 0 is a plain login, 1 is set by
     * "loginAgregarInvitado" and 2 by "loginAgregarCuenta".
     */
    private int tipo = 0;
    private LinearLayout LL_V_NOV;
    private ImageView iv_ver_nover,logoHead,logoHead2;
    private RelativeLayout raiz;
    UserLog ULO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        alerta2 = new Dialog(this);
        Actividad = this;
        ULO = new UserLog(Actividad);
        // Clears any stored group id before login; MainActivity writes it again from the igrupo
        // extra after a successful login.
        ULO.seters("igrupo", "");
        if (intent.hasExtra("lugar")) lugarretorno = intent.getStringExtra("lugar");
        if (intent.hasExtra("loginAgregarCuenta")) tipo = 2;

        // This check runs after the "loginAgregarCuenta" one, so if both extras are present tipo
        // ends as 1.
        if (intent.hasExtra("loginAgregarInvitado")) {
            tipo = 1;
            dato2 = intent.getStringExtra("loginAgregarInvitado");
        }
        // In recovery mode the Token extra is forwarded to passActivity, but setup below still
        // runs and this screen stays underneath it.
        if (intent.hasExtra("Modo"))
            if (intent.getStringExtra("Modo").equals("recupera")) {
                Intent intx = new Intent(this, passActivity.class);
                intx.putExtra("Token", intent.getStringExtra("Token"));
                startActivity(intx);
            }
        alerta = new Dialog(this);
        PF = new Procesador(this);
        // This activity is the listener, so replies arrive in onResponse and onERROR below.
        IR = new InternetResources(true, this, this);

        ET_MAIL = findViewById(R.id.ET_EMAIL);
        ET_CONTRA = findViewById(R.id.ET_CONTRA);
        ENTRAR = findViewById(R.id.ENTRAR);

        LV_OLVIDE = findViewById(R.id.LV_OLVIDE);
        LV_OLVIDE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RecuperarActivity.class);
                startActivity(intent);

            }
        });


        // Pressing Done on the keyboard in the password field runs the same handler as the ENTRAR
        // button.
        ET_CONTRA.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    ENTRAR.callOnClick();
                    return true;
                }
                return false;
            }
        });


        LL_V_NOV = findViewById(R.id.LL_V_NOV);
        iv_ver_nover = findViewById(R.id.iv_ver_nover);

        LL_V_NOV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares against the shared PasswordTransformationMethod instance. Any
                // other method counts as visible, so the next tap masks the text again.
                if (ET_CONTRA.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                    //Muestra la contraseña
                    iv_ver_nover.setImageResource(R.drawable.icn_nover);

                    //Muestra la contraseña
                    ET_CONTRA.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //Oculta la contraseña
                    iv_ver_nover.setImageResource(R.drawable.icn_ver);

                    //Oculta la contraseña
                    ET_CONTRA.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        ENTRAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields rather than locals so the group-choice dialog in ManejaLogin
                // can resend the same credentials.
                mail = ET_MAIL.getText().toString();
                contra = ET_CONTRA.getText().toString();
                if (utilidades.isNetworkAvailable(LoginActivity.this)) {
                    // Lengths are not trimmed, so a single space counts as input.
                    if ((ET_MAIL.length() > 0) && (ET_CONTRA.length() > 0)) {
                        PF.set_Funcion("loginTradicional");
                        PF.setValor(lugarretorno);
                        IR.set_ProyectoFuncion(PF);
                        IR.hideDialog(false);
                        // The raw credentials go in this map, and the URL-encoded copy goes in
                        // PARAM; RunPOST receives both.
                        Map<String, String> parametros = new HashMap<String, String>();
                        parametros.put("email", mail);
                        parametros.put("password", contra);
                        String PARAM = "";

                        if (tipo == 0) {
                            PARAM = "modo=login&email=" + codificar(mail) + "&password=" + codificar(contra) + "&idintegrante=0&loginCoordinadora=0&dato=&dato2=";

                        } else if (tipo == 1) {
                            PARAM = "modo=login&email=" + codificar(mail) + "&password=" + codificar(contra) + "&idintegrante=0&loginCoordinadora=0&dato=loginAgregarInvitado&dato2=" + codificar(dato2);
                        } else if (tipo == 2) {
                            PARAM = "modo=login&email=" + codificar(mail) + "&password=" + codificar(contra) + "&idintegrante=0&loginCoordinadora=0&dato=loginAgregarCuenta&dato2=";
                        }
                        // Request code 999 is the only code that onResponse handles.
                        IR.RunPOST("login", PARAM, parametros, 999);
                    } else {
                        Alertas.alertax(LoginActivity.this, "Por favor proporciona Email y Contraseña.");
                    }
                } else {
                    utilidades.NointernetToast(LoginActivity.this);
                }


            }
        });
        adaptadorpantalla();

        // A data URI opened through a link supplies a "token" query parameter for passActivity. If
        // the parameter is absent, getQueryParameter yields null and the extra is null.
        if (getIntent() != null) {
            Uri data = getIntent().getData();

            if (data != null) {
                Intent intx = new Intent(this, passActivity.class);
                intx.putExtra("Token", data.getQueryParameter("token"));
                startActivity(intx);
            }

        }

        // The topic saved by a previous session is unsubscribed. The tag is cleared only on
        // success, so a failed attempt is retried the next time this screen is created.
        if(!ULO.geters("tag","").equals("")) {
            remove_Tema(ULO.geters("tag",""));
        }
    }


    /**
     * URL-encodes a value as UTF-8; String.valueOf turns null into the text "null". UTF-8 is
     * always available, so the checked exception is only rethrown unchecked.
     */
    private static String codificar(String valor) {
        try {
            return URLEncoder.encode(String.valueOf(valor), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void remove_Tema(String tema){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tema)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            ULO.seters("tag","");
                        }
                    }
                });
    }



    private void adaptadorpantalla() {
        logoHead=findViewById(R.id.logoHead);
        logoHead2=findViewById(R.id.logoHead2);

        raiz=findViewById(R.id.rootView);

        // Runs on every layout pass. For example, a root height of 2000 with a visible bottom of
        // 1400 gives 600, which is above 300 (15%), so the keyboard counts as open and the small
        // logo replaces the large one.
        raiz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                raiz.getWindowVisibleDisplayFrame(r);
                int screenHeight = raiz.getRootView().getHeight();

                //r.bottom is the position above soft keypad or device button.
                //if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;


                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    logoHead.setVisibility(View.GONE);
                    logoHead2.setVisibility(View.VISIBLE);
                }
                else {
                    // keyboard is closed
                    logoHead.setVisibility(View.VISIBLE);
                    logoHead2.setVisibility(View.GONE);
                }
            }
        });



        // Tapping any empty part of the root hides the soft keyboard.
        raiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View vista = getCurrentFocus();
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (vista == null) {
                    vista = new View(LoginActivity.this);
                }
                imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
            }
        });
    }

    /**
     * Only code 999 is handled. meta.code "200" passes the "response" object to ManejaLogin; any
     * other code shows meta.mensaje. Logins resent from the group dialog also use 999, so they
     * return here.
     */
    @Override
    public void onResponse(JSONObject response, int funcion) {
        if (funcion == 999) {
            interprete IP = new interprete(response);
            if (IP.getResult("meta", "code").equals("200")) {
                try {
                    ManejaLogin(response.getJSONObject("response"));
                } catch (JSONException e) {
                    Alertas.alertax(Actividad, "Error en el json login" + e.toString());
                    e.printStackTrace();
                }
            } else {
                Alertas.alertax(Actividad, IP.getResult("meta", "mensaje"));
            }
        }
    }

    /**
     * Left empty, so failed requests show nothing on this screen.
     */
    @Override
    public void onERROR(JSONObject response, int funcion) {

    }


    /**
     * Set on each ENTRAR tap and read later by the group-choice buttons in ManejaLogin.
     */
    String mail = "", contra = "";

    /**
     * Acts on the "ok" value of the login response. "1" finishes the login, "-1" asks which group
     * to enter, and any other value leaves the screen unchanged.
     */
    private void ManejaLogin(JSONObject object) {
        JsonGETER manejador = new JsonGETER();
        manejador.setJson(object);
        try {
            utilidades.hideSoftKeyboard(LoginActivity.this);
        }catch(Exception e){}
        if (manejador.GETTER("ok").equals("1")) {
            UserLog ULO = new UserLog(Actividad);
            ULO.seters("logged", manejador.GETTER("logged"));
            // Tokens are replaced only when the response carries a non-empty token; tokenRefresh
            // is stored together with it.
            if (!manejador.GETTER("token").equals("")) {
                ULO.setToken(manejador.GETTER("token"));
                ULO.setTokenrefresh(manejador.GETTER("tokenRefresh"));
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            try {
                // The "logged" string is parsed again to read idGrupo. If that fails, MainActivity
                // opens without an igrupo extra and skips the topic change.
                JSONObject usuario = new JSONObject(manejador.GETTER("logged"));
                intent.putExtra("igrupo",usuario.getString("idGrupo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Together with finish(), this keeps the login screen off the back stack after
            // entering.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if(manejador.GETTER("ok").equals("-1")){
            final Dialog dialog = new Dialog(Actividad);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled, so only LB_4 or a group button closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_ingreso);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout LL_botones = dialog.findViewById(R.id.LL_botones);
            final LinearLayout llayx = new LinearLayout(Actividad.getApplicationContext());
            llayx.setOrientation(LinearLayout.VERTICAL);//POR DEFAULT ES HORIZONTAL;
            llayx.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Declared final so the button listeners below can capture the map.
            final  Map<String, String> parametros = new HashMap<String, String>();
            parametros.put("email",mail);
            parametros.put("password",contra);

            dialog.findViewById(R.id.LB_4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            try {
                // Each entry of gruposIntegrante becomes a button labelled with nombregrupo.
                // Clicking it closes the dialog and resends the login with that entry's id.
                JSONArray opciones = object.getJSONArray("gruposIntegrante");
                for(int i=0; i < opciones.length();i++) {
                    final JSONObject agente = opciones.getJSONObject(i);
                    View myView = inflater.inflate(R.layout.item_boton, null);
                    LabelView LV_ = myView.findViewById(R.id.labelView2);
                    LV_.setText(agente.getString("nombregrupo"));
                    LV_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            try {
                                IR.RunPOST("login","modo=login&email=" + codificar(mail) + "&password=" + codificar(contra) + "&idIntegrante=" + codificar(agente.getString("id")) +  "&loginCoordinadora=0&dato=&dato2=",parametros, 999);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    LL_botones.addView(myView);
                }
                // The coordinator button appears only when gruposCoordinadora equals "1". A
                // missing key throws JSONException, which is treated as false.
                boolean permite=false;
                try {
                    if(object.getString("gruposCoordinadora").equals("1")){
                        permite =true;
                    }
                }catch (JSONException p){
                    permite=false;
                }
                if(permite==true){
                    View myView = inflater.inflate(R.layout.item_boton, null);
                    LabelView LV_ = myView.findViewById(R.id.labelView2);
                    LV_.setText("Coordinadora");
                    LV_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                                IR.RunPOST("login","modo=login&email=" + codificar(mail) + "&password=" + codificar(contra) + "&idIntegrante=0&loginCoordinadora=1&dato=&dato2=",parametros, 999);

                        }
                    });
                    LL_botones.addView(myView);
                }
                // Reached only if gruposIntegrante parsed. If any entry lacks a field, the catch
                // below logs the error and the dialog is never shown.
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
