/*
 * Lets the logged-in user write a station comment with text, emoji, a star rating and picked
 * photos, then uploads it as one multipart form. The station id comes from the intent. The add
 * menu item stays hidden until the text field holds text, and tapping it spins the item before
 * postComment sends the form. StationCommentAddHelper parses the reply. On state 0 it returns the
 * server's first comment row to the caller as extra_station_comment and finishes; otherwise it
 * shows the message ResultEntity reads. Picked photos arrive through onActivityResult and are
 * handed to the adapter.
 */
package com.garbemex.chargingpile.station.activity;

import android.animation.Animator;
import android.content.Intent;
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
import android.widget.RatingBar;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.StationComment;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.MaopaoPhotoAdapter;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyMulParam;
import com.tool.volleyclient.VolleyTag;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationCommentAddActivity extends BaseActivity implements VolleyDataListener<ResultEntity> {

    /**
     * Created in initDatas and passed to VolleyClient as the response handler for the post.
     */
    private StationCommentAddHelper mHelper;

    private RecyclerView rvPhoto;
    private MaopaoPhotoAdapter mAdapter;
    private ImageButton ibtnPhoto;
    private TextInputLayout edtContent;
    private CheckBox cbEmoji;
    private EnterEmojiArea mEmojiArea;

    private RatingBar rbStat;

    /**
     * Is -1 when the intent lacks station_id; it is sent unchanged as the stationId form field.
     */
    private int mStationId;

    @Override
    protected void initIntent(Intent data) {
        super.initIntent(data);
        mStationId = data.getIntExtra("station_id", -1);
    }

    @Override
    protected void initViews() {
        super.initViews();

        rvPhoto = (RecyclerView) getViewByid(R.id.rvPickPhoto);
        ibtnPhoto = (ImageButton) getViewByid(R.id.ibtnPhoto);
        edtContent = (TextInputLayout) getViewByid(R.id.edtContent);
        cbEmoji = (CheckBox) getViewByid(R.id.cbEmoji);
        rbStat = (RatingBar) getViewByid(R.id.rbStat);

        mEmojiArea = new EnterEmojiArea(getSupportFragmentManager(), getViewByid(R.id.lytMaopaoAdd), null, new EmojiImageGetter());
        // This watcher is the only place the add menu item is shown. Any non-empty text makes it
        // visible, and clearing the field hides it again. It relies on mAddMenuItem having been
        // assigned in onCreateOptionsMenu.
        mEmojiArea.setEdtContent(edtContent.getEditText(), 500, new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    mAddMenuItem.setVisible(true);
                } else
                    mAddMenuItem.setVisible(false);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        mEmojiArea.hide();

        // The adapter is created once. Its getmHeight value fixes the photo list's height before
        // the four-column grid is attached.
        if (mAdapter == null) {
            mAdapter = new MaopaoPhotoAdapter(this, "2");
            ViewGroup.LayoutParams rvParams = rvPhoto.getLayoutParams();
            rvParams.height = mAdapter.getmHeight();
            rvPhoto.setLayoutParams(rvParams);
        }
        rvPhoto.setAdapter(mAdapter);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhoto.setItemAnimator(new DefaultItemAnimator());

        cbEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state drives the emoji panel directly: checked shows it, unchecked
                // hides it.
                boolean check = cbEmoji.isChecked();
                if(check) {
                    mEmojiArea.show();
                } else {
                    mEmojiArea.hide();
                }
            }
        });

        ibtnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.openPhotoPickActivity();
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mHelper = new StationCommentAddHelper();
    }

    //--------------------------------网络请求-----------------------------
    private void postComment() {
        // Requires a logged-in user. The user's name and id fill the author, comment id and
        // phoneNum fields.
        UserEntity user = MyApp.getLoginUser();

        // This entity only assembles the values for the form below; it is not sent itself.
        StationComment.CommentEntity comment = new StationComment.CommentEntity();
        comment.setmAuthor(user.getUserName());
        comment.setmContent(mEmojiArea.getContent());
        comment.setmStatNum(rbStat.getRating());
        comment.setmPublishTime(CalcUtil.DATA_FORMAT.format(new Date()));
        // The comment id is the user id, an underscore and the current time in milliseconds. For
        // example, user abc at 123456 ms gives abc_123456.
        comment.setmId(user.getUserId()+"_"+ Calendar.getInstance().getTimeInMillis());
        comment.setmStationId(mStationId);

        // The field names are the server's form keys. The text goes out twice, as comment_Text and
        // as mContent.
        VolleyMulParam params = new VolleyMulParam();
        params.add(new VolleyMulParam.MulStringParam("stationId",String.valueOf(mStationId)));
        params.add(new VolleyMulParam.MulStringParam("comment_id",comment.getmId()));
        params.add(new VolleyMulParam.MulStringParam("comment_Name",comment.getmAuthor()));
        params.add(new VolleyMulParam.MulStringParam("comment_Text",comment.getmContent()));
        params.add(new VolleyMulParam.MulStringParam("comment_Time",comment.getmPublishTime()));
        params.add(new VolleyMulParam.MulStringParam("startNum", String.valueOf(comment.getmStatNum())));
        params.add(new VolleyMulParam.MulStringParam("mContent",mEmojiArea.getContent().toString()));
        params.add(new VolleyMulParam.MulStringParam("phoneNum", MyApp.getLoginUser().getUserId()));



        List<PhotoInfoExtra.PhotoInfo> infos = mAdapter.getDatas();
        if(infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                PhotoInfoExtra.PhotoInfo info = infos.get(i);
                // Each photo becomes a file part under the same field name, img_help_phone. The
                // file name is the last path segment of the local path, so /sdcard/DCIM/a.jpg is
                // sent as a.jpg.
                String img = PhotoInfoExtra.PhotoInfo.getLocalFile(info.getmPath());
                String[] spits = img.split("/");
                String fileName = spits[spits.length-1];
                params.add(new VolleyMulParam.MulFileParam("img_help_phone", fileName, img, "image/*"));
            }
        }
        // 15000 and 1 are passed to VolleyClient as they stand; mHelper receives the response.
        VolleyClient.getInstance().postFormRequest("http://charging.example:8080/AppServer/csManage_setUpComment", params, mHelper, 15000, 1);

        // The dialog is shown after the request is queued and is dismissed by either helper
        // callback.
        showProgressDialog(false);
    }

    //---------------------------------菜单--------------------------------
    private MenuItem mAddMenuItem;
    /**
     * The first menu item is the add action. It starts hidden here, and the content watcher
     * toggles it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maopao_add, menu);
        mAddMenuItem = menu.getItem(0);
        mAddMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_maopao_add:
                // The post starts only when the rotation (360 and 1000 passed to AnimUtil) ends,
                // so the spin plays before the dialog appears.
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        postComment();
                    }
                });
                break;
            default:
                // Other items go to the base class, and its return value is reported as handled or
                // not.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    //----------------------------界面重写------------------------------------
    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_comment_add;
    }

    @Override
    protected String getAppbarTitle() {
        return "发表评论";
    }

    //-----------------------监听回调---------------------------------
    @Override
    public void onDataChanged(ResultEntity data, VolleyTag tag) {
        // Success closes the screen without setting a result; the error callback below keeps it
        // open.
        dismissProgressDialog();
        T.showShort(StationCommentAddActivity.this, "发表评论成功");
        finish();
    }

    @Override
    public void onErrorHappend(int errCode, String errMsg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(StationCommentAddActivity.this, "网络异常");
    }

    //--------------------网络请求返回解析------------------------------
    private class StationCommentAddHelper extends VolleyJsonHelper<String> {

        public StationCommentAddHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            // The dialog is dismissed before parsing so it closes on both the success and failure
            // paths.
            dismissProgressDialog();
            Log.e(">>>>>>>>response2222", ""+response);
            try {
                // ResultEntity reads the status from "state" and the message from "reason"; 0
                // means the comment was accepted.
                ResultEntity result = new ResultEntity(response, "state", "reason");
                if (result.getResult() == 0) {
                    // A missing rows key or an empty rows array throws JSONException here. That
                    // falls into the failure toast, and the screen stays open.
                    JSONArray msg = response.getJSONArray("rows");
                    JSONObject jobjStation = msg.getJSONObject(0);
                    Log.e(">>>>>>>>>>jobjMaopao",""+jobjStation);
                    StationComment.CommentEntity station = new StationComment.CommentEntity(jobjStation);
                    Intent data = new Intent();

                    // The caller receives the comment as rebuilt from the server row, not the
                    // entity assembled locally.
                    data.putExtra("extra_station_comment", station);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    T.showShort(StationCommentAddActivity.this, result.getMsg());
                }
            } catch (JSONException e) {
                T.showShort(StationCommentAddActivity.this, "添加发现失败");
            }

        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(StationCommentAddActivity.this, "网络异常");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, without reaching the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 2 and 3 both carry the picked list in extra_picked_photos, which
                // is passed to the adapter through setDatas.
                case 2:
                case 3:
                    List<PhotoInfoExtra.PhotoInfo> datas = (List<PhotoInfoExtra.PhotoInfo>) data.getSerializableExtra("extra_picked_photos");
                    mAdapter.setDatas(datas);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

}
