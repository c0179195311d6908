/*
 * Starts StubServer and launches the manifest's launcher activity under Robolectric. It follows
 * each activity started, through GuideActivity when that appears, until MainActivity. After
 * letting MainActivity run, it draws the window into a bitmap and writes the PNG. next advances
 * the main looper in 100 ms steps with short real sleeps until an activity start is recorded or 30
 * s of wall time pass. main runs the class through JUnitCore and exits with its result.
 */
package com.garbemex.chargingpile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garbemex.chargingpile.ui.activity.GuideActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): the backend stand-in, then the manifest's LAUNCHER activity under
 * Robolectric, followed (through the guide on a first start) to MainActivity, whose screen is saved
 * as target/screenshots/start.png. Not a *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    /** Runs the looper, the clock and the network until the activity starts another one, and builds that. */
    public static ActivityController<? extends Activity> next(Activity a) throws Exception {
        // Wall-clock limit, so a start that never happens fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(a).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets background threads, such as network replies, post their results
            // to the looper.
            Thread.sleep(20);
        }
        // Unlike peek, this removes the intent from the recorded starts.
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError(a.getClass().getSimpleName() + " started nothing");
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the new activity through create, start and resume with the recorded intent.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher activity is expected to start another activity on its own; next waits for
        // it.
        Activity a = next(Robolectric.buildActivity(cls, launch).setup().get()).get();
        // Jumps to pager index 2 without animation, runs pending tasks and clicks R.id.next, then
        // follows the started activity.
        if (a instanceof GuideActivity) {
            ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.next).performClick();
            a = next(a).get();
        }
        if (!(a instanceof MainActivity))
            throw new AssertionError("reached " + a.getClass().getName());
        for (int i = 0; i < 50; i++) { // the map tab's own start: stations, location, markers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        View root = a.getWindow().getDecorView();
        // Sized from the laid-out decor view; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // Creates target/screenshots when it does not exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("started " + cls.getSimpleName() + " -> " + a.getClass().getSimpleName()
                + ", screenshot " + out.getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures())
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        // Exit status 0 on success and 1 on any failure, for scripts running main.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
