// Stand-in for com.github.chrisbanes.photoview (not served by any registry reached here): an
// ImageView that shows its whole picture, centred; it does not zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    /**
     * Unlike the library's PhotoView, this stub has no (Context, AttributeSet) constructor, so it
     * cannot be inflated from XML.
     */
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
