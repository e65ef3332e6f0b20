/*
 * Exercises the PDF viewer screen and the web screen under Robolectric, using the helpers and
 * local server inherited from PruebaBase. The PDF test polls the log under the PDFView tag until
 * the load fails, which it does because the native renderer cannot run on the JVM. It then checks
 * the toast from a second launch. The web test checks the loaded URL and the JavaScript bridge,
 * the view intent for an external link, the embedded video markup, and the screen that a 200 reply
 * to the "form" function opens.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.almerex.mujeres.Conections.Procesador;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** el visor de PDF y la pantalla web */
public class VisoresTest extends PruebaBase {

    /**
     * Looks only at entries logged under the "PDFView" tag and returns the first one that carries
     * a throwable, or null while there is none, so it can serve as the polling condition for
     * espera.
     */
    private static ShadowLog.LogItem errorDelPdf() {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PDFView")) {
            if (l.throwable != null) return l;
        }
        return null;
    }

    @Test
    public void elPdfLlegaAPdfViewYSuErrorSeReporta() throws Exception {
        pdfviewActivity a = abre(pdfviewActivity.class, "url", servidor.base + "media/guia.pdf");
        PDFView visor = a.findViewById(R.id.pdfView);
        // la carga llega a PDFView; su motor nativo (pdfium) no corre en la JVM y la carga termina en su camino de error
        espera(() -> errorDelPdf() != null);
        assertEquals("load pdf error", errorDelPdf().msg);
        assertTrue(visor.isRecycled());

        // A second launch with no "url" extra is expected to end in the "ERROR PDF" toast.
        abre(pdfviewActivity.class);
        assertEquals("ERROR PDF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laPantallaWebCargaLaUrlAbreLaExternaOMuestraElVideo() throws Exception {
        WebViewActivity a = abre(WebViewActivity.class, "url", servidor.base + "paginas/leer.html");
        WebView web = a.findViewById(R.id.webView);
        assertEquals(servidor.base + "paginas/leer.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("MyHandler"));

        WebViewActivity externa = abre(WebViewActivity.class, "externa", "1", "urlx", "https://mujeres.example/aviso");
        Intent ver = siguiente(externa);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("https://mujeres.example/aviso", ver.getDataString());

        // The "video" extra is an id that is placed inside a YouTube embed URL in HTML loaded as
        // data, not as a URL.
        WebViewActivity video = abre(WebViewActivity.class, "video", "abc123");
        String html = shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(html, html.contains("src=\"https://www.youtube.com/embed/abc123\""));

        // la respuesta 200 de la funcion "form" abre su formulario en la pantalla web
        Procesador formulario = new Procesador(a);
        formulario.set_Funcion("form");
        // The reply's tok value k1 must show up as the token parameter at the end of the URL
        // handed to the next screen.
        formulario.Run("{meta: {code: '200', tok: 'k1'}}");
        assertTrue(siguiente(a).getStringExtra("url").endsWith("&token=k1"));
    }
}
