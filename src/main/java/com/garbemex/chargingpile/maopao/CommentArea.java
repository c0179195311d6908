/*
 * Shows up to five comments of a post in a fixed set of pre-inflated rows, plus a label for the
 * remaining comments. The constructor builds one CommentItem per row id and gives each row the
 * same click listeners, image getter and tag handler. setData fills rows in list order, hides the
 * unused rows, and compares the post's total comment count with what was loaded to decide whether
 * the label appears.
 */
package com.garbemex.chargingpile.maopao;

import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.entity.Maopao;

import java.util.List;

public class CommentArea {

	/**
	 * Row view ids; their count sets MAX_COMMENTS, so adding an id here adds a row to both loops
	 * in setData.
	 */
	private static final int[] COMMENT_RES = new int[] { R.id.comment1, R.id.comment2, R.id.comment3, R.id.comment4, R.id.comment5 };
	private static final int MAX_COMMENTS = COMMENT_RES.length;

	private TextView tvCommentMore;
	private CommentItem[] mComments = new CommentItem[MAX_COMMENTS];

	public CommentArea(View view, View.OnClickListener clickComment, View.OnClickListener clickAuthor, View.OnClickListener clickDelete, Html.ImageGetter gatter, Html.TagHandler handler) {
		// The layout may lack this label, which is why setData checks it for null before touching
		// it.
		tvCommentMore = AppToolUtil.getViewById(view, R.id.tvCommentMore);
		for (int i = 0; i < MAX_COMMENTS; i++) {
			mComments[i] = new CommentItem(view.findViewById(COMMENT_RES[i]), clickComment, clickAuthor, clickDelete, gatter, handler);
		}
	}

	public void setData(final Maopao.MaopaoEntity maopao) {

		// A null post leaves every row and the label as they were.
		if (maopao != null) {

			List<Maopao.CommentEntity> comments = maopao.getmCommentList();

			// Example: 7 loaded comments give count 5, so rows 0 to 4 are filled and the hiding
			// loop below runs zero times.
			final int count = Math.min(comments.size(), MAX_COMMENTS);

			int i = 0;
			for (; i < count; i++) {
				mComments[i].setVisiable(View.VISIBLE);
				// Each comment's HTML content becomes a Spannable through Html.fromHtml, using the
				// getter and handler the row was built with.
				mComments[i].setComment(comments.get(i), new HtmlConvert() {

					@Override
					public Spannable convert(String text, Html.ImageGetter gatter, Html.TagHandler handler) {
						return (Spannable) Html.fromHtml(text, gatter, handler);
					}
				});
			}

			for (; i < MAX_COMMENTS; i++) {
				mComments[i].setVisiable(View.GONE);
			}

			final int comt = maopao.getmComments();
			if (tvCommentMore != null) {
				// The label is hidden only when the total is at most 5 and no larger than the
				// loaded list; for example, a total of 8 with 5 loaded shows the label with 8
				// formatted into the string.
				if (comt <= MAX_COMMENTS && comt <= comments.size()) {
					tvCommentMore.setVisibility(View.GONE);
				} else {
					tvCommentMore.setVisibility(View.VISIBLE);
					tvCommentMore.setText(tvCommentMore.getResources().getString(R.string.tvCommentMore, comt));
				}
			}
		}
	}

}
