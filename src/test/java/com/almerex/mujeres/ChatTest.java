/*
 * Drives the chat screens end to end against the test server. A member account posts messages
 * through direct server requests, while the app side opens the chat from the list, from a tapped
 * push, or from a push that arrives while the chat is open. Replies arrive asynchronously, so each
 * step waits on adapter counts before asserting. State shared between steps lives on the server
 * and in the preferences read through ULO. The member token in ana is fetched once per test
 * instance and reused.
 */
package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** el chat entre la coordinadora y una integrante */
public class ChatTest extends PruebaBase {

    /**
     * Member session token, filled by the first escribeAna call so that every message in a test
     * comes from the same session.
     */
    private String ana;

    /**
     * Logs in as the member only when no token is cached, then posts the text with idreal 0 and
     * ultimo 0. The text is URL-encoded as UTF-8 so that spaces, slashes and colons in links
     * survive the query string.
     */
    private void escribeAna(String texto) throws Exception {
        if (ana == null) ana = pide("login?modo=login&email=ana@mujeres.mx&password=ana12345").getJSONObject("response").getString("token");
        pide("chat?modo=enviarMensaje&idreal=0&ultimo=0&texto=" + URLEncoder.encode(texto, "UTF-8") + "&token=" + ana);
    }

    @Test
    public void laListaAbreElChatQueMandaYRecibe() throws Exception {
        // The extra query fragment logs in on the coordinator side, which makes the chat list show
        // conversations with members.
        firmada("lucia@mujeres.mx", "lucia12345", "&loginCoordinadora=1");
        escribeAna("Hola coordinadora");
        GenericaActivity lista = pantalla("chat", "leeChats", "0");
        JSONObject fila = adapter(lista).mData.get(0);
        // The unread counter reads 1 after one message and drops to 0 as soon as the row is
        // tapped, on the same JSONObject the adapter holds.
        assertEquals("1", fila.getString("contador"));
        toca(lista, 0);
        assertEquals("0", fila.getString("contador"));
        ChatActivity chat = lanza(siguiente(lista));
        espera(() -> adapter(chat).getItemCount() == 1);
        assertEquals("Chat con Ana López", ((TextView) chat.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Hola coordinadora", adapter(chat).mData.get(0).getString("texto"));
        EditText campo = chat.findViewById(R.id.ET_CHAT);
        // The first input filter on the message field caps messages at 200 characters.
        assertEquals(200, ((InputFilter.LengthFilter) campo.getFilters()[0]).getMax());

        chat.findViewById(R.id.IV_SEND).performClick(); // vacio: no manda
        campo.setText("Hola Ana");
        chat.findViewById(R.id.IV_SEND).performClick();
        // Two items prove that the empty tap added nothing and the typed message was appended. The
        // newest message sits at index 0.
        espera(() -> adapter(chat).getItemCount() == 2);
        assertEquals("Hola Ana", adapter(chat).mData.get(0).getString("texto"));
        // View type 26 is the row used for a message sent from this screen; 25, checked below, is
        // used for one received from the member.
        assertEquals(26, adapter(chat).getItemViewType(0));
        assertEquals("", campo.getText().toString());
        // The member's own read of the chat returns both messages, confirming that the reply
        // reached the server and not only the local list.
        assertEquals(2, pide("chat?modo=leeChatTiempo&idreal=0&ultimo=0&token=" + ana).getJSONObject("response").getJSONArray("indice").length());

        // lo que Ana escribe llega con el reloj del chat (timerSegundos)
        escribeAna("Mira https://a.example/1 y https://b.example/2");
        // Advancing the main looper 10 seconds lets the chat's periodic timer fire and fetch the
        // new message without any user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        espera(() -> adapter(chat).getItemCount() == 3);
        assertEquals(25, adapter(chat).getItemViewType(0));
        toca(chat, 0);
        // Tapping a message that holds two links opens a dialog with one button per link. The
        // second button must open the second URL in WebViewActivity.
        LinearLayout enlaces = dialogoCon(R.id.Cancelar).findViewById(R.id.LL_botones);
        assertEquals(2, enlaces.getChildCount());
        enlaces.getChildAt(1).findViewById(R.id.labelView2).performClick();
        Intent web = siguiente(chat);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://b.example/2", web.getStringExtra("url"));

        // el push del chat tocado por la coordinadora trae a la integrante en idChat (idreal 0)
        ChatActivity desdePush = lanza(siguiente(abre(noti.class, "modoNotificacion", "chat", "idChat", fila.getString("idreal"), "accion", "0")));
        // The notification entry activity takes the chat id from the list row and forwards to a
        // ChatActivity, which loads the same three messages and can still send.
        espera(() -> adapter(desdePush).getItemCount() == 3);
        ((EditText) desdePush.findViewById(R.id.ET_CHAT)).setText("Te leo");
        desdePush.findViewById(R.id.IV_SEND).performClick();
        espera(() -> adapter(desdePush).getItemCount() == 4);
    }

    @Test
    public void sinLaPrimeraPaginaElRelojYElRefrescoEsperan() throws Exception {
        firmadaAna();
        servidor.detiene(); // sin red: la primera pagina no llega
        servidor = null;
        ChatActivity chat = lanza(intent(ChatActivity.class, "ventanaActual", "chat", "modo", "leeChat", "idreal", "0", "idrelacion", "0"));
        // Stores a pending push payload in chatinfo before the first page exists. Neither
        // onRefresh nor the timer may consume it while there is no list to put it in.
        ULO.seters("chatinfo", "[{tipotimeline: chat0, ultimo: 40, texto: 'Por push'}]");
        chat.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("", ULO.geters("chatinfo", "")); // queda para cuando haya lista
    }

    @Test
    public void elPushDelChatAbiertoEntraAlChatYLosDemasSonNotificacion() throws Exception {
        firmadaAna();
        ChatActivity chat = lanza(intent(ChatActivity.class, "ventanaActual", "chat", "modo", "leeChat", "idreal", "0", "idrelacion", "0"));
        // Waits until the open chat records member 0 as the one on screen, the value the push
        // handler compares against.
        espera(() -> ULO.geters("idIntegranteChat", "").equals("0"));
        // Push payload fields: chat and member ids, last message index, and text and date for the
        // chat row, plus title and message for a system notification.
        Map<String, String> datos = new HashMap<>();
        datos.put("modoNotificacion", "chat");
        datos.put("idIntegrante", "0");
        datos.put("idChat", "0");
        datos.put("ultimo", "40");
        datos.put("texto", "Por push");
        datos.put("fecha", "hoy");
        datos.put("titulo", "Coordinadora");
        datos.put("mensaje", "Por push");
        MensajeriaFirebase servicio = Robolectric.setupService(MensajeriaFirebase.class);
        servicio.onMessageReceived(new RemoteMessage.Builder("mujeres@gcm.googleapis.com").setData(datos).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With the chat on screen, the push is inserted at the top of the list and chatinfo is
        // emptied, so nothing is left pending.
        assertEquals("Por push", adapter(chat).mData.get(0).getString("texto"));
        assertEquals("", ULO.geters("chatinfo", "x"));

        // After chatAbierto is set to 0, the same push must produce a system notification whose
        // tap intent targets noti with the chat mode and an idChat extra.
        ULO.seters("chatAbierto", "0");
        servicio.onMessageReceived(new RemoteMessage.Builder("mujeres@gcm.googleapis.com").setData(datos).build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Coordinadora", shadowOf(n).getContentTitle().toString());
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(noti.class.getName(), abre.getComponent().getClassName());
        assertEquals("chat", abre.getStringExtra("modoNotificacion"));
        assertTrue(abre.hasExtra("idChat"));
    }
}
