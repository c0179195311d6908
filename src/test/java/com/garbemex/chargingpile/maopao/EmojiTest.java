/*
 * Checks one round trip of an emoji: a tap on the panel writes an img tag at the cursor and shows
 * it as a picture, sending succeeds, and Html.fromHtml with EmojiImageGetter turns the tag back
 * into an image span with a drawable of nonzero width.
 */
package com.garbemex.chargingpile.maopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.maopao.activity.TestActivity;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The emoji panel writes a code into the text, and the code is drawn back as its picture. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    @Test
    public void emojiIsInsertedSentAndRenderedBack() {
        TestActivity a = Robolectric.setupActivity(TestActivity.class);
        EditText edt = (EditText) a.findViewById(R.id.edtEmoji);
        edt.setText("hi");
        // The cursor goes after "hi", so the tag is inserted at the end of the text.
        edt.setSelection(2);
        ((ViewGroup) a.findViewById(R.id.lytEmoji)).getChildAt(1).performClick();

        // The panel's second cell writes emoji_02 as raw HTML text, and a single ImageSpan covers
        // it in the field.
        assertEquals("hi<img src=\"emoji_02\">", edt.getText().toString());
        assertEquals(1, edt.getText().getSpans(0, edt.length(), ImageSpan.class).length);

        a.findViewById(R.id.btnSend).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The sent text is parsed as HTML again, so the getter must map the src name to a drawable
        // with bounds set, or it would draw with zero size.
        Spanned shown = Html.fromHtml(edt.getText().toString(), new EmojiImageGetter(), null);
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals("emoji_02", spans[0].getSource());
        assertNotNull(spans[0].getDrawable());
        assertTrue(spans[0].getDrawable().getBounds().width() > 0);
        // An unknown name gives no drawable.
        assertNull(new EmojiImageGetter().getDrawable("no_such_emoji"));
    }
}
