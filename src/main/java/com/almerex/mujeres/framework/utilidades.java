/*
 * Static helpers for connectivity checks, the keyboard, reversing a JSON array, and wiring the
 * menu icon. They share no state.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

public class utilidades {

    public static boolean isNetworkAvailable(Context contexto) {
        ConnectivityManager CM = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = CM.getActiveNetworkInfo();
        // No active network returns false; a network that exists but is still connecting also
        // counts as unavailable.
        return red != null && red.isConnected();
    }

    public static void NointernetToast(Context contexto) {
        Toast.makeText(contexto, "No hay conexión a internet", Toast.LENGTH_LONG).show();
    }

    public static void hideSoftKeyboard(Activity actividad) {
        View vista = actividad.getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing is done.
        if (vista != null) {
            InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
        }
    }

    /**
     * Reverses the order of a JSON array given as text, e.g. "[1,2,3]" gives [3,2,1]; "[]" gives
     * an empty array and invalid text throws JSONException.
     */
    public static JSONArray invierteJA(String datos) throws JSONException {
        JSONArray original = new JSONArray(datos);
        JSONArray invertido = new JSONArray();
        for (int i = original.length() - 1; i >= 0; i--) {
            invertido.put(original.get(i));
        }
        return invertido;
    }

    /** el icono abre la pantalla del menu que sirve el backend */
    public static void menu(ImageView icono, final Activity actividad) {
        icono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes "menu", "menu", "0", "0" to Runer.RUN for the given activity.
                new Runer(actividad).RUN("menu", "menu", "0", "0");
            }
        });
    }
}
