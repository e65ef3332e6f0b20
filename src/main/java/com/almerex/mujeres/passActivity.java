/*
 * Lets the user set a new password from a screen opened with a "Token" extra. The two fields must
 * match and hold at least five characters. A POST with the password and token then goes to the
 * "login" service in mode "updatePass", wrapped in a Procesador with function "Newpass". The reply
 * is read through interprete: meta code "200" shows the server message in an exit alert, and
 * anything else falls to onERROR. A layout listener swaps between two header logos depending on
 * whether the soft keyboard seems open, and tapping the root view hides the keyboard.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.Conections.Procesador;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.widgets.LabelView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class passActivity extends AppCompatActivity implements InternetResources.OnListener {

    private EditText ET_PASS1 ;
    private EditText ET_PASS2 ;
    private LabelView LV_OLVIDE ;
    private Button ENTRAR ;

    private InternetResources IR;
    private Procesador PF;
    private String lugarretorno = "";

    private ImageView logoHead ;
    private ImageView logoHead2;
    private RelativeLayout raiz;
    Intent data;


    private static Dialog alerta2;
    private static Dialog alerta ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        
        // Called after setContentView so the views it looks up exist.
        this.adaptadorpantalla();

        ENTRAR = findViewById(R.id.ENTRAR) ;
        ET_PASS1 = findViewById(R.id.ET_PASS1) ;
        ET_PASS2 = findViewById(R.id.ET_PASS2) ;
        data = getIntent();

        ENTRAR.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // length > 4 requires at least five characters; "abcd" gets the too-short alert
                // even if both fields match.
                if(ET_PASS1.getText().length() > 4){
                    if(ET_PASS1.getText().toString().equals(ET_PASS2.getText().toString())){
                        // The match is checked only after the length check; the token comes from
                        // the launching intent's "Token" extra.
                        MakeRecupera(ET_PASS1.getText().toString(),ET_PASS2.getText().toString(),data.getStringExtra("Token"));
                    }else{
                        Alertas.alertax(passActivity.this,"Las contraseñas deben coincidir");
                    }
                }else{
                    Alertas.alertax(passActivity.this,"La contraseña es muy corta");
                }
            }
        });
    }

    private void MakeRecupera(String contrasena, String confirmacion,String token) {
        Procesador PF = new Procesador(this);
        PF.set_Funcion("Newpass");
        PF.set_DIALG(alerta2) ;
        InternetResources IR = new InternetResources(true, this, this);
        IR.set_ProyectoFuncion(PF);
        Map<String, String> params = new HashMap();
        params.put("contrasena", contrasena);
        params.put("token", token);
        // Request code 1; success and failure replies return to this activity's onResponse or
        // onERROR.
        IR.RunPOST("login","modo=updatePass",params,1);
    }

    private void adaptadorpantalla(){
        this.logoHead  = findViewById(R.id.logoHead);
        this.logoHead2 = findViewById(R.id.logoHead2);
        this.raiz  = findViewById(R.id.rootView);


        // Runs on every layout pass, including when the soft keyboard opens or closes and changes
        // the visible frame.
        raiz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                raiz.getWindowVisibleDisplayFrame(r);
                int screenHeight = raiz.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: root height 2000 px and visible bottom 1300 give 700 px, above the 300
                // px threshold, so the compact logo is shown.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    logoHead.setVisibility(View.GONE);
                    logoHead2.setVisibility(View.VISIBLE);
                }else {
                    logoHead.setVisibility(View.VISIBLE);
                    logoHead2.setVisibility(View.GONE);
                }
            }
        });

        raiz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = passActivity.this.getCurrentFocus();
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (view == null) {
                    view = new View(passActivity.this);
                }
                // Flags 0 hides the keyboard with no restriction on how it was opened.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

    }

    @Override
    public void onResponse(JSONObject resp, int REQUEST) {
        interprete informacion = new interprete(resp);

        // Any code other than "200", including a missing one, is passed to onERROR with the same
        // response.
        if (informacion.getResult("meta", "code").equals("200")) {
            Alertas.alerta_salir(passActivity.this,informacion.getResult("meta", "mensaje"));
        }else{
            onERROR(resp, REQUEST);
        }
    }

    @Override
    public void onERROR(JSONObject resp, int REQUEST) {
        interprete informacion = new interprete(resp);

        // "400" shows the server's own message; any other code, or a reply without meta, shows the
        // fixed text "Error 404".
        if (informacion.getResult("meta", "code").equals("400")) {
            Alertas.alertax(passActivity.this,informacion.getResult("meta", "mensaje"));
        }else{
            Alertas.alertax(passActivity.this,"Error 404");
        }
    }
}
