/*
 * Reads values from the one JSONObject set through setJson. It returns a caller-given default
 * instead of throwing when the key is missing, the type does not fit, or no object has been set.
 */
package com.almerex.mujeres.framework;

import org.json.JSONObject;

public class JsonGETER {

    private JSONObject MainJson;

    public void setJson(JSONObject json) {
        MainJson = json;
    }

    /**
     * Uses an empty string as the default, which callers such as ContentManager compare against.
     */
    public String GETTER(String key) {
        String code = "";

        try {
            code = MainJson.getString(key);
        } catch (Exception r) {
        }
        return code;
    }
    public String GETTER(String key,String filtro) {

        String code = filtro;

        try {
            code = MainJson.getString(key);
        } catch (Exception r) {
        }
        return code;
    }
    /**
     * Does the same as GETTERINT; the overload is chosen by passing an int default.
     */
    public int GETTER(String key,int filtro) {

        int code = filtro;

        try {
            code = MainJson.getInt(key);
        } catch (Exception r) {
        }
        return code;
    }
    public int GETTERINT(String key,int filtro) {

        int code = filtro;

        try {
            code = MainJson.getInt(key);
        } catch (Exception r) {
        }
        return code;
    } 
     public double GETTERD(String key,double filtro) {

        double code = filtro;

        try {
            code = MainJson.getDouble(key);
        } catch (Exception r) {
        }
        return code;
    }
}
