/*
 * Password-recovery screen: it reads the email, sends a POST with modo=recupera to the "login"
 * resource, and shows the server's message. An empty field is rejected locally with an alert. On
 * code 200 the alert closes the screen when dismissed; on any other code it only informs.
 */
package com.almerex.mujeres;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.interprete;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** pide el correo y manda la solicitud de recuperar la contraseña; el correo trae el enlace a LoginActivity */
public class RecuperarActivity extends AppCompatActivity implements InternetResources.OnListener {

    private EditText ET_MAIL;
    private InternetResources IR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar);
        IR = new InternetResources(true, this, this);
        ET_MAIL = findViewById(R.id.ET_EMAIL);
        findViewById(R.id.ENTRAR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as empty.
                String mail = ET_MAIL.getText().toString().trim();
                if (mail.length() > 0) {
                    Map<String, String> parametros = new HashMap<String, String>();
                    parametros.put("email", mail);
                    // The email goes both URL-encoded in the query and in the POST map; the
                    // response comes back to onResponse tagged with function 1.
                    IR.RunPOST("login", "modo=recupera&email=" + Uri.encode(mail), parametros, 1);
                } else {
                    Alertas.alertax(RecuperarActivity.this, "Por favor proporciona tu Email.");
                }
            }
        });
    }

    @Override
    public void onResponse(JSONObject response, int funcion) {
        interprete IP = new interprete(response);
        // interprete yields "" for a missing meta.code, so a malformed response takes the error
        // branch.
        if (IP.getResult("meta", "code").equals("200")) {
            Alertas.alerta_salir(this, IP.getResult("meta", "mensaje"));
        } else {
            Alertas.alertax(this, IP.getResult("meta", "mensaje"));
        }
    }

    @Override
    public void onERROR(JSONObject response, int funcion) {
    }
}
