package com.tool.photopick;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on a photo: one uri opens it in PhotoPagerActivity, a list opens PhotoListActivity
 * at the given index. Without a uri the click does nothing.
 */
public class OnClickPhotoPagerListener implements View.OnClickListener {
    private final Context mContext;
    private String mUri;
    private List<String> mUris;
    private int mIndex;
    private boolean mNeedPick;

    public OnClickPhotoPagerListener(Context context) {
        mContext = context;
    }

    public OnClickPhotoPagerListener(Context context, String uri) {
        mContext = context;
        mUri = uri;
    }

    public OnClickPhotoPagerListener(Context context, List<String> uris, int index, boolean needPick) {
        mContext = context;
        mUris = uris;
        mIndex = index;
        mNeedPick = needPick;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (mUris != null) {
            ArrayList<PhotoInfoExtra.PhotoInfo> photos = new ArrayList<>();
            for (String uri : mUris) {
                photos.add(PhotoInfoExtra.PhotoInfo.newInstance(uri));
            }
            intent = new Intent(mContext, PhotoListActivity.class)
                    .putExtra("extra_all_photos", photos)
                    .putExtra("extra_index", mIndex)
                    .putExtra("extra_need_pick", mNeedPick);
        } else if (mUri != null) {
            intent = new Intent(mContext, PhotoPagerActivity.class).putExtra("extra_photo_uri", mUri);
        } else {
            return;
        }
        mContext.startActivity(intent);
    }
}
