/*
 * Screen for writing a new post, with a text field, an emoji box and a grid of picked photos. The
 * submit menu item shows only while the text is non-empty. Tapping it spins the icon, and when the
 * spin ends it sends a multipart form with a device label, the content, the user id and every
 * picked photo file. On a success reply, the first returned row is parsed into an entity and
 * posted on EventBus for the post list, and the activity finishes. Photo picks come back through
 * onActivityResult and replace the adapter's data.
 */
package com.garbemex.chargingpile.maopao.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.maopao.MaopaoPhotoAdapter;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.garbemex.chargingpile.maopao.fragment.FmMaopaoList;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.ui.BaseActivity;
import com.tool.util.L;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyMulParam;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加发现
 */
public class MaopaoAddActivity extends BaseActivity {

    private TextInputLayout edtContent;
    private CheckBox cbEmoji;// 开关表情盒子
    private ImageButton ibtnPhoto;// 照片上传

    private MaopaoPhotoAdapter mAdapter;
    private RecyclerView rvPhoto;

    private EnterEmojiArea mEmojiArea;

    private MenuItem mAddMenuItem;// 提交

    private MaopaoAddHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maopao_add;
    }

    @Override
    protected String getAppbarTitle() {
        return "发表发现";
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvPhoto = (RecyclerView) getViewByid(R.id.rvPickPhoto);
        edtContent = (TextInputLayout) getViewByid(R.id.edtContent);
        cbEmoji = (CheckBox) getViewByid(R.id.cbEmoji);
        ibtnPhoto = (ImageButton) getViewByid(R.id.ibtnPhoto);
        // 表情盒子
        mEmojiArea = new EnterEmojiArea(
                getSupportFragmentManager(),
                getViewByid(R.id.lytMaopaoAdd),
                null,
                new EmojiImageGetter());
        // The editor is capped at MAOPAO_MAX_CHARS, and the watcher keeps the submit item in step
        // with whether any text exists.
        mEmojiArea.setEdtContent(edtContent.getEditText(), MaopaoUtil.MAOPAO_MAX_CHARS, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit item is visible only while the field holds at least one character.
                if (s.length() > 0) {
                    mAddMenuItem.setVisible(true);
                } else {
                    mAddMenuItem.setVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The emoji box starts hidden and is shown only when cbEmoji gets checked.
        mEmojiArea.hide();

        // 相片列表
        if (mAdapter == null) {
            mAdapter = new MaopaoPhotoAdapter(this, "2");
            ViewGroup.LayoutParams rvParams = rvPhoto.getLayoutParams();
            // The RecyclerView height is fixed to the height the adapter reports.
            rvParams.height = mAdapter.getmHeight();
            rvPhoto.setLayoutParams(rvParams);
        }
        rvPhoto.setAdapter(mAdapter);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhoto.setItemAnimator(new DefaultItemAnimator());

        // 表情按钮
        cbEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so a checked box means the user is
                // opening the emoji box.
                boolean check = cbEmoji.isChecked();
                if (check) {
                    mEmojiArea.show();
                } else {
                    mEmojiArea.hide();
                }
            }
        });

        // 添加图片
        ibtnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter launches the picker, and its result returns to onActivityResult
                // under request code 2 or 3.
                mAdapter.openPhotoPickActivity();
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mHelper = new MaopaoAddHelper();
    }

    private void postMaopao() {
        // 添加发现
        showProgressDialog(false);
        VolleyMulParam params = new VolleyMulParam();
        // 设备信息
        StringBuilder device = new StringBuilder("来自");
        // With MANUFACTURER "A" and DEVICE "B", the label becomes "来自A B " including the trailing
        // space.
        device.append(Build.MANUFACTURER).append(" ").append(Build.DEVICE).append(" ");
        params.add(new VolleyMulParam.MulStringParam("mDevice", device.toString()));
        // 内容
        params.add(new VolleyMulParam.MulStringParam("mContent", mEmojiArea.getContent().toString()));
        // 手机号
        params.add(new VolleyMulParam.MulStringParam("phoneNum", MyApp.getLoginUser().getUserId()));
        // 图片文件
        List<PhotoInfoExtra.PhotoInfo> infos = mAdapter.getDatas();
        // With no photos, the form carries only the three text fields.
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                PhotoInfoExtra.PhotoInfo info = infos.get(i);
                String img = PhotoInfoExtra.PhotoInfo.getLocalFile(info.getmPath());
                String[] spits = img.split("/");
                // The part's file name is the path's last '/' segment, e.g. "/sdcard/DCIM/a.jpg"
                // gives "a.jpg"; every photo is sent under the same field name "img".
                String fileName = spits[spits.length - 1];
                params.add(new VolleyMulParam.MulFileParam("img", fileName, img, "image/*"));
            }
        }
        // mHelper is created in initDatas, which must run before any submit for the response to be
        // handled.
        VolleyClient.getInstance().postFormRequest("http://app.charging.example:8080/AppServer/mpApp_addMaopao", params, mHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.maopao_add, menu);

        // The submit action must be the first item in R.menu.maopao_add, and it stays hidden until
        // text is entered.
        mAddMenuItem = menu.getItem(0);
        mAddMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean hasDone = true;

        switch (id) {
            case R.id.menu_maopao_add: {
                // 旋转动画结束后提交
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        postMaopao();
                    }
                });
                break;
            }
            default: {
                hasDone = super.onOptionsItemSelected(item);
            }
        }
        return hasDone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; other results, for any request code, never reach the
        // superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                case 3:
                    List<PhotoInfoExtra.PhotoInfo> phos
                            = (List<PhotoInfoExtra.PhotoInfo>) data.getSerializableExtra("extra_picked_photos");
                    mAdapter.setDatas(phos);
                    break;
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void sendResult(Maopao.MaopaoEntity maopao) {
        if (maopao != null) {
            // OPT_ADD tells FmMaopaoList's subscriber that this post is new.
            FmMaopaoList.MaopaoEventBusFlag flag = new FmMaopaoList.MaopaoEventBusFlag(maopao, MaopaoUtil.OPT_ADD);
            EventBus.getDefault().post(flag);
        }
    }

    private class MaopaoAddHelper extends VolleyJsonHelper<String> {

        public MaopaoAddHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            L.e("____________添加发现：", "" + response);

            // Dismissing first closes the dialog whether the reply parses, reports failure or
            // throws.
            dismissProgressDialog();
            try {
                ResultEntity result = new ResultEntity(response, "state", "reason");
                // ResultEntity reads the "state" and "reason" fields; a state of 0 counts as
                // success, and any other value shows the reason text.
                if (result.getResult() == 0) {

                    // A missing or empty "rows" array throws JSONException and ends in the generic
                    // "添加发现失败" toast.
                    JSONObject jobjMaopao = response.getJSONArray("rows").getJSONObject(0);
                    Log.e(">>>>>>>>>>jobjMaopao", "" + jobjMaopao);

                    Maopao.MaopaoEntity maopao = new Maopao.MaopaoEntity(jobjMaopao);

                    sendResult(maopao);

                    // The screen closes only on success, so after a failure the text and photos
                    // stay in place for another try.
                    finish();
                } else {
                    T.showShort(MaopaoAddActivity.this, result.getMsg());
                }
            } catch (JSONException e) {
                T.showShort(MaopaoAddActivity.this, "添加发现失败");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(MaopaoAddActivity.this, "网络异常");
        }
    }
}
