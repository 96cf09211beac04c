/*
 * Second widget variant, the same as the first except for the layout resource it returns.
 */
package com.alvelio.coupon.widget;

import com.alvelio.coupon.R;

import app.widget.coupon.CouponWidgetProvider;

public class PointCardWidget2 extends CouponWidgetProvider {
    @Override
    public int getLayoutId() {
        return R.layout.widget_point_cord2;
    }

}
