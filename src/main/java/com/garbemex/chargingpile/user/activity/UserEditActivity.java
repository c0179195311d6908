/*
 * Edits the logged-in user's profile on a working copy and only caches it after the server accepts
 * it. initViews copies the cached login user twice: mUser collects edits and mRawUser keeps the
 * starting state. Each row click opens a picker, dialog or text-input screen, and each result
 * writes into mUser and refreshes that row's text. The done menu item and the leave-confirmation
 * dialog both go through postUser, which sends a multipart form. The server reply, delivered
 * through mHelper to onDataChanged or onErrorHappend, ends the flow. On success the edited user is
 * saved, a user-edit broadcast is sent and the screen closes with RESULT_OK. On failure an error
 * toast is shown and the screen stays open with the edits kept.
 */
package com.garbemex.chargingpile.user.activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.timetag.FmDatepick;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.user.fragment.FmProvincePick;
import com.squareup.picasso.Picasso;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.photopick.PhotoPickActivity;
import com.tool.ui.BaseActivity;
import com.tool.ui.LvItemView;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyMulParam;
import com.tool.volleyclient.VolleyTag;

import java.util.List;

/**
 * @description 编辑个人信息
 * 1.数据直接从缓存中取出,上传到服务器,成功后再次缓存
 *
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener,
        VolleyDataListener<ResultEntity> {
    /**
     * Built on the first back press with unsaved edits, then reused for later ones.
     */
    private AlertDialog mExitDialog;
    /**
     * Request codes that onActivityResult uses to tell which screen returned. Their values must
     * stay distinct.
     */
    private static final int SELECT_HEAD = 0x01;
    public static final int SELECT_NICK_NAME = 0x02;
    public static final int SELECT_MOTTO = 0x03;
    private LvItemView mHead;
    private LvItemView mPhone;
    private LvItemView mName;
    private LvItemView mSex;
    private LvItemView mBirthday;
    private LvItemView mLoc;
    private LvItemView mMotto;
    /**
     * Working copy that all edits write into. It is only stored via MyApp.saveUser after a
     * successful upload.
     */
    private UserEntity mUser;
    /**
     * Untouched copy taken at start. onBackPressed compares it with mUser to detect unsaved edits.
     */
    private UserEntity mRawUser;
    /**
     * Parses server replies using the "state" and "msg" keys and forwards them to this activity's
     * listener methods. It is created in initDatas, so it must exist before postUser runs.
     */
    private ResultEntity.ResultEntityHelper mHelper;
    /**
     * Opens the current head image when the image itself is tapped. onActivityResult updates its
     * uri after a new photo is picked.
     */
    private OnClickPhotoPagerListener mClickPhotoListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    protected void initViews() {
        mHead = (LvItemView) getViewByid(R.id.itemHead);
        mPhone = (LvItemView) getViewByid(R.id.itemPhone);
        mName = (LvItemView) getViewByid(R.id.itemName);
        mSex = (LvItemView) getViewByid(R.id.itemSex);
        mBirthday = (LvItemView) getViewByid(R.id.itemBirthday);
        mLoc = (LvItemView) getViewByid(R.id.itemLoc);
        mMotto = (LvItemView) getViewByid(R.id.itemMotto);
        mUser = MyApp.getLoginUser();
        // Copied so that edits do not change the cached login user until the upload succeeds.
        mUser = UserEntity.copy(mUser);
        mRawUser = UserEntity.copy(mUser);
        // Without a user, the login screen is opened instead and this screen closes.
        if (mUser == null) {
            openActivity(UserLoginActivity.class);
            finish();
        } else {
            mClickPhotoListener = new OnClickPhotoPagerListener(this,mUser.getmHead());
            // The image and the whole row get separate listeners: the image views the photo, while
            // the row starts picking a new one.
            mHead.getIvRight().setOnClickListener(mClickPhotoListener);
            mHead.setOnClickListener(this);
            mName.setOnClickListener(this);
            mSex.setOnClickListener(this);
            mBirthday.setOnClickListener(this);
            mLoc.setOnClickListener(this);
            mMotto.setOnClickListener(this);
            setUserToUi(mUser);
        }

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mHelper = new ResultEntity.ResultEntityHelper(
                "state", "msg", this);
    }

    /**
     * Fills every row from a user. Empty text fields and birthdays of zero or below show a fixed
     * placeholder instead of a blank.
     */
    private void setUserToUi(UserEntity user) {
        if (user != null) {
            String head = user.getmHead();
            if (!TextUtils.isEmpty(head)) {
                AppToolUtil.loadHeadImage(mHead.getIvRight(), head);
            } else {
                mHead.getIvRight().setImageResource(R.drawable.def_head);
            }
            if (user.getUserId() != null) {
                // mask the middle four digits of the phone number
                String mobile = user.getUserId().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                mPhone.setRightText(mobile);
            }
            String nickName = user.getmNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "未知";
            }
            mName.setRightText(nickName);
            mSex.setRightText(user.sex2Str());
            long birthday = user.getmBirthDay();
            if (birthday <= 0) {
                mBirthday.setRightText("未知");
            } else {
                TimeTag tag = new TimeTag(birthday);
                mBirthday.setRightText(tag.toString());
            }
            String loc = user.getmLocation();
            if (TextUtils.isEmpty(loc)) {
                loc = "未知";
            }
            mLoc.setRightText(loc);
            String motto = user.getmMotto();
            if (TextUtils.isEmpty(motto)) {
                motto = "未知";
            }
            mMotto.setRightText(motto);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemHead:// 设置头像

                Bundle bundle = new Bundle();
                // Limits the photo picker to a single image, since only the first picked photo is
                // used.
                bundle.putInt("extra_max_picks", 1);
                openActivityForResult(PhotoPickActivity.class,
                        SELECT_HEAD, bundle);
                break;
            case R.id.itemName:
                // The third argument is the input's character limit: 10 for the nickname and 20
                // for the motto.
                setUsrInfo("昵称", SELECT_NICK_NAME, 10);
                break;
            case R.id.itemSex:
                selectSex();
                break;
            case R.id.itemBirthday:
                selectBirthday();
                break;
            case R.id.itemLoc:
                selectLoc();
                break;
            case R.id.itemMotto:
                setUsrInfo("座右铭", SELECT_MOTTO, 20);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Rotates the done item one full turn and posts only when the animation ends, so
                // the upload starts after the spin.
                AnimUtil.rotateMenuItem(item, 360, 1000,
                        new AnimUtil.AnimListener() {
                            @Override
                            public void onAnimEnd(Animator animator) {
                                postUser(mUser);
                            }

                        }
                );
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_edit, menu);
        return true;
    }

    /**
     * Opens the generic text-input screen with a title and a maximum length. Its trimmed text
     * comes back in onActivityResult under the given request code.
     */
    private void setUsrInfo(String title, int requestCode, int len) {
        Bundle bundle = new Bundle();
        bundle.putString(UserSetInfoActivity.EXTRA_TITLE, title);
        bundle.putInt(UserSetInfoActivity.EXTRA_LENGTH, len);
        openActivityForResult(UserSetInfoActivity.class,
                requestCode, bundle);
    }

    //选择性别
    private void selectSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别")
                .setItems(UserEntity.SEX_ARRAYS,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored sex code is the chosen index plus one, e.g. the first
                                // entry (which = 0) is saved as 1.
                                mUser.setmSex(which + 1);
                                mSex.setRightText(UserEntity.SEX_ARRAYS[which]);
                            }
                        });
        builder.create().show();
    }

    //选择生日
    private void selectBirthday() {
        // A birthday of zero opens the picker at the current time.
        long birthday = mUser.getmBirthDay();
        long curMillis = TimeTag.currentTag().getMillis();
        if (birthday == 0) {
            birthday = curMillis;
        }
        FmDatepick fm = FmDatepick.newInstance(birthday, null,
                curMillis);
        fm.setmDateSetListener(new FmDatepick.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                TimeTag tag = new TimeTag(year, month, day);
                // Stores the chosen date as milliseconds, the same form postUser sends and
                // setUserToUi reads back.
                mUser.setmBirthDay(tag.getMillis());
                mBirthday.setRightText(tag.toString());
            }
        });
        fm.show(getSupportFragmentManager(), "birthdaypick");
    }

    //选择所在地
    private void selectLoc() {
        // Disabled while the province picker is open so that a second tap cannot open another one.
        // Both callbacks enable it again.
        mLoc.setEnabled(false);
        FmProvincePick fm = FmProvincePick.newInstance(
                mUser.getmLocation());
        fm.setmDataSetListener(new FmProvincePick.DataSetListener() {
            @Override
            public void onDataSet(String data) {
                mLoc.setEnabled(true);
                mUser.setmLocation(data);
                mLoc.setRightText(data);
            }

            @Override
            public void onCancel() {
                mLoc.setEnabled(true);
            }
        });
        fm.show(getSupportFragmentManager(), "locpick");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely; the default branch below only receives
        // RESULT_OK results.
        if (resultCode == RESULT_OK) {
            String result;
            switch (requestCode) {
                case SELECT_HEAD:// 选择头像
                    List<PhotoInfoExtra.PhotoInfo> photos = (List<PhotoInfoExtra.PhotoInfo>) data
                            .getSerializableExtra("extra_picked_photos");
                    if (photos != null && photos.size() > 0) {
                        PhotoInfoExtra.PhotoInfo item = photos.get(0);
                        // The picked photo is resized to a square matching the image view's
                        // current width.
                        int width = mHead.getIvRight().getWidth();
                        Picasso.with(this).load(item.getmPath())
                                .resize(width, width)
                                .into(mHead.getIvRight());
                        // The local path is stored. postUser later recognises it as a file to
                        // upload because it contains no "http".
                        mUser.setmHead(item.getmPath());
                        mClickPhotoListener.setUri(item.getmPath());
                    }
                    break;
                case SELECT_NICK_NAME:
                    result = data.getStringExtra(UserSetInfoActivity.RESULT);
                    // The raw text is stored even when empty; only the row display falls back to
                    // the placeholder.
                    mUser.setmNickName(result);
                    if (TextUtils.isEmpty(result)) {
                        result = "未知";
                    }
                    mName.setRightText(result);
                    break;
                case SELECT_MOTTO:
                    result = data.getStringExtra(UserSetInfoActivity.RESULT);
                    mUser.setmMotto(result);
                    if (TextUtils.isEmpty(result)) {
                        result = "未知";
                    }
                    mMotto.setRightText(result);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    // 更新用户资料
    private void postUser(UserEntity user) {
        if (user != null) {
            VolleyMulParam params = new VolleyMulParam();
            params.add(new VolleyMulParam.MulStringParam("phoneNum", user.getUserId()));
            String head = user.getmHead();
            // A head value that is empty, contains "http" or equals "0" is not uploaded. Only
            // other values, such as a freshly picked local path, are sent as a file.
            if (!TextUtils.isEmpty(head)
                    && !head.contains("http") && !"0".equals(head)) {
                head = PhotoInfoExtra.PhotoInfo.getLocalFile(head);
                // The upload file name is the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives
                // "a.jpg".
                String[] spits = head.split("/");
                String name = spits[spits.length - 1];
                params.add(new VolleyMulParam.MulFileParam("img_help_phone",
                        name, head, "image/*"));
            }
            String nickName = user.getmNickName();
            if (!TextUtils.isEmpty(nickName)) {
                params.add(new VolleyMulParam.MulStringParam("nickName",
                        nickName));
            }
            int sex = user.getmSex();
            params.add(new VolleyMulParam.MulStringParam("fsex", String
                    .valueOf(sex)));
            long birthday = user.getmBirthDay();
            if (birthday > 0) {
                params.add(new VolleyMulParam.MulStringParam("birthday", String
                        .valueOf(birthday)));
            }
            String loc = user.getmLocation();
            if (!TextUtils.isEmpty(loc)) {
                params.add(new VolleyMulParam.MulStringParam("mlocation", loc));
            }
            String motto = user.getmMotto();
            if (!TextUtils.isEmpty(motto)) {
                params.add(new VolleyMulParam.MulStringParam("mmotto", motto));
            }
            VolleyClient.getInstance().postFormRequest("http://www.evcharge.example:8080/AppServer/userManageAction_ModifyAppUserInfo",
                    params, mHelper, 15000, 1);
            // The progress dialog stays up until one of the reply callbacks dismisses it.
            showProgressDialog(false);

        }
    }

    @Override
    protected String getAppbarTitle() {
        return "个人信息";
    }

    @Override
    public void onBackPressed() {
        // Any difference from the starting copy, as judged by UserEntity.equals, triggers the
        // confirmation dialog instead of leaving.
        if (!mRawUser.equals(mUser)) {
            if (mExitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的用户数据尚未提交,仍然要退出吗?")
                        .setTitle("退出")
                        .setNegativeButton("仍然退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserEditActivity.this.finish();
                            }
                        })
                        .setPositiveButton("提交申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Submitting from the dialog does not close the screen itself;
                                // onDataChanged closes it on success.
                                postUser(mUser);
                            }
                        });
                mExitDialog = builder.create();
            }
            mExitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag tag) {
        // The cache is updated only here, after the server replied, so a failed upload leaves the
        // stored login user unchanged.
        dismissProgressDialog();
        MyApp.saveUser(mUser);
        Toast.makeText(this, "保存个人信息成功!", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, null);
        BroadCastUtil.sendUserEdit(this, mUser);
        finish();
    }

    @Override
    public void onErrorHappend(int errorNo, String message, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(this, VolleyClient.errorToStr(errorNo, message));
    }
}
