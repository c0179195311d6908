/*
 * Shows MediaStore photos in a grid of square cells, optionally preceded by a camera tile, and
 * reports item and checkbox clicks to a PhotoListener. The listener also decides which cells
 * appear picked. notifyDataChange rebuilds the list from a cursor and closes it. onBindViewHolder
 * asks the listener for each photo's picked state, so the listener must answer for paths as the
 * adapter stores them.
 */
package com.tool.photopick;

import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.squareup.picasso.Picasso;
import com.tool.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private static final int PHOTO_MARGIN = 4;
    private List<PhotoInfoExtra.PhotoInfo> mDatas;
    private PhotoListener photoListener;
    /**
     * Each cell is a third of the screen width after two margins: a 1080 px screen gives (1080 -
     * 8) / 3 = 357 px.
     */
    private final int itemWidth;

    public PhotoAdapter(Cursor cursor, boolean enableCamera) {
        notifyDataChange(cursor, enableCamera);
        itemWidth = (ScreenUtil.getWidthPx(MyApp.getApp()) - PHOTO_MARGIN * 2) / 3;
    }

    public List<PhotoInfoExtra.PhotoInfo> getmDatas() {
        return mDatas;
    }

    /**
     * The list object is reused. When enabled, the camera tile takes position 0 and shifts every
     * photo by one. The cursor must hold the path in column 1, the width in column 3 and the
     * height in column 4.
     */
    public void notifyDataChange(Cursor cursor, boolean enableCamera) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        if (enableCamera) {
            mDatas.add(PhotoInfoExtra.PhotoInfo.newLocalInstance("camera_path"));
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(1);
                int width = cursor.getInt(3);
                int height = cursor.getInt(4);
                mDatas.add(PhotoInfoExtra.PhotoInfo.newLocalInstance(path, width, height));
            } while (cursor.moveToNext());
            // Once its rows are copied the cursor is closed, so callers must not read it
            // afterwards.
            cursor.close();
        }
        notifyDataSetChanged();
    }

    public PhotoInfoExtra.PhotoInfo getItem(int pos) {
        // Returns null at or past the end instead of throwing.
        return pos >= mDatas.size() ? null : mDatas.get(pos);
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_pick, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoInfoExtra.PhotoInfo currentPhoto = mDatas.get(position);
        String path = currentPhoto.getmPath();
        // The camera tile is recognised by a path equal to the camera marker as createLocalFile
        // renders it; it shows a fixed icon with no checkbox or overlay.
        if (path.equals(PhotoInfoExtra.PhotoInfo.createLocalFile("camera_path"))) {
            // A recycled holder may still load a photo or show its picked overlay.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.iv);
            holder.iv.setImageResource(R.drawable.camera_grey_500_48dp);
            holder.ivForce.setVisibility(View.GONE);
            holder.cbCheck.setVisibility(View.GONE);
        } else {
            // Without a listener, nothing shows as picked.
            final boolean isPick = photoListener == null ? false : photoListener.isPicked(path);
            holder.ivForce.setVisibility(isPick ? View.VISIBLE : View.GONE);
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.cbCheck.setChecked(isPick);
            Picasso.with(holder.itemView.getContext()).load(Uri.parse(path)).resize(250, 250).centerCrop().into(holder.iv);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv,ivForce;
        public CheckBox cbCheck;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.ivIcon);
            ivForce = (ImageView) itemView.findViewById(R.id.ivForce);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);
            // Resizes the inflated cell to the square width; this needs the layout params set by
            // inflating with the parent.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            itemView.setLayoutParams(params);
            itemView.setOnClickListener(this);
            cbCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (photoListener != null) {
                switch (v.getId()) {
                    // Item clicks reach onItemClick only if the cell root has id lytPhotoPick;
                    // clicks from any other id are ignored.
                    case R.id.lytPhotoPick:
                        photoListener.onItemClick(v, getAdapterPosition());
                        break;
                    case R.id.cbCheck:
                        photoListener.onCheckboxClick(v, getAdapterPosition());
                        break;
                }
            }
        }
    }

    public interface PhotoListener {
        void onItemClick(View v, int pos);

        void onCheckboxClick(View v, int pos);

        boolean isPicked(String path);
    }
}
