/*
 * Covers session materials. Tapping a material records progress and opens the viewer chosen by its
 * row. The photo viewer shows its buttons and zooms with two-finger gestures, the audio player
 * plays, pauses and seeks, and the questionnaire passes its result back through a JavaScript
 * bridge. Deleting a submission restores the upload row. Progress and deletion must persist on the
 * server, so checks combine adapter row data, started intents and direct requests to the test
 * server.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.widgets.TouchImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** avance, abrir un material, borrar una entrega */
public class MaterialesTest extends PruebaBase {

    @Test
    public void elAvanceSeGuardaCambiaElColorYAbreElMaterial() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        JSONObject video = adapter(a).mData.get(0);
        // Gray #CDCDCD marks a material not opened yet. The tap must turn it green #4CA630 and
        // empty guardaAvance.
        assertEquals("#CDCDCD", video.getString("palomaColor"));
        toca(a, 0);
        espera(() -> "#4CA630".equals(video.getString("palomaColor")));
        assertEquals("", video.getString("guardaAvance"));
        Intent abre = siguiente(a);
        assertEquals(VideoActivity.class.getName(), abre.getComponent().getClassName());
        // The video URL is the test server's base plus the media path.
        assertEquals(servidor.base + "media/bienvenida.mp4", abre.getStringExtra("url"));
        // el servidor lo recuerda: la sesion y la barra del inicio lo muestran
        JSONObject otra = pide("sesion?modo=ver&idreal=s1&token=" + ULO.getToken()).getJSONObject("response");
        // The server keeps the color as the name verde and no longer sends guardaAvance for the
        // row.
        assertEquals("verde", otra.getJSONArray("indice").getJSONObject(0).getString("palomaColor"));
        assertFalse(otra.getJSONArray("indice").getJSONObject(0).has("guardaAvance"));
        JSONObject inicio = pide("homePrincipal?token=" + ULO.getToken()).getJSONObject("response");
        // Home row 2 shows progress 0.2 after this single material.
        assertEquals("0.2", inicio.getJSONArray("indice").getJSONObject(2).getString("progreso"));
    }

    @Test
    public void cadaMaterialAbreSuPantalla() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "s1");
        // Each pair holds a row index and the expected component class. Row 6 has no component:
        // its PDF opens as a VIEW intent on a Google Docs viewer URL, so the action is compared
        // instead.
        String[][] esperados = {
                {"0", VideoActivity.class.getName()}, {"1", FotoActivity.class.getName()}, {"2", audioPlayer.class.getName()},
                {"5", WebViewActivity.class.getName()}, {"6", Intent.ACTION_VIEW}, {"7", CuestionarioActivity.class.getName()},
                {"8", GenericaActivity.class.getName()}};
        for (String[] e : esperados) {
            toca(a, Integer.parseInt(e[0]));
            // Waits for each row because the next started activity may not be there right after
            // the tap.
            espera(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent i = siguiente(a);
            assertEquals(e[1], i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
            if (e[0].equals("1")) assertEquals(servidor.base + "img/lamina_A.png", i.getStringExtra("url")); // la pantalla de 320 px pide la _A
            if (e[0].equals("6")) assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fportal.example%2Fresources%2Fguia.pdf", i.getDataString());
            if (e[0].equals("7")) assertEquals("c1", i.getStringExtra("idreal"));
            if (e[0].equals("8")) assertEquals("historial", i.getStringExtra("ventanaActual"));
        }
    }

    @Test
    public void laFotoMuestraSusBotonesYSeAcerca() throws Exception {
        firmadaAna();
        FotoActivity f = abre(FotoActivity.class, "url", servidor.base + "img/lamina_E.png", "titulo", "Lámina", "abrirChat", "1",
                "permitirBorrar", "0", "idreal", "m2", "idrelacion", "0", "idDavance", "");
        assertEquals("Lámina", ((TextView) f.findViewById(R.id.TV_TITULO)).getText().toString());
        assertEquals(View.VISIBLE, f.findViewById(R.id.chat).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.delete).getVisibility());
        f.findViewById(R.id.chat).performClick();
        assertEquals(ChatActivity.class.getName(), siguiente(f).getComponent().getClassName());

        TouchImageView foto = f.findViewById(R.id.IV_BIGFOTO);
        // Two pointers with ids 0 and 1. Only the first goes down with ACTION_DOWN; the second
        // joins through ACTION_POINTER_DOWN at index 1.
        MotionEvent.PointerProperties[] dedos = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        dedos[1].id = 1;
        foto.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, dedos, coordenadas(300, 300), 0, 0, 1, 1, 0, 0, 0, 0));
        foto.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, dedos, coordenadas(300, 300, 500, 500), 0, 0, 1, 1, 0, 0, 0, 0));
        // Each move spreads both fingers 40 px further on each axis. The distance grows from 200√2
        // ≈ 283 px to 600√2 ≈ 849 px, a threefold spread, which is why the scale is expected above
        // 1.5 and at most 4.
        for (int k = 1; k <= 5; k++) {
            foto.onTouchEvent(MotionEvent.obtain(0, 10 + 20 * k, MotionEvent.ACTION_MOVE, 2, dedos, coordenadas(300 - 40 * k, 300 - 40 * k, 500 + 40 * k, 500 + 40 * k), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] m = new float[9];
        foto.getImageMatrix().getValues(m);
        assertTrue("escala " + m[Matrix.MSCALE_X], m[Matrix.MSCALE_X] > 1.5f && m[Matrix.MSCALE_X] <= 4f);

        // se arrastra y se aleja hasta 1x: la foto vuelve a donde empezo
        foto.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, dedos, coordenadas(100, 100, 700, 700), 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger is up, so this single-pointer move drags the image 50 px horizontally
        // before lifting.
        foto.onTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_MOVE, 1, dedos, coordenadas(150, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        foto.onTouchEvent(MotionEvent.obtain(0, 240, MotionEvent.ACTION_UP, 1, dedos, coordenadas(150, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        foto.onTouchEvent(MotionEvent.obtain(300, 300, MotionEvent.ACTION_DOWN, 1, dedos, coordenadas(100, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        // The new pinch shrinks the distance from about 849 px to 100√2 ≈ 141 px, one sixth. The
        // asserts expect exactly 1x with no horizontal offset, so the earlier drag is undone too.
        foto.onTouchEvent(MotionEvent.obtain(300, 310, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, dedos, coordenadas(100, 100, 700, 700), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int k = 1; k <= 5; k++) {
            foto.onTouchEvent(MotionEvent.obtain(300, 310 + 20 * k, MotionEvent.ACTION_MOVE, 2, dedos, coordenadas(100 + 50 * k, 100 + 50 * k, 700 - 50 * k, 700 - 50 * k), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        foto.getImageMatrix().getValues(m);
        assertEquals(1f, m[Matrix.MSCALE_X], 0f);
        assertEquals(0f, m[Matrix.MTRANS_X], 0f);
    }

    /**
     * Builds pointer coordinates from flat x,y pairs, so 2 values give one pointer and 4 give two.
     * Pressure and size are set to 1 on every pointer.
     */
    private static MotionEvent.PointerCoords[] coordenadas(float... xy) {
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
            c[i].pressure = 1;
            c[i].size = 1;
        }
        return c;
    }

    @Test
    public void elAudioSeTocaPausaYAdelanta() throws Exception {
        firmadaAna();
        String url = servidor.base + "media/respirar.mp3";
        // el telefono tendria el audio; a Robolectric se le dice cuanto dura
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        audioPlayer a = abre(audioPlayer.class, "url", url, "imagen", servidor.base + "img/respirar_A.png", "titulo", "Respirar",
                "abrirChat", "0", "permitirBorrar", "0");
        // Idling 1.1 s lets the player screen finish its setup before the prepared callback is
        // fired by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        MediaPlayer mp = a.mediaPlayer;
        // en un telefono MEDIA_PREPARED llega despues de prepare(); la sombra lo llamo antes del listener
        shadowOf(mp).invokePreparedListener();
        assertTrue(mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2.5 s of playback, the elapsed label shows 00:02. The second label shows what is
        // left: 90 s minus about 2.5 s gives 0:1:27.
        assertEquals("00:02", ((TextView) a.findViewById(R.id.TV_tiempo)).getText().toString());
        assertEquals("0:1:27", ((TextView) a.findViewById(R.id.songDuration)).getText().toString());

        a.findViewById(R.id.media_pause).performClick();
        assertFalse(mp.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.media_play).getVisibility());

        SeekBar barra = a.findViewById(R.id.seekBar);
        // Calling the listener with fromUser true at 60000 ms seeks there and resumes playback,
        // even though it was paused.
        shadowOf(barra).getOnSeekBarChangeListener().onProgressChanged(barra, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        assertEquals(60000, mp.getCurrentPosition());
    }

    @Test
    public void elCuestionarioGuardaSuResultadoYCierra() throws Exception {
        firmadaAna();
        CuestionarioActivity c = lanza(new Intent(intent(CuestionarioActivity.class, "idreal", "c1", "modo", "responder", "idintegrante", "101")));
        android.webkit.WebView wv = c.findViewById(R.id.WV);
        // The page URL carries the questionnaire id, starting row 0 and the session token.
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("idreal=c1&renglon=0&token=" + ULO.getToken()));
        CuestionarioActivity.JavaScriptInterface pagina = (CuestionarioActivity.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("MyHandler");
        // The loose text passed in must come out as the JSON object inside responsePadre, stored
        // as posiData with palomaColorNuevo set to verde, and the activity must then finish.
        pagina.setResult("{responsePadre: {palomaColorNuevo: ..verde..}}");
        assertEquals("{\"palomaColorNuevo\":\"verde\"}", ULO.geters("posiData", ""));
        assertTrue(c.isFinishing());
    }

    @Test
    public void borrarUnaEntregaLaQuitaDelServidorYDeLaPantalla() throws Exception {
        firmadaAna();
        // Uploading first turns row 3 of the session into an opened image with operation
        // abrirImagen instead of subirImagen.
        sube("modo=subirImagen&idreal=t1&renglon=0", "imagen", new byte[]{1, 2, 3});
        ActivityController<GenericaActivity> control = Robolectric.buildActivity(GenericaActivity.class,
                intent(GenericaActivity.class, "ventanaActual", "sesion", "modo", "ver", "idreal", "s1", "idrelacion", "0")).setup();
        GenericaActivity a = control.get();
        espera(() -> adapter(a).getItemCount() > 0);
        JSONObject tarea = adapter(a).mData.get(3);
        assertEquals("abrirImagen", tarea.getString("operacion"));
        toca(a, 3);
        Intent i = siguiente(a);
        assertEquals("1", i.getStringExtra("permitirBorrar"));
        // The list is paused before the viewer opens and resumed after the delete, so the test can
        // check that resuming rewrites the row from the deletion.
        control.pause();
        FotoActivity f = lanza(i);
        assertEquals(View.VISIBLE, f.findViewById(R.id.delete).getVisibility());

        f.findViewById(R.id.delete).performClick();
        assertEquals("¿Deseas borrar este archivo?", mensajeDelDialogo());
        // Cancelling keeps the viewer open, and the server still lists the file.
        tocaEnDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(f.isFinishing());
        assertEquals("abrirImagen", pide("sesion?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(3).getString("operacion"));

        f.findViewById(R.id.delete).performClick();
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        espera(f::isFinishing);
        assertEquals("subirImagen", pide("sesion?modo=ver&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(3).getString("operacion"));
        control.resume();
        // After resume, the same row object is back to subirImagen and gray, and no dialog is
        // shown.
        assertEquals("subirImagen", tarea.getString("operacion"));
        assertEquals("#CDCDCD", tarea.getString("palomaColor"));
        assertNull(mensajeDelDialogo());
    }
}
