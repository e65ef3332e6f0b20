/*
 * Tests of session handling against the stub server. An expired token is refreshed with
 * tokenRefresh and the original call repeats. A rejected refresh or a 101 answer clears the stored
 * token and starts LoginActivity. Also covers the RefreshToken checks and what UserLog.kill
 * resets. The tests share state through ULO, the stored session that the activities read, and
 * through the stub server, which is reset before each test.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.framework.RefreshToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** el token caducado se renueva; sin renovacion o con 101 se sale a Login */
public class SesionTest extends PruebaBase {

    @Test
    public void elTokenCaducadoSeRenuevaYLaLlamadaSeRepite() throws Exception {
        // Stores the pair directly without a login, so MainActivity's first request goes out with
        // a token the stub treats as expired.
        ULO.setToken("token-caducado");
        ULO.setTokenrefresh("refresh-ana");
        MainActivity a = abre(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        // The list fills only if the refreshed token worked and the request was repeated.
        espera(() -> rv.getAdapter().getItemCount() > 0);
        assertNotEquals("token-caducado", ULO.getToken());
        // A refresh rotates both values, not only the token.
        assertNotEquals("refresh-ana", ULO.GetTokenRefresh());
        assertEquals("200", pide("homePrincipal?token=" + ULO.getToken()).getJSONObject("meta").getString("code"));
        // Reusing the old pair now gets 400, so a refresh pair works once.
        assertEquals("400", pide("login?modo=tokenRefresh&token=token-caducado&tokenRefresh=refresh-ana").getJSONObject("meta").getString("code"));

        // con el constructor de un argumento la respuesta llega a la actividad que pide
        adapter(a).KILL();
        // KILL above empties the list first, so the wait below passes only when this new response
        // has reached the activity.
        new InternetResources(a).Run("homePrincipal", "", 1);
        espera(() -> rv.getAdapter().getItemCount() > 0);
    }

    @Test
    public void laRenovacionRechazadaSacaALogin() throws Exception {
        ULO.setToken("token-caducado");
        // "otra" does not match the stored refresh for this token, so the refresh is rejected.
        ULO.setTokenrefresh("otra");
        MainActivity a = abre(MainActivity.class);
        // The activity finishes once it sends the user to login.
        espera(() -> a.isFinishing());
        assertEquals(LoginActivity.class.getName(), siguiente(a).getComponent().getClassName());
        assertEquals("", ULO.getToken());
        assertEquals("", ULO.GetTokenRefresh());
    }

    @Test
    public void unaRespuesta101SacaALogin() throws Exception {
        ULO.setToken("desconocido");
        Activity a = abre(GenericaActivity.class, "ventanaActual", "sesion", "modo", "ver", "idreal", "s1", "idrelacion", "0");
        espera(() -> a.isFinishing());
        Intent login = siguiente(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("normal", login.getStringExtra("TipoStart"));
        // On a 101 the user sees this toast, and the TipoStart extra above is "normal".
        assertEquals("Debes estar firmado para realizar esta operación", ShadowToast.getTextOfLatestToast());
        assertEquals("", ULO.getToken());
    }

    @Test
    public void reglasDeRefreshToken() throws Exception {
        RefreshToken rt = new RefreshToken(abre(LoginActivity.class), null, null);
        // Check101 is true when either meta.code or response.metaToken is "101", and false for
        // other codes and for text that is not JSON.
        assertTrue(rt.Check101("{meta: {code: '101'}, response: {}}"));
        assertTrue(rt.Check101("{meta: {code: '200'}, response: {metaToken: '101'}}"));
        assertFalse(rt.Check101("{meta: {code: '200'}, response: {}}"));
        assertFalse(rt.Check101("<html>"));
        // CheckTokenFromString is false only for code "100" among these cases, and text that is
        // not JSON counts as true.
        assertFalse(rt.CheckTokenFromString("{meta: {code: '100'}}"));
        assertTrue(rt.CheckTokenFromString("{meta: {code: '200'}}"));
        assertTrue(rt.CheckTokenFromString("<html>"));
        assertFalse(rt.CheckTokenFromJson(new JSONObject("{meta: {code: '100'}}")));
        // Here "101" yields true, so this check singles out only "100".
        assertTrue(rt.CheckTokenFromJson(new JSONObject("{meta: {code: '101'}}")));
    }

    @Test
    public void killBorraLaSesionDelTelefono() throws Exception {
        ULO.SetLog(new JSONObject("{uid: '7', email: 'a@b.c', token: 't', tokenrefresh: 'r', susActiva: '1', tags: '[\"x\"]'}"));
        assertEquals("t", ULO.getToken());
        // After kill, the user and susactiva fields read "0" and the text fields read "".
        ULO.kill(null);
        assertEquals("", ULO.getToken());
        assertEquals("", ULO.GetTokenRefresh());
        assertEquals("0", ULO.getUser());
        assertEquals("0", ULO.getsusactivausuario());
        assertEquals("", ULO.GetTags());
        assertEquals("", ULO.geters("email", "x"));
        assertEquals("0", ULO.geters("firmadoGlobal", "x"));
    }
}
