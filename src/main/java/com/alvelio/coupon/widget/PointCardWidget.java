/*
 * Widget provider that only supplies its layout resource to the shared coupon widget base.
 */
package com.alvelio.coupon.widget;

import com.alvelio.coupon.R;

import app.widget.coupon.CouponWidgetProvider;

public class PointCardWidget extends CouponWidgetProvider {
    @Override
    public int getLayoutId() {
        return R.layout.widget_point_cord;
    }
}
