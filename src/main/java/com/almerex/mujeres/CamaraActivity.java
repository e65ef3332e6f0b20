/*
 * Captures a photo with the system camera into a new file in the external cache dir and returns
 * that file's absolute path to the caller. onCreate names the file, then launches the camera or
 * first asks for the CAMERA permission. The grant callback launches the camera, and a denial
 * finishes the screen. The file is the only state, and the saved bundle carries it across
 * recreation so the camera's result lands on the same file.
 */
package com.almerex.mujeres;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.almerex.mujeres.framework.PermisosMarshallow;

import java.io.File;

/** toma la foto con la camara del sistema en un archivo y devuelve su ruta en el extra "data" (peticion 322) */
public class CamaraActivity extends AppCompatActivity {

    /**
     * Output file that the camera app writes; set in onCreate and restored from the bundle after
     * recreation.
     */
    private File foto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // recreada mientras la camara esta abierta: su resultado llega aqui, al mismo archivo
            foto = new File(savedInstanceState.getString("foto"));
            // Returning here keeps a recreated activity from naming a second file or opening the
            // camera again while the first capture is still pending.
            return;
        }
        // The name is the "nombre" extra followed by the current millis, e.g. "perfil" and 12345
        // give perfil12345.jpg, so repeated captures do not overwrite each other.
        foto = new File(getExternalCacheDir(), getIntent().getStringExtra("nombre") + System.currentTimeMillis() + ".jpg");
        if (new PermisosMarshallow(this).check_P_camera()) {
            abreCamara();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 322);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("foto", foto.getAbsolutePath());
    }

    private void abreCamara() {
        Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content URI rather than a path; getUriForFile only succeeds if a
        // FileProvider with authority packageName + ".archivos" covers this directory.
        camara.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".archivos", foto));
        camara.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camara, 322);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant entry is checked; a denial or an empty array finishes with no
        // result, so the caller sees RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            abreCamara();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A zero length means the camera reported success but wrote nothing (File.length is 0 for
        // a missing file); like a cancel, no result is set.
        if (resultCode == RESULT_OK && foto.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("data", foto.getAbsolutePath()));
        }
        finish();
    }
}
