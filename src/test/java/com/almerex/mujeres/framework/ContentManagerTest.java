/*
 * Feeds JSON arrays through ContentManager and reads back what it put into a real
 * MainRecyclerAdapter. It checks the view type chosen for each tipotimeline, the rewritten image
 * URLs, color names turned into hex, bar widths taken from screen width, chat filtering and
 * insertion at the front. prepara builds a fresh Activity, adapter and manager for each test, so
 * the list and fields such as recurso, ultimo and insertar_en_0 never carry over from one test to
 * the next. Within a test, adapter.KILL empties the list between runs.
 */
package com.almerex.mujeres.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** las reglas de ContentManager: tipo de renglon a holder, imagenes, colores, barras (pantalla de 320 px, densidad 1) */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    private MainRecyclerAdapter adapter;
    private ContentManager CM;

    @Before
    public void prepara() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new MainRecyclerAdapter(a, null);
        CM = new ContentManager(new RecyclerView(a), a, adapter);
    }

    /**
     * Stores the text with setData and then processes it with Run, the only order these tests use.
     */
    private void corre(String datos) {
        CM.setData(datos);
        CM.Run();
    }

    @Test
    public void cadaTipoVaASuHolderConSusDatosPreparados() throws Exception {
        CM.recurso = "sesion";
        CM.idreal = "s1";
        corre("[{tipotimeline: fototexto, imagen: 'h/f_E.png', operacion: abrirImagen, url: 'h/u_D.png', palomaColor: verde},"
                + "{tipotimeline: sesion, palomaColor: rojo}, {tipotimeline: sesionseguimiento, palomaColor: naranja},"
                + "{tipotimeline: MMC_MENU}, {tipotimeline: menu, iconoModo: R, icono: 'h/i_C.png'}, {tipotimeline: menu, iconoModo: L, icono: 'logout_C'},"
                + "{tipotimeline: integrantes, imagen: 'h/p_B.png', palomaColor: gris}, {tipotimeline: selector},"
                + "{tipotimeline: separador, altura: 12}, {tipotimeline: enviarNotificacion, procesoNotificacion: idMaterial},"
                + "{tipotimeline: integrantesFirmado, imagen: '', colorPrincipal: verde}, {tipotimeline: desconocido}, {tipotimeline: txt, texto: null}]");
        // The desconocido row gets no row at all, so thirteen inputs give twelve rows; txt lands
        // as type 3 and the two menu rows share type 11.
        int[] tipos = {6, 7, 8, 9, 11, 11, 13, 19, 17, 22, 21, 3};
        assertEquals(tipos.length, adapter.getItemCount());
        for (int i = 0; i < tipos.length; i++) assertEquals(tipos[i], adapter.getItemViewType(i));
        JSONObject foto = adapter.mData.get(0);
        // On this screen the size letter of both imagen and url becomes _A, and imagenA gets a
        // copy of the rewritten image.
        assertEquals("h/f_A.png", foto.getString("imagen"));
        assertEquals("h/f_A.png", foto.getString("imagenA"));
        assertEquals("h/u_A.png", foto.getString("url"));
        // The color name moves to colore while palomaColor is replaced by its hex value.
        assertEquals("verde", foto.getString("colore"));
        assertEquals("#4CA630", foto.getString("palomaColor"));
        assertEquals("#A5141F", adapter.mData.get(1).getString("palomaColor"));
        assertEquals("#FFCC00", adapter.mData.get(2).getString("palomaColor"));
        // An icon in R mode is rewritten like an image URL; the name logout_C in L mode stays as
        // it is.
        assertEquals("h/i_A.png", adapter.mData.get(4).getString("icono"));
        assertEquals("logout_C", adapter.mData.get(5).getString("icono"));
        assertEquals("#CDCDCD", adapter.mData.get(6).getString("palomaColor"));
        // The selector row takes recurso and idreal from the manager's fields.
        assertEquals("sesion", adapter.mData.get(7).getString("recurso"));
        assertEquals("s1", adapter.mData.get(7).getString("idreal"));
        assertEquals(12.0, adapter.mData.get(8).getDouble("alturax"), 0);
        // The notification row copies its procesoNotificacion onto the manager itself.
        assertEquals("idMaterial", CM.procesoNotificacion);
        // integrantesFirmado keeps the name in colorTexto and stores the hex value in
        // colorPrincipal.
        assertEquals("verde", adapter.mData.get(10).getString("colorTexto"));
        assertEquals("#4CA630", adapter.mData.get(10).getString("colorPrincipal"));
        assertEquals("", adapter.mData.get(11).getString("texto")); // null se vuelve ''
    }

    @Test
    public void barrasColoresYChats() throws Exception {
        // A color name the manager does not know gives an empty string.
        assertEquals("", CM.GetColor("azul"));
        // ancho util: 320 - 44 dp; la barra deja sin pintar la parte que falta, mas 2 dp
        corre("[{tipotimeline: barra1_10, titulo: 'A', progreso: '0.25'}, {tipotimeline: barra1_4, titulo: 'B', progreso: ''}]");
        // At density 1: 320 - 44 = 276.
        assertEquals(276, CM.width);
        // Each bar input gives a title row of type 1 followed by the bar row, so two inputs make
        // four rows.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals("A", adapter.mData.get(0).getString("texto"));
        assertEquals(14, adapter.getItemViewType(1));
        // progreso 0.25 leaves three quarters unpainted: 276 × 0.75 = 207, plus 2 = 209. An empty
        // progreso counts as zero, so the next bar gets 276 + 2 = 278.
        assertEquals(209, adapter.mData.get(1).getInt("barra"));
        assertEquals(15, adapter.getItemViewType(3));
        assertEquals(278, adapter.mData.get(3).getInt("barra"));

        adapter.KILL();
        CM.ultimo = 5;
        // With ultimo 5, the chat0 row whose idrealchat is 5 is dropped; the row with 6 and the
        // chat1 row stay, with 6 first.
        corre("[{tipotimeline: chat0, idrealchat: 5}, {tipotimeline: chat0, idrealchat: 6}, {tipotimeline: chat1}]");
        assertEquals(2, adapter.getItemCount());
        assertEquals(6, adapter.mData.get(0).getInt("idrealchat"));

        // insertar_en_0 on the manager puts the new title at the front of the rows already there.
        CM.insertar_en_0 = true;
        corre("[{tipotimeline: titulo, texto: nuevo}]");
        assertEquals("nuevo", adapter.mData.get(0).getString("texto"));
        assertEquals(1, adapter.getItemViewType(0));

        // un renglon sin su imagen detiene lo que sigue
        adapter.KILL();
        CM.insertar_en_0 = false;
        // Only the first titulo survives, because the imagen row has no imagen and processing
        // stops there.
        corre("[{tipotimeline: titulo}, {tipotimeline: imagen}, {tipotimeline: titulo}]");
        assertEquals(1, adapter.getItemCount());
        // Text that is not JSON adds no rows.
        corre("no es json");
        assertFalse(adapter.getItemCount() > 1);
    }
}
