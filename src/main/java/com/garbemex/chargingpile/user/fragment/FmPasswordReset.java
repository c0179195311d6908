/*
 * Turns the shared phone, code and password form from FmAbsUserAuth into a password reset: the
 * register button is hidden and the main button is relabelled. Both the verification code request
 * and the submit carry flag 3. The server reply is parsed by a ResultEntityHelper that reads the
 * state and reason fields. Success shows a toast and closes the activity, failure shows the error
 * text, and both dismiss the progress dialog first.
 */
package com.garbemex.chargingpile.user.fragment;

import android.view.View;

import com.garbemex.chargingpile.entity.ResultEntity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码重置
 */
public class FmPasswordReset extends FmAbsUserAuth implements
        VolleyDataListener<ResultEntity> {

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		btnReg.setVisibility(View.GONE);
		btnLogin.setText("重置");
	}

	@Override
	protected String getUrl() {
		return "http://app.example:8080/AppServer/userManageAction_resetPwd";
	}

	@Override
	protected Map<String, String> getParams(String phone, String pass, String code) {
		// Starts from the base request parameters and only adds the reset flag.
		Map<String, String> params = createParams(phone, pass, code);
		params.put("flag", "3");
		return params;
	}

	@Override
	protected Map<String, String> getAuthParams(String phone) {
		Map<String, String> params = new HashMap<>();
		params.put("phoneNum", phone);
		params.put("flag", "3");
		return params;
	}

	@Override
	protected VolleyJsonHelper<?> getVolleyHelper() {
		return new ResultEntity.ResultEntityHelper("state", "reason", this);
	}

	@Override
	public void onDataChanged(ResultEntity data, VolleyTag tag) {
		dismissProgressDialog();
		T.showShort(getActivity(),"重置密码成功");
		getActivity().finish();
	}

	@Override
	public void onErrorHappend(int errorCode, String errorMessage, VolleyTag tag) {
		dismissProgressDialog();
		T.showShort(getActivity(), VolleyClient.errorToStr(errorCode, errorMessage));
	}
}
