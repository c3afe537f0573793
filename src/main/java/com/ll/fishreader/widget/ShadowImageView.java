/*
 * Pads the image by 3 dp on every side. Before the image is drawn, it paints a white rectangle
 * over the area inside the padding, using a paint with a translucent black shadow layer that
 * spreads into the padding.
 */
package com.ll.fishreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ll.fishreader.utils.DensityUtils;

/**
 * A book cover with a soft shadow drawn around it; the image sits inside a padding the shadow
 * fills.
 */
public class ShadowImageView extends ImageView {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int shadow = DensityUtils.dp2px(3);
        setPadding(shadow, shadow, shadow, shadow);
        // Uses a software layer because a shadow layer on a shape paint needs software rendering
        // on older hardware-accelerated platforms.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
        // The blur radius equals the padding and the shadow is shifted down by a third of it, e.g.
        // a 9 px blur and a 3 px offset when 3 dp is 9 px.
        shadowPaint.setShadowLayer(shadow, 0, shadow / 3f, 0x55000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), shadowPaint);
        super.onDraw(canvas);
    }
}
