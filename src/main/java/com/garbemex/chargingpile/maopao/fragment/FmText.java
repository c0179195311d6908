/*
 * Hosts an emoji input area whose send action only shows a short confirmation toast, with no
 * request and no stored state.
 */
package com.garbemex.chargingpile.maopao.fragment;

import android.text.style.ClickableSpan;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.tool.ui.BaseFragment;
import com.tool.util.T;

public class FmText extends BaseFragment{

	private EnterEmojiArea mEmojiArea;

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T.showShort(getActivity(), "发送成功");
			}
		};
		// Unlike the list fragment, the area is left visible after it is created.
		mEmojiArea = new EnterEmojiArea(getFragmentManager(), view,listener, new EmojiImageGetter());
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fm_text ;
	}

	private static final String RES = "";
	/**
	 * When tapped, the span shows the string it was built with as a toast.
	 */
	private class LikeClickSpan extends ClickableSpan {
		private String s;
		public LikeClickSpan(String s) {
			this.s = s;
		}
		@Override
		public void onClick(View widget) {
			T.showShort(getActivity(), s);
		}
	}
}
