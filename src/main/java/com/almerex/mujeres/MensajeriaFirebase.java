/*
 * Handles incoming Firebase data pushes in one of two ways. A chat push for the member whose chat
 * is open is stored in UserLog under "chatinfo" as a one-row JSON array, and no notification is
 * shown. Every other push becomes a notification on the "avisos" channel. Tapping it opens noti
 * with each push data entry copied as a String extra.
 */
package com.almerex.mujeres;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.almerex.mujeres.framework.UserLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recibe los push: un mensaje del chat que esta abierto queda en "chatinfo" (ChatActivity lo lee);
 * lo demas se muestra como notificacion que abre noti con los datos del push.
 */
public class MensajeriaFirebase extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> datos = remoteMessage.getData();
        UserLog ULO = new UserLog(this);
        // All three must hold: the push is a chat, UserLog marks a chat as open ("1"), and that
        // chat's member id equals the push's idIntegrante.
        if ("chat".equals(datos.get("modoNotificacion")) && ULO.geters("chatAbierto", "0").equals("1")
                && ULO.geters("idIntegranteChat", "").equals(datos.get("idIntegrante"))) {
            try {
                JSONObject fila = new JSONObject(datos);
                fila.put("tipotimeline", "chat0");
                // "ultimo" is stored as a number; if it is missing or not numeric, nothing is
                // stored and, because of the return below, no notification is shown either.
                fila.put("ultimo", Integer.parseInt(datos.get("ultimo")));
                ULO.seters("chatinfo", new JSONArray().put(fila).toString());
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            return;
        }
        Intent abre = new Intent(this, noti.class);
        for (Map.Entry<String, String> dato : datos.entrySet()) {
            abre.putExtra(dato.getKey(), dato.getValue());
        }
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        abre.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time, cut to int, is the request code, so each push gets its own
        // PendingIntent; with a fixed code, FLAG_UPDATE_CURRENT would replace an earlier
        // notification's extras.
        PendingIntent pendiente = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), abre,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating the same id again does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel("avisos", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder aviso = new NotificationCompat.Builder(this, "avisos")
                .setSmallIcon(R.drawable.ic_ipc)
                .setContentTitle(datos.get("titulo"))
                .setContentText(datos.get("mensaje"))
                .setAutoCancel(true)
                .setContentIntent(pendiente);
        manager.notify((int) System.currentTimeMillis(), aviso.build());
    }
}
