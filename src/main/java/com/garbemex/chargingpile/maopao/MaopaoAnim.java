/*
 * Two one-shot view animations. playLikeAnim centers animV on startV, then moves it by the given
 * offset while it fades, stretches and rotates. playAddAnim rotates and enlarges a view for 300
 * ms, keeps it disabled until a delayed reset, and forwards the end event to the caller's
 * listener.
 */
package com.garbemex.chargingpile.maopao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class MaopaoAnim {

	private static final float LIKE_END_SCALE = 1.2f;

	public static void playLikeAnim(final View animV, final View startV, final int duration, final int offsetX,
			final int offsetY, final int angle) {

		// Center of startV minus half of animV, in startV's parent coordinates, which match setX
		// only when both views share a parent. Example: startV spanning 100 to 200 and animV 40
		// wide give startX 130.
		final int startX = (startV.getRight() + startV.getLeft()) / 2 - animV.getWidth() / 2;
		final int startY = (startV.getTop() + startV.getBottom()) / 2 - animV.getHeight() / 2;

		animV.setX(startX);
		animV.setY(startY);
		animV.setRotation(0);

		final int endX_real = startX + offsetX;
		final int endY_real = startY + offsetY;

		// "abc" is a dummy property; only the animated value is used
		ObjectAnimator anim = ObjectAnimator.ofFloat(animV, "abc", 0f, 1f);
		anim.setDuration(duration);

		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				float f = (Float) animation.getAnimatedValue();
				int _y = (int) (startY + ((endY_real - startY) * f));
				int _x = (int) (startX + ((endX_real - startX) * f));
				animV.setX(_x);
				animV.setY(_y);

				// Alpha reaches zero at f of about 0.91 (1/1.1) and is clamped there, so the view
				// is invisible before the motion finishes.
				float alpha = (float) (1 - (f * 1.1));
				if (alpha < 0) {
					alpha = 0;
				}
				animV.setAlpha(alpha);
				// Only the X scale changes, from 1 at the start to 1.2 at the end, so the view
				// stretches horizontally.
				float scale = 1 + f * (LIKE_END_SCALE - 1);
				animV.setScaleX(scale);
				float rotate = angle * f;
				animV.setRotation(rotate);
			}
		});

		anim.start();
	}

	public static void playAddAnim(final View v, final Animator.AnimatorListener listener) {

		// Disabling blocks further clicks until the delayed reset re-enables the view.
		v.setEnabled(false);
		
		ObjectAnimator o1 = ObjectAnimator.ofFloat(v, "rotation", 0f, 80f);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.25f);
		ObjectAnimator o3 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.25f);

		final AnimatorSet set = new AnimatorSet();
		set.play(o1).with(o2).with(o3);
		set.setDuration(300);

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The reset runs 500 ms after the end, but the caller's listener is called
				// immediately, so the caller sees the end while the view is still rotated and
				// enlarged.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setEnabled(true);
						v.setScaleX(1);
						v.setScaleY(1);
						v.setRotation(0);
					}
				}, 500);
				listener.onAnimationEnd(animation);
			}
		});

		set.start();

	}
}
