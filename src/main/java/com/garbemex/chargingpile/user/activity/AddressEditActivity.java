/*
 * Edits an existing address or creates a new one. When the intent carries a ContactEntity under
 * "address_check", edits go to the working copy editEntity and saving sends an update; otherwise
 * saving sends an add. The name and phone come back from UserSetInfoActivity through
 * onActivityResult, and the region comes from the FmProvincePick dialog. The detail text is read
 * from its EditText only at submit time. Every parsed server response dismisses the progress
 * dialog, opens AddressManageActivity and finishes this screen, and a delete also clears the
 * matching stored contact. Pressing back with unsaved changes asks before leaving.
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
import android.widget.EditText;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.entity.ContactEntity;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.user.fragment.FmProvincePick;
import com.tool.ui.BaseActivity;
import com.tool.ui.LvItemView;
import com.tool.util.StringUtils;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址编辑
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener, VolleyDataListener<ResultEntity> {
    /**
     * These request codes route the results in onActivityResult.
     */
    public static final int SELECT_NAME = 1;
    public static final int SELECT_PHONE = 2;
    /**
     * This is the address being edited, or null when creating one; it also supplies addrId and is
     * the baseline for the unsaved-changes check.
     */
    private ContactEntity contactEntity;
    private LvItemView mName;
    private LvItemView mPhone;
    private LvItemView mAdss;
    private AlertDialog mExitDialog;
    /**
     * This working copy collects the user's edits and is what gets sent.
     */
    private ContactEntity editEntity;
    /**
     * The helper is given this activity as its VolleyDataListener, so responses arrive in
     * onDataChanged or onErrorHappend.
     */
    private ResultEntity.ResultEntityHelper resultEntityHelper;

    private EditText mDetilAdss;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void initViews() {
        mName = (LvItemView) findViewById(R.id.contName);
        mPhone = (LvItemView) findViewById(R.id.contPhone);
        mAdss = (LvItemView) findViewById(R.id.contaddr);
        mDetilAdss = (EditText) findViewById(R.id.addmin);
        mName.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mAdss.setOnClickListener(this);
        editEntity = new ContactEntity();
        resultEntityHelper = new ResultEntity.ResultEntityHelper(this);
    }

    @Override
    protected void initIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            contactEntity = (ContactEntity) b.getSerializable("address_check");
        }
    }

    /**
     * This relies on editEntity from initViews and contactEntity from initIntent, so both must
     * have run first.
     */
    @Override
    protected void initDatas() {
        if (contactEntity == null) {
            // These placeholders are display only: editEntity's fields stay unset, and checkString
            // rejects "未知", so a new address needs every field entered.
            mName.setRightText("未知");
            mPhone.setRightText("未知");
            mAdss.setRightText("未知");
            mDetilAdss.setText("");
        } else {
            // editEntity is filled from the original, while contactEntity itself stays unchanged
            // for comparison in onBackPressed.
            editEntity.copyEntity(contactEntity);
            mName.setRightText(contactEntity.getContactName());
            // The phone is shown masked; the full number stays in the entity.
            mPhone.setRightText(StringUtils.hidePhoneMiddleNum(contactEntity.getContactNum()));
            mAdss.setRightText(contactEntity.getAddress());
            mDetilAdss.setText(contactEntity.getDeaddress());
        }

    }

    @Override
    protected String getAppbarTitle() {
        return "地址编辑";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The save runs when the rotation animation ends, not when the item is tapped.
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animator) {
                        // The detail text is not tracked as the user types, so it must be copied
                        // into editEntity before validation.
                        editEntity.setDeaddress(mDetilAdss.getText().toString());
                        upApply();
                    }
                });
                break;
            case R.id.menu_dele:
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animator) {
                        // This does nothing when creating a new address, since there is no addrId
                        // to delete.
                        deleContact();
                    }
                });
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contName:
                // The third arguments are maximum input lengths sent as extra_length: 10 for the
                // name and 11 for the phone.
                setUsrName("联系人姓名", SELECT_NAME, 10);
                break;
            case R.id.contPhone:
                setPhone("联系人电话", SELECT_PHONE, 11);
                break;
            case R.id.contaddr:
                selectLoc();
        }

    }

    private void selectLoc() {
        // The row is disabled while the picker is open, so a second tap cannot open another one;
        // both dialog callbacks enable it again.
        mAdss.setEnabled(false);
        // The picker starts from the region already chosen, if any.
        FmProvincePick fm = FmProvincePick.newInstance(editEntity.getAddress());
        fm.setmDataSetListener(new FmProvincePick.DataSetListener() {
            @Override
            public void onDataSet(String result) {
                mAdss.setEnabled(true);
                editEntity.setAddress(result);
                mAdss.setRightText(result);
            }

            @Override
            public void onCancel() {
                mAdss.setEnabled(true);
            }
        });
        fm.show(getSupportFragmentManager(), "locpick");
    }

    private void setUsrName(String title, int requstId, int max) {
        Bundle bd = new Bundle();
        bd.putString("extra_title", title);
        bd.putInt("extra_length", max);
        openActivityForResult(UserSetInfoActivity.class, requstId, bd);
    }

    private void setPhone(String title, int requstId, int max) {
        Bundle bd = new Bundle();
        bd.putString("extra_title", title);
        bd.putInt("extra_length", max);
        bd.putString("extra_inputtype", "phone");
        openActivityForResult(UserSetInfoActivity.class, requstId, bd);
    }

    /**
     * 向服务器上交删除联系人信息申请
     */
    public void deleContact() {
        if (contactEntity != null) {
            deleAddress();
        }
    }

    /**
     * 向服务器上传联系人信息
     */
    public boolean upApply() {
        boolean ret = false;
        if (editEntity != null) {
            // If any of the four fields is null, empty or "未知", the save is blocked; for example,
            // a new address with a name but no phone only shows the toast and returns false.
            if (checkString(editEntity.getDeaddress())
                    || checkString(editEntity.getContactName())
                    || checkString(editEntity.getContactNum())
                    || checkString(editEntity.getAddress())) {
                Toast.makeText(this, "信息编辑有误，请更改", Toast.LENGTH_LONG).show();
            } else {
                // An existing address is updated by its addrId; otherwise a new one is added.
                if (contactEntity != null) {
                    changeAddress();
                } else {
                    upAddress();
                }
                // true only means a request was sent, not that the server accepted it.
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The "未知" placeholder counts as missing, the same as null or empty.
     */
    public boolean checkString(String String) {
        return String == null || String.equals("") || String.equals("未知");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled results are ignored, and the fields keep their values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_NAME:
                    String usrname = result.getStringExtra("result");
                    // An empty name is stored as it is, so validation still rejects it, while the
                    // row shows the placeholder.
                    editEntity.setContactName(usrname);
                    if (TextUtils.isEmpty(usrname)) {
                        usrname = "未知";
                    }
                    mName.setRightText(usrname);
                    break;
                case SELECT_PHONE:
                    String phone = result.getStringExtra("result");
                    editEntity.setContactNum(phone);
                    if (TextUtils.isEmpty(phone)) {
                        phone = "未知";
                        mPhone.setRightText(phone);
                    } else {
                        mPhone.setRightText(StringUtils.hidePhoneMiddleNum(phone));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, result);
            }
        }
    }

    /**
     * 添加联系人
     */
    public void upAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNum", MyApp.getLoginUser().getUserId());
        param.put("contactsNum", editEntity.getContactNum());
        param.put("contacts", editEntity.getContactName());
        // The region and the detail are joined with a comma, so region "A" with detail "B" is sent
        // as "A,B".
        param.put("addr", editEntity.getAddress() + "," + editEntity.getDeaddress());

        // The endpoint string doubles as the tag, so onDataChanged can tell which of the three
        // requests finished.
        VolleyTag volleyTag = new VolleyTag("http://www.evcharge.example:8080/AppServer/bill_addBilladdr", null);
        VolleyClient.getInstance().getRequest("http://www.evcharge.example:8080/AppServer/bill_addBilladdr", param,
                volleyTag, resultEntityHelper);
        // The dialog is dismissed in onDataChanged or onErrorHappend.
        showProgressDialog(false);
    }

    /**
     * 删除联系人
     */
    public void deleAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNum", MyApp.getLoginUser().getUserId());
        param.put("addrId", String.valueOf(contactEntity.getAddrId()));

        VolleyTag volleyTag = new VolleyTag("http://www.evcharge.example:8080/AppServer/bill_delBilladdr", null);
        VolleyClient.getInstance().getRequest("http://www.evcharge.example:8080/AppServer/bill_delBilladdr", param,
                volleyTag, resultEntityHelper);
        showProgressDialog(false);
    }

    /**
     * 改变联系人信息
     */
    public void changeAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNum", MyApp.getLoginUser().getUserId());
        param.put("addrId", String.valueOf(contactEntity.getAddrId()));
        param.put("contactsNum", editEntity.getContactNum());
        param.put("contacts", editEntity.getContactName());
        param.put("addr", editEntity.getAddress() + "," + editEntity.getDeaddress());

        VolleyTag volleyTag = new VolleyTag("http://www.evcharge.example:8080/AppServer/bill_updateBilladdr", null);
        VolleyClient.getInstance().getRequest("http://www.evcharge.example:8080/AppServer/bill_updateBilladdr", param,
                volleyTag, resultEntityHelper);
        showProgressDialog(false);
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag volleyTag) {
        dismissProgressDialog();
        Bundle b = new Bundle();
        // Add and update pass the edited entity back to the manage screen under ADDRESS; a delete
        // passes an empty bundle.
        if (volleyTag.tag.equals("http://www.evcharge.example:8080/AppServer/bill_addBilladdr")
                || volleyTag.tag.equals("http://www.evcharge.example:8080/AppServer/bill_updateBilladdr")) {
            b.putSerializable(AddressManageActivity.ADDRESS, editEntity);
        } else {
            ContactEntity contactEntity = AppConfig.getInstance().getContacts();
            // This branch is reached only from deleAddress, which needs contactEntity, so
            // this.contactEntity is not null here; the stored contact is cleared only if its
            // addrId matches the deleted one.
            if (contactEntity != null && contactEntity.getAddrId() == this.contactEntity.getAddrId()) {
                AppConfig.getInstance().deleteContact();
            }
        }
        openActivity(AddressManageActivity.class, b);
        finish();
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag volleyTag) {
        dismissProgressDialog();
        T.showShort(this, VolleyClient.errorToStr(code, msg));
    }

    @Override
    public void onBackPressed() {
        // Only an unchanged existing address leaves at once; a new address always asks, since
        // contactEntity is null.
        if (contactEntity != null && contactEntity.equals(editEntity)) {
            super.onBackPressed();
        } else {
            // The dialog is built once and reused on later back presses.
            if (mExitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的用户数据尚未提交,仍然要退出吗?")
                        .setTitle("退出")
                        .setNegativeButton("仍然退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                AddressEditActivity.this.finish();
                            }
                        })

                        .setPositiveButton("提交申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // As with the menu save, the detail text is copied first; if
                                // validation fails, only a toast appears and the screen stays
                                // open.
                                editEntity.setDeaddress(mDetilAdss.getText().toString());
                                upApply();
                            }
                        });
                mExitDialog = builder.create();
            }
            mExitDialog.show();
        }
    }
}
