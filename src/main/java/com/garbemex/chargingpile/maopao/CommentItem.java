/*
 * Binds one comment row. The constructor finds the name, time, delete and content views and
 * attaches the click listeners passed down from CommentArea. setComment fills those views from a
 * comment entity and stores the comment or its owner as view tags, so the shared listeners can
 * tell which item was tapped. The delete control is shown only for comments owned by the logged-in
 * user.
 */
package com.garbemex.chargingpile.maopao;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.Maopao;

public class CommentItem {

	private View mLayout;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvContent;
	private ImageView ivHead;
	private View tvDelete;

	private Html.ImageGetter mGetter;
	private Html.TagHandler mTagHandler;

	public CommentItem(View view, View.OnClickListener clickComment, View.OnClickListener clickAuthor, View.OnClickListener clickDelete, Html.ImageGetter gatter, Html.TagHandler handler) {
		mGetter = gatter;
		mTagHandler = handler;
		mLayout = view;
		mLayout.setOnClickListener(clickComment);

		tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setOnClickListener(clickAuthor);
		tvTime = (TextView) view.findViewById(R.id.tvPublishTime);

		tvDelete = view.findViewById(R.id.tvDelete);
		tvDelete.setOnClickListener(clickDelete);

		mLayout.setOnClickListener(clickComment);

		tvContent = (TextView) view.findViewById(R.id.tvContent);
		// LinkMovementMethod makes links and clickable spans in the converted HTML respond to
		// taps.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());

		// The head image is optional in the layout; when it is absent, ivHead stays null and
		// setComment skips it.
		View iv = view.findViewById(R.id.ivHead);
		if (iv != null) {
			ivHead = (ImageView) iv;
			ivHead.setOnClickListener(clickAuthor);
		}

	}

	public void setComment(Maopao.CommentEntity comment, HtmlConvert convert) {

		// The shared clickComment listener reads this tag to find the comment behind the tapped
		// row.
		mLayout.setTag(R.id.tag_comment_or_maopao, comment);

		tvName.setText(comment.getmOwner().getUsrName());
		// The name and head views both carry the owner entity, so clickAuthor works the same from
		// either view.
		tvName.setTag(comment.getmOwner());

		if (ivHead != null) {
			AppToolUtil.loadHeadImage(ivHead, comment.getmOwner().getmHead());
			ivHead.setTag(comment.getmOwner());
		}

		tvTime.setText(CalcUtil.formatDate(comment.getmPublishTime(), CalcUtil.MAOPAO_FORMAT));

		tvContent.setText(convert.convert(comment.getmContent(), mGetter, mTagHandler));

		// Compares the logged-in user's id with the comment's owner id. The tag is set only in the
		// visible branch, so a hidden delete view keeps whatever tag it had before.
		if (MyApp.getLoginUser().getUserId().equals(comment.getmOwnerId())) {
			tvDelete.setVisibility(View.VISIBLE);
			tvDelete.setTag(comment);
		} else {
			tvDelete.setVisibility(View.GONE);
		}

	}

	public void setVisiable(int visibility) {
		mLayout.setVisibility(visibility);
	}
}
