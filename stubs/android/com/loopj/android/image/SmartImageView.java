/*
 * Stand-in for SmartImageView (no version is served): an ImageView with the constructors that
 * the app's code and layouts use. Picasso loads the pictures into it.
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Has no setImageUrl here, unlike loopj's SmartImageView, which loads a picture from a URL.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
