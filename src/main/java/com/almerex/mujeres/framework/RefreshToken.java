/*
 * Refreshes the stored session token through the "login" endpoint and sorts server replies by the
 * code under "meta". startRefresh sends a GET with the current token and refresh token, saves the
 * new pair on code "200", and reports an outcome code and two messages to the optional listener.
 * The Check methods parse a reply and return a flag from its codes: "101" triggers a sign-in
 * notice, and "100" makes the token checks return false. The outcome and messages live in static
 * fields, so every instance shares them and each constructor resets them.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almerex.mujeres.enums.HTTPMethod;
import com.almerex.mujeres.enums.TypeMode;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class RefreshToken {
    private final  String RETOKEN_CODE = "100";
    private final  String BAD_CODE = "101";//si pide que te firmes en el error meta
    private final  String RETOKEN_OK = "200";
    private final  String RETOKEN_400 = "400";
    /**
     * Outcome code handed to the listener, set only to 200, 400 or 500.
     */
    private static int respuesta;
    private static String mensaje, msn;
    private UserLog ULO;
    private Api miApi;
    private OnPostExecuteListener execute_listener = null;
    Context Micontexto;
    Activity acty;


    /**
     * execute_listener may be null; results then stay only in the static fields.
     */
    public RefreshToken(Context micontexto, Activity acty, OnPostExecuteListener execute_listener) {
        this.execute_listener = execute_listener;
        Micontexto = micontexto;
        respuesta = 500;
        mensaje = "";
        msn = "";
        miApi = new Api(TypeMode.Debug);
        ULO = new UserLog(Micontexto);
        this.acty = acty;
    }

    public void startRefresh() {
        String myurl = miApi.getURL(Micontexto, "login", HTTPMethod.Get, "modo=tokenRefresh&token=" + ULO.getToken() + "&tokenRefresh=" + ULO.GetTokenRefresh(), acty);
        // A new queue is made for each call and stopped in both callbacks, so it serves only this
        // one request.
        final RequestQueue requestQueue = Volley.newRequestQueue(Micontexto);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject json = new JSONObject(response);
                    interprete informacion = new interprete(json);
                    // Unparsable JSON or any exception while reading the code lands in the catch
                    // and becomes outcome 500.
                    String code = informacion.getResult("meta", "code");
                    if (code.equals(RETOKEN_OK)) {//200
                        respuesta = 200;
                        String newtoken = informacion.getResult("response", "token");
                        String newrefresh = informacion.getResult("response", "refresh_token");
                        ULO.setToken(newtoken);
                        ULO.setTokenrefresh(newrefresh);
                    } else {
                        if (code.equals(RETOKEN_400)) {
                            respuesta = 400;
                            // Only code "400" fills mensaje and msn from meta; on "200" and other
                            // codes the listener gets whatever the static fields already hold.
                            mensaje = informacion.getResult("meta", "mensaje");
                            msn = informacion.getResult("meta", "msn");
                        } else respuesta = 500;
                    }


                } catch (Exception e) {
                    respuesta = 500;
                }
                if (execute_listener != null) {
                    execute_listener.onPostExecute(respuesta, mensaje, msn);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                respuesta = 500;
                if (execute_listener != null) {
                    // Network errors always report 500 with empty strings, leaving mensaje and msn
                    // unchanged.
                    execute_listener.onPostExecute(500, "", "");
                }
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true and shows a long Toast when either meta.code or response.metaToken is "101";
     * any exception, such as non-JSON text, gives false.
     */
    public boolean Check101(String response) {
        boolean issign = false;
        try {
            JSONObject json = new JSONObject(response);
            interprete informacion = new interprete(json);
            String code = informacion.getResult("meta", "code");
            String code2 = informacion.getResult("response", "metaToken");

            if (code.equals(BAD_CODE) || code2.equals(BAD_CODE)) {
                Toast.makeText(Micontexto, "Debes estar firmado para realizar esta operación", Toast.LENGTH_LONG).show();
                issign = true;
            }

        } catch (Exception e) {
            issign = false;
        }

        return issign;
    }

    /**
     * Starts at true and returns false only when meta.code is "100"; unparsable text gives true.
     * Example: code "200" gives true, code "100" gives false.
     */
    public boolean CheckTokenFromString(String response) {
        boolean issign = true;
        try {
            JSONObject json = new JSONObject(response);
            interprete informacion = new interprete(json);
            String code = informacion.getResult("meta", "code");


            if (code.equals(RETOKEN_CODE)) {
                issign = false;
            }

        } catch (Exception e) {
            issign = true;
        }

        return issign;
    }

    /**
     * Applies the same "100" test to an already parsed object, but an exception gives false
     * instead of true, so the two token checks disagree on replies without a readable code.
     */
    public boolean CheckTokenFromJson(JSONObject json) {
        boolean issign = false;
        try {
            interprete informacion = new interprete(json);
            String code = informacion.getResult("meta", "code");


            if (!code.equals(RETOKEN_CODE)) {
                issign = true;
            }

        } catch (Exception e) {
            issign = false;
        }

        return issign;
    }


    /**
     * Called once per startRefresh, from whichever Volley callback fires.
     */
    public interface OnPostExecuteListener {
        void onPostExecute(int respuesta, String mensaje, String msn);
    }
}
