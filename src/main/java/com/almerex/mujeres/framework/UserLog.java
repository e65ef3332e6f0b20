package com.almerex.mujeres.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class UserLog {
    private Context Micontexto;



    public UserLog(Context contexto ) {
        Micontexto = contexto;

    }

    public boolean SetLog ( JSONObject json  ) {

        JsonGETER J = new JsonGETER() ;

        J.setJson(json);

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("userid",      J.GETTER("uid")) ;
        prueba.putString("tokenName",   J.GETTER("tokenName")) ;
        prueba.putString("email",       J.GETTER("email")) ;
        prueba.putString("token",       J.GETTER("token")) ;
        prueba.putString("tokenrefresh",J.GETTER("tokenrefresh")) ;
        prueba.putString("passusuario", J.GETTER("passusuario")) ;
        prueba.putString("susactivausuario",J.GETTER("susActiva")) ;

        prueba.putString("tags",        "") ;
        prueba.putString("tagsTexto",        "") ;

        try {
            String dato = J.GETTER("tags");

            String datoEX = dato.replace("[" , "");
            datoEX = datoEX.replace("]" , "");
            datoEX = datoEX.replace(" " , "");
            datoEX = datoEX.replace("\"" , "");



            String[] separated = datoEX.split(",");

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

                x = J.GETTER("tags");
                x += ",\"usuarios_" + J.GETTER("uid") + "\"";
            }

            prueba.putString("tags",        x) ;
        } catch (Exception e) {
            e.printStackTrace();
        }


        prueba.commit();

        return true ;

    }


    public void addTags(String tag ) {


        String GettTa =  GetTags() + ",\"" + tag + "\"]";

        Logan.MSG("addTags" , GettTa);

        setTags(  GettTa ) ;




    }

    public void delTags(String tag){
        String GettTa = GetTags() ;


        GettTa =  GettTa.replace(",\"" + tag + "\"","");

        Logan.MSG("delTags" , GettTa);
        setTags(  GettTa ) ;



    }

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




    public void kill(Activity activity) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        killTags() ;

        prueba.putString("userid",      "0") ;
        prueba.putString("tokenName",   "") ;
        prueba.putString("email",       "") ;
        prueba.putString("token",       "") ;
        prueba.putString("tokenrefresh","") ;
        prueba.putString("passusuario", "") ;
        prueba.putString("susactivausuario", "0") ;

        prueba.putString("tags",        "") ;
        prueba.putString("tagsTexto",   "") ;

        prueba.putString("revisaSuscripcion","0"  )  ;
        prueba.putString("suscripcionGlobal","0"  )  ;
        prueba.putString("firmadoGlobal","0")  ;


        prueba.commit();
    }

    public void setTags(String tags) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("tags", tags) ;
        prueba.commit();
    }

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
        SharedPreferences.Editor prueba = prefs.edit();

        prueba.putString("susactivausuario",data);
        prueba.commit();
    }

    public String getfilesAudio() {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return   prefs.getString("audioxxx","{}");
    }


    public void setFiles( String data  ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("files",data);
        prueba.commit();
    }


    public void settRefreshAc( String data  ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("ra",data);
        prueba.commit();
    }


    public void setUser( String data ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("userid",data);
        prueba.commit();
    }


    public void setFilesAudio( String data  ) {
        Logan.MSG("setFilesAudio",data);
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("audioxxx",data);
        prueba.commit();
    }


    public void setFechaSincronizada( String data ) {
        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("fechas",data);
        prueba.commit();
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
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("name",value );
        prueba.commit();
    }




    public void setTokenrefresh( String  value ) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("tokenrefresh",value );
        prueba.commit();
    }

    public void setToken( String  value ) {

        SharedPreferences prefs = Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString("token",value );
        prueba.commit();
    }



    public void seters(String data,String value  ) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putString(data, value);
        prueba.commit();
    }


    public String geters(String data  ,String valor) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return  prefs.getString(data  ,valor);
    }


    public void seters(String data,int value  ) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        SharedPreferences.Editor prueba = prefs.edit();
        prueba.putInt(data, value);
        prueba.commit();
    }


    public int geters(String data  ,int valor) {
        SharedPreferences prefs =  Micontexto.getSharedPreferences("mujer_es", Micontexto.MODE_PRIVATE);
        return  prefs.getInt(data  ,valor);
    }







}
