// Stand-in for SliderView of the image slider (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Shows one slide of its adapter at a time. Auto cycling moves to the next slide every scroll
 * time, forwards and back between the ends. It draws no page indicator and changes slides without
 * animation.
 */
public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> adapter;
    private int position;
    private int step = 1;
    private int scrollTimeInSec = 2;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (position + step < 0 || position + step >= count) {
                    step = -step;
                }
                position += step;
                showSlide();
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        position = 0;
        step = 1;
        showSlide();
    }

    private void showSlide() {
        removeAllViews();
        if (adapter != null && adapter.getCount() > 0) {
            addView(adapter.slideView(this, position));
        }
    }

    /** Cycling goes forwards and back between the ends, the direction the app sets (2). */
    public void setAutoCycleDirection(int direction) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    // No indicator is drawn and slides change without animation: these have nothing to set.
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }
}
