package com.tool.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.garbemex.chargingpile.testutil.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check as MainActivity (silent) and About (checkUpdate(true)) start it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppTest.server();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.start();
    }

    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppTest.waitFor(() -> System.currentTimeMillis() > end, 3000);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        StubServer.start().setLatestVersion(2, "2.0");
        new UpdateManager(activity).checkUpdate();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("_2.apk"));
    }

    @Test
    public void upToDateToastsOnlyWhenAskedAndNetworkErrorsStaySilent() {
        new UpdateManager(activity).checkUpdate();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        new UpdateManager(activity).checkUpdate(true);
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        StubServer.stop();
        new UpdateManager(activity).checkUpdate(true);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
