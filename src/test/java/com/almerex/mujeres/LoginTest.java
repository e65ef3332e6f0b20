/*
 * Exercises the login screen. Valid credentials store a token and the logged profile and start the
 * main screen with the group id. Missing fields and a wrong password show dialogs and start
 * nothing. An account in several groups gets a choice dialog, and the eye control toggles password
 * masking. Each test gets a fresh LoginActivity from entra, which fills both fields and taps enter
 * without waiting for the answer.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** iniciar sesion */
public class LoginTest extends PruebaBase {

    /**
     * Returns right after the tap, so callers wait on isFinishing or on a dialog to see the
     * outcome.
     */
    private LoginActivity entra(String email, String password) {
        LoginActivity a = abre(LoginActivity.class);
        ((EditText) a.findViewById(R.id.ET_EMAIL)).setText(email);
        ((EditText) a.findViewById(R.id.ET_CONTRA)).setText(password);
        a.findViewById(R.id.ENTRAR).performClick();
        return a;
    }

    @Test
    public void correoYContrasenaLlevanAlInicioConSuGrupo() throws Exception {
        LoginActivity a = entra("ana@mujeres.mx", "ana12345");
        espera(() -> a.isFinishing());
        Intent inicio = siguiente(a);
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());
        // A single-group account goes straight to the main screen with igrupo 10, which the main
        // screen then keeps in stored preferences.
        assertEquals("10", inicio.getStringExtra("igrupo"));
        assertNotEquals("", ULO.getToken());
        assertEquals("Ana López", new JSONObject(ULO.geters("logged", "")).getString("nombre"));
        // el token sirve: el inicio carga con el
        MainActivity m = lanza(inicio);
        espera(() -> "Hola, Ana López".equals(((TextView) m.findViewById(R.id.titulo2)).getText().toString()));
        assertEquals("10", ULO.geters("igrupo", ""));
    }

    @Test
    public void camposVaciosYContrasenaEquivocada() throws Exception {
        LoginActivity a = entra("ana@mujeres.mx", "");
        // The empty-password check runs before any request, so the dialog is there at once.
        assertEquals("Por favor proporciona Email y Contraseña.", mensajeDelDialogo());
        // Dismissed so that the wait below ends only when the server's answer raises another
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) a.findViewById(R.id.ET_CONTRA)).setText("otra");
        a.findViewById(R.id.ENTRAR).performClick();
        espera(() -> mensajeDelDialogo() != null);
        assertEquals("Correo o contraseña incorrectos", mensajeDelDialogo());
        assertNull(siguiente(a));
        assertEquals("", ULO.getToken());
    }

    @Test
    public void variosGruposPidenElegirGrupoOCoordinacion() throws Exception {
        LoginActivity a = entra("lucia@mujeres.mx", "lucia12345");
        espera(() -> dialogoCon(R.id.LL_botones) != null);
        Dialog eleccion = dialogoCon(R.id.LL_botones);
        LinearLayout botones = eleccion.findViewById(R.id.LL_botones);
        // Three buttons: the group Sur is at index 1 and the coordinator role at index 2.
        assertEquals(3, botones.getChildCount());
        TextView sur = botones.getChildAt(1).findViewById(R.id.labelView2);
        assertEquals("Grupo Sur", sur.getText().toString());
        assertEquals("Coordinadora", ((TextView) botones.getChildAt(2).findViewById(R.id.labelView2)).getText().toString());
        sur.performClick();
        espera(() -> a.isFinishing());
        // Choosing a group passes its id, 11 here, while choosing coordination below passes igrupo
        // 0.
        assertEquals("11", siguiente(a).getStringExtra("igrupo"));

        LoginActivity b = entra("lucia@mujeres.mx", "lucia12345");
        // The second login must raise a new dialog, so the wait skips the earlier one still held
        // in eleccion.
        espera(() -> dialogoCon(R.id.LL_botones) != null && dialogoCon(R.id.LL_botones) != eleccion);
        LinearLayout otros = dialogoCon(R.id.LL_botones).findViewById(R.id.LL_botones);
        otros.getChildAt(2).findViewById(R.id.labelView2).performClick();
        espera(() -> b.isFinishing());
        assertEquals("0", siguiente(b).getStringExtra("igrupo"));
        // The home response for the new token shows the coordination session.
        assertTrue(pide("homePrincipal?token=" + ULO.getToken()).toString().contains("Coordinación: Lucía Pérez"));
    }

    @Test
    public void elOjoMuestraYOcultaLaContrasena() {
        LoginActivity a = abre(LoginActivity.class);
        EditText contra = a.findViewById(R.id.ET_CONTRA);
        // Masking is set explicitly so the first tap starts from a known state.
        contra.setTransformationMethod(PasswordTransformationMethod.getInstance());
        a.findViewById(R.id.LL_V_NOV).performClick();
        assertEquals(HideReturnsTransformationMethod.getInstance(), contra.getTransformationMethod());
        a.findViewById(R.id.LL_V_NOV).performClick();
        assertEquals(PasswordTransformationMethod.getInstance(), contra.getTransformationMethod());
    }
}
