/*
 * Static one-line helpers that each forward a single call or field write to their first argument:
 * getters and focus setters on an AppBarLayout, the parent lookup on a RequestManagerFragment,
 * BitmapFactory.Options colour fields, and attribute saving on a ViewPager2. They keep no state,
 * so calls can come in any order.
 */
package com.bumptech.glide.util;

import android.animation.StateListAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.manager.RequestManagerFragment;
import com.google.android.material.appbar.AppBarLayout;

public final class LogTime$$ExternalSyntheticApiModelOutline0 {
    public static StateListAnimator getStateListAnimator(AppBarLayout layout) {
        return layout.getStateListAnimator();
    }

    public static Fragment getParentFragment(RequestManagerFragment fragment) {
        return fragment.getParentFragment();
    }

    public static Drawable getForeground(AppBarLayout layout) {
        return layout.getForeground();
    }

    public static ViewOutlineProvider getOutlineProvider(AppBarLayout layout) {
        return layout.getOutlineProvider();
    }

    /**
     * outConfig is an output field that BitmapFactory fills during decoding, so a value written
     * here can be replaced by a later decode with these options.
     */
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * Unlike the out fields set by the neighbouring helpers, inPreferredColorSpace is an input the
     * decoder reads.
     */
    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * All six arguments pass through unchanged and in the same order.
     */
    public static void saveAttributeData(ViewPager2 pager, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        pager.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * A keyboard navigation cluster is a group that keyboard focus moves into and out of as a
     * unit.
     */
    public static void setKeyboardNavigationCluster(AppBarLayout layout, boolean isCluster) {
        layout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    public static void setTouchscreenBlocksFocus(AppBarLayout layout, boolean blocksFocus) {
        layout.setTouchscreenBlocksFocus(blocksFocus);
    }
}
