/*
 * Checks two helpers. interprete reads a value from a JSON reply by section and key, and falls
 * back to an empty string or 0. imageSrc replaces a URL's size letter with the one chosen for the
 * screen width.
 */
package com.almerex.mujeres.framework;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.almerex.mujeres.enums.ImageExtractMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpreteImagenTest {

    @Test
    public void interpreteLeeSeccionYLlave() throws Exception {
        interprete I = new interprete(new JSONObject("{meta: {code: '200', n: 7, vacio: null}, response: {dic: {a: 1}, lista: [1, 2]}}"));
        assertEquals("200", I.getResult("meta", "code"));
        // A missing key, a missing section or a null reply give "" as text and 0 as a number; JSON
        // null reads as the text "null", and objects or arrays come back as compact JSON text.
        assertEquals("", I.getResult("meta", "falta"));
        assertEquals("", I.getResult("falta", "code"));
        assertEquals("null", I.getResult("meta", "vacio"));
        assertEquals("{\"a\":1}", I.getResult("response", "dic"));
        assertEquals("[1,2]", I.getResult("response", "lista"));
        assertEquals(7, I.getResultINT("meta", "n"));
        // A number stored as the string "200" still reads as the int 200.
        assertEquals(200, I.getResultINT("meta", "code"));
        assertEquals(0, I.getResultINT("meta", "falta"));
        assertEquals("", new interprete(null).getResult("meta", "code"));
        assertEquals(0, new interprete(null).getResultINT("meta", "n"));
    }

    @Test
    public void imageSrcEligeElTamanoQueLlenaLaPantalla() {
        // Each pair is widthPixels and the expected suffix: 300 gives _A, 480 gives _B, 720 gives
        // _C, 1080 gives _D and 1440 gives _E.
        String[][] casos = {{"300", "_A"}, {"480", "_B"}, {"720", "_C"}, {"1080", "_D"}, {"1440", "_E"}};
        for (String[] caso : casos) {
            DisplayMetrics m = new DisplayMetrics();
            m.widthPixels = Integer.parseInt(caso[0]);
            imageSrc src = new imageSrc(m, ImageExtractMode.Normal);
            // Only the _X just before the extension is replaced; the _C in the folder name foto_C
            // is left alone. The two-argument form returns the same result as the one-argument
            // form here.
            assertEquals("http://h/img/foto_C/x" + caso[1] + ".png", src.GET_ImgDimensionABCDE("http://h/img/foto_C/x_C.png", ""));
            assertEquals("http://h/a" + caso[1] + ".jpg", src.GET_ImgDimensionABCDE("http://h/a_E.jpg"));
        }
        DisplayMetrics m = new DisplayMetrics();
        m.widthPixels = 1080;
        imageSrc src = new imageSrc(m, ImageExtractMode.Normal);
        // A name with no suffix, a letter outside A to E, or an empty string comes back unchanged.
        assertEquals("http://h/sin_sufijo.png", src.GET_ImgDimensionABCDE("http://h/sin_sufijo.png"));
        assertEquals("http://h/foto_F.png", src.GET_ImgDimensionABCDE("http://h/foto_F.png"));
        assertEquals("", src.GET_ImgDimensionABCDE(""));
    }
}
