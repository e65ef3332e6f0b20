/*
 * Covers account-level flows: push token and topic registration, switching profile and adding an
 * account, logging out on one phone or all, and password recovery through an emailed link. Several
 * effects, such as token invalidation or a saved push token, show only on the server, so tests
 * pair UI checks with direct requests. Firebase topic requests are checked through the operation
 * queue it keeps in its preferences file, because there are no Google Play services here to carry
 * them out.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.almerex.mujeres.Conections.InternetResources;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** push, perfiles y cuentas, salir, recuperar la contraseña */
public class CuentasTest extends PruebaBase {

    /**
     * Reads the topic operations Firebase has queued in its shared preferences. The tests look for
     * entries prefixed S! after a subscribe and U! after an unsubscribe, followed by the topic
     * name.
     */
    private static String temasPendientes() {
        SharedPreferences firebase = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        return firebase.getString("topic_operation_queue", "");
    }

    @Test
    public void elPushSeRegistraEnFirebaseYLaAppSigueSinGooglePlay() throws Exception {
        firmadaAna();
        MainActivity inicio = lanza(intent(MainActivity.class, "igrupo", "10"));
        espera(() -> adapter(inicio).getItemCount() > 0);
        espera(() -> !ShadowLog.getLogsForTag("FirebaseInstanceId").isEmpty()); // el inicio pidio el token
        Task<InstanceIdResult> token = FirebaseInstanceId.getInstance().getInstanceId();
        espera(token::isComplete);
        // Without Google Play services, the token request fails with MISSING_INSTANCEID_SERVICE.
        // The following checks confirm that the main screen keeps running, stores no token and
        // sends none to the server.
        assertEquals("MISSING_INSTANCEID_SERVICE", token.getException().getMessage());
        espera(() -> temasPendientes().contains("S!grupo10")); // la suscripcion al tema del grupo llega a Firebase
        assertFalse(inicio.isFinishing());
        assertEquals("", ULO.geters("tokenPushNotification", ""));
        assertTrue(servidor.pushTokens.isEmpty());
        // con un token, onComplete hace esta llamada: el servidor lo guarda para la integrante
        new InternetResources(true, inicio, inicio).Run("login", "modo=updateToken&apn=token-del-telefono", 546);
        // The server keys saved push tokens by member id, 101 for the member account used here.
        espera(() -> servidor.pushTokens.containsKey("101"));
        assertEquals("token-del-telefono", servidor.pushTokens.get("101"));

        // With the group topic stored under tag, opening Login must queue an unsubscribe entry for
        // the same topic.
        ULO.seters("tag", "grupo10");
        abre(LoginActivity.class);
        espera(() -> temasPendientes().contains("U!grupo10")); // Login deja el tema guardado
    }

    @Test
    public void cambiarDePerfilYAgregarUnaCuenta() throws Exception {
        firmada("maria@mujeres.mx", "maria12345", "");
        GenericaActivity perfil = pantalla("perfil", "ver", "0");
        // Row 1 of the profile screen is a second profile of the logged-in account. Tapping it
        // switches the stored logged id to 31 before the main screen is started.
        assertEquals("Sofía Ruiz", adapter(perfil).mData.get(1).getString("texto"));
        toca(perfil, 1);
        espera(() -> shadowOf(perfil).peekNextStartedActivity() != null);
        assertEquals("31", new JSONObject(ULO.geters("logged", "")).getString("id"));
        MainActivity inicio = lanza(siguiente(perfil));
        espera(() -> "Hola, Sofía Ruiz".equals(((TextView) inicio.findViewById(R.id.titulo2)).getText().toString()));

        toca(perfil, 2); // Agregar cuenta
        Intent agregar = siguiente(perfil);
        // The add-account flag makes Login add the other person under the current session. It
        // finishes without replacing the stored token, and the server then lists the new person
        // under that token's profile.
        assertTrue(agregar.hasExtra("loginAgregarCuenta"));
        LoginActivity login = lanza(agregar);
        String token = ULO.getToken();
        ((EditText) login.findViewById(R.id.ET_EMAIL)).setText("rosa@mujeres.mx");
        ((EditText) login.findViewById(R.id.ET_CONTRA)).setText("rosa12345");
        login.findViewById(R.id.ENTRAR).performClick();
        espera(login::isFinishing);
        assertEquals(token, ULO.getToken());
        assertTrue(pide("perfil?modo=ver&token=" + token).toString().contains("Rosa Gil"));

        toca(perfil, 3); // Agregar invitada, al perfil con que se abrio la pantalla
        // The extra carries 301, so switching to profile 31 above did not change what this screen
        // passes on.
        assertEquals("301", siguiente(perfil).getStringExtra("loginAgregarInvitado"));
    }

    @Test
    public void salirDelMenuTerminaLaSesionYLlevaALogin() throws Exception {
        firmadaAna();
        // A second login of the same member stands in for another phone, giving a separate token
        // to check after closing all sessions.
        String otroTelefono = pide("login?modo=login&email=ana@mujeres.mx&password=ana12345").getJSONObject("response").getString("token");
        GenericaActivity menu = pantalla("menu", "menu", "0");
        toca(menu, 2); // Cerrar sesion
        assertEquals("¿Deseas cerrar la sesión en este teléfono?", mensajeDelDialogo());
        tocaEnDialogo(DialogInterface.BUTTON_NEGATIVE);
        // Declining the confirmation starts nothing, and the current token still answers with code
        // 200.
        assertNull(siguiente(menu));
        assertEquals("200", pide("homePrincipal?token=" + ULO.getToken()).getJSONObject("meta").getString("code"));

        toca(menu, 3); // Cerrar todas
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        espera(() -> shadowOf(menu).peekNextStartedActivity() != null);
        // Confirming the close-all option makes the server reject the other phone's token with
        // code 103.
        assertEquals("103", pide("homePrincipal?token=" + otroTelefono).getJSONObject("meta").getString("code"));
        MainActivity inicio = lanza(siguiente(menu));
        // With no session left, the main screen finishes at once and sends to Login, and the
        // stored token is empty.
        espera(inicio::isFinishing);
        assertEquals(LoginActivity.class.getName(), siguiente(inicio).getComponent().getClassName());
        assertEquals("", ULO.getToken());
    }

    @Test
    public void recuperarLaContrasenaConElEnlaceDelCorreo() throws Exception {
        LoginActivity login = abre(LoginActivity.class);
        login.findViewById(R.id.LV_OLVIDE).performClick();
        RecuperarActivity r = lanza(siguiente(login));
        EditText correo = r.findViewById(R.id.ET_EMAIL);
        r.findViewById(R.id.ENTRAR).performClick();
        // An empty email is rejected with a dialog straight away, without waiting for any request.
        assertEquals("Por favor proporciona tu Email.", mensajeDelDialogo());
        correo.setText("nadie@mujeres.mx");
        r.findViewById(R.id.ENTRAR).performClick();
        espera(() -> "No encontramos una cuenta con ese correo".equals(mensajeDelDialogo()));
        correo.setText("ana@mujeres.mx");
        r.findViewById(R.id.ENTRAR).performClick();
        espera(() -> "Te enviamos un correo para cambiar tu contraseña".equals(mensajeDelDialogo()));
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());

        // The server records each recovery link it mails. Opening the first one as a VIEW intent
        // on LoginActivity forwards to the password form.
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse(servidor.correos.get(0)));
        enlace.setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
        LoginActivity desdeCorreo = lanza(enlace);
        passActivity pass = lanza(siguiente(desdeCorreo));
        EditText p1 = pass.findViewById(R.id.ET_PASS1);
        EditText p2 = pass.findViewById(R.id.ET_PASS2);
        p1.setText("1234");
        pass.findViewById(R.id.ENTRAR).performClick();
        // The rules are checked in order: 4 characters is too short, then both fields must match,
        // and only then is the change sent.
        assertEquals("La contraseña es muy corta", mensajeDelDialogo());
        p1.setText("nueva2027");
        p2.setText("nueva2028");
        pass.findViewById(R.id.ENTRAR).performClick();
        assertEquals("Las contraseñas deben coincidir", mensajeDelDialogo());
        p2.setText("nueva2027");
        pass.findViewById(R.id.ENTRAR).performClick();
        espera(() -> "Tu contraseña se cambió".equals(mensajeDelDialogo()));
        tocaEnDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pass.isFinishing());
        // After the change, the old password fails with code 400 and the new one logs in.
        assertEquals("400", pide("login?modo=login&email=ana@mujeres.mx&password=ana12345").getJSONObject("meta").getString("code"));
        assertEquals("1", pide("login?modo=login&email=ana@mujeres.mx&password=nueva2027").getJSONObject("response").getString("ok"));

        // el enlace usado otra vez: el servidor lo rechaza y se dice
        passActivity otraVez = lanza(siguiente(lanza(enlace)));
        ((EditText) otraVez.findViewById(R.id.ET_PASS1)).setText("otra2027");
        ((EditText) otraVez.findViewById(R.id.ET_PASS2)).setText("otra2027");
        // Reusing the link opens the form again, but the server refuses the change and its refusal
        // text is shown.
        otraVez.findViewById(R.id.ENTRAR).performClick();
        espera(() -> "El enlace ya no es válido".equals(mensajeDelDialogo()));
    }
}
