/*
 * Picasso transformation that crops the center square of the image and paints it through a
 * circular mask, leaving the corners transparent.
 */
package com.almerex.mujeres.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** recorta la imagen en un circulo */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int lado = Math.min(source.getWidth(), source.getHeight());
        // Centered crop: a 200x100 image gives a side of 100 and an x offset of (200-100)/2 = 50.
        Bitmap cuadrado = Bitmap.createBitmap(source, (source.getWidth() - lado) / 2, (source.getHeight() - lado) / 2, lado, lado);
        // createBitmap may return the source itself when the crop covers all of it; the source is
        // recycled here only when it differs, and otherwise when cuadrado is recycled below.
        if (cuadrado != source) {
            source.recycle();
        }
        Bitmap circulo = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
        pintura.setShader(new BitmapShader(cuadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radio = lado / 2f;
        new Canvas(circulo).drawCircle(radio, radio, radio, pintura);
        cuadrado.recycle();
        return circulo;
    }

    @Override
    public String key() {
        // Picasso's cache key; since this transformation has no parameters, a constant is enough.
        return "circle";
    }
}
