package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Before
    public void setUp() {
        CouponServer.reset();
    }

    @Test
    public void launcherWithoutSessionReachesFelicaScreen() {
        AppRunner runner = new AppRunner();
        Activity screen = runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(runner.visibleTexts().contains("はじめる"));
    }
}
