/*
 * Plays short one-shot animations on toolbar menu items and plain views, then hands control back
 * through AnimListener. Each method disables its target, runs an ObjectAnimator (or, for scaling,
 * an AnimatorSet), re-enables the target and calls the listener when the animation ends. 500 ms
 * later it resets the view's rotation or scale, and for menu items it also removes the temporary
 * action view at that point.
 */
package com.garbemex.chargingpile.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;

public class AnimUtil {

	/**
	 * Uses a 500 ms duration; rotate is an angle in degrees, so 360 gives one full turn.
	 */
	public static void rotateMenuItem(final MenuItem item,int rotate,final AnimListener listener){
		rotateMenuItem(item, rotate,500, listener);
	}
	
	public static void rotateMenuItem(final MenuItem item,int rotate,int duration,final AnimListener listener){
		item.setEnabled(false);
		// A MenuItem cannot be animated itself, so its icon is drawn on a temporary action view.
		// The root of that layout must be an ImageView for the cast below to hold.
		item.setActionView(R.layout.iv_station_list);
		
		final ImageView iv = (ImageView) item.getActionView();
		iv.setImageDrawable(item.getIcon());
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(iv,"rotation",0.0F,rotate);
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				item.setEnabled(true);
				iv.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Removing the action view brings back the item's normal icon. The
						// animator leaves the view at its end angle, so the rotation is reset
						// here.
						item.setActionView(null);
						iv.setRotation(0.0F);
					}
				},500);
				// The listener runs right away, before the delayed cleanup, so it still sees the
				// action view in place. listener must not be null, because it is called without a
				// check.
				listener.onAnimEnd(animation);
			}
		});
		anim.start();
	}
	
	/**
	 * resId replaces the item's own icon for the duration of the animation, and scale is the end
	 * factor for both axes.
	 */
	public static void scaleMenuItem(final MenuItem item,int resId,float scale,final AnimListener listener){
		item.setEnabled(false);
		item.setActionView(R.layout.iv_station_list);
		
		final ImageView iv = (ImageView) item.getActionView();
		iv.setImageResource(resId);
		
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv,"scaleX",1.0F,scale);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv,"scaleY",1.0F,scale);
		AnimatorSet set = new AnimatorSet();
		set.play(scaleX).with(scaleY);
		set.setDuration(500);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				item.setEnabled(true);
				iv.postDelayed(new Runnable() {
					@Override
					public void run() {
						item.setActionView(null);
						iv.setScaleX(1.0F);
						iv.setScaleY(1.0F);
					}
				},500);
				listener.onAnimEnd(animation);
			}
		});
		set.start();
	}
	
	public static void rotate(final View v,int rotate,int duration,final AnimListener listener){
		v.setEnabled(false);
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(v,"rotation",0.0F,rotate);
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				v.setEnabled(true);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						// There is no action view here, so only the view's rotation is reset.
						v.setRotation(0.0F);
					}
				},500);
				listener.onAnimEnd(animation);
			}
		});
		anim.start();
	}

	public interface AnimListener{
		public void onAnimEnd(Animator animation);
	}
}
