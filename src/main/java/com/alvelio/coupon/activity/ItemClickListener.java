/*
 * Handles a tap on a slide menu row by posting an ItemClickRunnable to the tapped view's message
 * queue, so the row's menu item and position are handled in a later UI thread pass.
 */
package com.alvelio.coupon.activity;

import android.view.View;

/**
 * Dispatch the click event to the UI thread handler.
 */
class ItemClickListener implements View.OnClickListener
{
    final SlideMenuAdapter adapter;
    final YdCouponSlideMenuFragment.SlideMenuItem item;
    final int position;

    ItemClickListener(SlideMenuAdapter adapter, YdCouponSlideMenuFragment.SlideMenuItem item, int position)
    {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        view.post(new ItemClickRunnable(this));
    }
}
