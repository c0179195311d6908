/*
 * Binds a charging station's collect checkbox and share button, both found under a given root
 * view, to the station passed to setData, which is kept in each view's tag. A share tap reads the
 * station from the button's tag and passes it to MapCalcUtil.shareStationInfo. A collect tap
 * reverts itself if the user is not logged in. Otherwise it plays a like animation when checking
 * and posts an add or delete request with the user id and station id. CollectCsHelper handles the
 * response, and on failure it flips the checkbox back. setData must run before any tap, because
 * both click paths read the station from a tag.
 */
package com.garbemex.chargingpile.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.gaodemap.MapCalcUtil;
import com.garbemex.chargingpile.maopao.MaopaoAnim;
import com.tool.util.DensityUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电站收藏与分享区域
 */
public class CollectAndShareCsArea {
    /**
     * These tags tell the one shared response helper whether the finished request was an add or a
     * delete.
     */
    public static final String VOLLEY_TAG_ADD_COLLECTION = "tag_add_collection";
    public static final String VOLLEY_TAG_DEL_COLLECTION = "tag_del_collection";

    private CheckBox mCb;
    private View vAnimLike;
    private View vShare;

    public CollectAndShareCsArea(View rootView) {
        this(rootView, null);
    }

    /**
     * This listener is optional; when it is null, a successful delete only shows a toast.
     */
    private CollectCsListener mCollectListener;

    /**
     * 创建对象时实例化界面组件和点击监听器
     */
    public CollectAndShareCsArea(View rootView, CollectCsListener csListener) {
        mCb = (CheckBox) AppToolUtil.getViewById(rootView, R.id.cbCollect);
        vAnimLike = AppToolUtil.getViewById(rootView, R.id.ivAnimLike);

        vShare = AppToolUtil.getViewById(rootView, R.id.ibtnShare);
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChgStationEntity csEntity = (ChgStationEntity) v.getTag();
                MapCalcUtil.shareStationInfo(v.getContext(), csEntity);
            }
        });

        mCollectListener = csListener;

        // One listener and helper pair serves this checkbox, so mRequest spans every tap made on
        // it.
        mCb.setOnClickListener(new ClickCollectCsListener(new CollectCsHelper()));
    }

    /**
     * setChecked does not fire the OnClickListener, so setting the initial state here sends no
     * request.
     */
    public void setData(ChgStationEntity data, boolean isCollected) {
        vShare.setTag(data);

        mCb.setTag(data);
        mCb.setChecked(isCollected);
    }

    public void setData(ChgStationEntity data) {
        // The station's own collected flag decides the initial checkbox state.
        setData(data, data.ismCollected());
    }

    /**
     * This replaces any listener given to the constructor.
     */
    public void setmCollectListener(CollectCsListener mCollectListener) {
        this.mCollectListener = mCollectListener;
    }

    private class ClickCollectCsListener implements View.OnClickListener {

        private Request<?> mRequest;
        private VolleyHelper mHelper;

        public ClickCollectCsListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;

            if (!LoginUtil.isLogin(v.getContext())) {
                // A CheckBox toggles itself before its click listener runs, so toggling again
                // undoes the user's tap when nobody is logged in.
                cb.setChecked(cb.isChecked() ? false : true);
                return;
            }

            if (vAnimLike != null) {
                //点赞动画，非取消
                if (cb.isChecked()) {
                    // The offsets are given in dp and converted to pixels for the current screen
                    // density.
                    Context context = v.getContext();
                    int marginOffsetX = -DensityUtil.dp2px(context, 16.0F);
                    int marginOffsetY = DensityUtil.dp2px(context, 72.0F);
                    MaopaoAnim.playLikeAnim(vAnimLike, cb, 1500, marginOffsetX, marginOffsetY, -60);
                }
            }

            // This is the station stored by setData.
            ChgStationEntity csEntity = (ChgStationEntity) cb.getTag();
            String strUrl;
            VolleyTag volleyTag = new VolleyTag();
            volleyTag.data = csEntity;
            // extra carries the checkbox so the helper can revert it, and data carries the station
            // for the delete listener.
            volleyTag.extra = cb;

            // The state after the tap decides the request: checked means the user just collected,
            // and unchecked means they removed it.
            if (cb.isChecked()) {
                strUrl = "http://www.evcharge.example:8080/AppServer/app_addCollectitem";
                volleyTag.tag = VOLLEY_TAG_ADD_COLLECTION;
            } else {
                strUrl = "http://www.evcharge.example:8080/AppServer/app_delCollectitem";
                volleyTag.tag = VOLLEY_TAG_DEL_COLLECTION;
            }

            Map<String, String> param = new HashMap<>();
            param.put("phoneNum", MyApp.getLoginUser().getUserId());
            param.put("csId", String.valueOf(csEntity.getmId()));

            // A cancelled Volley request delivers no response, so quick repeated taps only act on
            // the newest request.
            if (null != mRequest) {
                mRequest.cancel();
            }
            mRequest = VolleyClient.getInstance().postRequest(strUrl, param, volleyTag, mHelper, 15 * 1000, 1);
        }
    }

    /**
     * The inherited mTag is read as the VolleyTag built in onClick, giving access to the checkbox,
     * the station and the add or delete tag.
     */
    private class CollectCsHelper extends VolleyJsonHelper<String> {
        public CollectCsHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject obj) {
            try {
                // The entity is built from the "state" and "reason" fields; a JSONException
                // reverts the tap with a generic message.
                ResultEntity entity = new ResultEntity(obj, "state", "reason");
                addOrDelCollect(entity);
            } catch (JSONException e) {
                resetCheckbox("操作失败");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            resetCheckbox("网络异常");
        }

        /**
         * A code of 0 counts as success; any other code reverts the checkbox and shows the
         * server's message.
         */
        private void addOrDelCollect(ResultEntity result) {
            CheckBox cb = (CheckBox) mTag.extra;
            Context context = cb.getContext();

            int code = result.getResult();
            if (code == 0) {
                if (mTag.tag.equals(VOLLEY_TAG_ADD_COLLECTION)) {
                    T.showShort(context, "收藏成功");
                } else if (mTag.tag.equals(VOLLEY_TAG_DEL_COLLECTION)) {
                    // Only the delete path notifies the listener, passing the station taken from
                    // the tag.
                    if (null != mCollectListener) {
                        mCollectListener.onDeleteCsWin((ChgStationEntity) mTag.data);
                    }
                    T.showShort(context, "取消收藏成功");
                }
            } else {
                resetCheckbox(result.getMsg());
            }
        }

        /**
         * The tap already toggled the checkbox, so flipping it here restores the state from before
         * the tap; an empty message shows no toast.
         */
        private void resetCheckbox(String errMsg) {
            CheckBox cb = (CheckBox) mTag.extra;
            cb.setChecked(cb.isChecked() ? false : true);
            if (!TextUtils.isEmpty(errMsg)) {
                T.showShort(cb.getContext(), errMsg);
            }
        }
    }


    /**
     * 监听取消收藏操作
     */
    public interface CollectCsListener {
        /**
         * This is called only after the server confirms a delete.
         */
        void onDeleteCsWin(ChgStationEntity csEntity);
    }
}
