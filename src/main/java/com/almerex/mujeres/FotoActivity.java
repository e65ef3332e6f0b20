/*
 * Shows one photo, loaded with Picasso from the "url" extra, under a title. A chat button and a
 * delete button appear only when the extras "abrirChat" and "permitirBorrar" equal "1". Chat opens
 * through Runer. Delete goes through a confirmation alert that sends a request on IR, and its
 * response lands in onResponse. There, a server error is shown, and any other result is stored
 * under posiData before the screen closes.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.TouchImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoActivity extends AppCompatActivity implements InternetResources.OnListener {

    private TouchImageView JIV_imagen;
    private ImageView CHAT, BORRAR;
    private TextView  TV_titulo;
    private UserLog   UL;
    private Activity        actividad;
    Matrix          matrix     = new Matrix();
    Matrix          savedMatrix = new Matrix();
    PointF          startPoint  = new PointF();
    PointF          midPoint    = new PointF();
    float           oldDist     = 1f;
    int             mode        = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private InternetResources IR;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);
        actividad = this;
        IR = new InternetResources(true, actividad, this);
        final Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Log.e("fotor", url);
        TV_titulo = findViewById(R.id.TV_TITULO);
        TV_titulo.setText(intent.getStringExtra("titulo"));
        JIV_imagen = findViewById(R.id.IV_BIGFOTO);
        Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.ip).into(JIV_imagen);
        BORRAR = findViewById(R.id.delete);
        CHAT = findViewById(R.id.chat);
        BORRAR.setVisibility(View.GONE);
        CHAT.setVisibility(View.GONE);
        // Both "abrirChat" and "permitirBorrar" must be present in the intent, because equals is
        // called directly on the returned strings.
        if (intent.getStringExtra("abrirChat").equals("1")) {
            CHAT.setVisibility(View.VISIBLE);
            CHAT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the conversation in "leeChat" mode for this photo's idrelacion and
                    // idreal.
                    new Runer(actividad).RUNCHAT("chat", "leeChat", intent.getStringExtra("idrelacion"), intent.getStringExtra("idreal"));
                }
            });
        }
        if (intent.getStringExtra("permitirBorrar").equals("1")) {
            BORRAR.setVisibility(View.VISIBLE);
            BORRAR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alert gets the request body with idDavance as idreal, renglon 0 and
                    // operacion=borrar, together with IR, whose reply comes back here.
                    Alertas.alerta_borrar(actividad, R.string.borraraudio, "idreal=" + intent.getStringExtra("idDavance") + "&renglon=0&operacion=borrar", IR);
                }
            });
        }
        UL = new UserLog(this);
        findViewById(R.id.IVCLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(JSONObject resp, int TIPO) {
        JSONObject respuesta = null;
        try {
            respuesta = resp.getJSONObject("response");
            // Any "error" key, even an empty one, counts as a failure and keeps the screen open.
            // Otherwise the whole response object is saved for the previous screen.
            if (respuesta.has("error")) {
                Alertas.alertax(actividad, respuesta.getString("error"));
            } else {
                new UserLog(actividad).seters("posiData", respuesta.toString());
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onERROR(JSONObject resp, int TIPO) {

    }
}
