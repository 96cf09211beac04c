/*
 * Checks the two home-screen point-card widgets: what each shows for a guest and for a member, and
 * where its button leads. setUp registers both widget receivers for the update broadcast on
 * Robolectric's application. Each test creates a widget through ShadowAppWidgetManager, refreshes
 * it with update, and inspects the resulting view.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponGpcViewerActivity;
import com.alvelio.coupon.activity.YdCouponLoginActivity;
import com.alvelio.coupon.activity.YdCouponPassCodeActivity;
import com.alvelio.coupon.widget.PointCardWidget;
import com.alvelio.coupon.widget.PointCardWidget2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.common.AppUtils;
import app.common.PrefUtils;
import stubs.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class PointCardWidgetTest {
    private AppRunner runner;
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        app = RuntimeEnvironment.getApplication();
        // Shadow of the app's AppWidgetManager; createWidget returns the id that getViewFor uses
        // to fetch the widget's view after an update.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the manifest's widget receivers, registered here as Android does on install
        IntentFilter filter = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Both receivers share one filter, so a single update broadcast reaches both widget
        // classes whichever one a test created.
        app.registerReceiver(new PointCardWidget(), filter, Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new PointCardWidget2(), filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** The home screen asks the widget to refresh; returns the widget's view once it has. */
    private View update(int widgetId) {
        // The broadcast carries no widget ids. Settling lets the receivers handle it before the
        // view is read back for the given id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        runner.settle();
        return widgets.getViewFor(widgetId);
    }

    private static String points(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_text)).getText().toString();
    }

    @Test
    public void guestSeesDashesAndTheButtonStartsTheApp() {
        View widget = update(widgets.createWidget(PointCardWidget.class, R.layout.widget_point_cord));
        // Without a login, the points text is four dashes, and the button starts the FeliCa
        // screen.
        assertEquals("----", points(widget));
        widget.findViewById(R.id.widget_button).performClick();
        assertEquals(YdCouponFelicaActivity.class, runner.settle().getClass());
    }

    @Test
    public void memberSeesPointsAndTheButtonOpensTheViewerOrThePasscode() {
        // hanako logs in (her birthday check is still to come)
        TopTest.logIn(runner, runner.start(YdCouponLoginActivity.class, new Intent()), "hanako@shop.example", "Coupon2024");

        // The member's widget uses the second widget class and layout.
        int widgetId = widgets.createWidget(PointCardWidget2.class, R.layout.widget_point_cord2);
        View widget = update(widgetId);
        // The logged-in member's points appear with a thousands separator, 1,500. No passcode is
        // set yet, so the button opens the viewer directly.
        assertEquals("1,500", points(widget));
        widget.findViewById(R.id.widget_button).performClick();
        assertEquals(YdCouponGpcViewerActivity.class, runner.settle().getClass());

        // with the card passcode set, the button asks for it first
        PrefUtils.writeBoolean(app, AppUtils.buildKey("mypage_gpc_passcode"), true);
        update(widgetId).findViewById(R.id.widget_button).performClick();
        assertEquals(YdCouponPassCodeActivity.class, runner.settle().getClass());
    }
}
