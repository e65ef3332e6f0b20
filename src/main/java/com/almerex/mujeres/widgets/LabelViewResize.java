/*
 * TextView subclass that only has the constructor layout inflation needs.
 */
package com.almerex.mujeres.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelViewResize extends TextView {

    public LabelViewResize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
