/*
 * Collects up to 200 characters of feedback and posts them, with the user's phone number, to the
 * feedback endpoint through Volley. The done menu item stays hidden until the text is non-empty;
 * pressing it spins the icon once, and the text is sent only when the spin ends. The reply comes
 * back to this fragment as a VolleyDataListener. Success shows a toast and switches the main
 * screen to the map tab, while an error shows a toast built from its code and message.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.animation.Animator;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.BaseFragment;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class FmFeedback extends BaseFragment implements
		VolleyDataListener<ResultEntity> {
	private TextInputLayout edtContent;
	private MenuItem mMenuitemDone;

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		edtContent = getViewByid(view, R.id.edtContent);
		// LengthFilter rejects input past 200 characters, whether typed or pasted.
		edtContent.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(200) });
		edtContent.getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Visibility follows the current length on every change, so clearing the text
				// hides the done item again; whitespace alone counts as content.
				if (s.length() > 0) {
					mMenuitemDone.setVisible(true);
				} else {
					mMenuitemDone.setVisible(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_feedback;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.feed_back, menu);
		mMenuitemDone = menu.findItem(R.id.menu_done);
		// The item starts hidden and is revealed only by the text watcher.
		mMenuitemDone.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.menu_done:
			// Rotates the item 360 degrees over 1000 ms; feedback() runs from onAnimEnd, so the
			// request starts only after the rotation completes.
			AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					feedback();
				}
			});
			// Returning true marks the done item as handled; any other item is passed to the base
			// class.
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private void feedback() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", MyApp.getLoginUser().getUserId());
		// The text is sent exactly as entered, without trimming.
		params.put("mContent", edtContent.getEditText().getText().toString());

		VolleyClient
				.getInstance()
				.postRequest("http://www.evcharge.example:8080/AppServer/app_addFeedback", params,
						new ResultEntity.ResultEntityHelper(this));
		// The dialog stays up until onDataChanged or onErrorHappend dismisses it.
		showProgressDialog(false);
	}

	@Override
	public void onDataChanged(ResultEntity t, VolleyTag tag) {
		dismissProgressDialog();
		T.showShort(getActivity(), "反馈成功");
		
		// switch the main screen to the map tab
		BroadCastUtil.setMainTab(getContext(), MainActivity.FM_MAP);
		// The title is set here to match the tab selected by the broadcast above.
		setAppbarTitle("地图");
	}

	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag) {
		dismissProgressDialog();
		T.showShort(getActivity(),
				VolleyClient.errorToStr(code, msg));
	}

}
