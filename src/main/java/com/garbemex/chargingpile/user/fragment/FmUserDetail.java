/*
 * Shows one user's profile and, depending on whether that user is the logged-in one, exposes
 * either owner entries (purse, charge and money records, stations, invoices, an edit menu) or a
 * follow checkbox plus the user's own posts entry. The user arrives as a serialized argument from
 * newInstance, is read in initViews and rendered by setUserToui, which onActivityResult calls
 * again with the stored login user after an edit. Follow clicks go to
 * MaopaoUtil.ClickAttentionListener built around the inner UserJsonHelper, whose response handlers
 * adjust the shown fan count and the saved login user's follow count, or toggle the checkbox back.
 */
package com.garbemex.chargingpile.user.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.garbemex.chargingpile.pay.activity.BuyEnergyActivity;
import com.garbemex.chargingpile.station.activity.StationCollectActivity;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.ui.activity.ChgRecordActivity;
import com.garbemex.chargingpile.ui.activity.MoneyRecordActivity;
import com.garbemex.chargingpile.user.activity.InvoiceSearchActivity;
import com.garbemex.chargingpile.user.activity.OwerMaopaoActivity;
import com.garbemex.chargingpile.user.activity.UserAttentionActivity;
import com.garbemex.chargingpile.user.activity.UserEditActivity;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.ui.BaseFragment;
import com.tool.ui.LvItemView;
import com.tool.util.T;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FmUserDetail extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes passed to openActivityForResult and matched in onActivityResult; results other
     * than RESULT_OK are ignored for both.
     */
    public static final int REQUEST_EDIT = 1;
    public static final int REQUEST_MY_STATION = 2;

    private OnClickPhotoPagerListener mClickPhotoListener;
    /**
     * User being displayed; its fan count is changed in place after a successful follow or
     * unfollow.
     */
    private UserEntity mUser;
    /**
     * Shared with the attention listener; its dispose callbacks read mTag to learn which request
     * answered.
     */
    private UserJsonHelper helper;
    private View.OnClickListener attentionListener;

    /**
     * Assigned only when setUserToui gets a non-null user; UserJsonHelper later formats the fan
     * count with it.
     */
    private Resources res;

    private TextView tvName;
    private ImageView ivHead;
    private TextView tvMotto;
    private TextView tvFans;
    private TextView tvFollows;
    private CheckBox cbFollowed;
    private LvItemView itemLoc;
    private LvItemView itemBirthDay;
    private View itemChgRecord;
    private View itemMoneyRecord;
    private View itemPurse;
    private View itemStation;
    private View itemInvoice;
    private LvItemView itemMao;

    /**
     * Stores the user under the same key initViews reads back, so it survives fragment recreation
     * along with the arguments.
     */
    public static FmUserDetail newInstance(UserEntity user) {
        FmUserDetail fm = new FmUserDetail();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", user);

        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_user_detail;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvName = (TextView) view.findViewById(R.id.tvName);
        ivHead = (ImageView) view.findViewById(R.id.ivHead);
        tvMotto = (TextView) view.findViewById(R.id.tvMotto);
        tvFans = (TextView) view.findViewById(R.id.tvFans);
        tvFollows = (TextView) view.findViewById(R.id.tvFollows);
        cbFollowed = (CheckBox) view.findViewById(R.id.cbFollowed);
        itemLoc = (LvItemView) view.findViewById(R.id.itemLoc);
        itemBirthDay = (LvItemView) getViewByid(view, R.id.itemBirthday);
        itemChgRecord = view.findViewById(R.id.itemChgRecord);
        itemMoneyRecord = view.findViewById(R.id.itemMomeyRecord);
        itemPurse = view.findViewById(R.id.itemPurse);
        itemStation = getViewByid(view, R.id.itemStation);
        itemInvoice = getViewByid(view, R.id.iteminvoice);
        itemMao = (LvItemView) view.findViewById(R.id.itemMao);


        // Requires the fragment to have been created through newInstance so the arguments bundle
        // holds the user.
        mUser = (UserEntity) getArguments().getSerializable("userEntity");

        helper = new UserJsonHelper();
        // Built before setUserToui runs, because that method attaches this listener to cbFollowed.
        attentionListener = new MaopaoUtil.ClickAttentionListener(helper);

        setUserToui(mUser);
        // Fan and follow counts open their lists only on one's own profile.
        if (MyApp.isMe(mUser)) {
            tvFans.setOnClickListener(this);
            tvFollows.setOnClickListener(this);
        }
        itemChgRecord.setOnClickListener(this);
        itemMoneyRecord.setOnClickListener(this);
        itemPurse.setOnClickListener(this);
        itemStation.setOnClickListener(this);
        itemMao.setOnClickListener(this);
        itemInvoice.setOnClickListener(this);


        // Tapping the head opens a photo pager on the head path; with no user this listener stays
        // null.
        if (mUser != null) {
            mClickPhotoListener = new OnClickPhotoPagerListener(getActivity(), mUser.getmHead());
            ivHead.setOnClickListener(mClickPhotoListener);
        }

    }

    /**
     * 把用户显示到UI
     *
     * @param user
     */
    private void setUserToui(UserEntity user) {
        // A null user leaves every view as the layout defines it.
        if (user != null) {
            res = getResources();
            String path = user.getmHead();
            // An empty head path shows the bundled default head instead of loading anything.
            if (!TextUtils.isEmpty(path)) {
                AppToolUtil.loadHeadImage(ivHead, path);
            } else {
                ivHead.setImageResource(R.drawable.def_head);
            }
            tvName.setText(user.getUserName());
            String motto = user.getmMotto();
            if (TextUtils.isEmpty(motto)) motto = "这个人很懒,什么都没有留下";
            tvMotto.setText(motto);
            tvFans.setText(res.getString(R.string.tvFans, user.getmFans()));
            tvFollows.setText(res.getString(R.string.tvFollows, user.getmFollows()));

            // Views are only ever switched to VISIBLE here, never hidden, so the layout's own
            // defaults decide what the other branch keeps out of sight.
            if (!MyApp.isMe(user)) {
                itemMao.setVisibility(View.VISIBLE);
                cbFollowed.setVisibility(View.VISIBLE);

                cbFollowed.setChecked(getIsFloowed(user.getIsFollowed()));
                cbFollowed.setTag(user);
                cbFollowed.setOnClickListener(attentionListener);
            } else {
                itemPurse.setVisibility(View.VISIBLE);
                itemMoneyRecord.setVisibility(View.VISIBLE);
                itemChgRecord.setVisibility(View.VISIBLE);
                itemStation.setVisibility(View.VISIBLE);
                itemInvoice.setVisibility(View.VISIBLE);
            }

            String loc = user.getmLocation();
            if (TextUtils.isEmpty(loc)) loc = "未知";
            itemLoc.setMiddleText(loc);

            // Birthday is kept as a millisecond value and formatted by TimeTag.millsToStr.
            long mills = user.getmBirthDay();
            itemBirthDay.setMiddleText(TimeTag.millsToStr(mills));

            int sex = user.getmSex();
            // -1 marks a sex code with no icon: 1 picks the boy icon, 2 the girl icon. For example
            // sex 0 keeps -1 and clears any icon left by an earlier render.
            int sexRes = -1;
            if (sex == 1) {
                sexRes = R.drawable.ic_sex_boy;
            } else if (sex == 2) {
                sexRes = R.drawable.ic_sex_girl;
            }

            if (sexRes != -1) {
                Drawable d = ContextCompat.getDrawable(MyApp.getContext(), sexRes);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tvName.setCompoundDrawables(null, null, d, null);
            } else {
                tvName.setCompoundDrawables(null, null, null, null);
            }

        }
    }

    /**
     * 关注状态为1或2时视为已关注
     */
    public boolean getIsFloowed(int type) {
        // Any other status, such as 0 or 3, leaves the checkbox unchecked.
        return 1 == type || 2 == type;
    }


    @Override
    public void onClick(View v) {
        // Fans and follows open the same activity, told apart by attentiontype 0 and 1. Station
        // collection is started for a result, and an OK result from it closes the host activity.
        switch (v.getId()) {
            case R.id.tvFans:
                Bundle bundle = new Bundle();
                bundle.putSerializable("userentity", mUser);
                bundle.putInt("attentiontype", 0);
                openActivity(UserAttentionActivity.class, bundle);
                break;
            case R.id.tvFollows:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("userentity", mUser);
                bundle1.putInt("attentiontype", 1);
                openActivity(UserAttentionActivity.class, bundle1);
                break;
            case R.id.itemMao:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("extra_maopao_zhe", mUser);
                openActivity(OwerMaopaoActivity.class, bundle2);
                break;
            case R.id.itemPurse:
                openActivity(BuyEnergyActivity.class);
                break;
            case R.id.itemChgRecord:
                openActivity(ChgRecordActivity.class);
                break;
            case R.id.itemMomeyRecord:
                openActivity(MoneyRecordActivity.class);
                break;
            case R.id.itemStation:
                openActivityForResult(StationCollectActivity.class, REQUEST_MY_STATION);
                break;
            case R.id.iteminvoice:
                openActivity(InvoiceSearchActivity.class);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit menu exists only on one's own profile.
        if (MyApp.isMe(mUser))
            inflater.inflate(R.menu.user_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // The edit screen is opened from the animation callback, so it appears only after
                // the 180 degree rotation ends.
                AnimUtil.rotateMenuItem(item, 180, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        openActivityForResult(UserEditActivity.class, REQUEST_EDIT);
                    }
                });
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case REQUEST_EDIT:
                    // 用户可能修改了头像,重新获取当前用户
                    UserEntity user = MyApp.getLoginUser();
                    // The photo pager is pointed at the new head path before the profile is drawn
                    // again; mUser itself is left as it was.
                    mClickPhotoListener.setUri(user.getmHead());
                    setUserToui(user);

                    break;
                case REQUEST_MY_STATION:
                    // 关闭
                    getActivity().finish();
                    break;
            }
    }


    /**
     * 处理关注后接收的json
     */
    class UserJsonHelper extends VolleyJsonHelper<String> {

        public UserJsonHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            // The dialog is dismissed first, before parsing can throw.
            dismissProgressDialog();

            try {
                ResultEntity result = new ResultEntity(response, "state", "reason");
                // The request tag picks the branch: the delete tag goes to delectAttention, the
                // add tag to addAttention, and any other tag changes nothing.
                String tag = mTag.tag;
                if (tag.equals("tag_delete_attection"))
                    delectAttention(result);
                if (tag.equals("tag_add_attection"))
                    addAttention(result);
            } catch (JSONException e) {
                // Clicking a CheckBox toggles it before the request, so a parse failure, like a
                // network error, toggles it back.
                resetCbAtt();
                T.showShort(getActivity(), e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            resetCbAtt();
            T.showShort(getActivity(), error.getMessage());
        }

        private void addAttention(ResultEntity result) {
            // Any non-zero result counts as refused: the checkbox is toggled back and no counts
            // change.
            if (result.getResult() != 0) {
                resetCbAtt();
            } else {

                // On success the shown count and mUser go up by one (5 fans shows 6), and the
                // login user's follow count is raised and saved through AppConfig.
                tvFans.setText(res.getString(R.string.tvFans, mUser.getmFans() + 1));
                mUser.setmFans(mUser.getmFans() + 1);

                // 改变自己的follow
                UserEntity user = MyApp.getLoginUser();
                user.setmFollows(user.getmFollows() + 1);
                AppConfig.getInstance().saveUser(user);
            }
        }

        private void delectAttention(ResultEntity result) {
            if (result.getResult() != 0) {
                resetCbAtt();
            } else {
                // Mirror of addAttention: 5 fans becomes 4 and the login user's follows drop by
                // one before saving; neither count is held at zero.
                tvFans.setText(res.getString(R.string.tvFans, mUser.getmFans() - 1));
                mUser.setmFans(mUser.getmFans() - 1);

                // 改变自己的follow
                UserEntity user = MyApp.getLoginUser();
                user.setmFollows(user.getmFollows() - 1);
                AppConfig.getInstance().saveUser(user);
            }

        }

        private void resetCbAtt() {
            // Only for follow and unfollow tags is mTag.extra cast to the CheckBox, which is
            // inverted to undo the click's toggle.
            if ((mTag.tag.equals("tag_add_attection")) || (mTag.tag.equals("tag_delete_attection"))) {
                CheckBox cb = (CheckBox) mTag.extra;
                cb.setChecked(!cb.isChecked());
            }
        }


    }


}
