/*
 * Phone registration screen on the same FmAbsUserAuth base: it hides the login button, colours the
 * register button with the main colour and white text, and makes it call loginAndReg. It sends
 * flag 2 to the registration endpoint and reads a ResultEntity from the state and msg fields. On
 * success a new UserEntity holding only the id from the request tag is saved and broadcast as
 * logged in, then the activity finishes; on error a toast shows the mapped message.
 */
package com.garbemex.chargingpile.user.fragment;

import android.content.res.Resources;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class FmUserReg extends FmAbsUserAuth implements VolleyDataListener<ResultEntity> {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        btnLogin.setVisibility(View.GONE);


        // 颜色统一
        Resources res = getResources();
        btnReg.setBackgroundColor(res.getColor(R.color.main_color));
        btnReg.setTextColor(res.getColor(R.color.white));


        // 为注册按钮应用ripple效果
        AppToolUtil.applyBtnRipple(btnReg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAndReg();
            }
        });

    }

    @Override
    protected String getUrl() {
        return "http://api.charging-app.example:8080/AppServer/userManageAction_addMobilePhoneUser";
    }

    @Override
    protected Map<String, String> getParams(String phoneNum, String password, String auth) {
        Map<String, String> params = createParams(phoneNum, password, auth);
        // flag 2 marks registration; login sends flag 1 under the same key.
        params.put("flag", "2");
        return params;

    }

    @Override
    protected Map<String, String> getAuthParams(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);

        params.put("flag", "2");
        return params;
    }

    @Override
    protected VolleyJsonHelper<?> getVolleyHelper() {
        // The result is read from the state and msg fields, unlike the follow helper, which reads
        // state and reason.
        return new ResultEntity.ResultEntityHelper("state", "msg", this);
    }

    @Override
    public void onDataChanged(ResultEntity result, VolleyTag tag) {
        dismissProgressDialog();

        // Only the id is set on the new user, taken from the request tag's data, since no profile
        // fields are parsed from the response.
        UserEntity user = new UserEntity();
        user.setUserId((String) tag.data);
        MyApp.saveUser(user);

        BroadCastUtil.sendLoginChange(getActivity(), user);


        // 销毁
        getActivity().finish();
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        // Failures only close the dialog and show the message; nothing is saved and the screen
        // stays open.
        dismissProgressDialog();
        T.showShort(getActivity(), VolleyClient.errorToStr(code, msg));
    }


}
