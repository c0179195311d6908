/*
 * Strategy for turning an HTML string into styled text, using a given image getter and tag
 * handler.
 */
package com.garbemex.chargingpile.maopao;

import android.text.Html;
import android.text.Spanned;

public interface HtmlConvert {

	Spanned convert(String html, Html.ImageGetter gatter, Html.TagHandler handler);

}
