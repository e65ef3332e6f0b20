/*
 * Checks and requests Android runtime permissions for one activity. Checks use ContextCompat and
 * requests go through ActivityCompat. Its two dialog methods show a text with an Ok button that
 * asks for permissions and an "Ir a ajustes" button that opens the app's system settings page.
 * Results reach the activity's onRequestPermissionsResult under the request code given here or
 * REQUEST_ID_MULTIPLE_PERMISSIONS.
 */
package com.almerex.mujeres.framework;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

 public class PermisosMarshallow {
    Activity activity;
    /**
     * Request code used for the list request in ASK_permiso and in startPermisos; the activity's
     * result handler must compare against it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Built by checkAndRequestPermissions and read when ASK_permiso's Ok button is tapped.
     */
    List<String> listPermissionsNeeded ;
     public  PermisosMarshallow(Activity _activity){
         activity = _activity;
     }

     /**
      * Replaces listPermissionsNeeded with a new empty list on each call, then returns whether
      * that list holds any entries.
      */
     public  boolean checkAndRequestPermissions() {

         listPermissionsNeeded = new ArrayList<>();
          if (!listPermissionsNeeded.isEmpty()) {
             return  true;
         }

         return false;
     }
     /**
      * Asks for one permission under the caller's request code, and only on API 23 or later when
      * it is not yet granted; on older levels nothing happens.
      */
     public  void DIRECT_permiso(String permiso, int permisoID){

         if(IsMarshmallow()){
             if (ContextCompat.checkSelfPermission(activity,
                     permiso)
                     != PackageManager.PERMISSION_GRANTED) {
                 ActivityCompat.requestPermissions(activity,
                         new String[]{permiso},
                        permisoID);
             }
         }
     }
     /**
      * Builds the dialog only on API 23 or later and only when checkAndRequestPermissions returns
      * true; that same value is returned.
      */
     public  boolean ASK_permiso( String leyenda){
           boolean dalePues = false;

           if(IsMarshmallow()){
               dalePues = checkAndRequestPermissions();
               if( dalePues ) {
                   AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                      dialog.setTitle("Permisos");
                       dialog.setMessage("AVISO")
                               .setCancelable(false)
                               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                        Toast.makeText(activity, "hola"+listPermissionsNeeded.size(), Toast.LENGTH_LONG).show();

                                       ActivityCompat.requestPermissions(activity,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                                   }
                               });
                       // This second setMessage replaces "AVISO", so the dialog shows leyenda.
                       dialog.setMessage(leyenda)
                               .setCancelable(false)
                               .setNeutralButton("Ir a ajustes",
                                       new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                               i.setData(Uri.parse("package:" + activity.getPackageName()));
                                               activity.startActivity(i);
                                               // Finishes the activity after opening settings,
                                               // unlike ASK_permiso_especifico, which keeps it
                                               // open.
                                               activity.finish();
                                           }
                                       });
                       AlertDialog alert = dialog.create();
                       alert.show();

               }

           }
           return dalePues;
     }
     /**
      * permiso selects what Ok requests: 1 camera, 2 phone calls, 3 SMS; any other value closes
      * the dialog without a request. Unlike ASK_permiso, it does not check the API level.
      */
     public  void ASK_permiso_especifico( String leyenda, final int permisoID,final int permiso){

             AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
             dialog.setTitle("Permisos");
             dialog.setMessage("AVISO")
                     .setCancelable(false)
                     .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
/*
                             1. CAMERA
                             2. CALL
                             3. SMS
*/
                             switch (permiso){
                                 case 1 : ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA}, permisoID);
                                     break;
                                 case 2 : ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE}, permisoID);
                                     break;
                                 case 3 : ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.SEND_SMS}, permisoID);
                                     break;
                             }
                         }
                     });

             dialog.setMessage(leyenda)
                     .setCancelable(false)
                     .setNeutralButton("Ir a ajustes",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                     i.setData(Uri.parse("package:" + activity.getPackageName()));
                                     activity.startActivity(i);

                                 }
                             });
             AlertDialog alert = dialog.create();
             alert.show();



     }
    /**
     * Requests the permission only when the system advises no rationale, such as before the first
     * request or after the user chose not to be asked again.
     */
    private  void startPermisos( String permisos){
         if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permisos)) {
             ActivityCompat.requestPermissions(activity, new String[]{permisos}, REQUEST_ID_MULTIPLE_PERMISSIONS);

         }
     }
    /**
     * check_P_camera, check_P_sms and check_P_call report the current grant state without
     * requesting anything.
     */
    public  boolean check_P_camera(){
        boolean permiso = false;

        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            permiso = true;
        }
        return permiso;
    }
     public  boolean check_P_sms(){
         boolean permiso = false;

         if(ContextCompat.checkSelfPermission(activity,Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
             permiso = true;
         }
         return permiso;
     }
     public boolean check_P_call(){
         boolean permiso = false;

         if(ContextCompat.checkSelfPermission(activity,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
             permiso = true;
         }
         return permiso;
     }

     /**
      * True from API 23, the first level with runtime permissions.
      */
     public boolean IsMarshmallow(){
          return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
     }
     /**
      * Works like the check_P methods, but for any permission name passed in.
      */
     public boolean Permitido(String permiso){

         boolean permitido = false;

            if(ContextCompat.checkSelfPermission(activity,permiso) == PackageManager.PERMISSION_GRANTED){
                permitido = true;
            }
         return permitido;
     }

}
