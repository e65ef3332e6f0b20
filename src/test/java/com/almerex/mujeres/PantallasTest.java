/*
 * Smoke test that every activity can be built and set up by Robolectric from the intent its caller
 * would produce. Runer turns operation JSON into intents started from a host GenericaActivity, and
 * the rest are built by hand with their extras. The test fails if any intent is missing or any
 * setup throws.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.almerex.mujeres.framework.Runer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** cada actividad del manifiesto abre con el intent que arma quien la llama */
public class PantallasTest extends PruebaBase {

    @Test
    public void cadaPantallaAbreConElIntentDeQuienLaLlama() throws Exception {
        firmadaAna();
        // The host only provides a context whose started intents can be read back with siguiente.
        Activity host = abre(GenericaActivity.class, "ventanaActual", "sesion", "modo", "ver", "idreal", "s1", "idrelacion", "0");
        Runer runer = new Runer(host);
        // Lenient JSON, which org.json accepts with unquoted keys and single quotes. Each entry
        // must start exactly one activity, or siguiente returns null and the check below fails.
        String[] materiales = {
                "{operacion: abrirVideo, url: 'http://127.0.0.1/v.mp4'}",
                "{operacion: abrirImagen, url: 'http://127.0.0.1/i_C.png', titulo: T, abrirChat: '1', permitirBorrar: '1', idreal: m2}",
                "{operacion: abrirURL, url: 'http://127.0.0.1/p.html'}",
                "{operacion: abrirAudio, url: 'http://127.0.0.1/a.mp3', imagen: 'http://127.0.0.1/a_C.png', abrirChat: '0', permitirBorrar: '0'}",
                "{operacion: responderCuestionario, idreal: c1}",
                "{ventanaActual: menu, modo: menu, idreal: '0', idrelacion: '0'}"};
        List<Intent> intents = new ArrayList<>();
        for (String m : materiales) {
            runer.Run(new JSONObject(m));
            // siguiente takes the oldest started intent, so reading it right after each Run pairs
            // every intent with its material.
            intents.add(siguiente(host));
        }
        runer.RUNCHAT("chat", "leeChat", "0", "0");
        intents.add(siguiente(host));
        intents.add(intent(LoginActivity.class));
        intents.add(intent(passActivity.class, "Token", "t"));
        intents.add(intent(RecuperarActivity.class));
        intents.add(intent(MainActivity.class, "igrupo", "10"));
        intents.add(intent(pdfviewActivity.class, "url", "http://127.0.0.1/g.pdf"));
        intents.add(intent(noti.class, "modoNotificacion", "aviso", "idreal", "1", "accion", "1"));
        intents.add(intent(CamaraActivity.class, "nombre", "www.jpg"));
        // 6 from materiales, 1 from RUNCHAT and 7 built by hand make 14.
        assertEquals(14, intents.size());
        for (Intent i : intents) {
            assertNotNull(i);
            assertNotNull(lanza(i)); // sin recurso o clase que falte, setup() lanzaria
        }
    }
}
