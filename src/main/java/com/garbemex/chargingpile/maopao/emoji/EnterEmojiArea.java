package com.garbemex.chargingpile.maopao.emoji;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbemex.chargingpile.R;
import com.tool.util.DensityUtil;
import com.tool.util.KeyBoardUtil;

/**
 * Emoji input under a root view: the comment bar of layout view_emoji_input (lytEmojiInput with
 * edtEmoji, btnSend and the emoji box lytEmoji), or the emoji box alone beside an EditText given
 * by setEdtContent. Tapping an emoji inserts its code, {@code <img src="CODE">}, shown as the
 * picture that the ImageGetter gives.
 */
public class EnterEmojiArea {

	/**
	 * Lets a listener made before the area reach it later.
	 */
	public interface EmojiAreaGet {
		EnterEmojiArea getEmojiArea();
	}

	private static final int[] EMOJIS = { R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
			R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08 };

	private View mArea;// 显示/隐藏的部分
	private EditText mEdt;
	private Html.ImageGetter mGetter;

	public EnterEmojiArea(FragmentManager fm, View root, View.OnClickListener sendListener, Html.ImageGetter getter) {
		mGetter = getter;
		ViewGroup box = (ViewGroup) root.findViewById(R.id.lytEmoji);
		mArea = root.findViewById(R.id.lytEmojiInput);
		if (mArea == null) {
			mArea = box;
		} else {
			mEdt = (EditText) root.findViewById(R.id.edtEmoji);
			root.findViewById(R.id.btnSend).setOnClickListener(sendListener);
		}
		Context c = root.getContext();
		int size = DensityUtil.dp2px(c, 36);
		for (int id : EMOJIS) {
			final String code = c.getResources().getResourceEntryName(id);
			ImageView iv = new ImageView(c);
			iv.setImageResource(id);
			iv.setPadding(4, 4, 4, 4);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					insertEmoji(code);
				}
			});
			box.addView(iv, new LinearLayout.LayoutParams(size, size));
		}
	}

	private void insertEmoji(String code) {
		String html = "<img src=\"" + code + "\">";
		SpannableString span = new SpannableString(html);
		span.setSpan(new ImageSpan(mGetter.getDrawable(code)), 0, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEdt.getText().insert(Math.max(mEdt.getSelectionStart(), 0), span);
	}

	public void show() {
		mArea.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mArea.setVisibility(View.GONE);
		KeyBoardUtil.closeKeybord(mArea, mArea.getContext());
	}

	public boolean isShow() {
		return mArea.getVisibility() == View.VISIBLE;
	}

	public EditText getEdtContent() {
		return mEdt;
	}

	public void clearContent() {
		mEdt.setText("");
	}

	/**
	 * The text with its emoji as {@code <img>} codes, ready for Html.fromHtml.
	 */
	public String getContent() {
		return mEdt.getText().toString();
	}

	/**
	 * Puts the emoji into an EditText outside the area, limited to maxChars.
	 */
	public void setEdtContent(EditText edt, int maxChars, TextWatcher watcher) {
		mEdt = edt;
		mEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChars) });
		mEdt.addTextChangedListener(watcher);
	}
}
