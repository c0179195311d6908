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
import static org.robolectric.Shadows.shadowOf;

/** Picking photos for an avatar or a post, as UserEditActivity and MaopaoPhotoAdapter open the picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {

    /** The device's images: path, folder, width, height. */
    public static class Media extends ContentProvider {
        private static final String[][] IMAGES = {{"/sdcard/DCIM/a.jpg", "DCIM"}, {"/sdcard/DCIM/b.jpg", "DCIM"},
                {"/sdcard/Pictures/s.png", "Screenshots"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < IMAGES.length; i++) {
                if (args != null && !args[0].equals(IMAGES[i][1])) continue;
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add(column.equals(MediaStore.Images.ImageColumns.DATA) ? IMAGES[i][0]
                            : column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? IMAGES[i][1] : i + 100);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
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

    private static void tap(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoReturnsAsFileUriWhoseLocalPathIsUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class).putExtra("extra_max_picks", 1);
        PhotoPickActivity activity = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().visible().get();
        RecyclerView photos = activity.findViewById(R.id.rvPhotos);
        assertEquals(4, photos.getAdapter().getItemCount());

        tap(photos, 2, R.id.cbCheck);
        tap(photos, 3, R.id.cbCheck);
        assertEquals("你最多只能选中1张图片", ShadowToast.getTextOfLatestToast());

        tap((RecyclerView) activity.findViewById(R.id.rvFolders), 2, 0);
        assertEquals(1, photos.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.menu_photo_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PhotoInfoExtra.PhotoInfo> picked = (List<PhotoInfoExtra.PhotoInfo>)
                shadowOf(activity).getResultIntent().getSerializableExtra("extra_picked_photos");
        assertEquals(1, picked.size());
        assertEquals("file:///sdcard/DCIM/b.jpg", picked.get(0).getmPath());
        assertEquals("/sdcard/DCIM/b.jpg", PhotoInfoExtra.PhotoInfo.getLocalFile(picked.get(0).getmPath()));
    }
}
