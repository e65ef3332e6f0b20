/*
 * Turns a JSON action object into a screen change or dialog. Run reads the "operacion" key and,
 * for each known value, builds an Intent with the matching extras and starts it from the held
 * Activity, or hands the post to dialog helpers. When no operation matches, "tmaterial" equal to
 * "4" or a non-empty "ventanaActual" routes to the generic screen with the same extras RUN uses.
 * The IRR field is passed on as is to the audio and logout helpers. Setting Salir makes Run finish
 * the Activity after dispatch.
 */
package com.almerex.mujeres.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.almerex.mujeres.ChatActivity;
import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.CuestionarioActivity;
import com.almerex.mujeres.FotoActivity;
import com.almerex.mujeres.GenericaActivity;
import com.almerex.mujeres.VideoActivity;
import com.almerex.mujeres.WebViewActivity;
import com.almerex.mujeres.audioPlayer;

import org.json.JSONObject;

public class Runer {
	
	private Activity actividad;
	private UserLog ULO;
	private PermisosMarshallow Permisos;
	/**con esta variable puedo indicar que la activity se cierre despues de ejecutar la operacion**/
	public Boolean Salir=false;
	/**
	 * Not set by this class; callers assign it before grabarAudio, logoutSesion or logoutCompleto,
	 * since those branches pass it straight to the helpers.
	 */
	public InternetResources IRR;
	
	/**
	 * Keeps the Activity used as the context and launcher for every Intent and dialog, and builds
	 * the user-log and permission helpers on it.
	 */
	public Runer(Activity actividad){
		this.actividad=actividad;
		ULO=new UserLog(actividad);
		Permisos=new PermisosMarshallow(actividad);
	}


	/**
	 * Branch order matters: known operacion values are tested first, then tmaterial "4", then any
	 * non-empty ventanaActual, so a post carrying both an operation and a window opens only the
	 * operation's screen. A post that matches nothing starts nothing, but still finishes the
	 * Activity when Salir is true.
	 */
	public void Run(final JSONObject post){

		JsonGETER JG=new JsonGETER();
		JG.setJson(post);
		Log.e("runer",post.toString()+"__");


		// Any exception, such as a missing required key read with getString, is logged and
		// swallowed; it also skips the Salir finish below, so the Activity stays open on failure.
		try {
			String operacion = JG.GETTER("operacion", "");
			String tmaterial=JG.GETTER("tmaterial", "");
			Log.e("hola",tmaterial+":"+operacion);

			if (operacion.equals("abrirVideo")) {
				Intent mainIntent = new Intent(actividad,VideoActivity.class);
				mainIntent.putExtra("url",post.getString("url"));
				actividad.startActivity(mainIntent);
			}else if (operacion.equals("abrirImagen")) {

				Intent mainIntent = new Intent(actividad,FotoActivity.class);
				mainIntent.putExtra("idreal",JG.GETTER("idreal", ""));
				mainIntent.putExtra("idrelacion",JG.GETTER("idrelacion", ""));
				mainIntent.putExtra("abrirChat",JG.GETTER("abrirChat", ""));
				mainIntent.putExtra("permitirBorrar",JG.GETTER("permitirBorrar", ""));
				mainIntent.putExtra("idDavance",JG.GETTER("idDavance", ""));
				mainIntent.putExtra("titulo",JG.GETTER("titulo", ""));
				// The url is optional for images: when it is absent the Intent starts without it.
				try {
					mainIntent.putExtra("url",post.getString("url"));
				}catch (Exception e){

				}
				actividad.startActivity(mainIntent);
			}else if (operacion.equals("abrirURL")) {
				Intent mainIntent = new Intent(actividad,WebViewActivity.class);
				mainIntent.putExtra("url",post.getString("url"));
				actividad.startActivity(mainIntent);
			}else if (operacion.equals("subirImagen")) {
				Log.e("subirImagendatox",post.toString()+":;:");
				// Hands the whole post to the file picker, then stores idintegrante under the
				// idintegranteima key in the user log so it can be read back after the upload.
				Alertas.SelectorArchivo_upload(actividad,post,"www.jpg");
				ULO.seters("idintegranteima", JG.GETTER("idintegrante"));
			}
			else if (operacion.equals("grabarAudio")) {

				audiodialog audio=new audiodialog(actividad,JG.GETTER("idreal"),JG.GETTER("idintegrante"),IRR);

				//INICIO VALIDACION DE PERMISOS
				PermisosMarshallow Permisos= new PermisosMarshallow(actividad);
				//METODO PARA SABER SI ESTOY EN UN MARSHMALLOW PARA VALIDACION DE PERMISOS
				if(Permisos.IsMarshmallow())
				{
					/*VALIDO SI EL PERMISO ESTA ACTIVO*/
					if(Permisos.Permitido(Manifest.permission.RECORD_AUDIO))
					{
						audio.Grabaaudio();
					}
					else
					{
						Alertas.ErrorAUDIO(actividad);
					}
				}
				else
				{
					audio.Grabaaudio();
				}
				//FIN VALIDACION DE PERMISOS
			}

			else if (operacion.equals("abrirAudio")) {
				Intent mainIntent = new Intent(actividad, audioPlayer.class);
				// Prefers an explicit imagenA; without it, the imagen value (default "falsa") has
				// its _B, _C, _D or _E marker turned into _A, e.g. "portada_C.jpg" becomes
				// "portada_A.jpg".
				try {
					mainIntent.putExtra("imagen", post.getString("imagenA"));
				} catch (final Exception ex) {
					String LINK_TO_IMAGE = JG.GETTER("imagen", "falsa");
					LINK_TO_IMAGE = LINK_TO_IMAGE.replace("_B", "_A");
					LINK_TO_IMAGE = LINK_TO_IMAGE.replace("_C", "_A");
					LINK_TO_IMAGE = LINK_TO_IMAGE.replace("_D", "_A");
					LINK_TO_IMAGE = LINK_TO_IMAGE.replace("_E", "_A");
					mainIntent.putExtra("imagen", LINK_TO_IMAGE);
				}

				// The player's title comes from tituloInterior, not titulo; a missing url is
				// caught here, so the player is not started but Run still goes on to the Salir
				// check.
				try {
					mainIntent.putExtra("idreal",JG.GETTER("idreal",""));
					mainIntent.putExtra("idrelacion",JG.GETTER("idrelacion",""));
					mainIntent.putExtra("abrirChat",JG.GETTER("abrirChat",""));
					mainIntent.putExtra("permitirBorrar",JG.GETTER("permitirBorrar",""));
					mainIntent.putExtra("idDavance",JG.GETTER("idDavance",""));
					mainIntent.putExtra("idintegrante",JG.GETTER("idintegrante",""));
					mainIntent.putExtra("titulo",JG.GETTER("tituloInterior",""));

					mainIntent.putExtra("url", post.getString("url"));
					actividad.startActivity(mainIntent);
				} catch (Exception e) {
					Log.e("fallo RUNNN",e.toString());
				}
			}
			else if (operacion.equals("responderCuestionario")) {
				Log.e("responderCuestionario","2si");
				Intent mainIntent = new Intent(actividad, CuestionarioActivity.class);
				mainIntent.putExtra("idreal", JG.GETTER("idreal"));
				mainIntent.putExtra("modo", "responder");
				Log.e("idintegrantexxx",JG.GETTER("idintegrante",""));
				// The idintegrante extra is a String when present and the int 0 otherwise, so the
				// receiving screen must read it with the matching type.
				if (!JG.GETTER("idintegrante","").equals("")){
					mainIntent.putExtra("idintegrante",JG.GETTER("idintegrante"));
				}else{
					mainIntent.putExtra("idintegrante", 0);
				}

				actividad.startActivity(mainIntent);
			}
			else if (operacion.equals("logoutSesion")){
				Alertas.alerta_LogOut(actividad,post.getString("texto"),post.getString("mensaje"),"logoutSesion",IRR);
			}
			else if (operacion.equals("logoutCompleto")){
				Alertas.alerta_LogOut(actividad,post.getString("texto"),post.getString("mensaje"),"logoutCompleto",IRR);
			}
			else if (operacion.equals("abrirPDF")){
				String GOOGLE_TO_PDF = "https://docs.google.com/gview?embedded=true&url=";
				// The path from url is appended to a fixed base, the whole address is URI-encoded,
				// and it is passed as the url parameter of an online document viewer opened with
				// ACTION_VIEW.
				String fileUrl = GOOGLE_TO_PDF + Uri.encode("https://portal.example/resources" + post.getString("url"));
				final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
				actividad.startActivity(intent1);
			}
			else if (tmaterial.equals("4")){
				RUN(post.getString("ventanaActual"),
						post.getString("modo"),
						post.getString("idreal"),
						JG.GETTER("idrelacion"));
			}

			else if(!JG.GETTER("ventanaActual","").equals("")){
				Intent mainIntent = new Intent(actividad, GenericaActivity.class);
				mainIntent.putExtra("ventanaActual", JG.GETTER("ventanaActual"));
				mainIntent.putExtra("modo", JG.GETTER("modo"));
				mainIntent.putExtra("idreal", JG.GETTER("idreal"));
				mainIntent.putExtra("idrelacion", JG.GETTER("idrelacion"));
				actividad.startActivity(mainIntent);
			}

			if (Salir == true)
			{
					actividad.finish();
			}
		}catch (Exception e){
			Log.e("Error RUN", e.toString());
		}

		
	}

	/**
	 * Starts the generic screen with the four window extras; Run's tmaterial "4" branch calls it.
	 */
	public void RUN(String Vactual,String modo,String idreal, String idrelacion){
		Intent mainIntent = new Intent(actividad, GenericaActivity.class);
		mainIntent.putExtra("ventanaActual", Vactual);
		mainIntent.putExtra("modo", modo);
		mainIntent.putExtra("idreal", idreal);
		mainIntent.putExtra("idrelacion", idrelacion);
		actividad.startActivity(mainIntent);
	}

	/**
	 * Takes the same four extras as RUN, but opens the chat screen instead of the generic one.
	 */
	public void RUNCHAT(String Vactual,String modo,String idreal, String idrelacion){
		Intent mainIntent = new Intent(actividad, ChatActivity.class);
		mainIntent.putExtra("ventanaActual", Vactual);
		mainIntent.putExtra("modo", modo);
		mainIntent.putExtra("idreal", idreal);
		mainIntent.putExtra("idrelacion", idrelacion);
		actividad.startActivity(mainIntent);
	}


}
