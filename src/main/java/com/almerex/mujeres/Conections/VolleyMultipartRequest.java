/*
 * Builds a Volley request whose body is multipart/form-data and delivers the raw NetworkResponse
 * to the listener. getBody writes one text part per getParams entry, then one file part per
 * getByteData entry, then the closing boundary. Both getParams and getByteData return null here
 * unless an instance overrides them, and a null map adds no parts. The boundary is fixed when the
 * request is built, so the header from getBodyContentType and the body always use the same one.
 */
package com.almerex.mujeres.Conections;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** peticion multipart/form-data: los parametros como campos y los DataPart como archivos */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Boundary derived from the construction time, e.g. "mujeres-12345"; the body must not contain
     * this text outside the delimiters.
     */
    private final String limite = "mujeres-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Override point for file parts; each map key becomes the form field name of its DataPart.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + limite;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try {
            Map<String, String> campos = getParams();
            if (campos != null) {
                for (Map.Entry<String, String> campo : campos.entrySet()) {
                    // With the boundary "mujeres-12345", the param modo=foto becomes
                    // "--mujeres-12345", a Content-Disposition line naming "modo", a blank line,
                    // "foto" and CRLF.
                    escribe(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + campo.getKey() + "\"\r\n\r\n" + campo.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> archivos = getByteData();
            if (archivos != null) {
                for (Map.Entry<String, DataPart> archivo : archivos.entrySet()) {
                    DataPart parte = archivo.getValue();
                    escribe(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + archivo.getKey() + "\"; filename=\"" + parte.getFileName()
                            + "\"\r\nContent-Type: " + parte.getType() + "\r\n\r\n");
                    // File bytes go in unchanged, between the part headers and the CRLF that
                    // closes the part before the next boundary.
                    cuerpo.write(parte.getContent());
                    escribe(cuerpo, "\r\n");
                }
            }
            // The trailing "--" after the boundary marks the end of the body; without it servers
            // treat the upload as truncated.
            escribe(cuerpo, "--" + limite + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cuerpo.toByteArray();
    }

    private static void escribe(ByteArrayOutputStream cuerpo, String texto) throws IOException {
        cuerpo.write(texto.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through unparsed, so listeners decode the bytes themselves; the
        // cache entry comes from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its name for the filename attribute, its raw bytes, and the Content-Type
     * written for that part.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
