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

    private EditText ET_MAIL ;
    private EditText ET_CONTRA ;
    private LabelView LV_OLVIDE ;
    private Button ENTRAR ;

    private InternetResources IR;
    private Procesador PF;
    private String lugarretorno = "";

    private ImageView logoHead ;
    private ImageView logoHead2;
    private RelativeLayout constraintLayout;
    Intent data;


    private static Dialog alerta2;
    private static Dialog alerta ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        
        this.adaptadorpantalla();

        ENTRAR = findViewById(R.id.ENTRAR) ;
        ET_MAIL = findViewById(R.id.ET_PASS1) ;
        ET_CONTRA = findViewById(R.id.ET_PASS2) ;
        data = getIntent();

        ENTRAR.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if(ET_MAIL.getText().length() > 4){
                    if(ET_MAIL.getText().toString().equals(ET_CONTRA.getText().toString())){
                        MakeRecupera(ET_MAIL.getText().toString(),ET_CONTRA.getText().toString(),data.getStringExtra("Token"));
                    }else{
                        Alertas.alertax(passActivity.this,"Las contraseñas deben coincidir");
                    }
                }else{
                    Alertas.alertax(passActivity.this,"La contraseña es muy corta");
                }
            }
        });
    }

    private void MakeRecupera(String pasx1, String pasx2,String token) {
        Procesador PF = new Procesador(this);
        PF.set_Funcion("Newpass");
        PF.set_DIALG(alerta2) ;
        InternetResources IR = new InternetResources(true, this, this);
        IR.set_ProyectoFuncion(PF);
        Map<String, String> params = new HashMap();
        params.put("contrasena", pasx1);
        params.put("token", token);
        IR.RunPOST("login","modo=updatePass",params,1);
    }

    private void adaptadorpantalla(){
        this.logoHead  = findViewById(R.id.logoHead);
        this.logoHead2 = findViewById(R.id.logoHead2);
        this.constraintLayout  = findViewById(R.id.rootView);


        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                constraintLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = constraintLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    logoHead.setVisibility(View.GONE);
                    logoHead2.setVisibility(View.VISIBLE);
                }else {
                    logoHead.setVisibility(View.VISIBLE);
                    logoHead2.setVisibility(View.GONE);
                }
            }
        });

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = passActivity.this.getCurrentFocus();
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (view == null) {
                    view = new View(passActivity.this);
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

    }

    @Override
    public void onResponse(JSONObject cancion, int REQUEST) {
        interprete JSON = new interprete(cancion);

        if (JSON.getResult("meta", "code").equals("200")) {
            Alertas.alerta_salir(passActivity.this,JSON.getResult("meta", "mensaje"));
        }else{
            onERROR(cancion, REQUEST);
        }
    }

    @Override
    public void onERROR(JSONObject cancion, int REQUEST) {
        interprete JSON = new interprete(cancion);

        if (JSON.getResult("meta", "code").equals("400")) {
            Alertas.alertax(passActivity.this,JSON.getResult("meta", "mensaje"));
        }else{
            Alertas.alertax(passActivity.this,"Error 404");
        }
    }
}
