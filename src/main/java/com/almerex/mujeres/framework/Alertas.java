/*
 * Collects the app's dialogs and toasts. Every dialog is built by dialogo with the R.string.Alerta
 * title and is not cancelable, so the user must press a button. Most helpers differ only in what
 * that button does: close the dialog, finish the activity, request a permission, or start an
 * InternetResources call. Responses from those calls reach the listener of the InternetResources
 * object passed in, tagged with the function code given here. SelectorArchivo_upload also stores
 * the pending post in UserLog before the user chooses between gallery and camera.
 */
package com.almerex.mujeres.framework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.almerex.mujeres.CamaraActivity;
import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;

import org.json.JSONObject;

public class Alertas {

    private static AlertDialog.Builder dialogo(Activity actividad, String mensaje) {
        return new AlertDialog.Builder(actividad)
                .setTitle(actividad.getString(R.string.Alerta))
                .setMessage(mensaje)
                .setCancelable(false);
    }

    /**
     * A null listener on the button just dismisses the dialog.
     */
    public static void alerta(Activity actividad, String mensaje, String boton) {
        dialogo(actividad, mensaje).setPositiveButton(boton, null).show();
    }

    public static void alertax(Activity actividad, String mensaje) {
        alerta(actividad, mensaje, "OK");
    }

    public static void alertaComentario(Activity actividad, String mensaje) {
        alerta(actividad, mensaje, "OK");
    }

    public static void tostada(String mensaje, Activity actividad) {
        Toast.makeText(actividad, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * The given dialog, possibly null, is dismissed first if it is showing, so only the new alert
     * stays on screen.
     */
    public static void alertacorrecto(Activity actividad, String mensaje, Dialog dialogo) {
        if (dialogo != null && dialogo.isShowing()) {
            dialogo.dismiss();
        }
        alerta(actividad, mensaje, "OK");
    }

    /**
     * The activity finishes only when OK is pressed; RecuperarActivity uses this after a
     * successful request.
     */
    public static void alerta_salir(final Activity actividad, String mensaje) {
        dialogo(actividad, mensaje).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                actividad.finish();
            }
        }).show();
    }

    /**
     * The permission request starts only after the user presses OK; the answer reaches the
     * activity's onRequestPermissionsResult with
     * PermisosMarshallow.REQUEST_ID_MULTIPLE_PERMISSIONS as request code.
     */
    private static void pidePermiso(final Activity actividad, String mensaje, final String permiso) {
        dialogo(actividad, mensaje).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(actividad, new String[]{permiso}, PermisosMarshallow.REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }).show();
    }

    public static void ErrorAUDIO(Activity actividad) {
        pidePermiso(actividad, "Necesitamos permiso para usar el micrófono y grabar tu audio.", Manifest.permission.RECORD_AUDIO);
    }

    public static void ErrorSTORAGE(Activity actividad) {
        pidePermiso(actividad, "Necesitamos permiso para guardar archivos en tu dispositivo.", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * texto replaces the standard title; on SI, "login" is called with modo=<modo>, and the
     * listener receives it as function 387.
     */
    public static void alerta_LogOut(Activity actividad, String texto, String mensaje, final String modo, final InternetResources IR) {
        dialogo(actividad, mensaje).setTitle(texto)
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IR.Run("login", "modo=" + modo, 387);
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    /**
     * mensaje is a string resource id; on SI the prepared parameters go to "subirAsignaciones" as
     * function 1.
     */
    public static void alerta_borrar(Activity actividad, int mensaje, final String parametros, final InternetResources IR) {
        dialogo(actividad, actividad.getString(mensaje))
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IR.Run("subirAsignaciones", parametros, 1);
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    /** guarda el post en "subirima" y deja elegir la imagen: galeria (200) o camara (322) */
    public static void SelectorArchivo_upload(final Activity actividad, JSONObject post, final String nombre) {
        // Saved before the chooser opens so the caller can reload the post from "subirima" when
        // the image result arrives, even if the activity was recreated in the meantime.
        new UserLog(actividad).seters("subirima", post.toString());
        new AlertDialog.Builder(actividad)
                .setTitle(actividad.getString(R.string.subirimagen))
                .setItems(new String[]{"Galería", "Cámara"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent galeria = new Intent(Intent.ACTION_GET_CONTENT);
                            galeria.setType("image/*");
                            // The picked image's URI arrives in the caller's onActivityResult
                            // under request code 200.
                            actividad.startActivityForResult(galeria, 200);
                        } else {
                            Intent camara = new Intent(actividad, CamaraActivity.class);
                            camara.putExtra("nombre", nombre);
                            // CamaraActivity answers under 322 with the file path in the "data"
                            // extra, or with RESULT_CANCELED.
                            actividad.startActivityForResult(camara, 322);
                        }
                    }
                }).show();
    }
}
