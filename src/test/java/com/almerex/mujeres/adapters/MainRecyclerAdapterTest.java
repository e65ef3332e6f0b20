/*
 * Checks how MainRecyclerAdapter edits rows in place: it maps color names to hex after progress is
 * saved or a file is uploaded, removes rows, updates progress bars, inserts at the front and
 * clears the list. The first test builds the adapter with null arguments and touches only its data
 * list and view types. The second builds a real Activity and RecyclerView and binds one holder
 * twice, to prove that a reused row shows the second item's look. Rows are plain JSONObjects kept
 * by reference, so the assertions read the same objects the test inserted.
 */
package com.almerex.mujeres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** como el adapter cambia un renglon despues de guardar un avance, subir un archivo o mover la barra */
@RunWith(RobolectricTestRunner.class)
public class MainRecyclerAdapterTest {

    /**
     * Built with null arguments; the first test never creates or binds views, so nothing here
     * needs a context.
     */
    private final MainRecyclerAdapter adapter = new MainRecyclerAdapter(null, null);

    /**
     * Parses the JSON, appends it with the given view type and returns the same object, so the
     * test can observe the edits the adapter makes to it in place.
     */
    private JSONObject agrega(String json, int tipo) throws Exception {
        JSONObject o = new JSONObject(json);
        adapter.add_element(o, tipo);
        return o;
    }

    @Test
    public void reglasDeActualizacion() throws Exception {
        // Starting order is tarea, barra, otraBarra, then a bar with a different barraID; types 14
        // and 15 are the two bar row types.
        JSONObject tarea = agrega("{guardaAvance: guardaAvanceTarea, palomaColor: '#CDCDCD', operacion: subirImagen, url: 'x'}", 6);
        JSONObject barra = agrega("{barraID: progresoSesion, barra: 10}", 14);
        JSONObject otraBarra = agrega("{barraID: progresoSesion, barra: 10}", 15);
        agrega("{barraID: otra, barra: 10}", 14);

        // rojo becomes #A5141F, and the row's guardaAvance flag is emptied.
        adapter.updateelement(new JSONObject("{palomaColorNuevo: rojo}"), 0);
        assertEquals("", tarea.getString("guardaAvance"));
        assertEquals("#A5141F", tarea.getString("palomaColor"));
        adapter.updateelement(new JSONObject("{}"), 0); // sin color nuevo no cambia nada
        assertEquals("#A5141F", tarea.getString("palomaColor"));

        // The upload update keeps the color name in colore and turns verde into #4CA630; with no
        // operacionNueva, archivo or avanceNuevo it leaves operacion and url alone and adds no
        // avance.
        adapter.updateelementSUBIR(new JSONObject("{palomaColorNuevo: verde}"), 0);
        assertEquals("#4CA630", tarea.getString("palomaColor"));
        assertEquals("verde", tarea.getString("colore"));
        assertEquals("subirImagen", tarea.getString("operacion"));
        assertEquals("x", tarea.getString("url"));
        assertFalse(tarea.has("avance"));
        // Only when operacionNueva, archivo and avanceNuevo are given do operacion, url and avance
        // change; gris maps to #CDCDCD.
        adapter.updateelementSUBIR(new JSONObject("{palomaColorNuevo: gris, operacionNueva: abrirImagen, archivo: 'h/a.png', avanceNuevo: Entregado}"), 0);
        assertEquals("#CDCDCD", tarea.getString("palomaColor"));
        assertEquals("abrirImagen", tarea.getString("operacion"));
        assertEquals("h/a.png", tarea.getString("url"));
        assertEquals("Entregado", tarea.getString("avance"));

        adapter.remove(0); // el renglon se va con sus datos
        assertEquals(barra, adapter.mData.get(0));
        assertEquals(14, adapter.getItemViewType(0));

        // barra is now first in the list, so it alone takes 99 even though otraBarra shares its
        // barraID.
        adapter.updateelementPROGRESS(99);
        assertEquals(99, barra.getInt("barra"));
        assertEquals(10, otraBarra.getInt("barra")); // solo la primera barra de progreso

        // With insertar_en_0 set, add_element puts the row at the front, and its view type moves
        // with it.
        adapter.insertar_en_0 = true;
        JSONObject primero = agrega("{}", 1);
        assertEquals(primero, adapter.mData.get(0));
        assertEquals(1, adapter.getItemViewType(0));
        adapter.KILL();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void unRenglonReusadoMuestraElColorDeSuNuevoDato() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MainRecyclerAdapter lista = new MainRecyclerAdapter(a, null);
        // Six rows in three pairs: a green row then a grey one for types 6 and 8, then a checked
        // and an unchecked integrantes row for type 13.
        for (int tipo : new int[]{6, 8}) { // fototexto y sesionseguimiento: de verde a gris
            lista.add_element(new JSONObject("{imagen: i.png, avance: Entregado, colore: verde, palomaColor: '#4CA630'}"), tipo);
            lista.add_element(new JSONObject("{imagen: i.png, avance: Entregado, colore: gris, palomaColor: '#CDCDCD'}"), tipo);
        }
        lista.add_element(new JSONObject("{imagen: i.png, palomaColor: '#4CA630'}"), 13); // integrantes: de marcada a sin marca
        lista.add_element(new JSONObject("{imagen: i.png}"), 13);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        // Steps by two, so each pass creates one holder for the pair's type, binds it to the green
        // or checked row and then rebinds it to the partner; the assertions read what the second
        // bind left behind.
        for (int i = 0; i < 6; i += 2) {
            RecyclerView.ViewHolder h = lista.createViewHolder(rv, lista.getItemViewType(i));
            lista.bindViewHolder(h, i);
            lista.bindViewHolder(h, i + 1);
            // For types 6 and 8 the LL_AVANCE background must come from rounder_gris; for type 13,
            // imageView14 must have no drawable.
            if (i < 4) assertEquals(R.drawable.rounder_gris, shadowOf(h.itemView.findViewById(R.id.LL_AVANCE).getBackground()).getCreatedFromResId());
            else assertNull(((ImageView) h.itemView.findViewById(R.id.imageView14)).getDrawable());
        }
    }
}
