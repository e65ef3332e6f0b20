/*
 * STAND-IN for the app's backend, which is not here. A small HTTP server (the JDK's
 * com.sun.net.httpserver, org.json) answering only what the app sends and reads
 * (../shared/backend.md): users, tokens, progress, uploads, chats, notifications, help requests
 * and recovery tokens are kept in memory; users, groups and screens come from stubs/datos.json.
 * Start it alone with the command in the README; the tests start it in-process.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Servidor {

    /** segundos que vive un token */
    public static final long VIDA_TOKEN = 3600;

    private final HttpServer http;
    private final File archivoDatos;
    public final String base;
    private JSONObject datos;

    // estado
    private final Map<String, Sesion> sesiones = new HashMap<>();
    private final Map<String, Map<String, String>> avances = new HashMap<>();      // perfil -> idreal -> color
    private final Map<String, Entrega> entregas = new LinkedHashMap<>();           // id -> entrega
    private final Map<String, byte[]> archivos = new HashMap<>();                 // nombre -> bytes
    private final Map<String, String> fotosPerfil = new HashMap<>();              // perfil -> url
    private final Map<String, List<Mensaje>> chats = new HashMap<>();             // integrante -> mensajes
    private final List<JSONObject> notificaciones = new ArrayList<>();
    private final Map<String, List<String>> cuentas = new HashMap<>();            // usuario -> perfiles agregados
    private final Map<String, String> recuperaciones = new HashMap<>();           // token -> email
    public final List<JSONObject> ayudas = new ArrayList<>();
    public final List<String> correos = new ArrayList<>();
    public final Map<String, String> pushTokens = new HashMap<>();
    private int ultimoId = 0;

    static class Sesion {
        String token, refresh, usuario, perfil;
        long expira;
    }

    static class Entrega {
        String id, perfil, idreal, tipo, url;
    }

    static class Mensaje {
        int id;
        String integrante, autor, texto, fecha;
        boolean leido;
    }

    static class Peticion {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> partes = new HashMap<>();

        String get(String llave) {
            String v = p.get(llave);
            return v == null ? "" : v;
        }

        /** un id elegido: vacio, "0" o "null" es ninguno */
        String id(String llave) {
            String v = get(llave);
            return v.equals("0") || v.equals("null") ? "" : v;
        }
    }

    public Servidor(int puerto, File archivoDatos) throws IOException, JSONException {
        this.archivoDatos = archivoDatos;
        base = "http://127.0.0.1:" + puerto + "/";
        reinicia();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atiende);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static void main(String[] args) throws IOException, JSONException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Servidor s = new Servidor(puerto, new File("stubs/datos.json"));
        System.out.println("Servidor de prueba en " + s.base + "api/");
    }

    public void detiene() {
        http.stop(0);
    }

    /** vuelve al estado del archivo de datos */
    public synchronized void reinicia() throws IOException, JSONException {
        String texto = new String(Files.readAllBytes(archivoDatos.toPath()), StandardCharsets.UTF_8);
        datos = new JSONObject(texto.replace("{base}", base));
        sesiones.clear(); avances.clear(); entregas.clear(); archivos.clear(); fotosPerfil.clear(); chats.clear();
        notificaciones.clear(); cuentas.clear(); recuperaciones.clear(); ayudas.clear(); correos.clear(); pushTokens.clear();
        ultimoId = 0;
        JSONArray guardadas = datos.getJSONArray("sesiones");
        for (int i = 0; i < guardadas.length(); i++) {
            JSONObject g = guardadas.getJSONObject(i);
            Sesion s = new Sesion();
            s.token = g.getString("token");
            s.refresh = g.getString("refresh");
            s.perfil = g.getString("perfil");
            s.usuario = usuarioDePerfil(s.perfil).getString("id");
            s.expira = g.optBoolean("caducada") ? 0 : System.currentTimeMillis() + VIDA_TOKEN * 1000;
            sesiones.put(s.token, s);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void atiende(HttpExchange ex) throws IOException {
        byte[] cuerpo;
        String tipo = "application/json; charset=utf-8";
        try {
            String ruta = ex.getRequestURI().getPath();
            if (ruta.startsWith("/api/")) {
                Peticion pet = lee(ex);
                JSONObject r;
                synchronized (this) {
                    r = api(ruta.substring(5), pet);
                }
                cuerpo = r.toString().getBytes(StandardCharsets.UTF_8);
            } else if (ruta.startsWith("/img/")) {
                cuerpo = png(ruta);
                tipo = "image/png";
            } else {
                byte[] archivo = archivos.get(ruta.substring(1));
                cuerpo = archivo != null ? archivo : ("<html><body>" + ruta + "</body></html>").getBytes(StandardCharsets.UTF_8);
                tipo = archivo != null ? "application/octet-stream" : "text/html";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cuerpo = ("{\"meta\": {\"code\": \"500\", \"mensaje\": \"" + e.getClass().getSimpleName() + "\"}}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static Peticion lee(HttpExchange ex) throws IOException {
        Peticion pet = new Peticion();
        campos(ex.getRequestURI().getRawQuery(), pet.p);
        byte[] cuerpo = todo(ex.getRequestBody());
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        if (tipo != null && tipo.startsWith("multipart/form-data")) {
            multipart(cuerpo, tipo.substring(tipo.indexOf("boundary=") + 9), pet);
        } else if (cuerpo.length > 0) {
            campos(new String(cuerpo, StandardCharsets.UTF_8), pet.p);
        }
        return pet;
    }

    private static byte[] todo(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** como el backend real (PHP): si un campo se repite, vale el ultimo */
    private static void campos(String texto, Map<String, String> p) throws IOException {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            String llave = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
            p.put(llave, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
    }

    /** campos a p, archivos a partes (con su nombre de archivo en p) */
    static void multipart(byte[] cuerpo, String limite, Peticion pet) {
        String todo = new String(cuerpo, StandardCharsets.ISO_8859_1);
        for (String parte : todo.split("--" + limite)) {
            int fin = parte.indexOf("\r\n\r\n");
            if (fin < 0) continue;
            String cabeceras = parte.substring(0, fin);
            String valor = parte.substring(fin + 4, Math.max(fin + 4, parte.length() - 2));
            String nombre = atributo(cabeceras, "name");
            String archivo = atributo(cabeceras, "filename");
            byte[] bytes = valor.getBytes(StandardCharsets.ISO_8859_1);
            if (archivo != null) {
                pet.partes.put(nombre, bytes);
                pet.p.put(nombre, archivo);
            } else if (nombre != null) {
                pet.p.put(nombre, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String atributo(String cabeceras, String nombre) {
        int i = cabeceras.indexOf(" " + nombre + "=\"");
        if (i < 0) return null;
        i += nombre.length() + 3;
        return cabeceras.substring(i, cabeceras.indexOf('"', i));
    }

    /** una imagen lisa, de un color que sale de su nombre */
    private static byte[] png(String ruta) throws IOException {
        BufferedImage imagen = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) imagen.setRGB(x, y, ruta.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", out);
        return out.toByteArray();
    }

    static JSONObject respuesta(String code, String mensaje, JSONObject response) throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("code", code);
        meta.put("mensaje", mensaje);
        JSONObject r = new JSONObject();
        r.put("meta", meta);
        r.put("response", response);
        return r;
    }

    static JSONObject ok(JSONObject response) throws JSONException {
        return respuesta("200", "", response);
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String recurso, Peticion pet) throws IOException, JSONException {
        if (recurso.equals("login") && !pet.get("modo").matches("updateToken|cambioPerfil|logoutSesion|logoutCompleto")) {
            return login(pet);
        }
        Sesion s = sesiones.get(pet.get("token"));
        if (s == null) {
            return respuesta(recurso.equals("homePrincipal") ? "103" : "101", "Debes iniciar sesión", new JSONObject());
        }
        if (s.expira < System.currentTimeMillis()) {
            return respuesta("100", "Token caducado", new JSONObject());
        }
        switch (recurso) {
            case "login":
                return cuenta(s, pet);
            case "homePrincipal":
                return pantalla("homePrincipal", esCoordinadora(s) ? "coordinadora" : "participante", s, pet);
            case "grupos":
                avance(s.perfil, pet.get("idreal"), "verde");
                return ok(new JSONObject().put("palomaColorNuevo", "verde"));
            case "subirAsignaciones":
                return subir(s, pet);
            case "ayudaEnviar":
                return ayuda(s, pet);
            case "notificaciones":
                if (pet.get("modo").equals("leeNotificacion")) return leeNotificacion(s, pet);
                break;
            case "notificacionesEnviar":
                if (pet.get("modo").equals("enviarNotificacionFinal")) return enviaNotificacion(s, pet);
                break;
            case "chat":
                if (pet.get("modo").equals("enviarMensaje") || pet.get("modo").equals("leeChatTiempo")) return chat(s, pet);
                break;
        }
        return pantalla(recurso, pet.get("modo"), s, pet);
    }

    private JSONObject login(Peticion pet) throws JSONException {
        String modo = pet.get("modo");
        if (modo.equals("tokenRefresh")) {
            Sesion s = sesiones.get(pet.get("token"));
            if (s == null || !s.refresh.equals(pet.get("tokenRefresh"))) {
                JSONObject r = respuesta("400", "", new JSONObject());
                r.getJSONObject("meta").put("msn", "delete_token");
                return r;
            }
            sesiones.remove(s.token);
            s.token = UUID.randomUUID().toString();
            s.refresh = UUID.randomUUID().toString();
            s.expira = System.currentTimeMillis() + VIDA_TOKEN * 1000;
            sesiones.put(s.token, s);
            return ok(new JSONObject().put("token", s.token).put("refresh_token", s.refresh));
        }
        if (modo.equals("recupera")) {
            if (usuarioPorCorreo(pet.get("email")) == null) {
                return respuesta("400", "No encontramos una cuenta con ese correo", new JSONObject());
            }
            String token = UUID.randomUUID().toString();
            recuperaciones.put(token, pet.get("email"));
            correos.add("mujeres://recupera?token=" + token);
            return respuesta("200", "Te enviamos un correo para cambiar tu contraseña", new JSONObject());
        }
        if (modo.equals("updatePass")) {
            String email = recuperaciones.remove(pet.get("token"));
            if (email == null || pet.get("contrasena").length() < 5) {
                return respuesta("400", "El enlace ya no es válido", new JSONObject());
            }
            usuarioPorCorreo(email).put("password", pet.get("contrasena"));
            return respuesta("200", "Tu contraseña se cambió", new JSONObject());
        }
        if (!modo.equals("login")) {
            return respuesta("400", "Modo desconocido", new JSONObject());
        }
        JSONObject u = usuarioPorCorreo(pet.get("email"));
        if (u == null || !u.getString("password").equals(pet.get("password"))) {
            return respuesta("400", "Correo o contraseña incorrectos", new JSONObject());
        }
        String dato = pet.get("dato");
        if (dato.equals("loginAgregarCuenta") || dato.equals("loginAgregarInvitado")) {
            Sesion s = sesiones.get(pet.get("token"));
            if (s == null) return respuesta("101", "Debes iniciar sesión", new JSONObject());
            List<String> lista = cuentas.computeIfAbsent(s.usuario, k -> new ArrayList<>());
            String agregado = perfilesDe(u).get(0);
            if (!lista.contains(agregado)) lista.add(agregado);
            return ok(new JSONObject().put("ok", "1").put("token", "").put("logged", logged(s.perfil).toString()));
        }
        List<String> perfiles = new ArrayList<>();
        JSONArray integrantes = u.getJSONArray("integrantes");
        for (int i = 0; i < integrantes.length(); i++) perfiles.add(integrantes.getJSONObject(i).getString("id"));
        boolean coordinadora = u.getString("coordinadora").equals("1");
        String elegido = pet.id("idIntegrante").isEmpty() ? pet.id("idintegrante") : pet.id("idIntegrante");
        String perfil;
        if (pet.get("loginCoordinadora").equals("1") && coordinadora) {
            perfil = "c" + u.getString("id");
        } else if (perfiles.contains(elegido)) {
            perfil = elegido;
        } else if (perfiles.size() == 1 && !coordinadora) {
            perfil = perfiles.get(0);
        } else {
            JSONArray grupos = new JSONArray();
            for (int i = 0; i < integrantes.length(); i++) {
                JSONObject g = integrantes.getJSONObject(i);
                grupos.put(new JSONObject().put("id", g.getString("id")).put("nombregrupo", grupo(g.getString("idGrupo")).getString("nombregrupo")));
            }
            return ok(new JSONObject().put("ok", "-1").put("gruposIntegrante", grupos).put("gruposCoordinadora", coordinadora ? "1" : "0"));
        }
        Sesion s = new Sesion();
        s.token = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.usuario = u.getString("id");
        s.perfil = perfil;
        s.expira = System.currentTimeMillis() + VIDA_TOKEN * 1000;
        sesiones.put(s.token, s);
        return ok(new JSONObject().put("ok", "1").put("token", s.token).put("tokenRefresh", s.refresh).put("logged", logged(perfil).toString()));
    }

    /** los modos de login que piden sesion */
    private JSONObject cuenta(Sesion s, Peticion pet) throws JSONException {
        switch (pet.get("modo")) {
            case "updateToken":
                pushTokens.put(s.perfil, pet.get("apn"));
                return ok(new JSONObject());
            case "cambioPerfil":
                if (!perfilesDisponibles(s).contains(pet.get("idHijo"))) {
                    return respuesta("400", "Ese perfil no es tuyo", new JSONObject());
                }
                s.perfil = pet.get("idHijo");
                return ok(new JSONObject().put("logged", logged(s.perfil).toString()));
            case "logoutCompleto":
                sesiones.values().removeIf(o -> o.usuario.equals(s.usuario));
                return ok(new JSONObject());
            default: // logoutSesion
                sesiones.remove(s.token);
                return ok(new JSONObject());
        }
    }

    // ---------------------------------------------------------------- pantallas

    private JSONObject pantalla(String ventana, String modo, Sesion s, Peticion pet) throws JSONException {
        JSONObject def = datos.getJSONObject("ventanas").optJSONObject(ventana);
        def = def == null ? null : def.optJSONObject(modo);
        if (def == null) {
            return respuesta("404", "No existe la pantalla " + ventana + "/" + modo, new JSONObject());
        }
        String texto = def.toString().replace("{nombre}", nombre(s.perfil)).replace("{grupo}", idGrupo(s.perfil));
        JSONObject r = new JSONObject(texto);
        JSONArray indice = r.optJSONArray("indice");
        JSONArray paginas = (JSONArray) r.remove("paginas");
        int pagina = Math.max(1, entero(pet.get("pagina")));
        if (paginas != null) {
            indice = paginas.optJSONArray(pagina - 1);
            r.put("paginaSiguiente", pagina < paginas.length() ? pagina + 1 : 0);
        }
        if (indice == null) indice = new JSONArray();
        String llave = ventana + "/" + modo;
        if (llave.equals("notificaciones/leeNotificaciones")) indice = avisosDe(s.perfil);
        if (llave.equals("avisos/enviados")) indice = avisosEnviados(s, pet.get("idreal"));
        if (llave.equals("perfil/ver")) indice = perfiles(s);
        if (llave.equals("chat/leeChats")) indice = listaChats();
        if (llave.equals("notificacionesEnviar/formularioNotificacion")) indice = formulario(s, pet, r);
        if (llave.equals("chat/leeChat")) {
            String integrante = integranteDelChat(s, pet);
            r.put("tituloLeido", "Chat con " + (esCoordinadora(s) ? nombre(integrante) : "tu coordinadora"));
            indice = mensajes(s, integrante, 0);
            r.put("ultimoMensaje", ultimoMensaje(integrante));
        }
        if (llave.equals("avisos/enviados")) {
            r.put("dicBoton", new JSONObject().put("ventanaActual", "notificacionesEnviar").put("modo", "formularioNotificacion")
                    .put("idreal", pet.get("idreal")).put("idrelacion", "0").put("nombre", grupo(pet.get("idreal")).getString("nombregrupo")));
        }
        for (int i = 0; i < indice.length(); i++) {
            estado(indice.getJSONObject(i), s.perfil);
        }
        r.put("indice", indice);
        return ok(r);
    }

    /** lo que el estado cambia de un renglon: avance, entrega, barra de progreso, contador del chat */
    private void estado(JSONObject item, String perfil) throws JSONException {
        String idreal = item.optString("idreal");
        String color = avances.getOrDefault(perfil, new HashMap<>()).get(idreal);
        if (color != null && item.has("palomaColor")) {
            item.put("palomaColor", color);
            item.remove("guardaAvance");
        }
        Entrega e = entrega(perfil, idreal);
        if (e != null) {
            item.put("operacion", e.tipo.equals("audio") ? "abrirAudio" : "abrirImagen");
            item.put("url", e.url);
            item.put("idDavance", e.id);
            item.put("permitirBorrar", "1");
            item.put("avance", "Entregado");
        }
        JSONArray materiales = item.optJSONArray("materiales");
        if (materiales != null) {
            item.put("progreso", String.valueOf(progreso(perfil, materiales)));
        }
        if (item.optString("tipotimeline").equals("MMC_MENU")) {
            int sinLeer = 0;
            for (List<Mensaje> lista : chats.values()) {
                for (Mensaje m : lista) {
                    if (!m.leido && !m.autor.equals(autor(perfil)) && (perfil.startsWith("c") || m.integrante.equals(perfil))) sinLeer++;
                }
            }
            item.put("boton3Contador", sinLeer);
        }
    }

    private float progreso(String perfil, JSONArray materiales) throws JSONException {
        int hechos = 0;
        for (int i = 0; i < materiales.length(); i++) {
            if (avances.getOrDefault(perfil, new HashMap<>()).containsKey(materiales.getString(i))) hechos++;
        }
        return (float) hechos / materiales.length();
    }

    private JSONArray perfiles(Sesion s) throws JSONException {
        JSONArray filas = new JSONArray();
        for (String perfil : perfilesDisponibles(s)) {
            filas.put(new JSONObject().put("tipotimeline", "integrantesFirmado").put("texto", nombre(perfil))
                    .put("subtexto", perfil.equals(s.perfil) ? "Perfil actual" : grupoTexto(perfil))
                    .put("imagen", fotosPerfil.getOrDefault(perfil, base + "img/perfil_C.png")).put("imagenModo", "")
                    .put("hijo", hijo(perfil) != null ? "1" : "0").put("colorPrincipal", perfil.equals(s.perfil) ? "verde" : "gris")
                    .put("operacion", "cambioPerfil").put("idreal", perfil));
        }
        filas.put(new JSONObject().put("tipotimeline", "integrantesFirmado").put("texto", "Agregar cuenta").put("imagen", "")
                .put("operacion", "loginAgregarCuenta"));
        filas.put(new JSONObject().put("tipotimeline", "integrantesFirmado").put("texto", "Agregar invitada").put("imagen", "")
                .put("operacion", "loginAgregarInvitado").put("idreal", s.perfil));
        return filas;
    }

    /** los perfiles del usuario (sus grupos, coordinacion, hijas) y los de las cuentas que agrego */
    private List<String> perfilesDisponibles(Sesion s) throws JSONException {
        List<String> lista = perfilesDe(usuario(s.usuario));
        for (String agregado : cuentas.getOrDefault(s.usuario, new ArrayList<>())) {
            if (!lista.contains(agregado)) lista.add(agregado);
        }
        return lista;
    }

    private List<String> perfilesDe(JSONObject u) throws JSONException {
        List<String> lista = new ArrayList<>();
        JSONArray integrantes = u.getJSONArray("integrantes");
        for (int i = 0; i < integrantes.length(); i++) lista.add(integrantes.getJSONObject(i).getString("id"));
        if (u.getString("coordinadora").equals("1")) lista.add("c" + u.getString("id"));
        JSONArray hijos = u.optJSONArray("hijos");
        for (int i = 0; hijos != null && i < hijos.length(); i++) lista.add(hijos.getJSONObject(i).getString("id"));
        return lista;
    }

    // ---------------------------------------------------------------- avances y entregas

    private void avance(String perfil, String idreal, String color) {
        avances.computeIfAbsent(perfil, k -> new HashMap<>()).put(idreal, color);
    }

    private Entrega entrega(String perfil, String idreal) {
        for (Entrega e : entregas.values()) {
            if (e.perfil.equals(perfil) && e.idreal.equals(idreal)) return e;
        }
        return null;
    }

    private JSONObject subir(Sesion s, Peticion pet) throws JSONException {
        String perfil = pet.id("idIntegranteSubir").isEmpty() ? s.perfil : pet.id("idIntegranteSubir");
        if (pet.get("operacion").equals("borrar")) {
            Entrega e = entregas.get(pet.get("idreal"));
            if (e == null) return ok(new JSONObject().put("error", "Ese archivo ya no existe"));
            entregas.remove(e.id);
            avances.getOrDefault(e.perfil, new HashMap<>()).remove(e.idreal);
            return ok(new JSONObject().put("palomaColorNuevo", "gris").put("operacionNueva", e.tipo.equals("audio") ? "grabarAudio" : "subirImagen")
                    .put("archivo", "").put("avanceNuevo", ""));
        }
        String modo = pet.get("modo");
        String parte = modo.equals("subirAudio") ? "audio" : "imagen";
        byte[] bytes = pet.partes.get(parte);
        if (bytes == null || bytes.length == 0) {
            return ok(new JSONObject().put("error", "No llegó el archivo"));
        }
        String nombre = "archivos/" + (++ultimoId) + "-" + new File(pet.get(parte)).getName();
        archivos.put(nombre, bytes);
        if (modo.equals("subirImagenPerfil")) {
            fotosPerfil.put(s.perfil, base + nombre);
            return ok(new JSONObject().put("archivo", base + nombre));
        }
        Entrega anterior = entrega(perfil, pet.get("idreal"));
        if (anterior != null) entregas.remove(anterior.id);
        Entrega e = new Entrega();
        e.id = String.valueOf(ultimoId);
        e.perfil = perfil;
        e.idreal = pet.get("idreal");
        e.tipo = parte;
        e.url = base + nombre;
        entregas.put(e.id, e);
        avance(perfil, e.idreal, "verde");
        JSONObject actual = new JSONObject().put("palomaColorNuevo", "verde").put("operacionNueva", parte.equals("audio") ? "abrirAudio" : "abrirImagen")
                .put("archivo", e.url).put("avanceNuevo", "Entregado");
        JSONObject padre = new JSONObject().put("palomaColorNuevo", "verde").put("progreso", String.valueOf(progresoDeLaSesion(perfil, e.idreal)));
        return ok(new JSONObject().put("responseActual", actual).put("responsePadre", padre));
    }

    /** el progreso de la barra cuyos materiales incluyen idreal */
    private float progresoDeLaSesion(String perfil, String idreal) throws JSONException {
        JSONArray sesion = sesion();
        for (int i = 0; i < sesion.length(); i++) {
            JSONArray materiales = sesion.getJSONObject(i).optJSONArray("materiales");
            if (materiales != null && materiales.toString().contains("\"" + idreal + "\"")) return progreso(perfil, materiales);
        }
        return 0;
    }

    private JSONArray sesion() throws JSONException {
        return datos.getJSONObject("ventanas").getJSONObject("sesion").getJSONObject("ver").getJSONArray("indice");
    }

    // ---------------------------------------------------------------- chat

    private String autor(String perfil) {
        return perfil.startsWith("c") ? "coordinadora" : perfil;
    }

    /** para la coordinadora, la integrante de idreal; si es 0 (el push del chat), la de idrelacion o iagenda */
    private String integranteDelChat(Sesion s, Peticion pet) {
        String idreal = !pet.id("idreal").isEmpty() ? pet.get("idreal") : !pet.id("idrelacion").isEmpty() ? pet.get("idrelacion") : pet.get("iagenda");
        return esCoordinadora(s) ? idreal : s.perfil;
    }

    private int ultimoMensaje(String integrante) throws JSONException {
        List<Mensaje> lista = chats.getOrDefault(integrante, new ArrayList<>());
        return lista.isEmpty() ? 0 : lista.get(lista.size() - 1).id;
    }

    /** los mensajes despues de "ultimo", el mas nuevo primero; los del otro lado quedan leidos */
    private JSONArray mensajes(Sesion s, String integrante, int ultimo) throws JSONException {
        JSONArray filas = new JSONArray();
        for (Mensaje m : alReves(chats.getOrDefault(integrante, new ArrayList<>()))) {
            if (m.id <= ultimo) continue;
            boolean mio = m.autor.equals(autor(s.perfil));
            if (!mio) m.leido = true;
            JSONObject fila = new JSONObject().put("tipotimeline", mio ? "chat1" : "chat0").put("texto", m.texto).put("fecha", m.fecha)
                    .put("subtexto", m.autor.equals("coordinadora") ? "Coordinadora" : nombre(m.autor)).put("idrealchat", m.id).put("iagenda", "0");
            filas.put(fila);
        }
        return filas;
    }

    private JSONObject chat(Sesion s, Peticion pet) throws JSONException {
        String integrante = integranteDelChat(s, pet);
        if (pet.get("modo").equals("enviarMensaje")) {
            if (pet.get("texto").trim().isEmpty()) return ok(new JSONObject().put("error", "Escribe un mensaje"));
            Mensaje m = new Mensaje();
            m.id = ++ultimoId;
            m.integrante = integrante;
            m.autor = autor(s.perfil);
            m.texto = pet.get("texto");
            m.fecha = ahora();
            chats.computeIfAbsent(integrante, k -> new ArrayList<>()).add(m);
        }
        return ok(new JSONObject().put("indice", mensajes(s, integrante, entero(pet.get("ultimo")))).put("ultimoMensaje", ultimoMensaje(integrante)));
    }

    private JSONArray listaChats() throws JSONException {
        JSONArray filas = new JSONArray();
        for (JSONObject u : lista("usuarios")) {
            JSONArray integrantes = u.getJSONArray("integrantes");
            for (int i = 0; i < integrantes.length(); i++) {
                String id = integrantes.getJSONObject(i).getString("id");
                List<Mensaje> lista = chats.getOrDefault(id, new ArrayList<>());
                int sinLeer = 0;
                for (Mensaje m : lista) if (!m.leido && !m.autor.equals("coordinadora")) sinLeer++;
                filas.put(new JSONObject().put("tipotimeline", "chatIntegrante").put("texto", u.getString("nombre") + " (" + grupoTexto(id) + ")")
                        .put("subtexto", lista.isEmpty() ? "" : lista.get(lista.size() - 1).texto).put("fecha", lista.isEmpty() ? "" : lista.get(lista.size() - 1).fecha)
                        .put("contador", String.valueOf(sinLeer)).put("imagen", base + "img/perfil_C.png").put("imagenModo", "").put("idreal", id).put("idrelacion", id));
            }
        }
        return filas;
    }

    // ---------------------------------------------------------------- avisos

    private JSONObject leeNotificacion(Sesion s, Peticion pet) throws JSONException {
        for (JSONObject n : notificaciones) {
            if (n.getString("id").equals(pet.get("idreal")) && n.getString("para").equals(s.perfil)) {
                n.put("leida", true);
                return ok(new JSONObject().put("arreglo", n.getJSONObject("arreglo")));
            }
        }
        return ok(new JSONObject().put("error", "Ese aviso no existe"));
    }

    private JSONArray avisosDe(String perfil) throws JSONException {
        JSONArray filas = new JSONArray();
        for (JSONObject n : alReves(notificaciones)) {
            if (!n.getString("para").equals(perfil)) continue;
            filas.put(fila(n).put("accion", n.getJSONObject("arreglo").length() > 0 ? "1" : "0")
                    .put("subtexto", n.getString("mensaje") + (n.getBoolean("leida") ? "" : " · Nuevo")));
        }
        return filas;
    }

    private JSONArray avisosEnviados(Sesion s, String idGrupo) throws JSONException {
        JSONArray filas = new JSONArray();
        for (JSONObject n : alReves(notificaciones)) {
            if (n.getString("de").equals(s.perfil) && n.getString("idGrupo").equals(idGrupo) && n.getBoolean("primera")) {
                filas.put(fila(n).put("subtexto", n.getString("mensaje") + " · " + n.getString("destino")));
            }
        }
        return filas;
    }

    private static JSONObject fila(JSONObject n) throws JSONException {
        return new JSONObject().put("tipotimeline", "notificacion").put("texto", n.getString("titulo")).put("fecha", n.getString("fecha"))
                .put("idreal", n.getString("id")).put("accion", "0");
    }

    /** renglones para elegir a quien va el aviso y que abre */
    private JSONArray formulario(Sesion s, Peticion pet, JSONObject r) throws JSONException {
        String idGrupo = pet.id("idGrupo").isEmpty() ? pet.get("idreal") : pet.id("idGrupo");
        JSONArray filas = new JSONArray();
        for (String integrante : integrantesDe(idGrupo)) {
            filas.put(opcion("Para: " + nombre(integrante), "idIntegrante", integrante, idGrupo));
        }
        JSONArray sesion = sesion();
        for (int i = 0; i < sesion.length(); i++) {
            JSONObject m = sesion.getJSONObject(i);
            if (m.optString("idreal").startsWith("m")) filas.put(opcion("Material: " + m.getString("titulo"), "idMaterial", m.getString("idreal"), idGrupo));
        }
        filas.put(opcion("Sesión: " + sesion.length() + " materiales", "idSesion", "s1", idGrupo));
        String para = pet.id("idintegrante").isEmpty() ? "todo el grupo" : nombre(pet.id("idintegrante"));
        String abre = !pet.id("idMaterial").isEmpty() ? "Abre: " + pet.get("idMaterialTexto") : !pet.id("idSesion").isEmpty() ? "Abre: la sesión" : "Aviso sin material";
        r.put("textoRespuesta", grupo(idGrupo).optString("nombregrupo") + " · Para: " + para + " · " + abre);
        return filas;
    }

    private static JSONObject opcion(String texto, String proceso, String id, String idGrupo) throws JSONException {
        return new JSONObject().put("tipotimeline", "enviarNotificacion").put("texto", texto).put("procesoNotificacion", proceso)
                .put("idProcesoNotificacion", id).put("ventanaActual", "notificacionesEnviar").put("modo", "formularioNotificacion")
                .put("idreal", idGrupo).put("idrelacion", "0");
    }

    private JSONObject enviaNotificacion(Sesion s, Peticion pet) throws JSONException {
        if (!esCoordinadora(s)) return ok(new JSONObject().put("error", "Solo la coordinadora manda avisos"));
        String idGrupo = pet.id("idGrupo");
        List<String> para = new ArrayList<>();
        if (!pet.id("idintegrante").isEmpty()) para.add(pet.id("idintegrante"));
        else para.addAll(integrantesDe(idGrupo));
        if (para.isEmpty()) return ok(new JSONObject().put("error", "Elige el grupo o la integrante"));
        if (pet.get("titulo").isEmpty() || pet.get("mensaje").isEmpty()) return ok(new JSONObject().put("error", "Falta el título o el mensaje"));
        JSONObject arreglo = new JSONObject();
        if (!pet.get("url").isEmpty()) {
            arreglo.put("operacion", "abrirURL").put("url", pet.get("url"));
        } else if (!pet.id("idMaterial").isEmpty()) {
            arreglo = material(pet.id("idMaterial"));
        } else if (!pet.id("idSesion").isEmpty()) {
            arreglo.put("ventanaActual", "sesion").put("modo", "ver").put("idreal", pet.id("idSesion")).put("idrelacion", "0");
        }
        JSONObject primera = null;
        for (String integrante : para) {
            JSONObject n = new JSONObject().put("id", String.valueOf(++ultimoId)).put("para", integrante).put("de", s.perfil).put("idGrupo", idGrupo)
                    .put("titulo", pet.get("titulo")).put("mensaje", pet.get("mensaje")).put("fecha", ahora()).put("leida", false)
                    .put("arreglo", arreglo).put("primera", primera == null).put("destino", para.size() == 1 ? nombre(integrante) : "todo el grupo");
            notificaciones.add(n);
            if (primera == null) primera = n;
        }
        return ok(new JSONObject().put("notificacion", fila(primera).put("subtexto", primera.getString("mensaje") + " · " + primera.getString("destino"))));
    }

    private JSONObject material(String idreal) throws JSONException {
        JSONArray sesion = sesion();
        for (int i = 0; i < sesion.length(); i++) {
            if (sesion.getJSONObject(i).optString("idreal").equals(idreal)) return new JSONObject(sesion.getJSONObject(i).toString());
        }
        return new JSONObject();
    }

    // ---------------------------------------------------------------- ayuda

    private JSONObject ayuda(Sesion s, Peticion pet) throws JSONException {
        if (pet.get("texto").trim().isEmpty()) {
            return ok(new JSONObject().put("error", "Escribe qué pasó"));
        }
        ayudas.add(new JSONObject().put("perfil", s.perfil).put("texto", pet.get("texto")).put("versionapp", pet.get("versionapp"))
                .put("versionso", pet.get("versionso")).put("silenciosa", pet.p.containsKey("iayudacatayuda")));
        return ok(new JSONObject().put("aviso", "Recibimos tu mensaje, te responderemos pronto"));
    }

    // ---------------------------------------------------------------- datos

    private List<JSONObject> lista(String nombre) throws JSONException {
        List<JSONObject> lista = new ArrayList<>();
        JSONArray a = datos.getJSONArray(nombre);
        for (int i = 0; i < a.length(); i++) lista.add(a.getJSONObject(i));
        return lista;
    }

    private JSONObject usuario(String id) throws JSONException {
        for (JSONObject u : lista("usuarios")) if (u.getString("id").equals(id)) return u;
        return null;
    }

    private JSONObject usuarioPorCorreo(String email) throws JSONException {
        for (JSONObject u : lista("usuarios")) if (u.getString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject usuarioDePerfil(String perfil) throws JSONException {
        for (JSONObject u : lista("usuarios")) if (perfilesDe(u).contains(perfil)) return u;
        return null;
    }

    private JSONObject grupo(String id) throws JSONException {
        for (JSONObject g : lista("grupos")) if (g.getString("id").equals(id)) return g;
        return new JSONObject();
    }

    private JSONObject hijo(String perfil) throws JSONException {
        JSONArray hijos = usuarioDePerfil(perfil).optJSONArray("hijos");
        for (int i = 0; hijos != null && i < hijos.length(); i++) {
            if (hijos.getJSONObject(i).getString("id").equals(perfil)) return hijos.getJSONObject(i);
        }
        return null;
    }

    private String idGrupo(String perfil) throws JSONException {
        JSONArray integrantes = usuarioDePerfil(perfil).getJSONArray("integrantes");
        for (int i = 0; i < integrantes.length(); i++) {
            if (integrantes.getJSONObject(i).getString("id").equals(perfil)) return integrantes.getJSONObject(i).getString("idGrupo");
        }
        return "0";
    }

    private String grupoTexto(String perfil) throws JSONException {
        return perfil.startsWith("c") ? "Coordinación" : hijo(perfil) != null ? "Hija" : grupo(idGrupo(perfil)).optString("nombregrupo");
    }

    private List<String> integrantesDe(String idGrupo) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (JSONObject u : lista("usuarios")) {
            JSONArray integrantes = u.getJSONArray("integrantes");
            for (int i = 0; i < integrantes.length(); i++) {
                if (integrantes.getJSONObject(i).getString("idGrupo").equals(idGrupo)) ids.add(integrantes.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    private boolean esCoordinadora(Sesion s) {
        return s.perfil.startsWith("c");
    }

    private String nombre(String perfil) throws JSONException {
        JSONObject h = hijo(perfil);
        return h != null ? h.getString("nombre") : usuarioDePerfil(perfil).getString("nombre");
    }

    private JSONObject logged(String perfil) throws JSONException {
        JSONObject u = usuarioDePerfil(perfil);
        return new JSONObject().put("id", perfil).put("idUsuario", u.getString("id")).put("nombre", nombre(perfil))
                .put("email", u.getString("email")).put("idGrupo", idGrupo(perfil));
    }

    /** lo mas nuevo primero */
    private static <T> List<T> alReves(List<T> lista) {
        List<T> copia = new ArrayList<>(lista);
        Collections.reverse(copia);
        return copia;
    }

    private static int entero(String texto) {
        try {
            return Integer.parseInt(texto);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ahora() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }
}
