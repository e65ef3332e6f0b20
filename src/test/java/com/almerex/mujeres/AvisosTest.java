/*
 * Robolectric tests for the notice list, tapped pushes, sending a notice, and the help form, run
 * against PruebaBase's test server. Each test first signs in through the base helpers. It seeds or
 * checks the backend through pide and drives screens through abre, lanza, toca and siguiente.
 * Several tests step an ActivityController through pause, stop, restart and resume to mirror the
 * lifecycle, since screens refresh or close when they return to the foreground.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** avisos, mandar un aviso, ayuda */
public class AvisosTest extends PruebaBase {

    /**
     * Signs in as the coordinator to get a second token, sends a notice with the given title to
     * group 10 and member 101, and returns the idreal of the first entry in the signed-in member's
     * list; the member must already be signed in.
     */
    private String avisoParaAna(String titulo) throws Exception {
        String coordinadora = pide("login?modo=login&email=lucia@mujeres.mx&password=lucia12345&loginCoordinadora=1").getJSONObject("response").getString("token");
        // The title goes into the query without encoding, so callers pass a single plain word.
        pide("notificacionesEnviar?modo=enviarNotificacionFinal&idGrupo=10&idintegrante=101&url=&idMaterial=m4&mensaje=Lee&titulo=" + titulo + "&token=" + coordinadora);
        return pide("notificaciones?modo=leeNotificaciones&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(0).getString("idreal");
    }

    @Test
    public void laCampanaMuestraLosAvisosYUnoAbreLoQueTrae() throws Exception {
        firmadaAna();
        avisoParaAna("Lectura");
        MainActivity inicio = abre(MainActivity.class);
        espera(() -> adapter(inicio).getItemCount() > 0);
        // Builds a row of view type 9 by hand and binds it to position 0 to reach the notices
        // button it contains.
        RecyclerView.ViewHolder menu = adapter(inicio).createViewHolder(inicio.findViewById(R.id.rv), 9);
        adapter(inicio).bindViewHolder(menu, 0);
        menu.itemView.findViewById(R.id.LL_AVISOS).performClick();
        Intent campana = siguiente(inicio);
        assertEquals("10", campana.getStringExtra("igrupo"));
        GenericaActivity avisos = lanza(campana);
        espera(() -> adapter(avisos).getItemCount() == 1);
        JSONObject aviso = adapter(avisos).mData.get(0);
        assertEquals("Lectura", aviso.getString("texto"));
        // The subtitle joins the message with a marker for an unopened notice.
        assertEquals("Lee · Nuevo", aviso.getString("subtexto"));
        toca(avisos, 0);
        espera(() -> shadowOf(avisos).peekNextStartedActivity() != null);
        Intent material = siguiente(avisos);
        assertEquals(WebViewActivity.class.getName(), material.getComponent().getClassName());
        assertEquals(servidor.base + "paginas/leer.html", material.getStringExtra("url"));
        // After the notice is opened, the server lists only the message, so opening it cleared the
        // marker.
        assertEquals("Lee", pide("notificaciones?modo=leeNotificaciones&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice").getJSONObject(0).getString("subtexto"));
    }

    @Test
    public void elPushTocadoAbreNoti() throws Exception {
        firmadaAna();
        String id = avisoParaAna("Lectura");
        // With accion 1, noti first looks up the notice on the server, hence the wait before it
        // finishes; it then opens MainActivity with the material's url.
        noti aviso = abre(noti.class, "modoNotificacion", "aviso", "idreal", id, "accion", "1");
        espera(aviso::isFinishing);
        assertEquals(servidor.base + "paginas/leer.html", siguiente(aviso).getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), siguiente(aviso).getComponent().getClassName());

        noti chat = abre(noti.class, "modoNotificacion", "chat", "idChat", "7", "accion", "0");
        // With accion 0 the redirect is immediate: the test asserts without waiting, and the chat
        // id is passed on as idrelacion.
        assertTrue(chat.isFinishing());
        assertEquals("7", siguiente(chat).getStringExtra("idrelacion"));
        assertEquals(MainActivity.class.getName(), siguiente(chat).getComponent().getClassName());

        noti ayuda = abre(noti.class, "modoNotificacion", "ayuda", "ventanaActual", "ayuda", "modo", "ayudaEnviarFormulario", "idreal", "0", "accion", "0");
        assertEquals("ayudaEnviarFormulario", siguiente(ayuda).getStringExtra("modo"));
        assertEquals(MainActivity.class.getName(), siguiente(ayuda).getComponent().getClassName());
    }

    @Test
    public void sinServidorElPushTocadoLlevaAlInicio() throws Exception {
        firmadaAna();
        servidor.detiene();
        servidor = null;
        // With the server stopped the lookup fails, yet the tap still lands on MainActivity.
        noti aviso = abre(noti.class, "modoNotificacion", "aviso", "idreal", "1", "accion", "1");
        espera(aviso::isFinishing);
        assertEquals(MainActivity.class.getName(), siguiente(aviso).getComponent().getClassName());
    }

    @Test
    public void laCoordinadoraEligeAQuienYMandaElAviso() throws Exception {
        firmada("lucia@mujeres.mx", "lucia12345", "&loginCoordinadora=1");
        ActivityController<GenericaActivity> padre = Robolectric.buildActivity(GenericaActivity.class,
                intent(GenericaActivity.class, "ventanaActual", "avisos", "modo", "enviados", "idreal", "10", "idrelacion", "0")).setup();
        GenericaActivity enviados = padre.get();
        // The send button appears only after the list has loaded.
        espera(() -> enviados.findViewById(R.id.LV_boton).getVisibility() == View.VISIBLE);
        enviados.findViewById(R.id.LV_boton).performClick();
        // Pausing and stopping the parent mirrors it going to the background when the form opens;
        // restarting it later triggers its reload.
        padre.pause().stop();
        ActivityController<GenericaActivity> primero = Robolectric.buildActivity(GenericaActivity.class, siguiente(enviados)).setup();
        GenericaActivity form = primero.get();
        espera(() -> adapter(form).getItemCount() > 0);
        assertEquals("Grupo Norte · Para: todo el grupo · Aviso sin material", ((TextView) form.findViewById(R.id.grupo)).getText().toString());
        assertEquals("Para: Ana López", adapter(form).mData.get(0).getString("texto"));
        // Tapping a recipient opens a new form for that recipient; the first form is then stopped
        // as well.
        toca(form, 0);
        primero.pause().stop();
        GenericaActivity form2 = lanza(siguiente(form));
        espera(() -> adapter(form2).getItemCount() > 0);
        assertEquals("Grupo Norte · Para: Ana López · Aviso sin material", ((TextView) form2.findViewById(R.id.grupo)).getText().toString());

        form2.findViewById(R.id.LV_boton).performClick();
        // An empty title is rejected locally with a toast, before any request.
        assertEquals("Escribe un título", ShadowToast.getTextOfLatestToast());
        ((EditText) form2.findViewById(R.id.ET_TITULO)).setText("Reunión");
        ((EditText) form2.findViewById(R.id.ET_MENSAJE)).setText("El jueves");
        form2.findViewById(R.id.LV_boton).performClick();
        espera(form2::isFinishing);
        // Resuming the first form makes it close itself after the send, so the flow returns to the
        // list.
        primero.restart().resume();
        assertTrue(form.isFinishing());
        padre.restart().resume();
        assertEquals("Reunión", adapter(enviados).mData.get(0).getString("texto"));
        // The list shows the new notice first, with the message and recipient as subtitle.
        assertEquals("El jueves · Ana López", adapter(enviados).mData.get(0).getString("subtexto"));

        firmadaAna();
        JSONArray deAna = pide("notificaciones?modo=leeNotificaciones&token=" + ULO.getToken()).getJSONObject("response").getJSONArray("indice");
        // Signing in as the member confirms that the notice reached the server and is listed
        // first.
        assertEquals("Reunión", deAna.getJSONObject(0).getString("texto"));
    }

    @Test
    public void unaIntegranteNoMandaAvisosYElErrorSeMuestra() throws Exception {
        firmadaAna();
        GenericaActivity suyo = abre(GenericaActivity.class, "ventanaActual", "notificacionesEnviar", "modo", "formularioNotificacion", "idreal", "10", "idrelacion", "0");
        espera(() -> suyo.findViewById(R.id.LV_boton).getVisibility() == View.VISIBLE);
        ((EditText) suyo.findViewById(R.id.ET_TITULO)).setText("Hola");
        ((EditText) suyo.findViewById(R.id.ET_MENSAJE)).setText("A todas");
        suyo.findViewById(R.id.LV_boton).performClick();
        espera(() -> mensajeDelDialogo() != null);
        // The server's rejection is shown in a dialog and the form stays open.
        assertEquals("Solo la coordinadora manda avisos", mensajeDelDialogo());
        assertFalse(suyo.isFinishing());
    }

    @Test
    public void laAyudaSeMandaYLaPantallaSeCierra() throws Exception {
        firmadaAna();
        GenericaActivity a = abre(GenericaActivity.class, "ventanaActual", "ayuda", "modo", "ayudaEnviarFormulario", "idreal", "0", "idrelacion", "0");
        espera(() -> a.findViewById(R.id.LV_boton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_FORM_HELP).getVisibility());
        assertEquals("Cuéntanos qué pasó", ((TextView) a.findViewById(R.id.tituloHELP)).getText().toString());
        EditText texto = a.findViewById(R.id.ET_MENSAJE2);
        assertEquals("Escribe tu mensaje", texto.getHint().toString());
        a.findViewById(R.id.LV_boton).performClick();
        espera(() -> mensajeDelDialogo() != null);
        // An empty message is rejected with a dialog before anything is sent.
        assertEquals("Escribe qué pasó", mensajeDelDialogo());

        texto.setText("No carga el video");
        a.findViewById(R.id.LV_boton).performClick();
        espera(a::isFinishing);
        assertEquals("Recibimos tu mensaje, te responderemos pronto", ShadowToast.getTextOfLatestToast());
        // After a successful send the screen stores 1 under "salir_ayuda", closes, and shows a
        // confirmation toast.
        assertEquals(1, ULO.geters("salir_ayuda", 0));
        JSONObject ayuda = servidor.ayudas.get(0);
        assertEquals("No carga el video", ayuda.getString("texto"));
        assertEquals("1.4", ayuda.getString("versionapp"));
        // The server recorded the text, the app version string and silenciosa false for this help
        // request.
        assertFalse(ayuda.getBoolean("silenciosa"));
    }
}
