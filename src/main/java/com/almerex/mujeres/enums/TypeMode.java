/*
 * Run mode passed to the Api constructor.
 */
package com.almerex.mujeres.enums;

public enum TypeMode {
    Debug
}
