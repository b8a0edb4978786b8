/*
 * A NetworkImageView that fades each non-null bitmap in over 300 ms, from fully transparent to
 * opaque, as it is set.
 */
package com.velletec.trangtin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap shows nothing, so there is nothing to fade in.
        if (bitmap != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(300);
            startAnimation(fadeIn);
        }
    }
}
