/*
 * Pages full-screen through a photo list and lets the user pick photos with a checkbox, up to a
 * maximum, then returns the picks to the caller. The list comes from the intent with camera
 * entries removed, or else from a MediaStore query filtered by folder name, newest first. mIndex,
 * mAllPhotos and mPickPhotos are shared by the checkbox handler, the page listener and the menu.
 * The done item returns the picks with RESULT_OK, while back returns RESULT_CANCELED and no data.
 */
package com.tool.photopick;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.tool.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends BaseActivity {
    private boolean mNeedPick;
    private List<PhotoInfoExtra.PhotoInfo> mAllPhotos, mPickPhotos;
    private int mMaxPick,mIndex;
    private MenuItem mPhotoItem;


    //控件
    private ViewPager mViewPager;
    private CheckBox cbCheck;

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager = (ViewPager) getViewByid(R.id.viewpager);
        cbCheck = (CheckBox) getViewByid(R.id.cbCheck);

        Intent intent = getIntent();
        // Defaults when extras are absent: at most 6 picks, start at index 0, picking enabled.
        mMaxPick = intent.getIntExtra("extra_max_picks", 6);
        mIndex = intent.getIntExtra("extra_index", 0);
        mAllPhotos = (List<PhotoInfoExtra.PhotoInfo>) intent.getSerializableExtra("extra_all_photos");
        mNeedPick = intent.getBooleanExtra("extra_need_pick", true);

        // This must run before the title is set, because the title reads mAllPhotos.size().
        createPhotosIfNeed();
        // Index 0 of 10 photos shows "1/10".
        setAppbarTitle(String.format("%d/%d", mIndex + 1, mAllPhotos.size()));

        mPickPhotos = (List<PhotoInfoExtra.PhotoInfo>) intent.getSerializableExtra("extra_picked_photos");
        // Without incoming picks, the list starts empty.
        if (mPickPhotos == null) mPickPhotos = new ArrayList<PhotoInfoExtra.PhotoInfo>();

        initViewPager();
        if (!mNeedPick || mAllPhotos.isEmpty()){
            cbCheck.setVisibility(View.GONE);
        }
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                boolean isChecked = cb.isChecked();
                // The photo under the checkbox is the one at mIndex, which onPageSelected keeps
                // current.
                PhotoInfoExtra.PhotoInfo photo = mAllPhotos.get(mIndex);
                if (isChecked) {
                    // The checkbox is already toggled when onClick runs, so at the limit it is
                    // unchecked again: with 6 of 6 picked, a seventh check shows the warning and
                    // adds nothing.
                    if (mPickPhotos.size() >= mMaxPick) {
                        String warn = String.format("你最多只能选中%d张图片", mMaxPick);
                        Toast.makeText(PhotoListActivity.this, warn, Toast.LENGTH_SHORT).show();
                        cb.setChecked(false);
                    } else {
                        addPick(photo);
                    }
                } else {
                    removePick(photo);
                }
                // This needs mPhotoItem, which onCreateOptionsMenu sets only in pick mode; outside
                // pick mode the checkbox is hidden.
                updataPickCount();
            }
        });
    }

    private void addPick(PhotoInfoExtra.PhotoInfo photo) {
        // A photo whose path is already picked is not added twice.
        if (!isPick(photo)) {
            mPickPhotos.add(photo);
        }
    }

    /**
     * A linear scan comparing paths, so a different PhotoInfo object with the same path counts as
     * picked.
     */
    public boolean isPick(PhotoInfoExtra.PhotoInfo photo) {
        boolean result = false;
        for (PhotoInfoExtra.PhotoInfo p : mPickPhotos) {
            if (p.getmPath().equals(photo.getmPath())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void removePick(PhotoInfoExtra.PhotoInfo photo) {
        for (int i = 0; i < mPickPhotos.size(); i++) {
            if (mPickPhotos.get(i).getmPath().equals(photo.getmPath())) {
                // Only the first entry with that path is removed; addPick keeps paths unique.
                mPickPhotos.remove(i);
                break;
            }
        }
    }

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is a new FmPhotoPager built from the photo's path.
                PhotoInfoExtra.PhotoInfo photo = mAllPhotos.get(position);
                return FmPhotoPager.newInstance(photo.getmPath());
            }

            @Override
            public int getCount() {
                return mAllPhotos.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mIndex in step with the visible page so the checkbox handler acts on it,
                // then syncs the tick and the "n/total" title.
                mIndex = position;
                PhotoInfoExtra.PhotoInfo photo = mAllPhotos.get(position);
                cbCheck.setChecked(isPick(photo));
                setAppbarTitle(String.format("%d/%d", mIndex + 1, mAllPhotos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An index past the end is clamped to the last page before paging to it; with no photo it
        // becomes -1 and the checkbox is hidden.
        if (mIndex >= mAllPhotos.size()) mIndex = mAllPhotos.size() - 1;
        mViewPager.setCurrentItem(mIndex);
        // onPageSelected does not fire for the first page shown
        if (mIndex >= 0) cbCheck.setChecked(isPick(mAllPhotos.get(mIndex)));
    }

    private void createPhotosIfNeed() {
        // A list from the intent is used as given apart from camera entries; the MediaStore is
        // queried only when there is no such list.
        if (mAllPhotos == null) {
            mAllPhotos = new ArrayList<>();

            String folderName = getIntent().getStringExtra("extra_folder_name");
            if (folderName == null) folderName = "";
            String where = folderName;
            String[] whereArgs = null;
            // A folder name limits the query to that bucket through a bound argument instead of
            // putting the name into the selection text.
            if (!folderName.isEmpty()) {
                where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
                whereArgs = new String[]{folderName};
            }

            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.WIDTH,
                            MediaStore.Images.ImageColumns.HEIGHT}, where,
                    whereArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns follow the projection: 0 id, 1 path, 2 width, 3 height.
                        String path = cursor.getString(1);
                        int width = cursor.getInt(2);
                        int height = cursor.getInt(3);

                        mAllPhotos.add(PhotoInfoExtra.PhotoInfo.newLocalInstance(path, width, height));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            List<PhotoInfoExtra.PhotoInfo> copys = mAllPhotos;//去掉摄像头
            mAllPhotos = new ArrayList<>();
            for (PhotoInfoExtra.PhotoInfo info : copys) {
                // Camera tiles are dropped by converting each path with getLocalFile and comparing
                // it to the marker.
                if (!PhotoInfoExtra.PhotoInfo.getLocalFile(info.getmPath()).equals("camera_path"))
                    mAllPhotos.add(info);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In view-only mode no menu is inflated and mPhotoItem stays null.
        if (mNeedPick) {
            getMenuInflater().inflate(R.menu.photo_pick, menu);
            mPhotoItem = menu.findItem(R.id.menu_photo_done);
            updataPickCount();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_photo_done) {
            // The result is set before finish so the caller receives the picks.
            sendResult(true);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        sendResult(false);
        super.onBackPressed();
    }

    private void sendResult(boolean useIntent) {
        if (!useIntent) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            // The picked list itself is put as the extra, so it must stay a Serializable list such
            // as ArrayList.
            intent.putExtra("extra_picked_photos", (Serializable) mPickPhotos);
            setResult(RESULT_OK, intent);
        }
    }




    private void updataPickCount() {
        // The title shows picks over the limit, for example "完成(2/6)" for two of six.
        mPhotoItem.setTitle(String.format("完成(%d/%d)", mPickPhotos.size(), mMaxPick));
    }
}
