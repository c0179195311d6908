/*
 * Validates login and registration input and maps the result to a message string. loginCheck and
 * AuthCheck return one of the result constants, and getLoginStr uses that code as an index into
 * RES_TO_MSG. isLogin sends the user to the login screen when no user is given.
 */
package com.garbemex.chargingpile.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.tool.util.NetUtil;

import java.util.regex.Pattern;

public class LoginUtil {
	
	public static final String PHONE_PATTERN = "[0-9]{11}";
	
	/** 登录校验成功 */
	public static final int CHECK_SUCCEED = 0;
	/** 登录密码无效 */
	public static final int PASSWORD_INVALID = 1;
	/** 手机号码无效 */
	public static final int PHONE_NUM_INVALID = 2;
	/** 网络无连接 */
	public static final int NETWORK_INVALID = 3;
	/** 验证码无效 */
	public static final int AUTH_CODE_INVALID = 4;
	/** 密码确认无效 */
	public static final int PASSWORD_VARIFY_INVALID = 5;
	
	/**
	 * Indexed by the result codes above; entry 0 is -1 because success has no message.
	 */
	public static final int[] RES_TO_MSG = new int[]{-1,R.string.err_password_invalid,R.string.err_phone_invalid,R.string.toast_http_err,
						R.string.err_authcode_invalid,R.string.err_password_varify_invalid};
	
	private LoginUtil(){}
	
	public static boolean isLogin(Context context,UserEntity entity){
		boolean isLogin = true;
		if(entity == null){
			// Opens the login screen as a side effect before returning false.
			Intent intent = new Intent(context,UserLoginActivity.class);
			context.startActivity(intent);
			isLogin = false;
		}
		return isLogin;
	}
	
	public static boolean isLogin(Context context){
		return isLogin(context, MyApp.getLoginUser());
	}
	
	public static int loginCheck(String phoneNum,String password,String varifyPassword,String authCode){
		int checkResult = PHONE_NUM_INVALID;
		// Checks run in order and the first failure wins: phone, empty password, password
		// mismatch, empty auth code, then network. The phone must be exactly 11 digits, so 10 or
		// 12 digits, or a '+' prefix, fail.
		if (!TextUtils.isEmpty(phoneNum) && Pattern.matches(PHONE_PATTERN, phoneNum)) {
			if(TextUtils.isEmpty(password)){
				checkResult=PASSWORD_INVALID;
			} else if(varifyPassword!=null && !password.equals(varifyPassword)){
				checkResult = PASSWORD_VARIFY_INVALID;
			} else if(TextUtils.isEmpty(authCode)){
				checkResult = AUTH_CODE_INVALID;
			}
			else if(!NetUtil.isConnected(MyApp.getContext())){
				checkResult = NETWORK_INVALID;
			}
			else checkResult=CHECK_SUCCEED;
		} 
		return checkResult;
	}
	
	public static int AuthCheck(String phoneNum){
		int checkResult = PHONE_NUM_INVALID;
		if (!TextUtils.isEmpty(phoneNum) && Pattern.matches(PHONE_PATTERN, phoneNum)) {
			checkResult = CHECK_SUCCEED;
		}
		return checkResult;
	}
	
	public static int getLoginStr(int code){
		// Codes past the end of the table fall back to -1, so 7 gives -1 while 3 gives
		// toast_http_err.
		return code>=RES_TO_MSG.length?RES_TO_MSG[0]:RES_TO_MSG[code];
	}
}
