/*
 * Checks the main screen in two cases. With a session, it loads the timeline, greets the member by
 * name and reloads when pulled; without one, it finishes and sends to Login. A coordinator message
 * posted straight to the server is the change that the pull-to-refresh must pick up, through the
 * menu counter on row 0.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;

/** arranque e inicio */
public class InicioTest extends PruebaBase {

    @Test
    public void elInicioMuestraLaLineaDeTiempoYSeRecargaAlJalar() throws Exception {
        firmadaAna();
        MainActivity a = abre(MainActivity.class);
        final MainRecyclerAdapter adapter = (MainRecyclerAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
        espera(() -> adapter.getItemCount() > 0);
        assertEquals("Hola, Ana López", ((TextView) a.findViewById(R.id.titulo2)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_tool2).getVisibility());
        // Row positions follow the order the server returns: 1 is the progress card and 4 the
        // first session.
        assertEquals("Tu avance", adapter.mData.get(1).getString("texto"));
        assertEquals("Conociéndonos", adapter.mData.get(4).getString("titulo"));
        assertEquals("0", adapter.mData.get(0).getString("boton3Contador"));

        // la coordinadora escribe; al jalar la lista se vuelve a pedir y el menu cuenta el mensaje
        String coordinadora = pide("login?modo=login&email=lucia@mujeres.mx&password=lucia12345&loginCoordinadora=1")
                .getJSONObject("response").getString("token");
        // idreal 101 addresses the member account's chat, which is what raises its unread counter.
        pide("chat?modo=enviarMensaje&idreal=101&texto=Hola&ultimo=0&token=" + coordinadora);
        a.onRefresh();
        espera(() -> adapter.getItemCount() > 0);
        assertEquals("1", adapter.mData.get(0).getString("boton3Contador"));
        RecyclerView rv = a.findViewById(R.id.rv);
        // The counter must also reach the bound view of row 0, not only the adapter data.
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.LV_NUM)).getText().toString());
    }

    @Test
    public void sinSesionElInicioLlevaALogin() throws Exception {
        MainActivity a = abre(MainActivity.class);
        espera(() -> a.isFinishing());
        Intent login = siguiente(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is reached without any stored token.
        assertEquals("", ULO.getToken());
    }
}
