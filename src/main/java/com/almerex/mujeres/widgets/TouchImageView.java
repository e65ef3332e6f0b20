/*
 * ImageView that zooms with a two-finger pinch between 1x and 4x and can be dragged once zoomed.
 * The scale gesture and the drag both edit the same Matrix and push it with setImageMatrix. escala
 * tracks the total zoom so each gesture step can be clamped to the limits.
 */
package com.almerex.mujeres.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView que se acerca con dos dedos (1x a 4x) y se arrastra cuando esta acercada */
public class TouchImageView extends ImageView {

    private static final float MAXIMO = 4f;
    private final Matrix matriz = new Matrix();
    private float escala = 1f;
    /**
     * Position of the previous touch event, used as the origin of the next drag step.
     */
    private float ultimoX, ultimoY;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX mode is required, otherwise the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The factor is clamped so escala stays in [1, 4]; e.g. at escala 3 a factor of
                // 1.5 is cut to 4/3, leaving escala at 4.
                float factor = Math.max(1f / escala, Math.min(d.getScaleFactor(), MAXIMO / escala));
                escala *= factor;
                matriz.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // Zooming back to about 1x resets the matrix, which also clears any drag offset so
                // the image returns to its original place.
                if (factor < 1f && escala < 1.0001f) {
                    escala = 1f;
                    matriz.reset();
                }
                setImageMatrix(matriz);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent evento) {
        detector.onTouchEvent(evento);
        // Drag only while not pinching and only when zoomed in; the step is the finger's movement
        // since the last event.
        if (evento.getActionMasked() == MotionEvent.ACTION_MOVE && !detector.isInProgress() && escala > 1f) {
            matriz.postTranslate(evento.getX() - ultimoX, evento.getY() - ultimoY);
            setImageMatrix(matriz);
        }
        // Updated on every event, including ACTION_DOWN, so the first move measures from where the
        // finger landed.
        ultimoX = evento.getX();
        ultimoY = evento.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
