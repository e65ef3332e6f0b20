/*
 * Plays one audio item described by intent extras. It first shows the cover image and title. After
 * a one-second delay it builds a MediaPlayer and hands it, together with the controls, to
 * SuperAudio. Chat and delete buttons appear only when the "abrirChat" or "permitirBorrar" extras
 * equal "1". A delete reply either shows the server's error or stores the response under
 * "posiData" in UserLog and closes the screen. Back, close and destroy stop or release the player.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.SuperAudio;
import com.almerex.mujeres.framework.UserLog;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class audioPlayer extends AppCompatActivity implements InternetResources.OnListener {

    private Handler customHandler;
    private Activity actividad;

    private ImageView iv_all;
    private InternetResources IR;

    /**
     * Delay in milliseconds before initer runs, while the loading dialog and cover image are
     * shown.
     */
    private static int SPLASH_TIME_OUT = 1000;

    private TextView TV_titulo;
    private ImageView BORRAR;
    private ImageView CHAT;

    private ProgressDialog pDialog;
    private SuperAudio SPaudio;

    MediaPlayer mediaPlayer;
    private Intent intent;
    private ImageView IV_CLOSE;
    /**
     * Starting offset passed to SuperAudio; it stays 0 here, so playback begins at the start.
     */
    private int position = 0;
    private boolean escast = false;
    private int position_cast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.activity_audio_player);
        audio_local();

    }

    private void audio_local() {
        setContentView(R.layout.activity_audio_player);
        // Non-cancelable spinner that is later passed to SuperAudio in initer along with the
        // controls.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando audio . . .");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();

        this.actividad = this;
        IR = new InternetResources(true, this.actividad, this);
        this.iv_all = findViewById(R.id.iv_all);
        Picasso.with(this.actividad).load(intent.getStringExtra("imagen")).into(this.iv_all);
        // Posted on the main thread's looper; the isDestroyed check skips setup if the user left
        // during the delay, so no MediaPlayer is created for a finished activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isDestroyed()) {
                    initer();
                }
            }
        }, SPLASH_TIME_OUT);

        this.TV_titulo = findViewById(R.id.TV_titulo);

        TV_titulo.setText(intent.getStringExtra("titulo"));

        this.BORRAR = findViewById(R.id.delete);
        this.CHAT  = findViewById(R.id.chat);

        BORRAR.setVisibility(View.GONE);
        CHAT.setVisibility(View.GONE);



        // Only the exact value "1" shows the chat button; any other value leaves it hidden.
        if (intent.getStringExtra("abrirChat").equals("1")) {
            CHAT.setVisibility(View.VISIBLE);
            CHAT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the chat for this item using the "idrelacion" and "idreal" extras.
                    new Runer(actividad).RUNCHAT("chat","leeChat",intent.getStringExtra("idrelacion"),intent.getStringExtra("idreal"));
                }
            });
        }

        if (intent.getStringExtra("permitirBorrar").equals("1")) {
            BORRAR.setVisibility(View.VISIBLE);
            BORRAR.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The delete request is built from "idDavance" with row 0 and operation
                    // "borrar"; IR is passed so the server reply reaches onResponse here.
                    Alertas.alerta_borrar(actividad, R.string.borraraudio,"idreal="+intent.getStringExtra("idDavance")+"&renglon=0&operacion=borrar",IR);
                }
            });
        }
    }

    private void initer() {
        // mediaPlayer stays null until this runs, which is why onBackPressed and onDestroy test it
        // for null.
        mediaPlayer = new MediaPlayer();
        this.IV_CLOSE = findViewById(R.id.IV_CLOSE);
        this.IV_CLOSE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });

        ImageButton playbutton = findViewById(R.id.media_play);
        ImageButton pausebutton = findViewById(R.id.media_pause);
        SeekBar seekbar = findViewById(R.id.seekBar);
        TextView tvduracion = findViewById(R.id.songDuration);
        TextView tvtiempo = findViewById(R.id.TV_tiempo);
        WebView wvaudio = findViewById(R.id.wvaudio);
        LinearLayout LLaudio = findViewById(R.id.LL_audiox);
        this.iv_all = findViewById(R.id.iv_all);

        // A newly created MediaPlayer is not playing, so at this point the play button is always
        // shown and pause hidden.
        if (mediaPlayer.isPlaying()) {
            pausebutton.setVisibility(View.VISIBLE);
            playbutton.setVisibility(View.GONE);
        }else{
            pausebutton.setVisibility(View.GONE);
            playbutton.setVisibility(View.VISIBLE);
        }
        String link = intent.getStringExtra("url") ;
        SPaudio = new SuperAudio(audioPlayer.this,tvduracion,tvtiempo,seekbar,pausebutton,playbutton,link,wvaudio,LLaudio,this.position, pDialog);
        // The player is attached after SuperAudio is constructed; SPaudio and mediaPlayer are both
        // set during the same initer call.
        SPaudio.setMediaplayer(mediaPlayer);
    }

    @Override
    public void onBackPressed() {
        // The null check covers leaving before the one-second delay has built the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Queued durationHandler callbacks are removed before the player is released.
            SPaudio.durationHandler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
        }
    }

    @Override
    public void onResponse(JSONObject resp, int REQUEST) {


        JSONObject response ;

        try {
            response = resp.getJSONObject("response");
            // A reply with an "error" key inside "response" is shown as an alert and the screen
            // stays open; otherwise the whole response object is saved as a string under
            // "posiData" and the activity closes.
            if(response.has("error")){
                Alertas.alertax(this.actividad,response.getString("error"));
            }else{
                new UserLog(this.actividad).seters("posiData", response.toString());
                finish();
            }
        } catch (JSONException e) {
            // A missing or non-object "response" ends here with only a stack trace, leaving the
            // screen open.
            e.printStackTrace();
        }

    }

    @Override
    public void onERROR(JSONObject resp, int REQUEST) {

    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            escast = false;
        }
    };
}
