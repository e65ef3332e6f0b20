/*
 * Declares one static method, MSG, whose body is empty, so calls to it have no effect.
 */
package com.almerex.mujeres.framework;

public class Logan {
    public static  void MSG(String AppName,String Message){
    }
}
