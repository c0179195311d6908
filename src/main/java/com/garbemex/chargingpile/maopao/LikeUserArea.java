/*
 * Renders the users who liked a post as one comma-separated line in a TextView, with each name a
 * clickable span. Tapping a name sends a Volley request for that user's profile; the response goes
 * to a helper built in the constructor around MaopaoUtil's listener. Only the latest request is
 * kept, and a new tap cancels the previous one.
 */
package com.garbemex.chargingpile.maopao;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.UserEntity;
import com.tool.volleyclient.VolleyClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeUserArea {

	private static final String DIVIDE = ",";
	private TextView tvLikes;
	private Request<?> mUserRequest;
	private UserEntity.UserLoginAndInfoHelper mHelper;

	public LikeUserArea(Context c, TextView tvLikes) {
		this.tvLikes = tvLikes;
		this.tvLikes.setMovementMethod(LinkMovementMethod.getInstance());
		MaopaoUtil.UserInfoDataListener listener = new MaopaoUtil.UserInfoDataListener();
		listener.setContext(c);
		mHelper = new UserEntity.UserLoginAndInfoHelper(listener);
	}

	public void setDatas(List<Maopao.OwnerEntity> likes) {
		if (likes != null && likes.size() != 0) {
			tvLikes.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (Maopao.OwnerEntity owner : likes) {
				sb.append(owner.getmName()).append(DIVIDE);
			}
			// Drops the trailing comma. The list is non-empty in this branch, so the builder
			// always has at least one character.
			sb.deleteCharAt(sb.length() - 1);

			SpannableString spanStr = new SpannableString(sb.toString());
			int stop = 0;
			for (Maopao.OwnerEntity owner : likes) {
				int start = stop;
				// Each span covers a name plus its following comma. Example: names Ann and Bo give
				// the text "Ann,Bo" with spans 0 to 4 and 4 to 7; the last stop is clamped to 6,
				// the text length.
				stop = start + owner.getmName().length() + DIVIDE.length();
				if (stop > spanStr.length()) {
					stop = spanStr.length();
				}
				spanStr.setSpan(new LikeClickSpan(owner), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvLikes.setText(spanStr);
		} else {
			tvLikes.setVisibility(View.GONE);
		}
	}

	private class LikeClickSpan extends ClickableSpan {

		private Maopao.OwnerEntity mOwner;

		public LikeClickSpan(Maopao.OwnerEntity owner) {
			super();
			this.mOwner = owner;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Colors names in the app's main color and removes the default link underline.
			ds.setColor(tvLikes.getResources().getColor(R.color.main_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// Cancels any earlier profile request, so only one is in flight at a time.
			if (mUserRequest != null) {
				mUserRequest.cancel();
			}
			Map<String, String> querys = new HashMap<String, String>();
			// The owner's user id is sent as the phoneNum query parameter.
			querys.put("phoneNum", mOwner.getmUserId());
			mUserRequest = VolleyClient.getInstance().getRequest("http://www.evcharge.example:8080/AppServer/userManageAction_getAppUserInfo", querys, mHelper);

		}

	}

}
