/*
 * Shared helpers for a feed of posts with likes, comments, follows and user profiles. The static
 * click listeners read the entity stored in the clicked view's tag and build form parameters that
 * include the logged-in user id. They post these through VolleyClient with a VolleyTag, whose tag
 * string tells the supplied VolleyHelper which reply arrived. Entering a comment takes two steps:
 * PopCommentListener stores the target on the input field and shows the emoji area, then
 * AddCommentListener reads it back and sends the text. The singleton instance caches like and
 * comment areas on view tags and opens a user's detail screen when an author is tapped.
 */
package com.garbemex.chargingpile.maopao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.Maopao.CommentEntity;
import com.garbemex.chargingpile.entity.Maopao.MaopaoEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea.EmojiAreaGet;
import com.garbemex.chargingpile.user.activity.UserDetailActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class MaopaoUtil {

    /**
     * These values go into VolleyTag.tag so a shared response helper can tell which request a
     * reply belongs to.
     */
    public static final String VOLLEY_TAG_ADD_LIKE = "tag_add_like";
    public static final String VOLLEY_TAG_DELETE_LICK = "tag_delete_like";

    public static final String VOLLEY_TAG_ADD_COMMENT = "tag_add_comment";
    public static final String VOLLEY_TAG_DELETE_COMMENT = "tag_delete_comment";
    public static final String VOLLEY_TAG_DELETE_MAOPAO = "tag_delete_maopao";

    public static final String VOLLEY_TAG_ADD_ATTECTION = "tag_add_attection";
    public static final String VOLLEY_TAG_DELETE_ATTECTION = "tag_delete_attection";


    public static final int REQUEST_ADD_MAOPAO = 1;
    public static final int REQUEST_DETAIL_MAOPAO = 2;

    public static final String EXTRA_MAOPAO_OPT = "extra_maopao_opt";
    public static final String EXTRA_MAOPAO_TYPE = "extra_maopao_type";
    public static final String EXTRA_MAOPAO = "extra_maopao";
    public static final String EXTRA_MAOPAO_ZHE = "extra_maopao_zhe";

    public static final int OPT_EDIT = 1;
    public static final int OPT_DELETE = 2;
    public static final int OPT_ADD = 3;

    public static final int MAOPAO_MAX_CHARS = 500;
    public static final int COMMENT_MAX_CHARS = 150;


    private static MaopaoUtil sInstance;

    /**
     * Created on the first call and reused afterwards, so the author listener and its cached
     * request helper are shared by every caller.
     */
    public static MaopaoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MaopaoUtil();
        }
        return sInstance;
    }

    public static String encodeInput(String at, String input) {
        if (at == null || at.isEmpty())
            return input;
        else
            return String.format("@%s: %s", at, input);
    }

    /**
     * Builds the LikeUserArea once per TextView and keeps it in the view's tag, so a recycled row
     * reuses it and only the user list is replaced.
     */
    public void setLikeAreaData(TextView tvLikes, Maopao.MaopaoEntity data) {
        Object objLike = tvLikes.getTag(R.id.tag_like_area);
        LikeUserArea likeArea = null;
        if (objLike == null) {
            likeArea = new LikeUserArea(tvLikes.getContext(), tvLikes);
            tvLikes.setTag(R.id.tag_like_area, likeArea);
        } else {
            likeArea = (LikeUserArea) objLike;
        }
        likeArea.setDatas(data.getmLikeUserList());

    }

    public void setCommentData(View layout, Maopao.MaopaoEntity data, View.OnClickListener clickComment, View.OnClickListener clickDelete) {
        CommentArea area = createCommentArea(layout, clickComment, clickDelete);
        area.setData(data);
    }

    /**
     * The area is cached on the tvContent view's tag. Listeners are bound only when the area is
     * first created, so later calls with different listeners keep the original ones.
     */
    private CommentArea createCommentArea(View layout, View.OnClickListener clickComment, View.OnClickListener clickDelete) {
        View content = layout.findViewById(R.id.tvContent);
        Object obj = content.getTag(R.id.tag_comment_area);
        CommentArea area = null;
        if(obj==null){
            area=new CommentArea(layout,clickComment,clickAuthorListener,clickDelete,new EmojiImageGetter(), null);
            content.setTag(R.id.tag_comment_area,area);
        }else{
            area= (CommentArea) obj;
        }
        return area;
    }
    
    
    /**
     * Created on the first author click and kept for the singleton's lifetime; mUserRequest holds
     * the most recent profile request.
     */
    private UserInfoDataListener mUserDataListener;
    private UserEntity.UserLoginAndInfoHelper mUserHelper;
    private Request<?> mUserRequest;
    /**
     * Accepts either a UserEntity or an OwnerEntity in the view tag and requests that user's
     * profile; any other tag is ignored.
     */
    public final View.OnClickListener clickAuthorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            Context c = v.getContext();
            if (obj instanceof UserEntity) {
                UserEntity user = (UserEntity) obj;
                Map<String, String> params = new HashMap<>();
                params.put("phoneNum", user.getUserId());
                params.put("mOwnerId", MyApp.getLoginUser().getUserId());
                if (mUserHelper == null) {
                    mUserDataListener = new UserInfoDataListener();
                    mUserHelper = new UserEntity.UserLoginAndInfoHelper(mUserDataListener);
                }
                // The context is updated on every click because one listener object serves all
                // screens; the reply starts the detail activity from this context.
                mUserDataListener.setContext(c);
                // Cancels a pending profile request, so only the most recent tap opens a detail
                // screen.
                if (mUserRequest != null)
                    mUserRequest.cancel();
                mUserRequest = VolleyClient.getInstance().getRequest("http://server.example:8080/AppServer/userManageAction_getAppUserInfo", params, mUserHelper);
            } else if (obj instanceof Maopao.OwnerEntity) {
                Maopao.OwnerEntity owner = (Maopao.OwnerEntity) obj;
                Map<String, String> params = new HashMap<>();
                params.put("phoneNum", owner.getmUserId());
                params.put("mOwnerId", MyApp.getLoginUser().getUserId());
                if (mUserHelper == null) {
                    mUserDataListener = new UserInfoDataListener();
                    mUserHelper = new UserEntity.UserLoginAndInfoHelper(mUserDataListener);
                }
                mUserDataListener.setContext(c);
                if (mUserRequest != null)
                    mUserRequest.cancel();
                mUserRequest = VolleyClient.getInstance().getRequest("http://server.example:8080/AppServer/userManageAction_getAppUserInfo", params, mUserHelper);
            }
        }
    };


    /**
     * Toggles a like from a CheckBox whose tag holds the post. The checked state after the click
     * decides the call: checked posts an add-like with the user's avatar and nickname, and
     * unchecked posts a delete. The CheckBox travels in tag.extra so the helper can reach it.
     */
    public static class ClickLikeListener implements View.OnClickListener {

        private VolleyHelper mHelper;

        private Request<?> mRequest;

        public ClickLikeListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {

            MaopaoEntity maopao = (MaopaoEntity) v.getTag();
            CheckBox cb = (CheckBox) v;
            boolean like=cb.isChecked();

            String url = "http://server.example:8080/AppServer/mpApp_delMaopaoLikes";
            VolleyTag tag = new VolleyTag();
            tag.tag = VOLLEY_TAG_DELETE_LICK;
            tag.data = maopao;
            tag.extra = cb;

            Map<String, String> params = new HashMap<>();
            UserEntity user = MyApp.getLoginUser();
            params.put("mMaopaoId", String.valueOf(maopao.getmId()));
            params.put("mOwnerId", user.getUserId());
            if (like) {
                url = "http://server.example:8080/AppServer/mpApp_addlikes";
                tag.tag = VOLLEY_TAG_ADD_LIKE;
                params.put("mHead", user.getmHead());// 别删除
                params.put("mNickName", user.getUserName());
            }
            // A newer tap cancels this listener's previous request, so rapid toggling leaves only
            // the last state in flight.
            if (mRequest != null) {
                mRequest.cancel();
            }
            mRequest = VolleyClient.getInstance().postRequest(url, params, tag, mHelper);
        }

    }

    /**
     * Asks for confirmation before posting the delete. The request is sent only from the positive
     * button; the negative button just closes the dialog.
     */
    public static class ClickDeleteMaopaoListener implements View.OnClickListener {

        private VolleyHelper mHelper;

        public ClickDeleteMaopaoListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {
            final MaopaoEntity maopao = (MaopaoEntity) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder
                    .setTitle("删除发现")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                            Map<String, String> params = new HashMap<>();
                            params.put("mId", String.valueOf(maopao.getmId()));
                            // Sends the post's own owner id, not the logged-in user's id.
                            params.put("mOwnerId", maopao.getmOwnerId());
                            
                            VolleyTag tag = new VolleyTag(VOLLEY_TAG_DELETE_MAOPAO, maopao);
                            VolleyClient.getInstance().postRequest("http://server.example:8080/AppServer/mpApp_delMaopao", params, tag, mHelper);
                            mHelper.showProgress(false);
                        }
                    })
                    .setNegativeButton("取消", null);
            builder.create().show();
        }
    }

    /**
     * Uses the same confirm-then-post pattern as deleting a post, sending the comment id, its post
     * id and its owner id.
     */
    public static class ClikeCommentDeleteListener implements View.OnClickListener {
        private VolleyHelper mHelper;

        public ClikeCommentDeleteListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {
            final CommentEntity comment = (CommentEntity) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("删除评论")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<>();
                            params.put("mId",String.valueOf(comment.getmId()));
                            params.put("mMaopaoId",String.valueOf(comment.getmMaopaoId()));
                            params.put("mOwnerId",comment.getmOwnerId());
                            VolleyTag tag = new VolleyTag(VOLLEY_TAG_DELETE_COMMENT,comment);

                            VolleyClient.getInstance().postRequest("http://server.example:8080/AppServer/mpApp_delMaopaoComment", params,
                                    tag, mHelper
                            );
                            mHelper.showProgress(false);
                        }
                    })
                    .setNegativeButton("取消", null);
            builder.create().show();

        }
    }

    /**
     * Follows or unfollows the user stored in the view tag. As in ClickLikeListener, the CheckBox
     * state after the click chooses the call, and a newer tap cancels the pending request.
     */
    public static class ClickAttentionListener implements View.OnClickListener {

        private Request<?> mRequest;
        private VolleyHelper mHelper;
        private CheckBox cb;

        public ClickAttentionListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {

            // A view that is not a CheckBox fails the cast and ends the click here without sending
            // a request.
            try {
                cb = (CheckBox) v;
            } catch (Exception e) {
                return;
            }

             UserEntity user = (UserEntity) v.getTag();
             cb = (CheckBox) v;
            boolean action = cb.isChecked();

            String url = "http://server.example:8080/AppServer/userManageAction_delUserFollows";
            VolleyTag tag = new VolleyTag();
            tag.tag = VOLLEY_TAG_DELETE_ATTECTION;
            tag.data = user;
            tag.extra = cb;

            Map<String, String> params = new HashMap<>();
            params.put("mOwnerId", String.valueOf(MyApp.getLoginUser().getUserId()));
            params.put("myouId", user.getUserId());
            if (action) {
                url = "http://server.example:8080/AppServer/userManageAction_addUsermFollows";
                tag.tag = VOLLEY_TAG_ADD_ATTECTION;
            }
            if (mRequest != null) {
                mRequest.cancel();
            }
            mRequest = VolleyClient.getInstance().postRequest(url, params, tag, mHelper);
        }

    }


    /**
     * Sends the text typed in the emoji area as a comment. The target post, or the comment being
     * answered, comes from the CommentEntity that PopCommentListener stored in the input's tag, so
     * that listener has to run first.
     */
    public static class AddCommentListener implements View.OnClickListener {

        private VolleyJsonHelper mHelper;
        private EmojiAreaGet mEmojiGet;

        public AddCommentListener(VolleyJsonHelper helper, EmojiAreaGet emojiGet) {
            mHelper = helper;
            mEmojiGet = emojiGet;
        }

        @Override
        public void onClick(View v) {
            EnterEmojiArea area = mEmojiGet.getEmojiArea();
            EditText edt = area.getEdtContent();
            //addComment
            CommentEntity comment = (CommentEntity) edt.getTag();
            Map<String, String> params = new HashMap<>();
            params.put("mMaopaoId", String.valueOf(comment.getmMaopaoId()));
            params.put("mOwnerId", MyApp.getLoginUser().getUserId());
            int id = comment.getmId();
            String content = edt.getText().toString();
            // An id of 0 sends the text as typed. Any other id is treated as a reply, so
            // encodeInput adds the "@name: " prefix of the comment's author.
            if (id != 0) {
                content = MaopaoUtil.encodeInput(comment.getmOwner().getmName(), content);
            }
            params.put("mContent", content);
            // No data is attached to the tag, so the helper sees only the add-comment tag string.
            VolleyTag tag = new VolleyTag(MaopaoUtil.VOLLEY_TAG_ADD_COMMENT, null);
            VolleyClient.getInstance().postRequest("http://server.example:8080/AppServer/mpApp_addMaopaoComment", params, tag, mHelper);
            mHelper.showProgress(false);

        }
    }


    /**
     * Prepares the input for a comment. A MaopaoEntity in tag_comment_or_maopao starts a new
     * comment wrapped in a CommentEntity; a CommentEntity starts a reply, with its author's name
     * as the hint. Either way the entity goes into the EditText's tag for AddCommentListener. Any
     * other tag shows a toast and leaves the area hidden, and nothing happens when no area was
     * given.
     */
    public static class PopCommentListener implements View.OnClickListener {
        private EnterEmojiArea mEmojiArea;

        public PopCommentListener(EnterEmojiArea area) {
            mEmojiArea = area;
        }

        @Override
        public void onClick(View v) {

            if (mEmojiArea != null) {
                Object o = v.getTag(R.id.tag_comment_or_maopao);
                EditText edt = mEmojiArea.getEdtContent();
                CommentEntity comment = null;
                if (o instanceof MaopaoEntity) {
                    comment = new CommentEntity((MaopaoEntity) o);
                    edt.setHint("评论发现");
                    edt.setTag(comment);
                } else if (o instanceof CommentEntity) {
                    comment = (CommentEntity) o;
                    edt.setHint("回复:" + comment.getmOwner().getmName());
                    edt.setTag(comment);
                } else {
                    Context c = v.getContext();
                    T.showShort(c, "无法评论,没找到对应发现");
                    return;
                }
                // Shown only after the target is stored, then focused so typing can start at once.
                mEmojiArea.show();
                edt.requestFocus();
            }
        }
    }


    /**
     * Receives the profile reply requested by clickAuthorListener. setContext must be called
     * before each request so both callbacks have a context to use.
     */
    public static class UserInfoDataListener implements VolleyDataListener<UserEntity> {

        private Context context;

        public UserInfoDataListener() {

        }

        public void setContext(Context c) {
            context = c;
        }

        @Override
        public void onDataChanged(UserEntity userEntity, VolleyTag tag) {
            // Passes the returned user to UserDetailActivity under the userEntity extra.
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("userEntity", userEntity);
            context.startActivity(intent);
        }

        @Override
        public void onErrorHappend(int code, String msg, VolleyTag tag) {
            // Shows the error code and message as a short toast in the last context set.
            T.showShort(context, VolleyClient.errorToStr(code, msg));
        }
    }

}
