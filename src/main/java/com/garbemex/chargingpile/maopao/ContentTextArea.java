/*
 * Base class for a text block. It holds the content TextView together with the HTML image getter
 * and tag handler, and setText shows or hides that view depending on whether the text is empty.
 */
package com.garbemex.chargingpile.maopao;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

public class ContentTextArea {

	protected TextView tvContent;
	protected Html.ImageGetter mImageGetter;
	protected Html.TagHandler mHandler;

	public ContentTextArea(View view, View.OnClickListener listener, Html.ImageGetter imageGetter, Html.TagHandler handler) {

		this.tvContent = getViewById(view, R.id.tvContent);
		this.tvContent.setOnClickListener(listener);
		this.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		this.mImageGetter = imageGetter;
		this.mHandler = handler;
	}

	public void setText(String text, HtmlConvert convert) {
		// Null or empty text hides the view rather than leaving a blank line.
		if (TextUtils.isEmpty(text)) {
			this.tvContent.setVisibility(View.GONE);
		} else {
			this.tvContent.setVisibility(View.VISIBLE);
			// Without a converter the raw string is shown, so any HTML markup appears as typed.
			if (convert != null) {
				this.tvContent.setText(convert.convert(text, this.mImageGetter, this.mHandler));
			} else {
				this.tvContent.setText(text);
			}
		}
	}

	public void setText(String text) {
		setText(text, null);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view, int id) {
		View v = view.findViewById(id);
		if (v == null) {
			v = null;
		}
		return (T) v;
	}
}
