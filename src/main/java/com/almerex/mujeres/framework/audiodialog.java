/*
 * Shows a modal dialog that records a voice note from the microphone into a cache file, lets the
 * user play it back and, on confirmation, uploads it through InternetResources. Grabaaudio wires
 * the dialog's views: the stop text toggles recording, the record button resets the timer and
 * starts a new take through that same toggle, the play button toggles playback, and the OK and
 * close buttons upload or dismiss. Recording and playback share the grabando and play flags, the
 * recorded length in timerg, the single outputFile path and one Handler whose queued ticks drive
 * both on-screen timers. Failures are saved under the SERROR preference key and reported to the
 * server through EnviaAYUDA.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class audiodialog {

    private Activity actividad ;
    private MediaRecorder myAudioRecorder ;
    /**
     * True between a successful MediaRecorder start and the stop branch of the tv_stop handler;
     * IV_CLOSE checks it so it can stop recording before dismissing.
     */
    private boolean grabando = false;
    private boolean play = false;
    private MediaPlayer mp;
    /**
     * Created on the constructing thread. Both the 1 s recording tick and the 100 ms playback tick
     * are posted to it, and removeCallbacksAndMessages(null) cancels whichever one is pending.
     */
    private Handler handler = new Handler();
    /**
     * Seconds recorded in the current take, counted up by the recording tick; when playback ends,
     * the label is restored from it.
     */
    private int timerg = 0 ;
    /**
     * Seconds left during playback, copied from timerg and counted down once per ten 100 ms ticks.
     */
    private int timerg2 = 0 ;
    private int tiempo10 = 0 ;
    /**
     * Path of the current take, chosen once per Grabaaudio call; recording, playback and upload
     * all use this same path.
     */
    private String outputFile = null ;
    private  InternetResources IR  ;
    private String idreal = "0";
    private String idIntegranteSubir = "0" ;
    private UserLog ULO ;
    private String SERROR = "" ;
    private String TERROR = "" ;

    public audiodialog(Activity activitdata , String idrealdata , String idIntegranteSubirV  , InternetResources IRdata   ) {
        actividad = activitdata;
        idreal = idrealdata ;
        IR = IRdata ;
        idIntegranteSubir = idIntegranteSubirV ;

        // Clears any earlier error text, so SERROR only holds errors raised after this dialog was
        // built.
        ULO = new UserLog(actividad) ;
        ULO.seters("SERROR","") ;
    }

    public void Grabaaudio () {
        final Dialog alerta = new Dialog(actividad);
        alerta.setTitle("Grabando ...");
        alerta.setContentView(R.layout.alert_grabando);
        alerta.setCanceledOnTouchOutside(false);
        alerta.setCancelable(false);
        alerta.show();
        timerg = 0 ;
        final ImageView iconograba = alerta.findViewById(R.id.IV_grabare);
        final TextView TV_timer = alerta.findViewById(R.id.TV_timer) ;

        final ImageView IV_PLAY = alerta.findViewById(R.id.IV_PLAY) ;
        final ImageView IV_RECORD = alerta.findViewById(R.id.IV_RECORD);
        final ImageView IV_OK = alerta.findViewById(R.id.IV_OK);
        final ImageView IV_CLOSE = alerta.findViewById(R.id.IV_CLOSE);


        final SeekBar SK_BAR = alerta.findViewById(R.id.SK_BAR);

        final LinearLayout LL_botones = alerta.findViewById(R.id.LL_botones);
        final LinearLayout LL_OTRO = alerta.findViewById(R.id.LL_OTRO);
        final TextView tv_stop = alerta.findViewById(R.id.TV_stoper) ;
        tv_stop.setText("Iniciar Grabación");
        LL_botones.setVisibility(View.GONE);
        tv_stop.setVisibility(View.VISIBLE);
        SK_BAR.setVisibility(View.GONE);

        LL_OTRO.setVisibility(View.GONE);
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);

        // The name uses the time in whole seconds, so two dialogs opened within the same second
        // write to the same file.
        outputFile = actividad.getExternalCacheDir().getAbsolutePath() + "/audio"+timestamp+".3gp";



        IV_PLAY.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!play) {


                        // Starting playback hides record, OK and close, so no new take or upload
                        // can begin while the clip plays.
                        IV_RECORD.setVisibility(View.GONE);
                        IV_OK.setVisibility(View.GONE);
                        IV_CLOSE.setVisibility(View.GONE);
                        LL_OTRO.setVisibility(View.VISIBLE);
                        IV_PLAY.setImageResource(R.drawable.cuadro);


                        mp = new MediaPlayer();
                        // When playback ends by itself, this clicks play again, which takes the
                        // stop branch below and restores the buttons.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                IV_PLAY.callOnClick();
                            }
                        });

                        Animation a = AnimationUtils.loadAnimation(actividad, R.anim.graba);
                        iconograba.startAnimation(a);

                        mp.setDataSource(outputFile);
                        mp.prepare();
                        mp.start();




                        SK_BAR.setVisibility(View.VISIBLE);
                        // The seek bar works in milliseconds: its max is the clip length and each
                        // tick sets the current position.
                        SK_BAR.setMax(mp.getDuration());
                        SK_BAR.setProgress(0);


                        timerg2 = timerg ;
                        tiempo10 = 0 ;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SK_BAR.setProgress(mp.getCurrentPosition());



                                    // Ten 100 ms ticks make one second, so the countdown label
                                    // changes once a second while the bar updates ten times a
                                    // second; with timerg at 7 the label shows 00:06 after the
                                    // first second.
                                    tiempo10++ ;
                                    if( tiempo10 >= 10 ) {
                                        tiempo10 = 0 ;
                                        timerg2 -- ;

                                        // hours holds the seconds within the current hour, so 3725
                                        // s gives 125, then minutes 2 and seconds 5, shown as
                                        // 02:05; whole hours never appear in the label.
                                        int hours = timerg2 % 3600;
                                        int minutes = hours / 60;
                                        int seconds = timerg2 % 60;
                                        String time = String.format("%02d:%02d", minutes, seconds);

                                        TV_timer.setText(time);
                                    }
                                    // The tick re-posts itself until the stop branch removes it;
                                    // if anything in the body throws, the re-post is skipped and
                                    // the loop ends.
                                    handler.postDelayed(this, 100);
                                }
                                catch(Exception e) { }
                            }
                        }, 100);

                        play = true;

                    } else {

                        // Cancelling the handler first stops the countdown before the player is
                        // released; the label then goes back to the full recorded length.
                        handler.removeCallbacksAndMessages(null);

                        iconograba.clearAnimation();
                        SK_BAR.setVisibility(View.GONE);
                        int hours = timerg % 3600;
                        int minutes  = hours / 60;
                        int seconds = timerg % 60;
                        String time = String.format("%02d:%02d", minutes, seconds);
                        TV_timer.setText(time);
                        play = false;
                        // stop is only called while the clip is playing; release frees the player
                        // either way, and the next play builds a new one.
                        if (mp.isPlaying()) {

                            mp.stop();
                        }
                        mp.release();

                        IV_RECORD.setVisibility(View.VISIBLE);
                        IV_OK.setVisibility(View.VISIBLE);
                        IV_CLOSE.setVisibility(View.VISIBLE);
                        LL_OTRO.setVisibility(View.GONE);
                        IV_PLAY.setImageResource(R.drawable.ic_play_icon);

                    }
                }catch (Exception e){
                    // The error is both saved under SERROR and sent to the server, with its code
                    // appended to the text.
                    ULO.seters("SERROR","0x0010 " +e.toString()   ) ;
                    EnviaAYUDA(e.toString()+" (0x0010)");
                }
            }
        });


        IV_OK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder( actividad ).create();
                alertDialog.setTitle(actividad.getString(R.string.Alerta));
                alertDialog.setMessage( actividad.getString(R.string.subiraudio ) );
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);

                // Yes closes both dialogs and uploads outputFile as a form post with the fields
                // below; No only closes the confirmation and leaves the recorder dialog open for
                // another take.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "SI",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                                alerta.dismiss();

                                Map<String, String> data = new HashMap<String, String>();
                                data.put("modo",           "subirAudio" ) ;
                                data.put("idreal",         idreal) ;
                                data.put("renglon",        "0"  ) ;
                                data.put("idIntegranteSubir",        idIntegranteSubir  ) ;

                                Log.e("idIntegranteSubir" , idIntegranteSubir  + "__" + idreal   );



                                IR.uploadImage("subirAsignaciones", outputFile , data , null  , 9970);
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE ,"NO",
                        new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int which) {

                                alertDialog.dismiss();


                            }
                        });


                alertDialog.show();


            }
        });


        IV_CLOSE.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stopping through tv_stop first cancels the timer and releases the recorder,
                    // so the file is finished before the dialog goes away.
                    if (grabando)
                        tv_stop.callOnClick();

                    alerta.dismiss();
                }catch (Exception e){
                    ULO.seters("SERROR","0x0011 " +e.toString()   ) ;
                    EnviaAYUDA(e.toString()+" (0x0011)");
                }
            }
        });

        IV_RECORD.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    tv_stop.setVisibility(View.VISIBLE);
                    LL_botones.setVisibility(View.GONE);
                    iconograba.setImageResource(R.drawable.botongrabar);
                    timerg = 0;
                    TV_timer.setText("00:00");
                    // The record button is only shown after a stop has set grabando to false, so
                    // this click starts a new recording into the same outputFile and replaces the
                    // previous take.
                    tv_stop.callOnClick();

                }catch (Exception e){
                    ULO.seters("SERROR","0x0010 " +e.toString()   ) ;
                    EnviaAYUDA(e.toString()+" (0x0010)");
                }
            }
        });

        tv_stop.setOnClickListener(new View.OnClickListener()  {

            @Override

            public void onClick(View arg0)  {
                // The stop branch acts only when a recorder exists; it cancels the tick, finishes
                // the file and shows the button row in place of the stop text.
                if( grabando) {
                    if( myAudioRecorder!= null) {
                        handler.removeCallbacksAndMessages(null);
                        myAudioRecorder.stop();
                        myAudioRecorder.release();
                        myAudioRecorder = null;
                        iconograba.clearAnimation();
                        LL_botones.setVisibility(View.VISIBLE);
                        tv_stop.setVisibility(View.GONE);
                        iconograba.setImageResource(R.drawable.ic_playaudio);

                        grabando = false;


                    }
                } else {




                    Animation a = AnimationUtils.loadAnimation(actividad, R.anim.graba);
                    iconograba.startAnimation(a);


                    try {
                        // MediaRecorder needs its audio source and then its output format set
                        // before the file and encoder, and prepare before start; any other order
                        // throws IllegalStateException.
                        myAudioRecorder = new MediaRecorder();
                        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        myAudioRecorder.setOutputFile(outputFile);
                        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        tv_stop.setText("Detener Grabación");

                        myAudioRecorder.prepare();
                        myAudioRecorder.start();

                        // grabando is set only after start succeeds, so a failed start leaves the
                        // dialog in the not-recording state.
                        grabando = true;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Counts up whole seconds of recording and keeps running until the
                                // stop branch removes it.
                                timerg++ ;

                                int hours = timerg % 3600;
                                int minutes = hours / 60;
                                int seconds = timerg % 60;
                                String time = String.format("%02d:%02d", minutes, seconds);

                                TV_timer.setText(time);
                                handler.postDelayed(this, 1000);
                            }
                        }, 1000);



                    } catch (IllegalStateException ise) {
                        // On failure the recorder is released, the error is reported and the
                        // dialog is closed, so the user must reopen it to try again.
                        myAudioRecorder.release();
                        EnviaAYUDA( ise.toString() +" (0x0012)");
                        alerta.dismiss();

                        Alertas.alertax(actividad, "Ocurio un error 0x0012 "+ise.toString());
                        ise.printStackTrace();
                    } catch (IOException ioe) {
                        myAudioRecorder.release();

                        EnviaAYUDA( ioe.toString() +" (0x0013)");
                        alerta.dismiss();

                        Alertas.alertax(actividad, "Ocurio un error 0x0013 "+ioe.toString());

                        ioe.printStackTrace();
                    }


                }


            }

        });
    }


    /**
     * Builds a URL-encoded query tail from the error text, a fixed app version string and the
     * device's SDK level, and sends it through IR.Run under the ayudaEnviar key with fixed mode
     * parameters. If appending the version fields throws, the query falls back to the error text
     * plus the exception's own text.
     */
    private void EnviaAYUDA(String TEXTO ) {

        String consulta =     "&texto=" +  Uri.encode( TEXTO  );

        try {
            consulta += "&versionapp=" + Uri.encode( "1.4" ) ;
            consulta += "&versionso="  + Uri.encode( Build.VERSION.SDK_INT + "" ) ;
        }catch (Exception e )  {

            consulta = "&texto=" +  Uri.encode( TEXTO  ) +"_____"+ Uri.encode( e.toString()) ;

        }


        Log.e("error" , consulta) ;

        IR.Run( "ayudaEnviar" , "modo=ayudaEnviarFinal&iayudacatayuda=0" + consulta , 6688 );
    }




}
