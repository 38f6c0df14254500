/*
 * Plays a looping GIF decoded with android.graphics.Movie from a raw resource. setImageResource
 * decodes the GIF, resets the start time and asks for a new layout and draw. onMeasure then sizes
 * the view to the movie's own pixel size. Each onDraw picks the frame for the time elapsed since
 * the first drawn frame and invalidates again, so frames keep coming while a movie is set.
 */
package com.obvarel.passenger.utill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that plays an animated GIF from a raw resource, looping, drawn at its top left.
 */
public class PlayGifView extends View {
    private Movie movie;
    private long movieStart;

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws through the software canvas only.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageResource(int rawGifRes) {
        movie = Movie.decodeStream(getResources().openRawResource(rawGifRes));
        // Zero marks "not started", so the next onDraw restarts playback from the first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(movie.width(), movie.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF that reports zero duration would make the modulo below divide by zero, so 1000 ms
        // is used instead. With 1000 ms, a view drawn 2500 ms after start shows frame time 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
