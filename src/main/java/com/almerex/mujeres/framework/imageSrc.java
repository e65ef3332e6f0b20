package com.almerex.mujeres.framework;

import android.util.DisplayMetrics;

import com.almerex.mujeres.enums.ImageExtractMode;

/**
 * Las imagenes del backend vienen en cinco tamaños, con el sufijo _A (la menor) ... _E antes de la
 * extension; aqui se elige el que llena el ancho de la pantalla.
 */
public class imageSrc {

    private static final int[] ANCHOS = {320, 480, 720, 1080};
    private DisplayMetrics metricas;

    public imageSrc(DisplayMetrics metricas, ImageExtractMode modo) {
        this.metricas = metricas;
    }

    public String GET_ImgDimensionABCDE(String url) {
        return GET_ImgDimensionABCDE(url, "");
    }

    public String GET_ImgDimensionABCDE(String url, String modoImagen) {
        char letra = 'A';
        // Each width the screen exceeds moves the letter up one. 1080 px gives 'D'; anything over
        // 1080 gives 'E'; 320 or less gives 'A'.
        for (int ancho : ANCHOS) {
            if (metricas.widthPixels > ancho) letra++;
        }
        // Only an _A…_E just before the final extension is replaced. A URL without that suffix
        // comes back unchanged.
        return url.replaceFirst("_[A-E](\\.[A-Za-z0-9]+)$", "_" + letra + "$1");
    }
}
