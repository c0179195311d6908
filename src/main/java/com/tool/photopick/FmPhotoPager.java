/*
 * Shows one photo in a fragment. Picasso loads it from the URI in the arguments, fitted and
 * center-cropped into the image view, with an error drawable, and a PhotoViewAttacher makes it
 * zoomable.
 */
package com.tool.photopick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.squareup.picasso.Picasso;
import com.tool.ui.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FmPhotoPager extends BaseFragment {

    private ImageView ivPhoto;
    private PhotoViewAttacher mPhotoAttach;
    private String mUri;

    public static FmPhotoPager newInstance(String uri) {
        FmPhotoPager fm = new FmPhotoPager();
        Bundle bundle = new Bundle();
        // An empty or null URI is not stored, so initViews falls back to the default passed to
        // getString.
        if (!TextUtils.isEmpty(uri)) bundle.putString("extra_photo_uri", uri);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ivPhoto = (ImageView) rootView.findViewById(R.id.ivPhoto);
        mUri = getArguments().getString("extra_photo_uri", "123");
        Picasso.with(getActivity()).load(mUri).fit().centerCrop().error(R.drawable.image_not_exist).into(ivPhoto);
        // The attacher is created on the same view after the load is started, and the field keeps
        // a reference to it.
        mPhotoAttach = new PhotoViewAttacher(ivPhoto);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_photo_pager;
    }

}
