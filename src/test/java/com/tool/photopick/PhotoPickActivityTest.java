/*
 * Robolectric tests of the photo picker and its preview screen, run over the Media content
 * provider, which serves three fixed images. Before building the activity, open grants read
 * permission and registers Media under the media authority, because the screens query images
 * during setup. cell lays the RecyclerView out at a fixed size so its view holders exist, and tap
 * clicks a cell or a view inside it and then runs the main looper. The tests check the pick limit,
 * the result intent, the folder filter and the preview title.
 */
package com.tool.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garbemex.chargingpile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos for an avatar or a post, as UserEditActivity and MaopaoPhotoAdapter open the picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {

    /** The device's images: path, folder, width, height. */
    public static class Media extends ContentProvider {
        /**
         * Two images in the DCIM bucket and one in Screenshots. Each row is its path and bucket
         * name, and every other column gets the index plus 100.
         */
        private static final String[][] IMAGES = {{"/sdcard/DCIM/a.jpg", "DCIM"}, {"/sdcard/DCIM/b.jpg", "DCIM"},
                {"/sdcard/Pictures/s.png", "Screenshots"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < IMAGES.length; i++) {
                // Selection arguments, when given, filter on the bucket name in the first one. For
                // example {"DCIM"} yields a.jpg and b.jpg, and "Camera" yields no rows.
                if (args != null && !args[0].equals(IMAGES[i][1])) continue;
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // Values are added in projection order: DATA gets the path,
                    // BUCKET_DISPLAY_NAME gets the folder, and any other column gets i + 100. For
                    // b.jpg (i = 1) that is 101.
                    row.add(column.equals(MediaStore.Images.ImageColumns.DATA) ? IMAGES[i][0]
                            : column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? IMAGES[i][1] : i + 100);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true from onCreate marks the provider as loaded, so queries can reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static View cell(RecyclerView list, int position) {
        list.measure(0, 0);
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position, int id) {
        View item = cell(list, position);
        (id == 0 ? item : item.findViewById(id)).performClick();
        // Running the looper lets posted UI work finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's images, readable, and an activity of the picker opened with the extras. */
    private static <A extends Activity> A open(Class<A> screen, Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is registered under the media authority before the activity exists, since
        // the activity queries images while it is set up.
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    @Test
    public void pickedPhotoReturnsAsFileUriWhoseLocalPathIsUploaded() {
        PhotoPickActivity activity = open(PhotoPickActivity.class, new Intent().putExtra("extra_max_picks", 1));
        RecyclerView photos = activity.findViewById(R.id.rvPhotos);
        // Four cells: the camera cell at position 0 and the three images after it.
        assertEquals(4, photos.getAdapter().getItemCount());

        tap(photos, 2, R.id.cbCheck);
        // Position 2 picks b.jpg. Ticking position 3 would exceed the limit of one, so a toast is
        // shown and only b.jpg stays picked.
        tap(photos, 3, R.id.cbCheck);
        assertEquals("你最多只能选中1张图片", ShadowToast.getTextOfLatestToast());

        tap((RecyclerView) activity.findViewById(R.id.rvFolders), 2, 0);
        // The folder at position 2 shows a single cell, yet the pick made in the full list is
        // still what done returns.
        assertEquals(1, photos.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.menu_photo_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PhotoInfoExtra.PhotoInfo> picked = (List<PhotoInfoExtra.PhotoInfo>)
                shadowOf(activity).getResultIntent().getSerializableExtra("extra_picked_photos");
        assertEquals(1, picked.size());
        assertEquals("file:///sdcard/DCIM/b.jpg", picked.get(0).getmPath());
        // The pick comes back as a file URI, and getLocalFile turns it into the plain local path.
        assertEquals("/sdcard/DCIM/b.jpg", PhotoInfoExtra.PhotoInfo.getLocalFile(picked.get(0).getmPath()));
    }

    @Test
    public void theCameraCellShowsNoPickedOverlayAfterAFolderSwitch() {
        PhotoPickActivity activity = open(PhotoPickActivity.class, new Intent());
        RecyclerView photos = activity.findViewById(R.id.rvPhotos);
        RecyclerView folders = activity.findViewById(R.id.rvFolders);
        tap(photos, 1, R.id.cbCheck);
        tap(folders, 1, 0);
        // In folder 1 the first cell is the picked a.jpg, so its overlay shows.
        assertEquals(View.VISIBLE, cell(photos, 0).findViewById(R.id.ivForce).getVisibility());
        tap(folders, 0, 0);
        // Back in folder 0 the first cell is the camera cell, and it must not show the picked
        // overlay.
        assertEquals(View.GONE, cell(photos, 0).findViewById(R.id.ivForce).getVisibility());
    }

    @Test
    public void previewOpensWithoutExtrasAndAnEmptyFolderOffersNothingToTick() {
        PhotoListActivity all = open(PhotoListActivity.class, new Intent());
        // putExtras with an empty Intent leaves the activity with no extras at all.
        assertNull(all.getIntent().getExtras());
        // Without a folder extra the preview pages through all three images and starts at the
        // first.
        assertEquals("1/3", all.getSupportActionBar().getTitle().toString());
        PhotoListActivity none = open(PhotoListActivity.class, new Intent().putExtra("extra_folder_name", "Camera"));
        // The bucket Camera matches no image, so there is nothing to tick and the checkbox is
        // hidden.
        assertEquals(View.GONE, none.findViewById(R.id.cbCheck).getVisibility());
    }
}
