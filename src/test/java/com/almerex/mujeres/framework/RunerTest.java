/*
 * Calls Runer.Run with one JSON action at a time on a bare AppCompatActivity and reads the result
 * through Robolectric: the next started activity, the latest dialog or the permission requested.
 * prepara builds a fresh activity and Runer for each test, so started intents and finishing state
 * never carry over from one test to the next. Actions that only store data or ask a question start
 * nothing, and the test then follows up through the dialog's buttons or list items.
 */
package com.almerex.mujeres.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** las ramas de Runer: que abre cada operacion y con que datos */
@RunWith(RobolectricTestRunner.class)
public class RunerTest {

    private AppCompatActivity actividad;
    private Runer runer;

    @Before
    public void prepara() {
        actividad = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        runer = new Runer(actividad);
    }

    /**
     * Runs the main looper until it is idle, so work that Run posted is done before the check.
     * Returns null when nothing was started; getNextStartedActivity also takes the intent off the
     * queue, so each call sees only its own.
     */
    private Intent corre(String json) throws Exception {
        runer.Run(new JSONObject(json));
        ShadowLooper.idleMainLooper();
        return shadowOf(actividad).getNextStartedActivity();
    }

    /**
     * Reads the message view of the most recent dialog; if no dialog was shown, this fails with a
     * null pointer.
     */
    private static String mensaje() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t.getText().toString();
    }

    @Test
    public void lasOperacionesQueAbrenPantallas() throws Exception {
        // When imagenA is present it is passed on as imagen, and tituloInterior becomes titulo.
        Intent audio = corre("{operacion: abrirAudio, url: 'h/a.mp3', imagenA: 'h/x_A.png', imagen: 'h/x_C.png', tituloInterior: T}");
        assertEquals("h/x_A.png", audio.getStringExtra("imagen"));
        assertEquals("T", audio.getStringExtra("titulo"));
        // Without imagenA, the size letter of imagen is rewritten to _A.
        assertEquals("h/y_A.png", corre("{operacion: abrirAudio, url: 'h/a.mp3', imagen: 'h/y_D.png'}").getStringExtra("imagen"));
        assertNull(corre("{operacion: abrirAudio, imagen: 'h/y_D.png'}")); // sin url no abre

        // abrirImagen with no url still opens FotoActivity, without a url extra and with an empty
        // abrirChat.
        Intent foto = corre("{operacion: abrirImagen, titulo: 'Sin url'}");
        assertEquals("com.almerex.mujeres.FotoActivity", foto.getComponent().getClassName());
        assertFalse(foto.hasExtra("url"));
        assertEquals("", foto.getStringExtra("abrirChat"));

        // A missing idintegrante is sent as the int 0; when present it is passed on as the string
        // "7".
        assertEquals(0, corre("{operacion: responderCuestionario, idreal: c1}").getIntExtra("idintegrante", -1));
        assertEquals("7", corre("{operacion: responderCuestionario, idreal: c1, idintegrante: '7'}").getStringExtra("idintegrante"));

        // With no operacion, tmaterial 4 opens a screen that carries ventanaActual, and idrelacion
        // defaults to empty.
        Intent cuatro = corre("{tmaterial: '4', ventanaActual: historial, modo: ver, idreal: h1}");
        assertEquals("historial", cuatro.getStringExtra("ventanaActual"));
        assertEquals("", cuatro.getStringExtra("idrelacion"));

        // An unknown operacion starts nothing and leaves the activity running; once Salir is set,
        // going to the menu also finishes the current activity.
        assertNull(corre("{operacion: desconocida}"));
        assertFalse(actividad.isFinishing());
        runer.Salir = true;
        assertEquals("menu", corre("{ventanaActual: menu, modo: menu}").getStringExtra("ventanaActual"));
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void subirImagenGrabarAudioYCerrarSesionPreguntanPrimero() throws Exception {
        // subirImagen starts nothing right away: it stores the row and idintegrante in UserLog
        // under subirima and idintegranteima, then shows a dialog with two choices.
        assertNull(corre("{operacion: subirImagen, idreal: t1, idintegrante: '101'}"));
        UserLog ULO = new UserLog(actividad);
        assertEquals("t1", new JSONObject(ULO.geters("subirima", "")).getString("idreal"));
        assertEquals("101", ULO.geters("idintegranteima", ""));
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, opciones.getCount());
        opciones.performItemClick(opciones.getChildAt(0), 0, 0);
        assertEquals(200, shadowOf(actividad).getNextStartedActivityForResult().requestCode);
        Intent galeria = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        assertEquals("image/*", galeria.getType());

        // sin permiso del microfono: el aviso, y al aceptar se pide el permiso
        assertNull(corre("{operacion: grabarAudio, idreal: t2}"));
        // While RECORD_AUDIO has not been granted, grabarAudio first shows a notice; accepting it
        // requests that permission.
        assertTrue(mensaje().contains("micrófono"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(actividad).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(actividad.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the same action opens the recording dialog in its
        // not-yet-started state.
        corre("{operacion: grabarAudio, idreal: t2}");
        Dialog grabando = ShadowDialog.getLatestDialog();
        assertNotNull(grabando.findViewById(R.id.IV_grabare));
        assertEquals("Iniciar Grabación", ((TextView) grabando.findViewById(R.id.TV_stoper)).getText().toString());

        // logoutSesion shows its mensaje as a confirmation, and the negative button dismisses it.
        corre("{operacion: logoutSesion, texto: Salir, mensaje: '¿Cerrar?'}");
        assertEquals("¿Cerrar?", mensaje());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
