/*
 * Stands in for the Android system in tests and in the start command: it builds activities through
 * Robolectric controllers and runs the main looper in small clock steps. Intents the app starts
 * become new activities or are kept as external. current is the screen shown, and controllers
 * holds every activity ever built in build order, so when the current screen finishes, settle goes
 * back to the newest unfinished one. tap and visibleTexts see only shown views of the current
 * window and the latest showing dialog. Every public step ends in settle, which also clears the
 * app's click guard.
 */
package com.alvelio.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvelio.coupon.activity.BaseCouponActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric the way Android would: starts an activity, lets its tasks and
 * handlers run, and follows each activity it starts. Used by the start command (StartApp).
 */
public class AppRunner {
    private Activity current;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The last intent for another app (a browser page, the store, a call, a plugin). */
    public Intent lastExternalIntent;
    /** Activities built in place of the app's own (a test's subclass standing in for a device feature). */
    public final Map<String, Class<? extends Activity>> replacements = new HashMap<>();

    /**
     * Sets Robolectric state that is global, not per runner, so each test builds its own runner.
     */
    public AppRunner() {
        // AsyncTasks run on the calling thread, so a reply is handled before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Frames (and so view animations such as the turning indicator) wait for the clock.
        ShadowChoreographer.setPaused(true);
        resetClickGuard();
        // A forced update of an earlier test (ver_up_force) ended that app; this test's app starts afresh.
        try {
            // The field is a static read through reflection; if it is missing, the runner fails at
            // once rather than running on.
            Field force = BaseCouponActivity.class.getDeclaredField("forceUpdateRequired");
            force.setAccessible(true);
            force.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's double-tap guard (500 ms of the wall clock, in a static that outlives each test) must
     * not drop the next step: a user acts well after the screen has settled. Called at start and after each settle.
     */
    private static void resetClickGuard() {
        try {
            Field lastClick = BaseCouponActivity.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pushes the new screen on top of the stack whatever is already there, then follows what it
     * starts.
     */
    public Activity start(Class<? extends Activity> activityClass, Intent intent) {
        current = launch(activityClass, intent);
        return settle();
    }

    /** Lets queued work run (advancing the clock a little at a time) and follows started activities. */
    @SuppressWarnings("unchecked")
    public Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        // 50 steps of 100 ms, so 5 s of looper time per settle. Only one started intent is taken
        // per step, so a chain of up to 50 starts is followed.
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (current != null && current.isFinishing()) {
                // the screen closed itself: the one below it is shown again
                ActivityController<? extends Activity> below = null;
                for (ActivityController<? extends Activity> controller : controllers) {
                    // Keeps the last unfinished controller in list order, which is the most
                    // recently built screen still open.
                    below = controller.get().isFinishing() ? below : controller;
                }
                if (below != null) {
                    // and resumes, as Android resumes the screen shown again
                    current = below.get();
                    // pause followed by resume makes the screen's onResume run again, as on return
                    // to it.
                    below.pause().resume();
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            ComponentName component = next.getComponent();
            // An intent with no component or for another package is recorded, never launched.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                lastExternalIntent = next;
                continue;
            }
            try {
                // A replacement registered under the component's class name is built in its place.
                Class<? extends Activity> cls = replacements.containsKey(component.getClassName())
                        ? replacements.get(component.getClassName())
                        : (Class<? extends Activity>) Class.forName(component.getClassName());
                current = launch(cls, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Cleared after the clock has run, so the next tap is not swallowed as a double tap.
        resetClickGuard();
        return current;
    }

    /** Gives the current screen, once drawn, the window focus (as Android does for the shown screen), then settles. */
    public Activity focus() {
        // Only the controller that owns current gets the focus.
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current) {
                controller.windowFocusChanged(true);
            }
        }
        return settle();
    }

    private Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public Activity current() {
        return current;
    }

    /** The texts a user sees: the current activity's shown text views, then an open dialog's. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        // Activity texts come first, in depth-first order, then the dialog's.
        collect(current.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Taps the shown view of the current screen (else of an open dialog) whose text is this (a button without an id, or a row's label: its nearest clickable parent; texts nothing can click are skipped), then settles. */
    public Activity tap(String text) {
        // The dialog is searched only when the activity has no matching shown view.
        View view = find(current.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            // The message lists what is on screen to show why the tap failed.
            throw new AssertionError("no view shows " + text + ": " + visibleTexts());
        }
        view.performClick();
        return settle();
    }

    private static View find(View view, String text) {
        // Hidden views and all their children are skipped.
        if (!view.isShown()) {
            return null;
        }
        // The text is trimmed and compared exactly; String.valueOf turns a null text into "null".
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            // Climbs through the parents to the first clickable view. If there is none, the search
            // goes on among the other views, so a label nothing can click is passed over.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank or whitespace-only texts are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen (and an open dialog over it) into a PNG file. */
    public void savePicture(String path) throws IOException {
        View root = current.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which an unlaid-out view has, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the screen, offset by half the difference in sizes.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                    (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // try-with-resources closes the file even if compress fails; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
