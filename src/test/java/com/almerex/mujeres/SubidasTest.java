/*
 * End-to-end upload tests against the stub server: a photo from the gallery or camera for a task
 * row, a profile photo requested by WebViewActivity's JavaScript interface, a recorded audio, and
 * the silent error report sent when playback fails. elige picks an option in the upload selector
 * dialog and returns the for-result intent it started. camara stands in for the system camera: it
 * writes bytes into the EXTRA_OUTPUT file and returns RESULT_OK to CamaraActivity. Most tests
 * check both the adapter row and a fresh server fetch, so the local and the stored state must
 * agree.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** subir una foto (galeria, camara, foto de perfil) y grabar y subir un audio */
public class SubidasTest extends PruebaBase {

    /** elige en el dialogo de Alertas.SelectorArchivo_upload: 0 galeria, 1 camara */
    private static ShadowActivity.IntentForResult elige(Activity a, int opcion) {
        // Assumes the latest dialog is the selector AlertDialog, with one list item per option.
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opciones.performItemClick(opciones.getChildAt(opcion), opcion, opcion);
        // Idling runs the click listener, which starts the chosen activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the plain started-activity queue as well, so a later siguiente does not return
        // this chooser intent.
        shadowOf(a).getNextStartedActivity();
        // Its requestCode tells the paths apart: 200 for the gallery, 322 for the camera.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static File png(String nombre) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), nombre);
        try (OutputStream out = new FileOutputStream(f)) {
            // An 8x8 ARGB bitmap compressed as PNG gives a small file that decodes as a real
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** la camara del sistema: toma la foto en el archivo que le pasan y regresa */
    private Intent camara(ShadowActivity.IntentForResult paso, byte[] foto) throws Exception {
        preparaCamara();
        // paso.intent is the intent the selector sent to CamaraActivity, with its "nombre" extra.
        CamaraActivity c = lanza(paso.intent);
        ShadowActivity.IntentForResult captura = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.intent.getAction());
        Uri destino = captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's last segment names a file in the external cache dir, and the photo is
        // written there as a camera would.
        Files.write(new File(c.getExternalCacheDir(), destino.getLastPathSegment()).toPath(), foto);
        // Data is null because the camera writes to the file, not into the result.
        shadowOf(c).receiveResult(captura.intent, Activity.RESULT_OK, null);
        assertTrue(c.isFinishing());
        // The returned intent carries the photo's absolute path in "data", as the rotation test
        // checks.
        return shadowOf(c).getResultIntent();
    }

    private static void preparaCamara() throws Exception {
        // With the permission granted, CamaraActivity goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider guarda sus carpetas en un static; cada prueba de Robolectric tiene otras, un telefono no
        Field carpetas = FileProvider.class.getDeclaredField("sCache");
        // Clearing the cached map makes FileProvider read its paths again for this test's
        // directories.
        carpetas.setAccessible(true);
        ((Map<?, ?>) carpetas.get(null)).clear();
    }

    @Test
    public void alGirarConLaCamaraAbiertaLaFotoTomadaRegresa() throws Exception {
        preparaCamara();
        ActivityController<CamaraActivity> c = Robolectric.buildActivity(CamaraActivity.class, intent(CamaraActivity.class, "nombre", "giro")).setup();
        // The destination Uri is read before recreate, since the recreated instance must still
        // write to it.
        Uri destino = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        c.recreate();
        // The recreated activity must not launch the camera a second time.
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        File foto = new File(c.get().getExternalCacheDir(), destino.getLastPathSegment());
        Files.write(foto.toPath(), new byte[]{1});
        // 322 is the camera request code, delivered to the new instance, which must still know the
        // destination file.
        shadowOf(c.get()).callOnActivityResult(322, Activity.RESULT_OK, null);
        assertEquals(foto.getAbsolutePath(), shadowOf(c.get()).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void unaFotoDeLaGaleriaSeSubeYElRenglonCambia() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        // Row 3 of the s1 session is task t1, which is waiting for an image.
        toca(a, 3);
        // Tapping stores the row as JSON under "subirima", which is how the later result knows the
        // target task.
        assertEquals("t1", new JSONObject(ULO.geters("subirima", "")).getString("idreal"));
        ShadowActivity.IntentForResult galeria = elige(a, 0);
        assertEquals(200, galeria.requestCode);
        // The picked image comes back as a file Uri in the result's data.
        shadowOf(a).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("dibujo.png"))));
        assertEquals("¿Deseas subir esta imagen?", mensajeDelDialogo());
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        espera(() -> "Imagen subida correctamente".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject tarea = adapter(a).mData.get(3);
        assertEquals("abrirImagen", tarea.getString("operacion"));
        // The row is replaced by the server's entry: an image, a green tick and the status
        // "Entregado".
        assertEquals("#4CA630", tarea.getString("palomaColor"));
        assertEquals("Entregado", tarea.getString("avance"));
        assertTrue(tarea.getString("url").startsWith(servidor.base + "archivos/"));
        // A fresh fetch must show the same url at index 3, so the upload was stored and not only
        // shown.
        assertEquals(tarea.getString("url"), pide("sesion?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(3).getString("url"));
    }

    @Test
    public void unaFotoDeLaCamaraSeSubeALaTareaDelRenglon() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        toca(a, 3);
        ShadowActivity.IntentForResult paso = elige(a, 1);
        assertEquals(322, paso.requestCode);
        Intent foto = camara(paso, Files.readAllBytes(png("foto.png").toPath()));
        // The camera result points at a non-empty file.
        assertTrue(new File(foto.getStringExtra("data")).length() > 0);
        // The result goes back to GenericaActivity with the selector's original intent, as Android
        // would deliver it.
        shadowOf(a).receiveResult(paso.intent, Activity.RESULT_OK, foto);
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        // Here the wait is on the row changing rather than on the toast.
        espera(() -> "abrirImagen".equals(adapter(a).mData.get(3).getString("operacion")));
        JSONObject t1 = pide("sesion?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(3);
        assertEquals("t1", t1.getString("idreal"));
        assertEquals("abrirImagen", t1.getString("operacion"));
    }

    @Test
    public void laFotoDePerfilSeSubeYLaPaginaRecarga() throws Exception {
        firmadaAna();
        WebViewActivity w = abre(WebViewActivity.class, "url", servidor.base + "paginas/perfil.html");
        // This is the object the page's script calls as "MyHandler".
        WebViewActivity.JavaScriptInterface pagina = (WebViewActivity.JavaScriptInterface) shadowOf((android.webkit.WebView) w.findViewById(R.id.webView)).getJavascriptInterface("MyHandler");
        pagina.setResult(1);
        // Calling setResult(1) and then idling brings up the same upload selector dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult paso = elige(w, 1);
        // For the profile photo the camera file is named "perfil".
        assertEquals("perfil", paso.intent.getStringExtra("nombre"));
        shadowOf(w).receiveResult(paso.intent, Activity.RESULT_OK, camara(paso, Files.readAllBytes(png("perfil.png").toPath())));
        // After the upload the activity finishes and starts itself again with the same page url,
        // which reloads it.
        espera(w::isFinishing);
        assertEquals(servidor.base + "paginas/perfil.html", siguiente(w).getStringExtra("url"));
        String foto = pide("perfil?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(0).getString("imagen");
        // The server names a stored profile photo ending in "-imagenPerfil.jpg".
        assertTrue(foto, foto.endsWith("-imagenPerfil.jpg"));

        // un error del servidor se muestra y la pagina se queda
        WebViewActivity otra = abre(WebViewActivity.class, "url", servidor.base + "paginas/perfil.html");
        // An error field inside a 200 response is shown in a dialog, and the page stays open.
        otra.onResponse(new JSONObject("{meta: {code: '200'}, response: {error: 'No llegó el archivo'}}"), 1000);
        assertEquals("No llegó el archivo", mensajeDelDialogo());
        assertFalse(otra.isFinishing());

        // de la galeria (200) se sube igual
        ((WebViewActivity.JavaScriptInterface) shadowOf((android.webkit.WebView) otra.findViewById(R.id.webView)).getJavascriptInterface("MyHandler")).setResult(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery path (request 200) is used this time, with a file Uri as data.
        shadowOf(otra).receiveResult(elige(otra, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("galeria.png"))));
        espera(otra::isFinishing);
        // A second upload gives the profile a different image name.
        assertNotEquals(foto, pide("perfil?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(0).getString("imagen"));
    }

    @Test
    public void unAudioSeGrabaSeEscuchaYSeSube() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        // Row 4 is the audio task, and without RECORD_AUDIO it only shows a message about the
        // microphone.
        toca(a, 4);
        assertTrue(mensajeDelDialogo().contains("micrófono"));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.IV_grabare));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long antes = System.currentTimeMillis() / 1000;
        // The recording is named audio<second>.3gp after the second the dialog opens, so the test
        // brackets that second between antes and despues.
        toca(a, 4); // audiodialog nombra la grabacion con el segundo en que abre
        long despues = System.currentTimeMillis() / 1000;
        Dialog grabando = ShadowDialog.getLatestDialog();
        TextView boton = grabando.findViewById(R.id.TV_stoper);
        boton.performClick();
        assertEquals("Detener Grabación", boton.getText().toString());
        // Advancing the main looper 2100 ms moves the timer to "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", ((TextView) grabando.findViewById(R.id.TV_timer)).getText().toString());
        boton.performClick();
        assertEquals(View.VISIBLE, grabando.findViewById(R.id.LL_botones).getVisibility());
        for (int id : new int[]{R.id.IV_RECORD, R.id.IV_OK, R.id.IV_CLOSE}) { // se ven: cada uno tiene su imagen
            assertNotNull(((ImageView) grabando.findViewById(id)).getDrawable());
        }
        // The exact naming second is unknown, so a 3-byte file is written for every candidate
        // second. Each is registered with ShadowMediaPlayer as 2000 ms long and ready without
        // delay.
        for (long segundo = antes; segundo <= despues; segundo++) { // lo que grabo el microfono
            String archivo = a.getExternalCacheDir().getAbsolutePath() + "/audio" + segundo + ".3gp";
            Files.write(new File(archivo).toPath(), new byte[]{7, 7, 7});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(archivo), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        // The first tap plays and shows the seek bar, and the second tap stops and hides it.
        grabando.findViewById(R.id.IV_PLAY).performClick();
        assertEquals(View.VISIBLE, grabando.findViewById(R.id.SK_BAR).getVisibility());
        grabando.findViewById(R.id.IV_PLAY).performClick();
        assertEquals(View.GONE, grabando.findViewById(R.id.SK_BAR).getVisibility());

        grabando.findViewById(R.id.IV_OK).performClick();
        assertEquals("¿Deseas subir este audio?", mensajeDelDialogo());
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        // The row and the server's copy both become abrirAudio, with a .3gp url.
        espera(() -> "Audio subido correctamente".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abrirAudio", adapter(a).mData.get(4).getString("operacion"));
        assertTrue(adapter(a).mData.get(4).getString("url").endsWith(".3gp"));
        assertEquals("abrirAudio", pide("sesion?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(4).getString("operacion"));
    }

    @Test
    public void unErrorAlEscucharMandaElReporteSilenciosoConSuTexto() throws Exception {
        firmadaAna();
        // The permission is granted first, so the tap opens the recording dialog directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        toca(a, 4);
        Dialog grabando = ShadowDialog.getLatestDialog();
        grabando.findViewById(R.id.TV_stoper).performClick();
        // Start and stop right away, with no media info registered, so playing the recording
        // fails.
        grabando.findViewById(R.id.TV_stoper).performClick();
        grabando.findViewById(R.id.IV_PLAY).performClick(); // la grabacion no se puede tocar
        // The stub server keeps each help report it receives in ayudas.
        espera(() -> servidor.ayudas.size() == 1);
        JSONObject reporte = servidor.ayudas.get(0);
        // The report text ends with the same code that the dialog below shows, and it is marked
        // silent.
        assertTrue(reporte.getString("texto"), reporte.getString("texto").endsWith("(0x0010)"));
        assertTrue(reporte.getBoolean("silenciosa"));
        espera(() -> mensajeDelDialogo() != null);
        assertTrue(mensajeDelDialogo().startsWith("Ocurio un error  0x0010 "));
        // The SERROR key reads empty once the report has been handled.
        assertEquals("", ULO.geters("SERROR", "x"));
    }
}
