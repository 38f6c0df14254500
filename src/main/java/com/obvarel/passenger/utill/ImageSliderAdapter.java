/*
 * Feeds an auto image slider with one slide per URL. getCount takes the slide count from the URL
 * array's length at the time of the call. onCreateViewHolder makes a bare ImageView that fills the
 * slide, and onBindViewHolder asks Glide to load the URL at that position into the holder's view.
 */
package com.obvarel.passenger.utill;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

/**
 * One slide per image URL, each loaded with Glide.
 */
public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderHolder> {

    private Context context;
    private String[] imageUrls;

    public ImageSliderAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        // Match-parent in both directions makes the image take the whole slide rather than its own
        // size.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SliderHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SliderHolder viewHolder, int position) {
        // Glide is started from the context given to the constructor, not from the parent view, so
        // the load follows that context.
        Glide.with(context).load(imageUrls[position]).into(viewHolder.imageView);
    }

    static class SliderHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;

        SliderHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
