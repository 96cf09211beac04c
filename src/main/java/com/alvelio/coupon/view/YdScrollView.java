/*
 * ScrollView that forwards each scroll offset change to one optional listener.
 */
package com.alvelio.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * スクロール位置の変化をリスナーに知らせるScrollView
 */
public class YdScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    /**
     * Only the attribute constructor exists, so the view can be created from layout XML but has no
     * single-argument form.
     */
    public YdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handler runs first, then the listener gets the new and previous offsets.
        // Setting a new listener, or null, replaces the old one.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt);
    }
}
