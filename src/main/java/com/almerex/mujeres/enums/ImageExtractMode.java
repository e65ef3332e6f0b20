/*
 * Image mode passed to the imageSrc constructor.
 */
package com.almerex.mujeres.enums;

public enum ImageExtractMode {
    Normal
}
