package com.almerex.mujeres.Conections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.almerex.mujeres.PruebaBase;
import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** el cuerpo multipart y la parte que elige uploadImage */
public class MultipartTest extends PruebaBase {

    @Test
    public void elCuerpoLlevaLosCamposYLosArchivos() throws Exception {
        VolleyMultipartRequest r = new VolleyMultipartRequest(Request.Method.POST, "http://h/", null, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("modo", "subirImagen");
                p.put("texto", "ñ");
                return p;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> p = new HashMap<>();
                p.put("imagen", new DataPart("a.jpg", new byte[]{(byte) 0xFF, 0, 1}, "image/jpg"));
                return p;
            }
        };
        String tipo = r.getBodyContentType();
        assertTrue(tipo.startsWith("multipart/form-data;boundary="));
        String limite = tipo.substring(tipo.indexOf('=') + 1);
        byte[] cuerpo = r.getBody();
        String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
        assertEquals("--" + limite + "\r\nContent-Disposition: form-data; name=\"modo\"\r\n\r\nsubirImagen\r\n"
                + "--" + limite + "\r\nContent-Disposition: form-data; name=\"texto\"\r\n\r\n\u00c3\u00b1\r\n"
                + "--" + limite + "\r\nContent-Disposition: form-data; name=\"imagen\"; filename=\"a.jpg\"\r\nContent-Type: image/jpg\r\n\r\n\u00ff\u0000\u0001\r\n"
                + "--" + limite + "--\r\n", texto);

        VolleyMultipartRequest vacio = new VolleyMultipartRequest(Request.Method.POST, "http://h/", null, null);
        assertEquals("--" + vacio.getBodyContentType().split("=")[1] + "--\r\n", new String(vacio.getBody(), StandardCharsets.UTF_8));
    }

    private final Map<Integer, JSONObject> respuestas = new HashMap<>();

    @Test
    public void uploadImageMandaImagenFotoDePerfilOAudio() throws Exception {
        firmadaAna();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        InternetResources IR = new InternetResources(false, a, new InternetResources.OnListener() {
            public void onResponse(JSONObject JSO, int id) {
                respuestas.put(id, JSO);
            }

            public void onERROR(JSONObject JSO, int id) {
            }
        });
        Bitmap foto = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Map<String, String> imagen = new HashMap<>();
        imagen.put("modo", "subirImagen");
        imagen.put("idreal", "t1");
        IR.uploadImage("subirAsignaciones", "", imagen, foto, 900);
        Map<String, String> perfil = new HashMap<>();
        perfil.put("modo", "subirImagenPerfil");
        IR.uploadImage("subirAsignaciones", "", perfil, foto, 1000);
        File grabacion = new File(a.getCacheDir(), "audio123.mp3");
        Files.write(grabacion.toPath(), new byte[]{1, 2, 3, 4});
        Map<String, String> audio = new HashMap<>();
        audio.put("modo", "subirAudio");
        audio.put("idreal", "t2");
        IR.uploadImage("subirAsignaciones", grabacion.getPath(), audio, null, 9970);
        espera(() -> respuestas.size() == 3);

        assertTrue(respuestas.get(900).getJSONObject("response").getJSONObject("responseActual").getString("archivo").matches(".*-imagen\\d+\\.jpg"));
        assertTrue(respuestas.get(1000).getJSONObject("response").getString("archivo").endsWith("-imagenPerfil.jpg"));
        String archivo = respuestas.get(9970).getJSONObject("response").getJSONObject("responseActual").getString("archivo");
        assertTrue(archivo, archivo.endsWith("-audio123.mp3"));
        assertEquals("abrirAudio", respuestas.get(9970).getJSONObject("response").getJSONObject("responseActual").getString("operacionNueva"));
        assertEquals(4, pideBytes(archivo).length);
    }

    private static byte[] pideBytes(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
