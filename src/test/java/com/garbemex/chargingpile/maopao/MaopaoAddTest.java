/*
 * Covers writing a post and handling its photos, from the feed's add button to the new post at the
 * top of the feed. setUp registers a fake media provider with four device photos and grants
 * storage read access, so the real picker can list them. show builds a screen and runs the tasks
 * posted on the main looper. grid measures and lays out a RecyclerView so its cells exist and can
 * be clicked. Results between screens are passed by hand with receiveResult, in the order a real
 * app would get them.
 */
package com.garbemex.chargingpile.maopao;

import static android.os.Looper.getMainLooper;
import static com.garbemex.chargingpile.maopao.MaopaoScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.Maopao.MaopaoEntity;
import com.garbemex.chargingpile.maopao.activity.MaopaoAddActivity;
import com.garbemex.chargingpile.maopao.fragment.FmMaopaoList;
import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.commonlist.CommonListView;
import com.tool.photopick.PhotoListActivity;
import com.tool.photopick.PhotoPagerActivity;
import com.tool.photopick.PhotoPickActivity;
import com.tool.photopick.PhotoPickActivityTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Writing a post with emoji and photos, and the photos: picked, previewed, un-picked, viewed. */
@RunWith(RobolectricTestRunner.class)
public class MaopaoAddTest {

    @Before
    public void setUp() {
        // Starts the app against the stub server that the feed and the post call use.
        AppTest.start();
        // The picker queries MediaStore, so this provider is registered under its authority to
        // answer those queries.
        Robolectric.buildContentProvider(PhotoPickActivityTest.Media.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static <T extends Activity> T show(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // setup alone leaves posted tasks waiting; idling the main looper runs them before the
        // test reads views.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static EditText content(MaopaoAddActivity add) {
        return ((TextInputLayout) add.findViewById(R.id.edtContent)).getEditText();
    }

    private static RecyclerView grid(Activity a, int id) {
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition returns null; 480 by 4000 px leaves room for every
        // cell.
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The view of a grid cell, or the cell itself for View.NO_ID. */
    private static View cell(Activity a, int gridId, int pos, int viewId) {
        View item = grid(a, gridId).findViewHolderForAdapterPosition(pos).itemView;
        return viewId == View.NO_ID ? item : item.findViewById(viewId);
    }

    /** The photo button, answered by the picker with n photos. */
    private static void picked(MaopaoAddActivity add, int n) throws Exception {
        add.findViewById(R.id.ibtnPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The add screen caps the picker at six photos through this extra.
        assertEquals(6, pick.intent.getIntExtra("extra_max_picks", 0));
        AppTest.pickPhotos(add, pick.intent, n);
    }

    /** The picker that the add screen's photo button opens, answered with its result. */
    private static PhotoPickActivity openPicker(MaopaoAddActivity add) {
        add.findViewById(R.id.ibtnPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(6, pick.intent.getIntExtra("extra_max_picks", 0));
        return show(PhotoPickActivity.class, pick.intent);
    }


    @Test
    public void postWithTextEmojiAndPhotosGoesToTheTopOfTheFeed() throws Exception {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        FragmentActivity feed = host(fm);
        CommonListView<MaopaoEntity> lv = loaded(fm, 1);
        fm.getView().findViewById(R.id.fbtnAdd).performClick();
        // The add screen is opened after a delay of up to 400 ms, so the looper is advanced before
        // the started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent open = shadowOf(feed).getNextStartedActivity();
        MaopaoAddActivity add = show(MaopaoAddActivity.class, open);

        EditText edt = content(add);
        edt.setText("新的发现");
        edt.setSelection(edt.length());
        // The emoji panel is opened first, so its first cell can be clicked; it inserts emoji_01
        // at the end of the text.
        add.findViewById(R.id.cbEmoji).performClick();
        ((ViewGroup) add.findViewById(R.id.lytEmoji)).getChildAt(0).performClick();
        picked(add, 2);
        AppTest.press(add, R.id.menu_maopao_add);
        AppTest.waitFor(add::isFinishing, 5000);

        View row = row(lv, 0);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tvContent)).getText();
        // In the shown Spanned the emoji takes one U+FFFC character, the object placeholder that
        // its ImageSpan draws over.
        assertEquals("新的发现\uFFFC", text.toString());
        assertEquals("emoji_01", text.getSpans(0, text.length(), ImageSpan.class)[0].getSource());
        // With two photos the second image view is shown and the third stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv3).getVisibility());

        row.findViewById(R.id.iv2).performClick();
        Intent view = shadowOf(feed).getNextStartedActivity();
        PhotoListActivity pager = show(PhotoListActivity.class, view);
        // A tap on the second photo opens the viewer at it, so the title reads 2/2, and without a
        // pick box, since a post's photos can only be viewed.
        assertEquals("2/2", AppTest.title(pager));
        assertEquals(View.GONE, pager.findViewById(R.id.cbCheck).getVisibility());
    }

    @Test
    public void aSinglePictureOpensInThePhotoViewer() {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        FragmentActivity feed = host(fm);
        row(loaded(fm, 1), 0).findViewById(R.id.ivSingle).performClick();
        Intent view = shadowOf(feed).getNextStartedActivity();
        // A single picture is opened by its http URL in the pager.
        assertTrue(view.getStringExtra("extra_photo_uri").startsWith("http://"));
        PhotoPagerActivity pager = show(PhotoPagerActivity.class, view);
        assertEquals("查看图片", AppTest.title(pager));
        assertTrue(pager.findViewById(R.id.ivPhoto).isShown());
    }

    @Test
    public void photosArePickedFromTheDevicePreviewedAndUnpicked() throws Exception {
        MaopaoAddActivity add = show(MaopaoAddActivity.class, null);
        PhotoPickActivity pick = openPicker(add);
        // The fake provider supplies four photos.
        assertEquals(4, grid(pick, R.id.rvPhotos).getAdapter().getItemCount());
        cell(pick, R.id.rvPhotos, 1, R.id.cbCheck).performClick();
        cell(pick, R.id.rvPhotos, 3, R.id.cbCheck).performClick();
        assertEquals("完成(2/6)", AppTest.menu(pick, R.id.menu_photo_done).getTitle().toString());
        AppTest.press(pick, R.id.menu_photo_done);
        // The add screen receives the picker's result as if it had returned, so it can refill its
        // grid.
        shadowOf(add).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Two photos and one add cell: a grid with fewer than six photos ends with a cell for
        // picking more.
        assertEquals(3, grid(add, R.id.rvPickPhoto).getAdapter().getItemCount());

        // A tap on a picked photo opens the preview for a result, with that photo checked.
        cell(add, R.id.rvPickPhoto, 0, View.NO_ID).performClick();
        Intent preview = shadowOf(add).getNextStartedActivityForResult().intent;
        PhotoListActivity list = show(PhotoListActivity.class, preview);
        CheckBox check = (CheckBox) list.findViewById(R.id.cbCheck);
        assertTrue(check.isChecked());
        check.performClick();
        AppTest.press(list, R.id.menu_photo_done);
        shadowOf(add).receiveResult(preview, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Unchecking the photo in the preview and confirming removes it, leaving one photo and the
        // add cell.
        assertEquals(2, grid(add, R.id.rvPickPhoto).getAdapter().getItemCount());
        // A fresh picker starts from the photos still picked, so its count reads 1/6.
        assertEquals("完成(1/6)", AppTest.menu(openPicker(add), R.id.menu_photo_done).getTitle().toString());

        // The cancel mark on a cell removes that photo at once, without a screen, leaving only the
        // add cell.
        cell(add, R.id.rvPickPhoto, 0, R.id.ivCancel).performClick();
        assertEquals(1, grid(add, R.id.rvPickPhoto).getAdapter().getItemCount());
    }

    @Test
    public void theGridOffersMorePhotosOnlyBelowSix() throws Exception {
        MaopaoAddActivity add = show(MaopaoAddActivity.class, null);
        picked(add, 5);
        // Five photos make six cells; cell 5 is the add cell, so it has no cancel mark.
        assertEquals(6, grid(add, R.id.rvPickPhoto).getAdapter().getItemCount());
        assertEquals(View.GONE, cell(add, R.id.rvPickPhoto, 5, R.id.ivCancel).getVisibility());
        picked(add, 6);
        // With six photos the grid stays at six cells, and cell 5 is a photo with a cancel mark,
        // so there is no add cell.
        assertEquals(6, grid(add, R.id.rvPickPhoto).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(add, R.id.rvPickPhoto, 5, R.id.ivCancel).getVisibility());
    }

    @Test
    public void sendIsOfferedOnlyWithTextOfAtMost500Chars() throws Exception {
        MaopaoAddActivity add = show(MaopaoAddActivity.class, null);
        MenuItem send = AppTest.menu(add, R.id.menu_maopao_add);
        picked(add, 1);
        // Photos alone do not enable sending, since the text is empty.
        assertFalse(send.isVisible());
        EditText edt = content(add);
        // The char array starts as 600 zero chars, and replace turns each into 字, giving a
        // 600-char string.
        edt.setText(new String(new char[600]).replace('\0', '字'));
        assertTrue(send.isVisible());
        // The field keeps only the first 500 chars, so the too-long text is cut and sending stays
        // enabled.
        assertEquals(500, edt.length());
        edt.setText("");
        assertFalse(send.isVisible());
    }
}
