/*
 * Shows a grid of picked photos, followed by an add tile, in a RecyclerView. The item list holds
 * the real photos plus, while under the limit, one sentinel entry whose path is PLUS_PHOTO.
 * getRealPhotos strips that entry out whenever photos leave the adapter. Tapping the add tile
 * calls openPhotoPickActivity (request code 3), tapping a photo opens PhotoListActivity (request
 * code 2), and the cancel view removes a photo. Results return through the hosting BaseActivity,
 * which is expected to hand the new list back via setDatas. The type string sets the limit: "1"
 * allows 3 photos in one row, and any other value allows 6 in two rows.
 */
package com.garbemex.chargingpile.maopao;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.photopick.PhotoListActivity;
import com.tool.photopick.PhotoPickActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaopaoPhotoAdapter extends RecyclerView.Adapter<MaopaoPhotoAdapter.ViewHolder>{
    public static final String PLUS_PHOTO = "plus_photo";
    /**
     * Sentinel reused by deletePhoto, so its contains check can find an add tile that is already
     * in the list.
     */
    private final PhotoInfo PLUS_PHOTO_INFO ;
    private BaseActivity mActivity;
    private List<PhotoInfo> mPhotos;
    public MaopaoPhotoAdapter(BaseActivity activity,String type){
        this.type=type;
        PLUS_PHOTO_INFO= PhotoInfoExtra.PhotoInfo.newInstance(PLUS_PHOTO);

        mActivity = activity;
        mPhotos = new ArrayList<>();
        // Must run after type is assigned, because setDatas reads it; with an empty list this
        // leaves only the add tile.
        setDatas(new ArrayList<PhotoInfo>());

        // Four tiles per row: on a 1080 px wide screen, (1080 - 8) / 4 = 268 px per tile.
        itemWidth=(ScreenUtil.getWidthPx(MyApp.getApp())-8)/4;
        // Total height of the grid: one row plus margin for type "1", two rows plus margin
        // otherwise; callers read it through getmHeight to size the list.
        if(type.equals("1")){
            mHeight=itemWidth+4;
        }else{
            mHeight=itemWidth*2+4;
        }
    }
// 显示哪种图片
    private final int itemWidth;
    /**
     * "1" means up to 3 photos in one row, and any other value up to 6 in two rows; it must be
     * non-null because every check calls equals on it.
     */
    private String type;

    private static final int PHOTO_MARGIN = 4;
    private final int mHeight;//高度。

    /**
     * Replaces the list and appends the add tile while below the limit. For type "1" with 2
     * photos, the first test fails on the type and the second passes, giving 3 items; with 3
     * photos no tile is added. Other types get the tile while they have fewer than 6 photos.
     */
    public void setDatas(List<PhotoInfo> photos){
        mPhotos.clear();
        mPhotos.addAll(photos);
        if(photos.size()<6&&!type.equals("1")){
            mPhotos.add(PhotoInfo.newInstance(PLUS_PHOTO));
        }else if(photos.size()<3){
            mPhotos.add(PhotoInfo.newInstance(PLUS_PHOTO));
        }
        notifyDataSetChanged();
    }

    public List<PhotoInfo> getDatas(){
        return getRealPhotos();
    }

    /**
     * Filters by path against the sentinel, so the add tile never reaches callers or the picker.
     */
    private List<PhotoInfo> getRealPhotos() {
        List<PhotoInfo> photos =new ArrayList<>();
        for(PhotoInfo info:mPhotos){
            if(!info.getmPath().equals(PLUS_PHOTO)){
                photos.add(info);
            }
        }
        return photos;
    }

    public int getmHeight() {
        return mHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maopao_photo, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PhotoInfo info = mPhotos.get(position);
        if(info.getmPath().equals(PLUS_PHOTO)){
            if(type.equals("1")&&position==3){
                mPhotos.remove(3);
            }
            holder.ivPhoto.setImageResource(R.drawable.ic_add_grey_500_48dp);
            holder.mCancel.setVisibility(View.GONE);
        }else{
            holder.mCancel.setVisibility(View.VISIBLE);
            PhotoInfo photo = mPhotos.get(position);
            AppToolUtil.loadImage(holder.ivPhoto, photo.getmPath());
        }
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }
    
    /**
     * Passes the current photos as already picked, so the picker opens with them selected; the key
     * is left out when there are none.
     */
    public void openPhotoPickActivity(){
        Bundle bundle = new Bundle();
        if(type.equals("1")){
             bundle.putInt("extra_max_picks",3);
        }else{
             bundle.putInt("extra_max_picks",6);
      }
        
        List<PhotoInfo> photoInfos = getRealPhotos();
        if(photoInfos.size()>0){
            bundle.putSerializable("extra_picked_photos", (Serializable) photoInfos);
        }
        // 查选图片
        mActivity.openActivityForResult(PhotoPickActivity.class, 3, bundle);
        
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhoto;
        View mCancel;
        public ViewHolder(View itemView) {
            super(itemView);
            mCancel = AppToolUtil.getViewById(itemView,R.id.ivCancel);
            ivPhoto = (ImageView) AppToolUtil.getViewById(itemView, R.id.ivPhoto);

            ViewGroup.MarginLayoutParams  params= (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.width=itemWidth;
            params.height=itemWidth;
            params.setMargins(PHOTO_MARGIN, PHOTO_MARGIN, PHOTO_MARGIN, PHOTO_MARGIN);
            itemView.setLayoutParams(params);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The add tile is always appended after the photos, so a photo's adapter
                    // position equals its index in getRealPhotos; extra_index relies on that.
                    PhotoInfo info = mPhotos.get(getAdapterPosition());
                    if(info.getmPath().equals(PLUS_PHOTO)){
                        openPhotoPickActivity();
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_all_photos",(Serializable) getRealPhotos());
                        bundle.putSerializable("extra_picked_photos", (Serializable) getRealPhotos());
                        if(type.equals("1")){
                            bundle.putInt("extra_max_picks",3);
                        }else{
                            bundle.putInt("extra_max_picks",6);
                        }
                        bundle.putInt("extra_index",getAdapterPosition());
                        mActivity.openActivityForResult(PhotoListActivity.class, 2,bundle);
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePhoto();
                }
            });
        }

        /**
         * Removes the tapped entry and re-adds the sentinel if it is absent, so freeing a slot in
         * a full grid brings the add tile back.
         */
        private void deletePhoto() {
            mPhotos.remove(getAdapterPosition());
            if(mPhotos.size()<6&&!mPhotos.contains(PLUS_PHOTO_INFO)){
                mPhotos.add(PLUS_PHOTO_INFO);
            }else if(mPhotos.size()<3&&!mPhotos.contains(PLUS_PHOTO_INFO)){
                mPhotos.add(PLUS_PHOTO_INFO);
            }
            notifyDataSetChanged();
        }
    };
}
