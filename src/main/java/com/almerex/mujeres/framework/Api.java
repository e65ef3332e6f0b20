/*
 * Builds request URLs from the R.string.api_url base, a resource name, optional query parameters
 * and the stored session token, which is always appended last.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.almerex.mujeres.R;
import com.almerex.mujeres.enums.HTTPMethod;
import com.almerex.mujeres.enums.TypeMode;

public class Api {

    public Api(TypeMode modo) {
    }

    public String getURL(Context contexto, String recurso, HTTPMethod metodo, String parametros, Activity actividad) {
        // E.g. resource "login" with parameters "modo=recupera" gives
        // <api_url>login?modo=recupera&token=..., and null or "" parameters give
        // <api_url>login?token=....
        String url = contexto.getString(R.string.api_url) + recurso + "?";
        if (parametros != null && !parametros.equals("")) {
            url += parametros + "&";
        }
        return url + "token=" + Uri.encode(new UserLog(contexto).getToken());
    }
}
