package com.garbemex.chargingpile.maopao.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.garbemex.chargingpile.app.MyApp;
import com.tool.util.DensityUtil;

/**
 * Pictures for the emoji that EnterEmojiArea writes into the text as {@code <img src="CODE">}:
 * CODE is the name of a drawable. Other sources give null, which Html shows as its own
 * placeholder.
 */
public class EmojiImageGetter implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String source) {
		Context c = MyApp.getContext();
		int id = c.getResources().getIdentifier(source, "drawable", c.getPackageName());
		if (id == 0)
			return null;
		Drawable d = c.getResources().getDrawable(id);
		int size = DensityUtil.dp2px(c, 20);
		d.setBounds(0, 0, size, size);
		return d;
	}
}
