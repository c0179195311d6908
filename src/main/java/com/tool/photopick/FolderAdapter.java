/*
 * Lists photo folders as rows with name, photo count and a thumbnail of a folder photo, and ticks
 * the row whose folder name equals the current selection. The selection is held as a name rather
 * than a position, so setSelect translates a position and rebinds every row. Row clicks pass the
 * adapter position to the listener.
 */
package com.tool.photopick;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private List<PhotoInfoExtra> mDatas;
    private OnItemClickListener itemClickListener;
    /**
     * This starts as the literal all-photos name, so before any setSelect only a folder with
     * exactly that name shows the tick.
     */
    private String mSelect = "所有图片";

    public FolderAdapter(List<PhotoInfoExtra> datas) {
        mDatas = datas;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Out-of-range positions are ignored: with 3 folders, pos 3 or -1 leaves the selection and the
     * rows unchanged.
     */
    public void setSelect(int pos) {
        if (pos >= 0 && pos < mDatas.size()) {
            mSelect = mDatas.get(pos).getmFolderName();
            notifyDataSetChanged();
        }
    }

    public String getSelect(){
        return mSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_pick, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoInfoExtra currentPhoto = mDatas.get(position);
        holder.tvFolderName.setText(currentPhoto.getmFolderName());
        holder.tvFolderNum.setText(String.format("%s张", currentPhoto.getmCount()));
        // Rows are matched by name, so two folders with the same name would both show the tick.
        if (currentPhoto.getmFolderName().equals(mSelect)) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
        holder.itemView.getResources().getDimensionPixelOffset(R.dimen.folder_photo_width);
        Picasso.with(holder.itemView.getContext()).load(Uri.parse("file://" + currentPhoto.getmPhotoInfo().getmPath())).resize(500, 500).into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFolderName, tvFolderNum;
        public ImageView ivIcon, ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolderName = (TextView) itemView.findViewById(R.id.tvFolderName);
            tvFolderNum = (TextView) itemView.findViewById(R.id.tvFolderNum);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a layout change;
                // it is passed on unchecked.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
