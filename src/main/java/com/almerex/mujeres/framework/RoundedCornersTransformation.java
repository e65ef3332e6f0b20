/*
 * Picasso transformation that redraws the image at the same size into a rounded rectangle inset by
 * a margin. Pixels outside that rectangle stay transparent, and the source bitmap is recycled once
 * it has been drawn.
 */
package com.almerex.mujeres.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/** redondea las esquinas de la imagen, con un margen alrededor */
public class RoundedCornersTransformation implements Transformation {

    private int radio;
    private int margen;

    public RoundedCornersTransformation(int radio, int margen) {
        this.radio = radio;
        this.margen = margen;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap redondeada = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
        pintura.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // With 100x80 and margin 4 the drawn area is (4,4)-(96,76); the radius applies to both
        // corner axes.
        RectF area = new RectF(margen, margen, source.getWidth() - margen, source.getHeight() - margen);
        new Canvas(redondeada).drawRoundRect(area, radio, radio, pintura);
        source.recycle();
        return redondeada;
    }

    @Override
    public String key() {
        // Radius and margin are part of the key so Picasso caches each combination separately.
        return "rounded(radius=" + radio + ", margin=" + margen + ")";
    }
}
