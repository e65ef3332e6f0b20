/*
 * Drives a MediaPlayer from a small on-screen player. The constructor wires the play and pause
 * buttons and the seek bar, setMediaplayer attaches the player and loads the audio URI, and play
 * starts playback from the saved position. While audio plays, a Runnable reposted every 100 ms
 * through durationHandler moves the seek bar and rewrites the remaining and elapsed time labels.
 * The field position is shared state: pause stores the current offset in it, play seeks to it, and
 * reaching the end resets it to zero and sets Finalizo. setMediaplayer must run before any button
 * or play call, since they all use mediaPlayer.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SuperAudio{
	
	private TextView duration;
	private TextView durationElapse;
	private SeekBar seekbarinfinite;
	private ImageButton ppause;
	private ImageButton pplayer;
	private String audio;
	private int position;
	private Activity Miactividad;
	private MediaPlayer mediaPlayer;
	private View view;
	private int positionfinal;
	private ImageView IV_next_click;
	private boolean Nextcapitulo;
	private LinearLayout LL_sug;
	private ProgressDialog pd;
	private boolean isloadinaudio=false;
	private String audioid ="";
	private ProgressDialog pDialog;
	public boolean Finalizo;

	public WebView audiowv;
	String baner,modo;
	private LinearLayout LL_audiox;
	public String audioresume;

    
    /**
     * Only stores the views and the start offset and registers listeners; nothing plays until
     * setMediaplayer. pDialog is the caller's loading dialog, which preparaAudio dismisses if
     * loading fails.
     */
    public SuperAudio(Activity actividad,TextView duracion,TextView duracionElapsed,SeekBar seekbarinf, ImageButton botonPausa,
					  ImageButton botonPlay,String audio_, WebView wv, LinearLayout LL_audiox, int posicion, ProgressDialog pDialog)
    {
		this.pDialog=pDialog;
		Finalizo = false;
		position = posicion;
		Miactividad=actividad;
    	duration=duracion;
    	durationElapse=duracionElapsed;
    	seekbarinfinite=seekbarinf;
    	ppause=botonPausa;
    	pplayer=botonPlay;
    	audio=audio_;
		audiowv = wv;

		this.LL_audiox = LL_audiox;
		
    	botonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vcts) {
			// Swaps the buttons so only pause is visible while playing, and moves focus to it.
			play();
			pplayer.setVisibility(View.GONE);
    		ppause.setVisibility(View.VISIBLE);
    		ppause.requestFocus();	
			}
		});
    	
    	ppause.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View vcts) {
    			pause();
    			pplayer.setVisibility(View.VISIBLE);
        		ppause.setVisibility(View.GONE);
        		pplayer.requestFocus();
			}
		});
    		
		seekbarinfinite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// Only user drags seek. The update loop's setProgress calls report fromUser false
				// and are ignored here, which keeps the loop from seeking on itself. A drag also
				// resumes playback, so the pause button is shown.
				if (mediaPlayer != null && fromUser) {
					
					mediaPlayer.seekTo(progress);
					mediaPlayer.start();
					pplayer.setVisibility(View.GONE);
		    		ppause.setVisibility(View.VISIBLE);
				}
				
			}
		});
    }

	public void setPlaynext(ImageView next_click) {
    	IV_next_click=next_click;
	}
    public void setNEXT(boolean sino)
    {
    	Nextcapitulo = sino;
    }

	/**
	 * Both values are in milliseconds; finalTime holds the track duration and is the upper bound
	 * of the seek bar.
	 */
	private double timeElapsed = 0, finalTime = 0;
	/**
	 * Handler() binds to the creating thread's Looper, so this object must be built on the UI
	 * thread for the runnable to touch the views.
	 */
	public Handler durationHandler = new Handler();
			private int length=0;

	/**
	 * Loads the stored audio URI into mp synchronously; it needs a fresh player, since
	 * setDataSource on an already loaded MediaPlayer throws.
	 */
	public void setMediaplayer(MediaPlayer mp){
    	this.mediaPlayer=mp;
    	preparaAudio(audio);
    }

	/**
	 * Pads to two digits and appends label; when sipoint is false a zero yields an empty string,
	 * which hides the hour field. Example: 0 with ":" and false gives "", and 5 with ":" and true
	 * gives "05:".
	 */
	private String number_human_time(int numero,String label,boolean sipoint) {
		String temdat="";
		if (numero < 10) {
			temdat =  "0" + String.valueOf(numero);
		} else {
			temdat = numero + "";
		}
		
		temdat=temdat+ label;
		
		if (sipoint == false && numero == 0) {
			temdat="";
		}
		
		
		return temdat;
	}

	private void preparaAudio(String audio) {
		this.audio = audio;
		try {
			// prepare() blocks until the source is ready, so the URI loads on the calling thread;
			// on IOException the loading dialog is dismissed so it does not stay on screen.
			mediaPlayer.setDataSource(Miactividad, Uri.parse(audio));
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					finalTime = mediaPlayer.getDuration();
					seekbarinfinite.setMax((int) finalTime);
					pplayer.setVisibility(View.GONE);
					ppause.setVisibility(View.VISIBLE);
					ppause.requestFocus();
					play();
					pDialog.dismiss();
					ppause.setVisibility(View.VISIBLE);
					isloadinaudio = true;
					audioid = SuperAudio.this.audio;
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			pDialog.dismiss();
		}
	}
	private void Runn(String audio)
	{



		pd = new ProgressDialog(Miactividad);
		pd.setTitle("Cargando audio...");
		pd.setMessage("Espere un momento...");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();

		this.audio = audio;
		if(!isloadinaudio && !audioid.equals(audio))
		{


			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {


				}

				@Override
				protected String doInBackground(Void... Url) {
					String retorno ="audio";





					try {

						try {
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlayer.setDataSource(Miactividad, Uri.parse(SuperAudio.this.audio));
							mediaPlayer.prepare();

							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									finalTime = mediaPlayer.getDuration();
									seekbarinfinite.setMax((int) finalTime);
									pplayer.setVisibility(View.GONE);
									ppause.setVisibility(View.VISIBLE);

									play();

									ppause.setVisibility(View.VISIBLE);
									isloadinaudio = true;
									audioid = SuperAudio.this.audio;
								}
							});

							retorno="ok";


						} catch (IOException e) {

						}

					}  catch (Exception ex) {
						ex.printStackTrace();
						retorno="extrafail";
					}

					return retorno;
				}

				@Override
				protected void onPostExecute(String params) {

					pd.dismiss();



						if (!params.equals("ok"))
						{
							AlertDialog dialog = new AlertDialog.Builder(Miactividad).create();
							dialog.setTitle("Error de audio");
							dialog.setCancelable(false);
							dialog.setMessage("No es posible cargar el audio, se intentara recargar.");

							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which) {


									LL_audiox.setVisibility(View.GONE);
									audiowv.setVisibility(View.VISIBLE);


									audiowv.getSettings().setJavaScriptEnabled(true);
									audiowv.getSettings().setLoadWithOverviewMode(true);
									audiowv.getSettings().setUseWideViewPort(true);
									audiowv.getSettings().setPluginState(WebSettings.PluginState.ON);
									audiowv.loadUrl(String.valueOf(Uri.parse(SuperAudio.this.audio)));

									audioresume = String.valueOf(Uri.parse(SuperAudio.this.audio));
									audiowv.setWebViewClient(new WebViewClient());

									audiowv.setDownloadListener(new DownloadListener() {
										@Override
										public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
											audiowv.loadUrl(String.valueOf(Uri.parse(SuperAudio.this.audio)));
										}
									});





								}
							});

							dialog.show();


						}


				}




			}.execute((Void[]) null);






		} else {
			pplayer.setVisibility(View.GONE);
			ppause.setVisibility(View.VISIBLE);
			play();
		}

	}




	/**
	 * Seeks to position first, so a call after pause resumes where it stopped and a call after the
	 * end starts from zero, then starts the 100 ms update loop.
	 */
	public void play() {
		mediaPlayer.seekTo(position);
		mediaPlayer.start();
		timeElapsed = mediaPlayer.getCurrentPosition();
		seekbarinfinite.setProgress((int) timeElapsed);
		durationHandler.postDelayed(updateSeekBarTime, 100);
	}

	// this will give pause the player
	private void pause() {
		// The offset is recorded in position so the next play resumes from here.
		mediaPlayer.pause();
		length = mediaPlayer.getCurrentPosition();
		position = mediaPlayer.getCurrentPosition();
	}

	/**
	 * Each run refreshes the seek bar and both labels, then reposts itself 100 ms later until less
	 * than a second remains.
	 */
	private Runnable updateSeekBarTime = new Runnable() {
		public void run() {

			// current playback position in milliseconds
			timeElapsed = mediaPlayer.getCurrentPosition();
			seekbarinfinite.setProgress((int) timeElapsed);

			double timeRemaining = finalTime - timeElapsed;

			// Remaining time is printed as colon-separated, unpadded %d fields.
			duration.setText(String.format("%d:%d:%d",

					TimeUnit.MILLISECONDS.toHours((long) timeRemaining),
					TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours((long) timeRemaining)),
					TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

			// Elapsed time is split into seconds, minutes and hours. For example, 3725000 ms gives
			// 5 s, 2 min and 1 h, and the label "01:02:05". Under an hour the hour field is empty,
			// so 125000 ms shows "02:05".
			int seg = (int) ((timeElapsed / 1000.0) % 60);

			int min = (int) ((timeElapsed / 60000.0) % 60);
			int hor = (int) ((timeElapsed / 3600000.0) % 24);

			String dato = number_human_time(hor, ":", false);
			String dato2 = number_human_time(min, ":", true);

			dato = dato + dato2;
			dato = dato + number_human_time(seg, "", true);


			durationElapse.setText(dato);

			if (timeElapsed >= positionfinal && positionfinal > 0) {

				if (Nextcapitulo && LL_sug != null) {
					LL_sug.setVisibility(View.VISIBLE);
				}

			} else {
				if (LL_sug != null) {
					LL_sug.setVisibility(View.GONE);


				}
			}

			// Within the last second, playback is treated as finished: the play button returns,
			// Finalizo is set, position and the seek bar go back to zero, and the loop stops
			// because it does not repost, so the next play starts from the beginning.
			if (timeRemaining <= 1000) {
				pplayer.setVisibility(View.VISIBLE);
				ppause.setVisibility(View.GONE);

				Finalizo = true;
				position = 0;
				seekbarinfinite.setProgress(0);

			} else {
				durationHandler.postDelayed(this, 100);
			}
		}
	};
}
