/*
 * Starts the app's entry screen under Robolectric against the backend and prints the title and row
 * texts of the first screen. When MainActivity finishes on its own, the test follows the intent it
 * started into LoginActivity. There it signs in with the correo and clave system properties, or
 * built-in defaults, and opens the MainActivity that login starts. The printing walks each visible
 * row's view tree and collects its non-empty texts.
 */
package com.almerex.mujeres;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Arranca la app como la hospeda Robolectric aqui, contra el servidor que ya corre (README), e imprime
 * lo que muestra su primera pantalla. Si no hay sesion, entra por LoginActivity con -Dcorreo y -Dclave.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueApp {

    @Test
    public void arranca() throws Exception {
        // Firebase's init provider is registered first so Firebase is initialized before
        // MainActivity's code runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.almerex.mujeres.firebaseinitprovider");
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = inicio.findViewById(R.id.rv);
        // Waits for either outcome: MainActivity finishing, which means it redirected to login, or
        // the list getting rows.
        PruebaBase.espera(() -> inicio.isFinishing() || rv.getAdapter().getItemCount() > 0);
        if (inicio.isFinishing()) {
            Intent siguiente = shadowOf(inicio).getNextStartedActivity();
            // LoginActivity is built from the intent MainActivity actually started, so its extras
            // are the same.
            Activity login = Robolectric.buildActivity(LoginActivity.class, siguiente).setup().get();
            System.out.println("== LoginActivity: entra " + System.getProperty("correo", "ana@mujeres.mx"));
            ((EditText) login.findViewById(R.id.ET_EMAIL)).setText(System.getProperty("correo", "ana@mujeres.mx"));
            ((EditText) login.findViewById(R.id.ET_CONTRA)).setText(System.getProperty("clave", "ana12345"));
            login.findViewById(R.id.ENTRAR).performClick();
            PruebaBase.espera(() -> login.isFinishing());
            // The new MainActivity comes from the intent that login started once it had finished.
            MainActivity otra = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            RecyclerView lista = otra.findViewById(R.id.rv);
            PruebaBase.espera(() -> lista.getAdapter().getItemCount() > 0);
            imprime(otra, lista);
        } else {
            imprime(inicio, rv);
        }
    }

    private static void imprime(Activity a, RecyclerView rv) {
        // The title is read from titulo2 when the LL_tool2 toolbar is visible, otherwise from
        // titulo.
        TextView titulo = a.findViewById(a.findViewById(R.id.LL_tool2).getVisibility() == View.VISIBLE ? R.id.titulo2 : R.id.titulo);
        System.out.println("== MainActivity: " + titulo.getText());
        // Only the rows the RecyclerView has laid out are printed, not every adapter item.
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder fila = new StringBuilder();
            textos(rv.getChildAt(i), fila);
            System.out.println("  [" + i + "]" + fila);
        }
    }

    private static void textos(View v, StringBuilder fila) {
        // An invisible view and its whole subtree are skipped; EditTexts are TextViews, so their
        // text is printed too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) fila.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), fila);
        }
    }
}
