/*
 * Fills a post's header with the author's avatar, name, publish time and device label. The same
 * author-click listener is attached to both the avatar and the name. setData tags both views with
 * the owner entity, so that listener can read the author from the clicked view.
 */
package com.garbemex.chargingpile.maopao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.UserEntity;

public class OwnerArea {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvPublishTime;
    private TextView tvDevice;

    public OwnerArea(View view, View.OnClickListener clickAuthor) {
        ivHead = (ImageView) AppToolUtil.getViewById(view, R.id.ivHead);
        tvName = (TextView) AppToolUtil.getViewById(view, R.id.tvAuthor);
        tvPublishTime = (TextView) AppToolUtil.getViewById(view, R.id.tvPublishTime);
        tvDevice = (TextView) AppToolUtil.getViewById(view, R.id.tvDevice);

        ivHead.setOnClickListener(clickAuthor);
        tvName.setOnClickListener(clickAuthor);
    }

    public void setData(Maopao.MaopaoEntity maopao) {
        // A null post leaves the views showing whatever was bound before.
        if (maopao != null) {
            UserEntity owner = maopao.getmOwner();

            // 头像、名字
            ivHead.setTag(owner);
            AppToolUtil.loadHeadImage(ivHead, owner.getmHead());
            tvName.setTag(owner);
            tvName.setText(owner.getUserName());

            // 发布时间、设备
            tvPublishTime.setText(CalcUtil.formatDate(maopao.getmPublishTime(), CalcUtil.MAOPAO_FORMAT));
            tvDevice.setText(maopao.getmDevice());
        }
    }
}
