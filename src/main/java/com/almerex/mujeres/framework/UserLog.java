/*
 * Keeps the signed-in user's session in the private SharedPreferences file "mujer_es". SetLog
 * copies the login fields out of a JSON response, the getters and setters read and write single
 * keys, and kill resets them on sign-out. Every method opens the same file through the stored
 * Context and commits its own edit synchronously, so a value written through one instance is seen
 * by any other instance built on the same app. The tags key is a plain string that SetLog seeds
 * and that addTags, delTags and setTags later rewrite by text edits rather than by JSON parsing.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class UserLog {
    /**
     * Used only to open the preferences file; the constructor stores whatever is passed, so an
     * Activity passed here stays referenced for this object's lifetime.
     */
    private Context Micontexto;



    public UserLog(Context contexto ) {
        Micontexto = contexto;

    }

    /**
     * Copies the login response into preferences and returns true whatever commit reports. Each
     * key is read through JsonGETER and put on one editor, so nothing is written until the single
     * commit at the end.
     */
    public boolean SetLog ( JSONObject json  ) {

        JsonGETER J = new JsonGETER() ;

        J.setJson(json);

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Two stored key names differ from their JSON names (uid becomes userid, susActiva becomes
        // susactivausuario), so readers of these preferences must use the stored names.
        editor.putString("userid",      J.GETTER("uid")) ;
        editor.putString("tokenName",   J.GETTER("tokenName")) ;
        editor.putString("email",       J.GETTER("email")) ;
        editor.putString("token",       J.GETTER("token")) ;
        editor.putString("tokenrefresh",J.GETTER("tokenrefresh")) ;
        editor.putString("passusuario", J.GETTER("passusuario")) ;
        editor.putString("susactivausuario",J.GETTER("susActiva")) ;

        // Tags are blanked first so that, if anything in the tag block below throws, the commit
        // still stores an empty tags value instead of the previous user's.
        editor.putString("tags",        "") ;
        editor.putString("tagsTexto",        "") ;

        try {
            String dato = J.GETTER("tags");

            // Strips brackets, spaces and quotes, then splits on commas: a tags value of ["a",
            // "b"] becomes a,b and then the array {a, b}.
            String datoEX = dato.replace("[" , "");
            datoEX = datoEX.replace("]" , "");
            datoEX = datoEX.replace(" " , "");
            datoEX = datoEX.replace("\"" , "");



            String[] separated = datoEX.split(",");

            // Maps the user's own usuarios_<uid> tag and each parsed tag to "1"; a repeated tag
            // just overwrites its key.
            JSONObject tjson = new JSONObject();

            String x = "";
            try {

                tjson.put("usuarios_" + J.GETTER("uid") , "1");

                for (int counter = 0; counter < separated.length; counter++) {
                    tjson.put( separated[counter]     , "1")  ;
                }

            } catch (Exception e) {
                x = J.GETTER("tags");
                x += ",\"usuarios_" + J.GETTER("uid") + "\"";
            } finally {

                // The finally block runs whether or not the loop threw, so the stored value is the
                // raw tags text with ,"usuarios_<uid>" appended; with uid 5 and tags ["a"] that
                // gives ["a"],"usuarios_5".
                x = J.GETTER("tags");
                x += ",\"usuarios_" + J.GETTER("uid") + "\"";
            }

            editor.putString("tags",        x) ;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // commit writes synchronously, so a caller reading these keys right after this method
        // returns sees the new values.
        editor.commit();

        return true ;

    }


    /**
     * Appends a comma, the quoted tag and a closing bracket to the stored text and saves it; there
     * is no check for a tag already present, so calling twice with the same tag adds it twice.
     */
    public void addTags(String tag ) {


        String tags =  GetTags() + ",\"" + tag + "\"]";

        Logan.MSG("addTags" , tags);

        setTags(  tags ) ;




    }

    public void delTags(String tag){
        String tags = GetTags() ;


        // Removes every occurrence of ,"tag" by plain text replace. A tag stored with no comma
        // before it, such as the first in the list, is left in place. A tag that is a prefix of a
        // longer one is not touched, because the closing quote is part of the match.
        tags =  tags.replace(",\"" + tag + "\"","");

        Logan.MSG("delTags" , tags);
        setTags(  tags ) ;



    }

    /**
     * Parses the stored tags text the same way SetLog does, into a list of bare names; it reads
     * preferences but writes nothing.
     */
    public void killTags() {

        String dato =  GetTags() ;

        String datoEX = dato.replace("[", "");
        datoEX = datoEX.replace("]", "");
        datoEX = datoEX.replace(" ", "");
        datoEX = datoEX.replace("\"", "");

        Collection<String> Ltags = new ArrayList<String>() ;

        String[] separated = datoEX.split(",");
        for (int counter = 0; counter < separated.length; counter++) {
            Ltags.add( separated[counter]   )  ;
        }


    }




    /**
     * Resets the session keys on one editor and commits once. killTags runs first, while tags
     * still holds the old value. userid goes back to "0", the same default getUser returns for a
     * missing key, and the subscription flags also go back to "0".
     */
    public void kill(Activity activity) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        killTags() ;

        editor.putString("userid",      "0") ;
        editor.putString("tokenName",   "") ;
        editor.putString("email",       "") ;
        editor.putString("token",       "") ;
        editor.putString("tokenrefresh","") ;
        editor.putString("passusuario", "") ;
        editor.putString("susactivausuario", "0") ;

        editor.putString("tags",        "") ;
        editor.putString("tagsTexto",   "") ;

        editor.putString("revisaSuscripcion","0"  )  ;
        editor.putString("suscripcionGlobal","0"  )  ;
        editor.putString("firmadoGlobal","0")  ;


        editor.commit();
    }

    public void setTags(String tags) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tags", tags) ;
        editor.commit();
    }

    /**
     * Returns "{}" only when the key was never written; after SetLog or kill the key exists, so
     * the stored string, possibly empty, is returned instead.
     */
    public String GetTags() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("tags","{}");
    }

    public String getToken() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("token","");
    }


    public String getRefreshAc( ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("ra","0");
    }


    public String getfiles() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("files","{}");
    }

    public String getSocio() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("isocio","0");
    }


    public String getUser() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("userid","0");
    }

    /**
     * Maps both a missing key and a stored empty string to "0", so callers only ever see "0" or a
     * value that was actually set.
     */
    public String getsusactivausuario ( ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        String dato = prefs.getString("susactivausuario","0");

        if(  !dato.equals("") ) {
            return dato;
        } else {
            return "0";
        }
    }

    public void setsusactivausuario( String data) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("susactivausuario",data);
        editor.commit();
    }

    public String getfilesAudio() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("audioxxx","{}");
    }


    public void setFiles( String data  ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("files",data);
        editor.commit();
    }


    public void settRefreshAc( String data  ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ra",data);
        editor.commit();
    }


    public void setUser( String data ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid",data);
        editor.commit();
    }


    public void setFilesAudio( String data  ) {
        Logan.MSG("setFilesAudio",data);
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("audioxxx",data);
        editor.commit();
    }


    public void setFechaSincronizada( String data ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fechas",data);
        editor.commit();
    }


    public String getFechaSincronizada() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("fechas","");
    }



    public String GetTokenRefresh() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("tokenrefresh","");
    }



    public void setName( String  value ) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name",value );
        editor.commit();
    }




    public void setTokenrefresh( String  value ) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tokenrefresh",value );
        editor.commit();
    }

    public void setToken( String  value ) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token",value );
        editor.commit();
    }



    /**
     * Generic writer for any key in the same file. The String and int overloads store different
     * types, and reading a key through the other type's geters makes SharedPreferences throw
     * ClassCastException.
     */
    public void seters(String data,String value  ) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(data, value);
        editor.commit();
    }


    public String geters(String data  ,String valor) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return  prefs.getString(data  ,valor);
    }


    public void seters(String data,int value  ) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(data, value);
        editor.commit();
    }


    /**
     * Returns valor only when the key is missing; a stored 0 is returned as 0.
     */
    public int geters(String data  ,int valor) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return  prefs.getInt(data  ,valor);
    }







}
