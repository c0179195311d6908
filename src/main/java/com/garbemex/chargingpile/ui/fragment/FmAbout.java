/*
 * An about screen: initViews wires four tappable rows to one click handler, and onStart writes the
 * installed version into the header text. The update row runs an update check. The other three
 * rows each open a bundled HTML page under the app's asset folder in WebActivity, with a fixed
 * page title.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.activity.WebActivity;
import com.tool.ui.BaseFragment;
import com.tool.update.UpdateManager;
import com.tool.util.AppUtil;

/**
 * 关于
 */
public class FmAbout extends BaseFragment implements View.OnClickListener
{
	private View itemUpdate;
	private View itemClou;
	private View itemSoft;
	private View itemLicense;
	
	private TextView mTvVersion;
	/**
	 * Built once per view creation in initViews and reused for every tap on the update row.
	 */
	private UpdateManager mUpdate;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fm_about;
	}

	@Override
	protected void initViews(View view)
	{
		mTvVersion = (TextView) view.findViewById(R.id.tvAboutVersion);

		itemUpdate = getViewByid(view, R.id.itemCheckUpdate);
		itemClou = getViewByid(view, R.id.itemAboutClou);
		itemSoft = getViewByid(view, R.id.itemAboutSoft);
		itemLicense = getViewByid(view, R.id.itemLicense);

		// The fragment is the single listener for all four rows, so onClick tells them apart by
		// view id.
		itemUpdate.setOnClickListener(this);
		itemClou.setOnClickListener(this);
		itemSoft.setOnClickListener(this);
		itemLicense.setOnClickListener(this);

		mUpdate = new UpdateManager(getActivity());
	}

	@Override
	public void onStart()
	{
		// Refreshed on every onStart rather than once in initViews. The version name is inserted
		// into the tvVersion string resource's format placeholder.
		mTvVersion.setText(getResources().getString(R.string.tvVersion,
				AppUtil.getVersionName(getActivity())));
		super.onStart();
	}

	@Override
	public void onClick(View view)
	{
		// Any id not listed here, including views that register this listener later, falls through
		// and does nothing.
		switch (view.getId())
		{
			case R.id.itemCheckUpdate:
				mUpdate.checkUpdate(true);
				break;
			case R.id.itemAboutClou:
				gotoWeb("file:///android_asset/about_polit.html",
						"关于示例科技");
				break;
			case R.id.itemLicense:
				gotoWeb("file:///android_asset/software_protocol.html", "用户协议");
				break;
			case R.id.itemAboutSoft:
				gotoWeb("file:///android_asset/about_chaging.html",
						"关于快充派");
				break;
			default:
				break;
		}
	}

	/**
	 * 推荐分享
	 */
	private void share()
	{
		String title = getResources().getString(R.string.share_title);
		String content = getResources().getString(R.string.share_content);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "推荐到"));
	}

	/**
	 * 官网
	 */
	private void goHome()
	{
		String url = getResources().getString(R.string.clou_url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(Intent.createChooser(intent, "打开方式"));
	}
	
	/**
	 * Passes the page address and title to the web screen as Bundle extras. Changing the
	 * "extra_url" or "extra_title" key strings changes the extras WebActivity gets.
	 */
	private void gotoWeb(String url, String title)
	{
		Bundle bundle = new Bundle();
		bundle.putString("extra_url", url);
		bundle.putString("extra_title", title);
		openActivity(WebActivity.class, bundle);
	}
}
