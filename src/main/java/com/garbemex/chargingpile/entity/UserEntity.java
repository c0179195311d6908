/*
 * Represents a user profile parsed from JSON and provides display helpers for the name and sex.
 * UserLoginAndInfoHelper parses one user from the first row of a response. When MyApp.isMe accepts
 * that user, it is saved through AppConfig before the listener is notified. UserListHelper parses
 * every row into a ListUserEntity. equals and hashCode cover the same fields and leave isFollowed
 * out of both, while copy duplicates every field.
 */
package com.garbemex.chargingpile.entity;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的实体类
 *
 *
 */
public class UserEntity implements Serializable {

	private static final long serialVersionUID = 4558788435730710405L;

	/** 性别的字符串，索引为性别值减1 */
	public static final String[] SEX_ARRAYS = {"男", "女"};
	/** 男 */
	public static final int SEX_MAN = 1;
	/** 女 */
	public static final int SEX_WOMAN = 2;

	/** 登录账号 */
	private String userId;
	/** 昵称 */
	private String mNickName;
	/** 出生日期 */
	private long mBirthDay;
	/** 我的头像 */
	private String mHead;
	/** 性别 */
	private int mSex = SEX_MAN;
	/** 个性签名 */
	private String mMotto;
	/** 所在地 */
	private String mLocation;
	/** 粉丝数 */
	private int mFans = 0;
	/** 关注数 */
	private int mFollows = 0;
	/** 是否被关注 */
	private boolean mFollowed;

	/**
	 * Integer flag read from isfollowed, kept apart from the boolean mFollowed; it defaults to 0.
	 */
	private int isFollowed = 0;

	public UserEntity() {

	}

	/**
	 * Only phoneNum is guarded by has(), so without that key userId stays null. The other fields
	 * fall back to null text, a birthday of -1, sex SEX_MAN and zero counts.
	 */
	public UserEntity(JSONObject jobj) throws JSONException {
		if (jobj.has("phoneNum")) {
			userId = jobj.getString("phoneNum");
		}
		mNickName = JsonConst.optNoNullString(jobj, "nickName", null);
		mHead = JsonConst.optNoNullString(jobj, "img_help_phone", null);
		mLocation = JsonConst.optNoNullString(jobj, "mlocation", null);
		mBirthDay = jobj.optLong("birthday", -1);
		mMotto = JsonConst.optNoNullString(jobj, "mmotto", null);
		mSex = jobj.optInt("fsex", SEX_MAN);
		mFans = jobj.optInt("mfans", 0);
		mFollows = jobj.optInt("mfollows", 0);
		mFollowed = jobj.optBoolean("mfollowed", false);
		isFollowed = jobj.optInt("isfollowed", 0);
		virtualCardId = jobj.optString("virtualCardId", null);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public long getmBirthDay() {
		return mBirthDay;
	}

	public void setmBirthDay(long mBirthDay) {
		this.mBirthDay = mBirthDay;
	}

	public String getmHead() {
		return mHead;
	}

	public void setmHead(String mHead) {
		this.mHead = mHead;
	}

	public int getmSex() {
		return mSex;
	}

	public void setmSex(int mSex) {
		this.mSex = mSex;
	}

	public String getmMotto() {
		return mMotto;
	}

	public void setmMotto(String mMotto) {
		this.mMotto = mMotto;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public int getmFollows() {
		return mFollows;
	}

	public void setmFollows(int mFollows) {
		this.mFollows = mFollows;
	}

	public int getmFans() {
		return mFans;
	}

	public void setmFans(int mFans) {
		this.mFans = mFans;
	}

	public boolean ismFollowed() {
		return mFollowed;
	}

	public void setmFollowed(boolean mFollowed) {
		this.mFollowed = mFollowed;
	}

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getVirtualCardId() {
		return virtualCardId;
	}

	public void setVirtualCardId(String virtualCardId) {
		this.virtualCardId = virtualCardId;
	}

	/** 虚拟卡号 */
	private String virtualCardId;

	@Override
	public int hashCode() {
		// Folds each field into the result with multiplier 31, using 0 for a null string and 1 or
		// 0 for the follow flag.
		int result = (userId == null) ? 0 : userId.hashCode();
		result = result * 31 + ((mNickName == null) ? 0 : mNickName.hashCode());
		// Adding the long birthday widens the sum to long, and the cast keeps only the low 32
		// bits; for example, a result of 0 with a birthday of 4294967297 becomes 1.
		result = (int) (result * 31 + mBirthDay);
		result = result * 31 + ((mHead == null) ? 0 : mHead.hashCode());
		result = result * 31 + mSex;
		result = result * 31 + ((mMotto == null) ? 0 : mMotto.hashCode());
		result = result * 31 + ((mLocation == null) ? 0 : mLocation.hashCode());
		result = result * 31 + mFans;
		result = result * 31 + mFollows;
		result = result * 31 + (mFollowed ? 1 : 0);
		result = result * 31 + ((virtualCardId)==null?0:virtualCardId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		if (o == this) {
			isEquals = true;
		} else if (o != null && o instanceof UserEntity) {
			UserEntity user = (UserEntity) o;
			// Strings are compared null-safely: two nulls count as equal, a null and a non-null do
			// not. Any subclass instance passes the instanceof test and is compared by these same
			// fields.
			isEquals = (userId != null) ? userId.equals(user.userId) : user.userId == null;
			isEquals = isEquals && (mNickName != null ? mNickName.equals(user.mNickName) : user.mNickName == null);
			isEquals = isEquals && (user.mBirthDay == mBirthDay);
			isEquals = isEquals && (mHead != null ? mHead.equals(user.mHead) : user.mHead == null);
			isEquals = isEquals && (user.mSex == mSex);
			isEquals = isEquals && (mMotto != null ? mMotto.equals(user.mMotto) : user.mMotto == null);
			isEquals = isEquals && (mLocation != null ? mLocation.equals(user.mLocation) : user.mLocation == null);
			isEquals = isEquals && (user.mFans == mFans);
			isEquals = isEquals && (user.mFollows == mFollows);
			isEquals = isEquals && (virtualCardId != null ? virtualCardId.equals(user.virtualCardId) : user.virtualCardId == null);
			isEquals = isEquals && (user.mFollowed == mFollowed);
		}

		return isEquals;
	}

	/**
	 * 获得使用的名字，昵称不为空则使用昵称，否则使用账号
	 *
	 * @return 对应的显示字符串
	 */
	public String getUserName() {
		return gainUserName(userId, mNickName);
	}

	/**
	 * 获得使用的名字，昵称为空时使用账号，11位的账号中间部分隐藏
	 *
	 * @param userId
	 *            用户账号
	 * @param nickname
	 *            用户昵称
	 *
	 * @return 对应的显示字符串
	 */
	public static String gainUserName(String userId, String nickname) {
		// 名字的截取保留前4后3
		String name = nickname;
		// A null or empty nickname falls back to the account, so userId must then be non-null. For
		// example, 12345678901 becomes 1234****901, while ids of any other length are shown whole.
		if (TextUtils.isEmpty(name)) {
			if (userId.length() == 11) {
				name = userId.substring(0, 4) + "****" + userId.substring(8, 11);
			} else {
				name = userId;
			}
		}

		return name;
	}

	/**
	 * 性别转换为显示用的字符串
	 *
	 * @return 男或女
	 */
	public String sex2Str() {
		// mSex must be SEX_MAN or SEX_WOMAN, because the index is mSex - 1; a value such as 0
		// throws ArrayIndexOutOfBoundsException.
		return SEX_ARRAYS[mSex - 1];
	}

	/**
	 * 复制用户的信息
	 */
	public static UserEntity copy(UserEntity user) {
		// Copies each field one by one, including isFollowed; the strings are shared rather than
		// duplicated, and a null user throws NullPointerException.
		UserEntity newUser = new UserEntity();
		newUser.virtualCardId = user.virtualCardId;
		newUser.isFollowed = user.isFollowed;
		newUser.mFollowed = user.mFollowed;
		newUser.mFollows = user.mFollows;
		newUser.mFans = user.mFans;
		newUser.mLocation = user.mLocation;
		newUser.mBirthDay = user.mBirthDay;
		newUser.mHead = user.mHead;
		newUser.userId = user.userId;
		newUser.mMotto = user.mMotto;
		newUser.mSex = user.mSex;
		newUser.mNickName = user.mNickName;

		return newUser;
	}

	public static class UserLoginAndInfoHelper extends VolleyJsonHelper<UserEntity> {

		public UserLoginAndInfoHelper(VolleyDataListener<UserEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");
				// Only state 0 leads to parsing, and only the first row is used; an empty rows
				// array throws and is reported as code 1.
				if (state == 0) {
					JSONObject JsonUser = response.getJSONArray("rows").getJSONObject(0);
					UserEntity entity = new UserEntity(JsonUser);
					// The profile is saved only when it belongs to the current user, and the save
					// happens before the listener is notified.
					if (MyApp.isMe(entity)) {
						AppConfig.getInstance().saveUser(entity);
					}

					notifyDataChanged(entity);
				} else {
					// A missing msg key throws, which turns this state error into code 1 instead
					// of 4.
					String msg = response.getString("msg");
					notifyErrorHappened(4, msg);
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}

	}

	public static class UserListHelper extends VolleyJsonHelper<ListUserEntity> {

		public UserListHelper(VolleyDataListener<ListUserEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");
				if (state == 0) {
					ListUserEntity listEntity = new ListUserEntity();
					List<UserEntity> entitys = new ArrayList<UserEntity>();
					// Each row becomes a user: an empty rows array delivers an empty list, while
					// one bad row discards all of them.
					JSONArray jarray = response.getJSONArray("rows");
					for (int i = 0; i < jarray.length(); ++i) {
						UserEntity entity = new UserEntity(jarray.getJSONObject(i));
						entitys.add(entity);
					}

					listEntity.setLists(entitys);
					notifyDataChanged(listEntity);
				} else {
					// This helper reads the error text from reason, not msg; if reason is missing,
					// the error is reported as code 1.
					String msg = response.getString("reason");
					notifyErrorHappened(4, msg);
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			// Volley network failures are reported with code 2.
			notifyErrorHappened(2, error.getMessage());
		}

	}

	/**
	 * Adds no members of its own; UserListHelper fills it through setLists.
	 */
	public static class ListUserEntity extends CacheListEntity<UserEntity> {

	}
}
