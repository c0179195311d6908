/*
 * Adds picture slots to the text area of a post or station comment: one larger single image and a
 * grid of six cells. The constructor sizes these views from the screen width and attaches the
 * image click listener. setData and setDatas render the text through Html.fromHtml, then choose a
 * layout by picture count. No pictures hides every slot; one picture uses the single view, or the
 * first grid cell when the layout lacks it; more pictures fill grid cells in order. Each shown
 * picture gets a listener that opens a photo pager, replacing the listener set in the constructor.
 */
package com.garbemex.chargingpile.maopao;

import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.StationComment;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.DensityUtil;
import com.tool.util.ScreenUtil;

import java.util.List;

public class ContentArea extends ContentTextArea {

	private static final int[] IMAGE_IDS = new int[] { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6 };
	private static final int MAX_PICTURES = IMAGE_IDS.length;
	/**
	 * 4 dp converted to pixels once, when the class loads, using the application context.
	 */
	private static final int IV_MARGIN = DensityUtil.dp2px(MyApp.getContext(), 4f);

	private ImageView[] mIvs;
	private ImageView ivSingle;
	private int mScreenWidth;
	private int mIvItemWidth;
	private int mIvItemHeight;

	public ContentArea(View view, View.OnClickListener clickContent, View.OnClickListener clickImage, Html.ImageGetter gatter, Html.TagHandler handler) {
		super(view, clickContent, gatter, handler);
		mScreenWidth = ScreenUtil.getWidthPx(view.getContext());
		ivSingle = getViewById(view, R.id.ivSingle);

		// Runs after ivSingle is looked up, because it sizes that view and does nothing while
		// ivSingle is null.
		setIvSingleLayout();

		mIvs = new ImageView[MAX_PICTURES];

		for (int i = 0; i < MAX_PICTURES; i++) {
			mIvs[i] = getViewById(view, IMAGE_IDS[i]);
			// Each cell is a third of the screen width minus six margins, and square. Example: a
			// width of 1080 px with a 12 px margin gives 360 - 72 = 288 px. The result does not
			// depend on i, so every pass produces the same size.
			mIvItemWidth = mScreenWidth / 3 - (IV_MARGIN * 6);
			mIvItemHeight = mIvItemWidth;
			setIvLayout(mIvs[i], mIvItemWidth, mIvItemHeight);
			mIvs[i].setOnClickListener(clickImage);
			mIvs[i].setFocusable(false);
		}

	}

	/**
	 * Lets callers replace the grid cell size after construction; every cell is resized, and null
	 * cells are skipped.
	 */
	public void setIvLayout(int width, int height) {
		mIvItemWidth = width;
		mIvItemHeight = height;

		for (ImageView iv : mIvs) {
			setIvLayout(iv, width, height);
		}
	}

	private void setIvSingleLayout() {
		if (this.ivSingle != null) {
			ViewGroup.LayoutParams lp = this.ivSingle.getLayoutParams();
			// Half the screen width minus two margins, and square. Example: 1080 px with a 12 px
			// margin gives 540 - 24 = 516 px.
			lp.width = this.mScreenWidth / 2 - (IV_MARGIN * 2);
			lp.height = lp.width;
			this.ivSingle.setLayoutParams(lp);
		}
	}

	private void setIvLayout(ImageView iv, int width, int height) {

		if (iv != null) {
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			lp.width = width;
			lp.height = height;
			iv.setLayoutParams(lp);
		}
	}

	public void setData(final Maopao.MaopaoEntity maopao) {

		if (maopao != null) {

			String content = maopao.getmContent();
			setText(content, new HtmlConvert() {

				@Override
				public Spannable convert(String text, Html.ImageGetter gatter, Html.TagHandler handler) {
					// Uses the inherited fields instead of the parameters; setText passes in those
					// same fields, so the result is identical.
					return (Spannable) Html.fromHtml(text, mImageGetter, mHandler);
				}
			});

			List<String> pics = maopao.getmPictures();
			final int length = pics.size();

			// With no pictures, both the single view and every grid cell are hidden.
			if (length == 0) {
				setVisiable(ivSingle, View.GONE);
				setAllPictureGone();
			} else if (length == 1) {
				setAllPictureGone();

				ImageView iv;
				if (ivSingle != null) {
					iv = ivSingle;
				} else {
					// Falls back to the first grid cell when the layout has no single-image view.
					iv = mIvs[0];
				}
				setVisiable(iv, View.VISIBLE);
				AppToolUtil.loadImage(iv, pics.get(0));
				// This pager listener replaces the clickImage listener that the constructor put on
				// the grid cells.
				iv.setOnClickListener(new OnClickPhotoPagerListener(iv.getContext(), pics.get(0)));
			} else {
				setVisiable(ivSingle, View.GONE);

				// Example: 8 pictures give count 6, which fills every cell; 3 pictures fill cells
				// 0 to 2, and the second loop hides cells 3 to 5.
				int count = Math.min(length, MAX_PICTURES);
				int i = 0;

				for (; i < count; i++) {
					ImageView iv = mIvs[i];
					setVisiable(iv, View.VISIBLE);
					AppToolUtil.loadImage(iv, pics.get(i));
					// The pager receives the whole list and the start index i, so tapping cell 2
					// opens the pager on the third picture.
					iv.setOnClickListener(new OnClickPhotoPagerListener(iv.getContext(), pics, i, false));
				}

				for (; i < MAX_PICTURES; i++) {
					setVisiable(mIvs[i], View.GONE);
				}

			}
		}
	}



	/**
	 * Renders text and pictures the same way as setData, but reads them from a station comment
	 * entity.
	 */
	public void setDatas(final StationComment.CommentEntity datas) {

		if (datas != null) {

			String content = datas.getmContent();
			setText(content, new HtmlConvert() {

				@Override
				public Spannable convert(String text, Html.ImageGetter gatter, Html.TagHandler handler) {
					return (Spannable) Html.fromHtml(text, mImageGetter, mHandler);
				}
			});

			List<String> pics = datas.getmPictures();
			final int length = pics.size();

			if (length == 0) {
				setVisiable(ivSingle, View.GONE);
				setAllPictureGone();
			} else if (length == 1) {
				setAllPictureGone();

				ImageView iv;
				if (ivSingle != null) {
					iv = ivSingle;
				} else {
					iv = mIvs[0];
				}
				setVisiable(iv, View.VISIBLE);
				AppToolUtil.loadImage(iv, pics.get(0));
				iv.setOnClickListener(new OnClickPhotoPagerListener(iv.getContext(), pics.get(0)));
			} else {
				setVisiable(ivSingle, View.GONE);

				int count = Math.min(length, MAX_PICTURES);
				int i = 0;

				for (; i < count; i++) {
					ImageView iv = mIvs[i];
					setVisiable(iv, View.VISIBLE);
					AppToolUtil.loadImage(iv, pics.get(i));
					iv.setOnClickListener(new OnClickPhotoPagerListener(iv.getContext(), pics, i, false));
				}

				for (; i < MAX_PICTURES; i++) {
					setVisiable(mIvs[i], View.GONE);
				}
			}
		}
	}

	private void setAllPictureGone() {
		for (ImageView iv : mIvs) {
			setVisiable(iv, View.GONE);
		}
	}

	/**
	 * Accepts null because ivSingle and the grid cells may be missing from the layout.
	 */
	private void setVisiable(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
