/*
 * Turns a JSON array of timeline records into rows of a RecyclerView adapter. Each record's
 * "tipotimeline" string picks a numeric view type that is passed to add_element. Some records are
 * changed first: image URLs are resolved through imageSrc, color names become hex codes via
 * GetColor, and progress values become pixel widths. Callers build it with the three-argument
 * constructor, set the JSON with setData and fields such as insertar_en_0, recurso, idreal or
 * ultimo, and then call Run, which also scrolls the list to the end or to the top.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.enums.ImageExtractMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManager {

    protected RecyclerView lista;
    private Activity Micontexto;
    private String datos;
    /**
     * Usable row width in pixels, recomputed by Run as the screen width minus 44dp; the progress
     * bar rows are sized from it.
     */
    public int width;
    /**
     * When true, Run tells the adapter to insert at position 0 and scrolls to the top instead of
     * the end.
     */
    public boolean insertar_en_0 = false;
    /**
     * Copied, like recurso, into every "selector" record before that record is added.
     */
    public String idreal = "";

    /**
     * Set by Run from each "enviarNotificacion" record, so the last such record in the array wins.
     */
    public String procesoNotificacion = "";
    /**
     * Threshold for "chat0" records: only those whose idrealchat is greater than this value are
     * added.
     */
    public int ultimo = 0;
    public MainRecyclerAdapter adapter;
    /**
     * Leaves lista, Micontexto and adapter null, so Run and the dp conversions need the
     * three-argument constructor.
     */
    public ContentManager(){

    }
    /**
     * Attaches the adapter to the list at once, so rows that Run adds later show in this list.
     */
    public ContentManager(RecyclerView lalista, Activity context,MainRecyclerAdapter miAdapter){

        lista = lalista;
        Micontexto = context;
        adapter = miAdapter;
        lista.setAdapter(adapter);

    }
    public String recurso = "";
    public void setData(String data){
             datos = data;
    }
    /**
     * Maps the four color names used by the records to hex strings; any other name, including an
     * empty one, yields an empty string.
     */
    public String GetColor(String colorNombre){

        String color = "";
        if(colorNombre.equals("verde")){
            color = "#4CA630";
        }else if(colorNombre.equals("gris")){
            color = "#CDCDCD";
        }else if(colorNombre.equals("rojo")){
            color = "#A5141F";
        }else if(colorNombre.equals("naranja")){
            color = "#FFCC00";
        }

        return color;
    }
    public void Run(){
        String tipo = "";

        // The flag is pushed to the adapter on every call, so a setting from an earlier run does
        // not carry over.
        if(insertar_en_0) adapter.insertar_en_0 = insertar_en_0;
        else adapter.insertar_en_0 = false;

        imageSrc SRC = new imageSrc(Micontexto.getResources().getDisplayMetrics(), ImageExtractMode.Normal);
        try{
            Log.e("width","__");

            // Replaces bare null values that follow a colon, bracket or comma with a single-quoted
            // empty string, which the org.json parser reads as "", so later reads get text instead
            // of null; e.g. {"a":null} becomes {"a":''}.
            datos = (datos.replaceAll("([:\\[,]\\s*)null(?=\\s*[,}\\]])","$1''")); // solo los valores null
            JSONArray dato = new JSONArray(datos);
            JsonGETER json_reader = new JsonGETER();
            int cantidad = dato.length();
            JSONObject Datos;
            int altura;
            int altura2;
            DisplayMetrics metrics = new DisplayMetrics();

            Micontexto.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            altura = metrics.heightPixels;
            width = metrics.widthPixels;
            Log.e("width",width+"__");
            // Example: a 1080px-wide screen at density 3 gives a margin of 132px and a width of
            // 948px.
            int margen = (int) this.pxFromDp(44f);

           width = width - margen;

            // A record whose tipotimeline is unknown or missing (GETTER returns "") matches no
            // branch and is skipped.
            for (int i = 0; i < cantidad; i++) { //proceso de todos los registro de retorno
                Datos = dato.getJSONObject(i);
                json_reader.setJson(Datos);

                tipo = json_reader.GETTER("tipotimeline");
                if(tipo.equals("titulo")){

                    adapter.add_element(Datos,1);

                }else if(tipo.equals("tituloSubtitulo")){

                    adapter.add_element(Datos,16);

                }else if(tipo.equals("separador")) {

                    try {
                        // altura is in dp and its pixel value goes into alturax; if altura is
                        // missing or not numeric, the error is ignored and the separator is still
                        // added.
                        Datos.put("alturax", this.pxFromDp( Datos.getInt("altura")));
                    } catch (Exception e) {

                    }

                    adapter.add_element(Datos, 17);

                }else if(tipo.equals("espaciovacio")){

                    adapter.add_element(Datos,0);

                }else if(tipo.equals("txtcalendario")) {

                    adapter.add_element(Datos,2);

                }else if(tipo.equals("txt")) {

                    adapter.add_element(Datos,3);

                }else if(tipo.equals("globo") ){

                    adapter.add_element(Datos,4);

                }else if(tipo.equals("puntosv")  ){

                    adapter.add_element(Datos,5);

                }else if(tipo.equals("fototexto")  ){
                    // The resolved image replaces "imagen"; for records that open the image on
                    // tap, "url" is resolved too, with an empty mode.
                    String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    if(json_reader.GETTER("operacion").equals("abrirImagen")){
                        if(Datos.has("url")) Datos.put("url",SRC.GET_ImgDimensionABCDE(Datos.getString("url"),""));
                    }

                    // imagenA is the resolved URL with a _B., _C., _D. or _E. marker changed to
                    // _A.; a URL without any of these markers is copied unchanged.
                    low = low.replace("_B.","_A.");
                    low = low.replace("_C.","_A.");
                    low = low.replace("_D.","_A.");
                    low = low.replace("_E.","_A.");
                    Datos.put("imagenA",low);

                    // The original color name is kept under colore before palomaColor is
                    // overwritten with its hex code.
                    Datos.put("colore",json_reader.GETTER("palomaColor"));
                    String color = GetColor(json_reader.GETTER("palomaColor"));

                    Datos.put("palomaColor",color);
                    adapter.add_element(Datos,6);

                }else if(tipo.equals("sesion")  ){
                    Datos.put("colore",json_reader.GETTER("palomaColor"));
                    String color = GetColor(json_reader.GETTER("palomaColor"));

                    Datos.put("palomaColor",color);
                    adapter.add_element(Datos,7);

                }else if(tipo.equals("sesionseguimiento")  ){

                    Datos.put("colore",json_reader.GETTER("palomaColor"));
                    String color = GetColor(json_reader.GETTER("palomaColor"));

                    Datos.put("palomaColor",color);
                    adapter.add_element(Datos,8);

                }else if(tipo.equals("MMC_MENU")){

                    adapter.add_element(Datos,9);

                }else if(tipo.equals("puntosHorizontal") ) {

                    adapter.add_element(Datos,10);

                }else if(tipo.equals("menu")) {
                    if(Datos.has("iconoModo")){
                       if(Datos.getString("iconoModo").equals("R")){
                           String low = SRC.GET_ImgDimensionABCDE(Datos.getString("icono"),json_reader.GETTER("imagenModo"));
                           Datos.put("icono",low);
                       }
                    }

                    adapter.add_element(Datos,11);

                }else if(tipo.equals("txtCalendario")) {

                    // Both spellings of the calendar text type map to view type 2, because equals
                    // is case-sensitive.
                    adapter.add_element(Datos,2);

                }
                else if(tipo.equals("selector")) {
                    Datos.put("recurso",recurso);
                    Datos.put("idreal",idreal);
                    adapter.add_element(Datos,19);

                }else if(tipo.equals("chat0")) {

                    Log.e("notichat 2x",Datos.getString("idrealchat")+">"+ultimo);
                    // getInt throws JSONException when idrealchat is missing, and that ends the
                    // whole loop.
                    if(Datos.getInt("idrealchat") > ultimo) adapter.add_element(Datos,25);

                } else if(tipo.equals("chat1")) {

                    adapter.add_element(Datos,26);

                }else if(tipo.equals("imagen")  ){

                    String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    adapter.add_element(Datos,12);

                }else if(tipo.equals("chatIntegrante")  ){

                    String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    adapter.add_element(Datos,24);

                }else if(tipo.equals("fotoSola")  ){

                    String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    adapter.add_element(Datos,20);

                }
                else if(tipo.equals("integrantes")  ){
                     String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    // palomaColor is translated only when present, so records without it get no
                    // color key.
                    if(Datos.has("palomaColor")) Datos.put("palomaColor",GetColor(json_reader.GETTER("palomaColor")));
                    adapter.add_element(Datos, 13);

                }else if(tipo.equals("integrantesFirmado")  ){
                    Log.e("integrantesFirmado",Datos.toString());
                     Log.e("integrantesFirmado",Datos.getString("imagen"));
                    Log.e("integrantesFirmado 2",SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo")));

                    String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    Datos.put("colorTexto",json_reader.GETTER("colorPrincipal"));
                    String color = GetColor(json_reader.GETTER("colorPrincipal"));

                    Datos.put("colorPrincipal",color);
                    adapter.add_element(Datos,21);

                }else if(tipo.equals("integrantesNombre")  ){
                     String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                    Datos.put("imagen",low);
                    adapter.add_element(Datos,18);

                }else if(tipo.equals("enviarNotificacion")) {

                    if(Datos.has("operacion"))
                    if(Datos.getString("operacion").equals("abrirImagen")){
                           String low = SRC.GET_ImgDimensionABCDE(Datos.getString("imagen"),json_reader.GETTER("imagenModo"));
                            Datos.put("imagen",low);
                        }

                    adapter.add_element(Datos,22);
                    procesoNotificacion = json_reader.GETTER("procesoNotificacion");

                } else if(tipo.equals("notificacion")) {

                    adapter.add_element(Datos,23);

                }else if(tipo.equals("barra1_10")) {
                    String progreso = json_reader.GETTER("progreso","0");
                    // An empty progreso, for example a null turned into '', counts as zero.
                    if(progreso.equals("")) progreso = "0";

                    // The bar value is the unfilled share of width plus 2dp: with width 948px,
                    // density 3 and progreso 0.25 it is 0.75*948 + 6 = 717. A non-numeric progreso
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    altura2 = (int) (( 1f - Float.parseFloat(progreso)) * width + ( (int) this.pxFromDp(  2f  )));
                    Datos.put("barra",altura2);
                    // A separate title row (type 1) is built from the record's titulo and added
                    // just before the bar row.
                    JSONObject TO =  new JSONObject();
                    TO.put("texto",Datos.getString("titulo"));//titulo va encima
                    adapter.add_element(TO,1);
                    adapter.add_element(Datos,14);

                }else if(tipo.equals("barra1_4")) {

                    String progreso = json_reader.GETTER("progreso","0");
                    if(progreso.equals("")) progreso = "0";

                    altura2 = (int) (( 1f - Float.parseFloat(progreso)) * width + ( (int) this.pxFromDp(  2f  ) ));
                    Datos.put("barra",altura2);
                    JSONObject TO =  new JSONObject();
                    TO.put("texto",Datos.getString("titulo"));//titulo va encima
                    adapter.add_element(TO,1);
                    adapter.add_element(Datos,15);

                }

            }
            // Scrolls to the end after appending, or to the top when rows were inserted at
            // position 0.
            if(!insertar_en_0)  lista.scrollToPosition(adapter.getItemCount());
            else lista.scrollToPosition(0);

        }catch(JSONException ex){
            // On a JSON error the loop stops, rows already added stay in the adapter, and tipo
            // names the record type being processed.
            ex.printStackTrace();
            Log.e("FALLE=>","falle CM "+tipo + "_"+ex.toString());
        }

    }
    /**
     * Divides by the activity's display density; e.g. 132px at density 3 is 44dp.
     */
    public float dpFromPx(float px)
    {
        return px / Micontexto.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the activity's display density; e.g. 2dp at density 3 is 6px.
     */
    public float pxFromDp(float dp)
    {
        return dp * Micontexto.getResources().getDisplayMetrics().density;
    }

}
