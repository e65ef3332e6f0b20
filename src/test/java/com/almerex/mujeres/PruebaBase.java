package com.almerex.mujeres;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;


import com.almerex.mujeres.framework.UserLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import servidor.Servidor;

/** Lo comun de las pruebas: el servidor de stubs/ en el puerto de la app, Firebase como en un telefono, esperar respuestas. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    /**
     * Static, so the server is started once per JVM and shared by every test class.
     */
    protected static Servidor servidor;
    protected UserLog ULO;

    @Before
    public void preparaServidor() throws Exception {
        // The server listens on the port of the app's own api_url, so the app reaches the stubs
        // without any change to its configuration.
        String api = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        if (servidor == null) {
            servidor = new Servidor(new URL(api).getPort(), new File("stubs/datos.json"));
        }
        // Runs before every test, so data changed by one test, such as uploads, does not leak into
        // the next.
        servidor.reinicia();
        FirebaseApp.clearInstancesForTest();
        // el almacen de FirebaseInstanceId es un static que nace con el proceso; Robolectric lo conserva entre pruebas
        for (Field f : FirebaseInstanceId.class.getDeclaredFields()) {
            // Only static fields whose type comes from the iid package are cleared. Other statics
            // are left alone.
            if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("com.google.firebase.iid.")) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // un telefono crea los ContentProvider del manifiesto; Robolectric no
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.almerex.mujeres.firebaseinitprovider");
        ULO = new UserLog(RuntimeEnvironment.getApplication());
    }

    @After
    public void limpiaFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** corre el hilo principal hasta que se cumpla la condicion (las respuestas de Volley llegan por otro hilo) */
    protected static void espera(Callable<Boolean> condicion) throws Exception {
        // Each wait has a limit of 10 seconds. The loop fails the test once that is exceeded.
        long limite = System.currentTimeMillis() + 10000;
        while (!condicion.call()) {
            assertTrue("no llegó a tiempo", System.currentTimeMillis() < limite);
            // The sleep gives the network thread time to deliver. idleFor then runs main-looper
            // work that is due within the next 50 ms, including delayed posts.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** pide al servidor, como lo haria la app, y devuelve su respuesta */
    protected static JSONObject pide(String recursoYParametros) throws Exception {
        return respuesta((HttpURLConnection) new URL(servidor.base + "api/" + recursoYParametros).openConnection());
    }

    private static JSONObject respuesta(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token. An empty body makes next()
            // throw.
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /** entrega un archivo como lo manda InternetResources.uploadImage (multipart) con el token del telefono */
    protected JSONObject sube(String campos, String parte, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servidor.base + "api/subirAsignaciones?token=" + ULO.getToken()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            // campos looks like "idreal=t1&modo=x". Values must not contain '&' or '='. A field
            // with no '=' throws on kv[1].
            for (String campo : campos.split("&")) {
                String[] kv = campo.split("=");
                out.write(("--XX\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n" + kv[1] + "\r\n").getBytes("UTF-8"));
            }
            // The file part is always sent as f.bin. The closing "--XX--" boundary ends the body
            // after the bytes.
            out.write(("--XX\r\nContent-Disposition: form-data; name=\"" + parte + "\"; filename=\"f.bin\"\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            out.write("\r\n--XX--\r\n".getBytes("UTF-8"));
        }
        return respuesta(c);
    }

    /** una sesion ya iniciada en el telefono: el token que dio el servidor guardado como lo guarda LoginActivity */
    protected JSONObject firmada(String email, String password, String extra) throws Exception {
        // email and password go into the query without URL encoding, so they must be URL-safe.
        JSONObject r = pide("login?modo=login&email=" + email + "&password=" + password + extra).getJSONObject("response");
        ULO.setToken(r.getString("token"));
        ULO.setTokenrefresh(r.getString("tokenRefresh"));
        ULO.seters("logged", r.getString("logged"));
        return r;
    }

    protected JSONObject firmadaAna() throws Exception {
        return firmada("ana@mujeres.mx", "ana12345", "");
    }

    protected static Intent intent(Class<? extends Activity> clase, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), clase);
        // extras are key/value pairs. An odd count throws on the last key.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    protected static <T extends Activity> T abre(Class<T> clase, String... extras) {
        // setup() drives create, start, resume and visible, like a normal launch.
        return Robolectric.buildActivity(clase, intent(clase, extras)).setup().get();
    }

    /** abre la actividad a la que va el intent, como lo haria Android */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T lanza(Intent i) throws Exception {
        // Needs an explicit component. An implicit intent has no component, and this line throws a
        // NullPointerException.
        Class<T> clase = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(clase, i).setup().get();
    }

    /** el texto del ultimo dialogo que se mostro (Alertas usa el AlertDialog de AppCompat) */
    protected static String mensajeDelDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // null when the latest dialog is not an AppCompat AlertDialog or is already dismissed.
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        TextView mensaje = d.findViewById(android.R.id.message);
        return mensaje == null ? null : mensaje.getText().toString();
    }

    /** el ultimo dialogo, cuando ya muestra la vista con ese id */
    protected static Dialog dialogoCon(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // null until the latest dialog is showing and already contains the view.
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    /** toca el boton del ultimo dialogo: BUTTON_POSITIVE, BUTTON_NEGATIVE */
    protected static void tocaEnDialogo(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        // Runs the work the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainRecyclerAdapter adapter(Activity a) {
        return (MainRecyclerAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
    }

    /** una ventana del servidor en GenericaActivity, ya cargada */
    protected static GenericaActivity pantalla(String ventana, String modo, String idreal) throws Exception {
        GenericaActivity a = abre(GenericaActivity.class, "ventanaActual", ventana, "modo", modo, "idreal", idreal, "idrelacion", "0");
        // Returns only after the first rows arrived, so callers see a loaded list.
        espera(() -> adapter(a).getItemCount() > 0);
        return a;
    }

    /** el renglon como lo pinta la lista, y el toque */
    protected static void toca(Activity a, int pos) {
        MainRecyclerAdapter adapter = adapter(a);
        // Binds a fresh holder instead of looking one up, so the row need not be laid out or on
        // screen.
        RecyclerView.ViewHolder h = adapter.createViewHolder(a.findViewById(R.id.rv), adapter.getItemViewType(pos));
        adapter.bindViewHolder(h, pos);
        h.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent siguiente(Activity a) {
        // Removes the intent from Robolectric's queue. Returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }
}
