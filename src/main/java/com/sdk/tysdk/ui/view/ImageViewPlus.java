/*
 * The circle path is rebuilt on every size change and clipped before ImageView draws its drawable.
 * The background is drawn before onDraw, so it stays unclipped.
 */
package com.sdk.tysdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image (avatar): the picture is clipped to the largest centred circle.
 */
public class ImageViewPlus extends ImageView {

    private Path mClip = new Path();

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // Example: a 100x60 view gets a circle of radius 30 centred at (50, 30).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
