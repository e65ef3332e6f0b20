/*
 * Robolectric tests that open server-defined windows in GenericaActivity, fed by the stub server
 * from PruebaBase, and check the list rows, their view types, paging, pull-to-refresh and the
 * intents that taps start. Each test first signs in as Ana so that requests carry a token. It then
 * waits with espera, because the responses arrive on another thread and the adapter fills only
 * while the main looper runs. The helpers tiene and textos read the adapter data and the rendered
 * text that the assertions compare.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** GenericaActivity muestra cualquier ventana del servidor */
public class PantallaGenericaTest extends PruebaBase {

    /**
     * Searches the string form of the whole mData list, so a match can come from any field of any
     * row and not only from displayed text.
     */
    private static boolean tiene(MainRecyclerAdapter adapter, String texto) {
        return adapter.mData.toString().contains(texto);
    }

    /**
     * Depth-first walk that collects the text of every TextView under v, in layout order.
     */
    private static void textos(View v, List<String> todos) {
        if (v instanceof TextView) todos.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), todos);
        }
    }

    @Test
    public void cadaTipoDeRenglonMuestraSusCamposYLaSiguientePaginaLlegaAlFinal() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("muestrario", "ver", "0");
        MainRecyclerAdapter adapter = adapter(a);
        RecyclerView rv = a.findViewById(R.id.rv);
        espera(() -> adapter.getItemCount() > 0);
        // Page one of the muestrario window holds 19 rows.
        assertEquals(19, adapter.getItemCount());
        // After this scroll the list holds 22 rows, the length of tipos below, so page 2 adds 3
        // rows (22 - 19).
        rv.scrollToPosition(18); // al final de la lista llega la pagina 2
        espera(() -> tiene(adapter, "Segunda página"));
        assertEquals("Muestrario", ((TextView) a.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Muestrario", ((TextView) a.findViewById(R.id.titulo2)).getText().toString());
        assertEquals("Cada tipo de renglón", ((TextView) a.findViewById(R.id.stitulo2)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_tool2).getVisibility());
        int[] tipos = {1, 16, 17, 0, 2, 2, 3, 4, 5, 10, 12, 20, 18, 24, 25, 26, 23, 22, 21, 1, 1, 14};
        assertEquals(tipos.length, adapter.getItemCount());
        List<String> todos = new ArrayList<>();
        for (int i = 0; i < tipos.length; i++) {
            assertEquals("renglón " + i, tipos[i], adapter.getItemViewType(i));
            // Creating and binding each holder directly renders every row, whether or not the
            // RecyclerView laid it out.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, tipos[i]);
            adapter.bindViewHolder(h, i);
            textos(h.itemView, todos);
        }
        for (String t : new String[]{"Un título", "Título", "Subtítulo", "01/02/2027", "02/02/2027", "Texto centrado", "Un globo",
                "Ana López", "Grupo Norte", "Rosa Gil", "Hola", "2", "Mensaje recibido", "hoy Lucía", "Mensaje enviado", "Aviso",
                "Detalle del aviso", "Elegir grupo", "Perfil", "Ejemplo", "Segunda página", "Barra"}) {
            // The failure message includes every collected text, so a missing field can be told
            // apart from a wrong one.
            assertTrue(t + " en " + todos, todos.contains(t));
        }
        // el boton de accion abre la ventana de dicBoton
        assertEquals("Ver historial", ((TextView) a.findViewById(R.id.LV_boton)).getText().toString());
        a.findViewById(R.id.LV_boton).performClick();
        Intent historial = siguiente(a);
        assertEquals("historial", historial.getStringExtra("ventanaActual"));
        assertEquals("ver", historial.getStringExtra("modo"));
        // jalar para refrescar vuelve a la pagina 1, una sola vez
        a.onRefresh();
        // Polls the clock for one second through espera so that the main looper keeps running and
        // any extra page load has time to land.
        long fin = System.currentTimeMillis() + 1000;
        espera(() -> System.currentTimeMillis() > fin);
        // 19 rather than 38 or 22 shows that the refresh replaced both pages with page one and ran
        // only once.
        assertEquals(19, adapter.getItemCount());
    }

    @Test
    public void paginasInversasAlJalarYSelector() throws Exception {
        firmadaAna();
        GenericaActivity h = pantalla("historial", "ver", "0");
        MainRecyclerAdapter adapter = adapter(h);
        espera(() -> tiene(adapter, "Reunión de hoy"));
        // The list is laid out in reverse, so here a pull loads an older page instead of reloading
        // the first.
        assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) ((RecyclerView) h.findViewById(R.id.rv)).getLayoutManager()).getReverseLayout());
        h.onRefresh();
        espera(() -> tiene(adapter, "Reunión pasada"));
        // One pull brings the list to 3 rows, and the next pull must leave it at 3.
        assertEquals(3, adapter.getItemCount());
        h.onRefresh(); // ya no hay mas paginas
        espera(() -> true);
        assertEquals(3, adapter.getItemCount());

        GenericaActivity s = pantalla("selector", "ver", "0");
        MainRecyclerAdapter sel = adapter(s);
        espera(() -> tiene(sel, "Opción uno"));
        RecyclerView rv = s.findViewById(R.id.rv);
        RecyclerView.ViewHolder fila = rv.findViewHolderForAdapterPosition(0);
        // Tapping the first row's sel2 view leaves the list with two rows, the second being
        // "Opción dos".
        fila.itemView.findViewById(R.id.sel2).performClick();
        espera(() -> tiene(sel, "Opción dos"));
        assertEquals(2, sel.getItemCount());
    }

    @Test
    public void elMenuAbreLaVentanaDelMenuYSusRenglonesCorren() throws Exception {
        firmadaAna();
        GenericaActivity a = pantalla("sesion", "ver", "0");
        a.findViewById(R.id.IV_MENU).performClick();
        // The menu button starts another GenericaActivity, and lanza builds it from that intent.
        GenericaActivity menu = lanza(siguiente(a));
        MainRecyclerAdapter adapter = adapter(menu);
        espera(() -> adapter.getItemCount() == 4);
        assertEquals("Menú", ((TextView) menu.findViewById(R.id.titulo)).getText().toString());
        RecyclerView rv = menu.findViewById(R.id.rv);
        // The first of the four menu rows leads to the perfil window.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent perfil = siguiente(menu);
        assertEquals("perfil", perfil.getStringExtra("ventanaActual"));
        GenericaActivity p = lanza(perfil);
        MainRecyclerAdapter perfiles = adapter(p);
        espera(() -> tiene(perfiles, "Agregar cuenta"));
        // The current account comes first in perfil, ahead of the "Agregar cuenta" row.
        assertEquals("Ana López", perfiles.mData.get(0).getString("texto"));
        assertEquals("Perfil actual", perfiles.mData.get(0).getString("subtexto"));
    }
}
