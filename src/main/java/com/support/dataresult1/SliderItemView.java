package com.support.dataresult1;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * One Dashboard slider page: a full-size image loaded by the slider library from the URL or
 * drawable the page was given.
 */
public class SliderItemView extends BaseSliderView {

    public SliderItemView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        bindEventAndShow(image, image);
        return image;
    }
}
