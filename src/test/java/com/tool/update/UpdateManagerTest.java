/*
 * Tests of UpdateManager against the test server, plus a resumed download handled by FileCallback.
 * setUp brings up the server and an AppCompatActivity for the dialogs, toasts and started intents.
 * tearDown starts the server again, because one test stops it. settle waits a fixed time for
 * checks whose expected outcome is that nothing appears.
 */
package com.tool.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.okhttp.callback.FileCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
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
        // Called for its effect of bringing up the server. The returned handle is not kept.
        AppTest.server();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restarts the server that the network-error check stops.
        StubServer.start();
    }

    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1.5 s of wall-clock time, so this waits that long.
        // The 3000 ms limit leaves margin.
        AppTest.waitFor(() -> System.currentTimeMillis() > end, 3000);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // The server advertises version code 2, named 2.0, as the latest version.
        StubServer.start().setLatestVersion(2, "2.0");
        new UpdateManager(activity).checkUpdate();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the download, and the finished APK is then handed to the
        // installer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file name ends in _2.apk, which carries the version code.
        assertTrue(install.getData().toString().endsWith("_2.apk"));
    }

    @Test
    public void upToDateToastsOnlyWhenAskedAndNetworkErrorsStaySilent() {
        new UpdateManager(activity).checkUpdate();
        settle();
        // A silent check against an up-to-date server shows neither a toast nor a dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        new UpdateManager(activity).checkUpdate(true);
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        // An explicit check reports being up to date with a toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The toast from the previous check is cleared, so the nulls below refer only to the check
        // after the server is stopped.
        ShadowToast.reset();
        StubServer.stop();
        new UpdateManager(activity).checkUpdate(true);
        settle();
        // With the server down, even an explicit check stays silent.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadResumedPastTwoGigabytesGoesOnAtItsOffset() throws IOException {
        Request request = new Request.Builder().url("http://www.chargeserver.example:8080/big.apk").build();
        // A 206 reply whose Content-Range starts at 3000000000, beyond the largest int
        // (2147483647), with a 2-byte body.
        Response rest = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(206).message("Partial Content")
                .header("Content-Range", "bytes 3000000000-3000000001/3000000002")
                .body(ResponseBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2})).build();
        FileCallback download = new FileCallback(activity.getExternalCacheDir(), "big.apk");
        // onStart runs first, with the request, as it would before a reply is parsed.
        download.onStart(null, request);
        File apk = download.parseResponse(rest);
        try {
            // The 2 bytes are written at offset 3000000000, so the file length is 3000000000 + 2 =
            // 3000000002.
            assertEquals(3000000002L, apk.length());
        } finally {
            // The file is deleted even when the assertion fails.
            apk.delete();
        }
    }
}
