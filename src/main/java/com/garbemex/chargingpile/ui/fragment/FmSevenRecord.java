/*
 * Loads the user's charge records for the last seven days as soon as initDatas runs and shows them
 * in a list. It reuses the records layout with the date-range row hidden, builds the begin and end
 * strings from TimeTag, and posts them to the charge-record endpoint. Successful rows go into
 * activityBaseList, which the adapter shows, and failures show a toast.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.ui.ChgRecordAdapter;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseFragment;
import com.tool.widget.refresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 最近一周充电记录
 */
public class FmSevenRecord extends BaseFragment {

	private TimeTag startTag, stopTag;
	protected Resources resource;
	String url;
	protected static final String EXTRA_TYPE = "extra_type";
	private PullableListView listView;
	private LinearLayout lytRecord;
	private ChgRecordAdapter adapter;

	private List<ChgRecordList.ChgRecordEntity> activityBaseList = new ArrayList<ChgRecordList.ChgRecordEntity>();

	/**
	 * @param position
	 * @return
	 */
	public static FmSevenRecord newInstance(String position) {

		FmSevenRecord fm = new FmSevenRecord();
		Bundle args = new Bundle();
		// Stores the given string under the "position" key; initArgumentDatas only delegates to
		// the base class.
		args.putString("position", position);
		fm.setArguments(args);
		return fm;
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fmchg_chgrecords;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		listView = (PullableListView) view.findViewById(R.id.pullable_listView);
		lytRecord = (LinearLayout) view.findViewById(R.id.lytRecord);
		this.resource = getResources();
		this.startTag = TimeTag.NOW_TAG;
		this.stopTag = TimeTag.NOW_TAG;
		
	}

	@Override
	protected void initDatas() {
		super.initDatas();

		// Hides the date-range row, since this view queries a fixed range instead of user-picked
		// dates.
		lytRecord.setVisibility(View.GONE);
		TimeTag nowTag = TimeTag.currentTag();
		startTag = TimeTag.currentTag();
		// The return value of increaseDay is not used, so the call works through its effect on
		// startTag, moving it back seven days while stopTag stays at the current time.
		startTag.increaseDay(-7);
		stopTag = nowTag;
		// Both ends are sent as TimeTag.toString() output rather than the picker format used by
		// FmDateRecode.
		sendHttp(startTag.toString(), stopTag.toString());
	
	}

	private void sendHttp(String start, String end) {
		showProgressDialog();
		HttpUtils.getBuilder()
				.url("http://www.evcharge.example:8080/AppServer/app_getChargeRecord")
				.addParam("phoneNum", MyApp.getLoginUser().getUserId())
				.addParam("beginTime", start).addParam("endTime", end).build()
				.enqueue(new StringCallback() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						
						dismissProgressDialog();
						Gson gson=new Gson();
						ChgRecordList chgRecordList = gson.fromJson(result, ChgRecordList.class);
						// Rows are appended without clearing, so each successful reply adds to
						// what is already shown.
						if (chgRecordList.getState() == 0) {
							activityBaseList.addAll(chgRecordList.getRows());
							if(adapter==null){
							 // The adapter is created with mode 1 on the first reply, and only
							 // notified on later ones.
							 adapter=new ChgRecordAdapter<ChgRecordList.ChgRecordEntity>(getActivity(),
									activityBaseList, 1);
								listView.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						
						} else {
							Toast.makeText(getActivity(),
									chgRecordList.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						
					}

					@Override
					public void onFiled(Call call, Throwable t) {
						super.onFiled(call, t);
						dismissProgressDialog();
						Toast.makeText(getActivity(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

}
