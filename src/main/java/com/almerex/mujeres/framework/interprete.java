/*
 * Reads one value from a nested section of a JSON response. Any failure, such as a missing section
 * or key or a null document, gives a default value instead of an exception.
 */
package com.almerex.mujeres.framework;

import org.json.JSONObject;

public class interprete {

    private JSONObject MainJson;

    public interprete(JSONObject json) {
        MainJson = json;
    }

    public String getResult(String seccion, String llave) {
        String valor = "";
        try {
            // E.g. {"meta":{"code":"200"}} with ("meta","code") gives "200"; a missing key gives
            // "".
            valor = MainJson.getJSONObject(seccion).getString(llave);
        } catch (Exception e) {
        }
        return valor;
    }

    public int getResultINT(String seccion, String llave) {
        int valor = 0;
        try {
            // Missing or non-numeric values give 0; org.json also converts numeric strings such as
            // "200".
            valor = MainJson.getJSONObject(seccion).getInt(llave);
        } catch (Exception e) {
        }
        return valor;
    }
}
