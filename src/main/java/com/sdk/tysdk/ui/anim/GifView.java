/*
 * setMovieResource decodes a raw resource into a Movie, resets the clock, and asks for a layout
 * and a redraw. onMeasure asks for the movie's size plus padding. onDraw picks the frame from the
 * time since the first draw and schedules the next draw, so the movie animates for as long as the
 * view stays visible.
 */
package com.sdk.tysdk.ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF from res/raw (android.graphics.Movie), looping, scaled to fit and centred.
 */
public class GifView extends View {

    private Movie mMovie;
    private long mStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws on a software canvas only
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int rawRes) {
        InputStream is = getResources().openRawResource(rawRes);
        // decodeStream may return null for data it cannot read; every method then treats the view
        // as empty.
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
        }
        // 0 means not started: the next onDraw takes the current time as frame zero.
        mStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
        int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A movie that reports no duration loops on a 1000 ms clock instead, which also avoids a
        // modulo by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // Example: with a duration of 800 and 2000 ms since the start, the time is 400.
        mMovie.setTime((int) ((now - mStart) % duration));

        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the whole frame inside. For example, a 100x50 movie in a 300x300
        // area scales by 3 to 300x150 and is drawn 75 px down.
        float scale = Math.min(availW / mMovie.width(), availH / mMovie.height());
        canvas.save();
        canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2,
                getPaddingTop() + (availH - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Redrawing only while VISIBLE stops the loop once hidden; mStart is kept, so the next
        // draw resumes on the same clock.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
