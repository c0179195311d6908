/*
 * Drives the action row under one post: delete, share, comment and like. The constructor looks up
 * the controls and attaches the caller's listeners once. setData is then called for each post
 * shown, and it tags the controls with that post's entity so the shared listeners can tell which
 * post was acted on. A like click first plays the local animation and then forwards to the caller.
 */
package com.garbemex.chargingpile.maopao;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.Maopao;
import com.tool.util.DensityUtil;

/**
 * 发现动作区域（赞、分享、评论、删除）
 */
public class OptMaopaoArea {

    private View vDelete;// 删除
    private View vShare;// 分享
    private View vComment;// 评论
    private CheckBox cbLike;// 赞

    private View vAnimLike;//赞动画

    public OptMaopaoArea(View view, View.OnClickListener shareListener, View.OnClickListener deleteListener, final View.OnClickListener likeListener, View.OnClickListener commentListener) {
        vDelete = AppToolUtil.getViewById(view, R.id.btnDelete);
        vShare = AppToolUtil.getViewById(view, R.id.btnShare);
        vComment = AppToolUtil.getViewById(view, R.id.btnComment);
        cbLike = (CheckBox) AppToolUtil.getViewById(view, R.id.cbLike);
        vAnimLike = AppToolUtil.getViewById(view, R.id.ivAnimLike);

        vDelete.setOnClickListener(deleteListener);
        vShare.setOnClickListener(shareListener);
        vComment.setOnClickListener(commentListener);
        // The like click handler is always attached; the animation plays only when the layout has
        // ivAnimLike.
        cbLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbLike = (CheckBox) v;
                // CheckBox toggles itself before onClick runs, so isChecked() is the new state;
                // the animation plays only when a post becomes liked, never when it is un-liked.
                if (cbLike.isChecked() && vAnimLike != null) {
                    // 手动动画播放
                    Context context = v.getContext();
                    int translateX = DensityUtil.dp2px(context, 16);
                    // The icon flies 16dp to the right and 96dp upward (negative Y) over 2000 ms.
                    int translateY = -DensityUtil.dp2px(context, 96);
                    MaopaoAnim.playLikeAnim(vAnimLike, OptMaopaoArea.this.cbLike, 2000, translateX, translateY, 60);
                }
                // The caller's listener runs on every click, checked or not, and receives the
                // CheckBox, whose tag holds the post set in setData.
                likeListener.onClick(v);
            }
        });
    }

    /**
     * 设置赞、删除、评论、分享
     */
    public void setData(Maopao.MaopaoEntity maopao) {
        // 赞
        cbLike.setTag(maopao);
        boolean isLiked = maopao.ismLiked();
        // setChecked from code does not fire the OnClickListener, so restoring the liked state
        // during binding neither plays the animation nor sends a like.
        cbLike.setChecked(isLiked);

        // 如果是当前登录用户自己的发现，则显示删除
        String ownerPhone = maopao.getmOwnerId();
        String loginPhone = MyApp.getLoginUser().getUserId();
        // The delete button shows only when the post's owner id equals the logged-in user's id,
        // and only then is it tagged with the post.
        if (ownerPhone.equals(loginPhone)) {
            vDelete.setVisibility(View.VISIBLE);
            vDelete.setTag(maopao);
        } else {
            vDelete.setVisibility(View.GONE);
        }

        // 评论
        vComment.setTag(R.id.tag_comment_or_maopao, maopao);

        // 分享
        vShare.setVisibility(View.GONE);
    }
}
