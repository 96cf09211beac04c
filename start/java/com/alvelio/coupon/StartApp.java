package com.alvelio.coupon;

import android.app.Activity;
import android.content.Intent;

import com.alvelio.coupon.activity.YdCouponStartUpActivity;

import stubs.CouponServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the launcher activity under Robolectric against the
 * stand-in server, prints the screen it reaches and saves a picture of it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        CouponServer.start();
        AppRunner runner = new AppRunner();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = runner.start(YdCouponStartUpActivity.class, launcher);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : runner.visibleTexts()) {
            System.out.println("  " + text);
        }
        runner.savePicture("target/start-screen.png");
        System.out.println("Picture: target/start-screen.png");
    }
}
