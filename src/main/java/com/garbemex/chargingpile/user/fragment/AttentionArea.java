/*
 * Fills one user row from a UserEntity: avatar, name, motto and a follow checkbox. It also handles
 * the server's reply when the follow box is toggled. The constructor finds the views under the
 * given root and hands the caller's listener to the avatar and the name. setData then tags those
 * views and the checkbox with the user so click handlers can recover it. Checkbox clicks go to a
 * MaopaoUtil.ClickAttentionListener built around an AttJsonHelper. Its replies adjust the
 * logged-in user's follow count or, on failure, flip the checkbox back.
 */
package com.garbemex.chargingpile.user.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionArea {

    private View view;

    private ImageView viewHead;

    private TextView viewName;

    private TextView viewContent;
    private CheckBox viewAttention;
    private AttJsonHelper helper;
    private View.OnClickListener attentionListener;

    public AttentionArea(View view, View.OnClickListener listener) {
        this.view = view;
        viewHead = (ImageView) AppToolUtil.getViewById(view, R.id.ivHead);
        viewName = (TextView) AppToolUtil.getViewById(view, R.id.tvName);
        viewContent = (TextView) AppToolUtil.getViewById(view, R.id.tvContent);
        viewAttention = (CheckBox) AppToolUtil.getViewById(view, R.id.cbFollowed);
        helper = new AttJsonHelper();
        // One listener and one helper are built per row and reused by every later setData call.
        attentionListener = new MaopaoUtil.ClickAttentionListener(helper);
        viewHead.setOnClickListener(listener);
        viewName.setOnClickListener(listener);
    }

    public void setData(UserEntity user) {
        // A null user leaves whatever the row showed before unchanged.
        if (user != null) {
            String head = user.getmHead();
            // An empty or missing head path falls back to the bundled default avatar.
            if (!TextUtils.isEmpty(head))
                AppToolUtil.loadHeadImage(viewHead, head);
            else
                viewHead.setImageResource(R.drawable.def_head);
            viewName.setText(user.getUserName());
            viewHead.setTag(user);
            viewName.setTag(user);
            String motto = user.getmMotto();
            if (TextUtils.isEmpty(motto)) {
                // An empty or null motto shows a fixed placeholder line instead of a blank.
                motto = "这个人很懒,什么都没有留下";
            }
            viewContent.setText(motto);
            boolean isFloowed = getIsFloowed(user.getIsFollowed());
            viewAttention.setChecked(isFloowed);
            // The checkbox carries the user in its tag so the shared click listener knows which
            // user to follow or unfollow.
            viewAttention.setTag(user);
            viewAttention.setOnClickListener(attentionListener);
        }
    }

    /**
     * Codes 1 and 2 both count as followed. Code 0 or any other value, for example 3, gives false.
     */
    public boolean getIsFloowed(int isFloowed) {
        return 1 == isFloowed || 2 == isFloowed;
    }

    class AttJsonHelper extends VolleyJsonHelper<String> {

        public AttJsonHelper() {
            // No data listener is passed, so replies are handled only by the two overrides below.
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            try {
                UserEntity user = MyApp.getLoginUser();
                ResultEntity result = new ResultEntity(response, "state", "reason");
                // A nonzero result means the server rejected the change, so the checkbox, which
                // already toggled on the click, is put back.
                if (result.getResult() != 0) {
                    resetCbAtt();
                } else {
                    // The count changes only when the message text matches exactly. For example, 5
                    // follows become 4 after the unfollow-success text, and a success with any
                    // other text leaves the count alone.
                    if ("取消关注成功！".equals(result.getMsg())) {
                        user.setmFollows(user.getmFollows() - 1);
                    }
                    if ("关注成功！".equals(result.getMsg())) {
                        user.setmFollows(user.getmFollows() + 1);
                    }
                }
                // The user is saved on every parsed reply, failures included. A parse failure
                // skips the save.
                MyApp.saveUser(user);
            } catch (JSONException e) {
                resetCbAtt();
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            resetCbAtt();
        }

        /**
         * 恢复关注的点击状态
         */
        private void resetCbAtt() {
            // Only requests tagged for adding or deleting a follow are reverted. Their extra must
            // be the clicked CheckBox, whose checked state is inverted back.
            if (mTag.tag.equals("tag_add_attection") || mTag.tag.equals("tag_delete_attection")) {
                CheckBox cb = (CheckBox) mTag.extra;
                cb.setChecked(!cb.isChecked());
            }
        }

    }

}
