/*
 * Abstract base for charging-record lists filtered by date. Fragment arguments supply one of four
 * record types and the base query URL. The type decides which date pickers are visible and how
 * getQueryUrl fills the shared startTag and stopTag before building beginTime, endTime and
 * phoneNum query parameters. The first load, every picker choice and the menu's query action all
 * go back through getQueryUrl and requestData, so the tags stay the one source of the queried
 * range.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.animation.Animator;
import android.content.res.Resources;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.timetag.FmDatepick;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class FmAbsRecord<E extends Serializable, L extends CacheListEntity<E>> extends
		FmAbsCacheList<E, L> implements View.OnClickListener
{
	protected final static String EXTRA_URL = "extra_url";
	protected final static String EXTRA_TYPE = "extra_type";

	/**
	 * 0: today only, no pickers. 1: the last seven days, no pickers. 2: one chosen day, start
	 * picker only. 3: a chosen range, both pickers.
	 */
	public final static int TYPE_TODAY_RECORD = 0;
	public final static int TYPE_SEVEN_RECORD = 1;
	public final static int TYPE_DAY_RECORD = 2;
	public final static int TYPE_SLOT_RECORD = 3;

	private TextView tvDateStart;
	private TextView tvDateStop;
	protected Resources resource;

	private LinearLayout lytStart;
	private LinearLayout lytStop;

	private int mType;
	private String mUrl;

	private TimeTag startTag;
	private TimeTag stopTag;
	private UserEntity mUser;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fm_chg_record;
	}

	@Override
	protected void initViews(View view)
	{
		super.initViews(view);
		tvDateStart = (TextView) view.findViewById(R.id.tvRecordStartDate);
		tvDateStop = (TextView) view.findViewById(R.id.tvRecordStopDate);
		lytStart = (LinearLayout) view.findViewById(R.id.lytRecordStart);
		lytStop = (LinearLayout) view.findViewById(R.id.lytRecordStop);
		resource = getResources();
		mUser = MyApp.getLoginUser();
		// Both fields start as the same NOW_TAG object. getQueryUrl or a picker replaces them
		// before the first query in every type but 3, where both stay on that shared tag until one
		// is picked.
		startTag = stopTag =TimeTag.NOW_TAG;
		// Assumes the fragment was created with an arguments Bundle holding both keys. getInt
		// gives 0, today's records, when the type key is absent.
		mType = getArguments().getInt(EXTRA_TYPE);
		mUrl = getArguments().getString(EXTRA_URL);
		Log.e("_____________type:", "" + mType);
		// The range type formats tags with toStrings(); the others pass the TimeTag itself, so the
		// format uses its toString(). Both labels start out showing the start tag.
		if (mType == TYPE_SLOT_RECORD)
		{
			tvDateStart.setText(resource.getString(R.string.tvRecordStartDate,
					startTag.toStrings()));
			tvDateStop.setText(resource.getString(R.string.tvRecordStopDate,
					startTag.toStrings()));
		} else
		{
			tvDateStart.setText(resource.getString(R.string.tvRecordStartDate,
					startTag));
			tvDateStop.setText(resource.getString(R.string.tvRecordStopDate,
					startTag));
		}
		initWithType();
		tvDateStart.setOnClickListener(this);
		tvDateStop.setOnClickListener(this);
	}

	@Override
	protected void initDatas()
	{
		super.initDatas();
		// The first load runs after the views and arguments are set, with autoRefresh true.
		requestData(getQueryUrl(),null, true);
		com.tool.util.L.e("__________充电记录：", getQueryUrl());
	}

	private void initWithType()
	{
		switch (mType)
		{
			case TYPE_TODAY_RECORD:
			case TYPE_SEVEN_RECORD:
				lytStart.setVisibility(View.GONE);
				lytStop.setVisibility(View.GONE);
				break;
			case TYPE_DAY_RECORD:
				lytStart.setVisibility(View.VISIBLE);
				lytStop.setVisibility(View.GONE);
				break;
			case TYPE_SLOT_RECORD:
				lytStart.setVisibility(View.VISIBLE);
				lytStop.setVisibility(View.VISIBLE);
				break;
		}
	}

	
	@Override
	protected void requestData(String strUrl, Map<String, String> param,
			boolean autoRefresh)
	{
		super.requestData(strUrl, param, autoRefresh);
	}

	@Override
	public void onStop()
	{
		if (mRequest != null)
			mRequest.cancel();
		super.onStop();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.tvRecordStartDate:
			setStartTimetag();
			break;
		case R.id.tvRecordStopDate:
			setStopTimetag();
			break;
		}
	}

	protected String getQueryUrl()
	{
		Map<String,String> querys = new HashMap<String, String>();
		
		// Example for type 1: if today is the 10th, startTag becomes its own currentTag() shifted
		// by -7 days to the 3rd, and stopTag is the 10th. Type 2 points stopTag at the same object
		// as startTag, so the query covers a single day.
		TimeTag nowTag = TimeTag.currentTag();
		
		switch (mType)
		{
			case TYPE_TODAY_RECORD:
				startTag = nowTag;
				stopTag = nowTag;
				break;
			case TYPE_SEVEN_RECORD:
				startTag = TimeTag.currentTag();
				startTag.increaseDay(-7);
				stopTag = nowTag;
				break;
			case TYPE_DAY_RECORD:
				stopTag = startTag;
				break;
		}
		// Only the date text format differs by type. The phone number parameter is the logged-in
		// user's id in every case.
		if ( mType == TYPE_SLOT_RECORD )
		{
			querys.put("beginTime", startTag.toStrings());
			querys.put("endTime", stopTag.toStrings());
			querys.put("phoneNum",mUser.getUserId());
		} else {
			querys.put("beginTime", startTag.toString());
			querys.put("endTime", stopTag.toString());
			querys.put("phoneNum",mUser.getUserId());
		}
		return mUrl  + VolleyClient.paramToGet(querys);
	}
	
	private void setStartTimetag()
	{
		TimeTag stop = stopTag;
		// In the single-day type stopTag is the same object as startTag, so using it as the upper
		// bound would block any later date. Today is used instead.
		if(mType == TYPE_DAY_RECORD){
			stop = TimeTag.currentTag();
		}
		// The picker is bounded from START_TAG up to the chosen upper bound, and it opens on the
		// current start date.
		FmDatepick fm = FmDatepick.newInstance(startTag.getMillis(), TimeTag.START_TAG.getMillis(),stop.getMillis());
		fm.setmDateSetListener(new FmDatepick.DateSetListener()
		{
			@Override
			public void onDateSet(int year, int month, int day)
			{
				startTag = new TimeTag(year, month, day);
				if (mType == TYPE_SLOT_RECORD)
					tvDateStart.setText(resource.getString(
							R.string.tvRecordStartDate, startTag.toStrings()));
				else
					tvDateStart.setText(resource.getString(
							R.string.tvRecordStartDate, startTag.toString()));
				// Each pick rebuilds the whole query through getQueryUrl and reloads the list with
				// a loading view.
				getListView().showLoading(false);
				requestData(getQueryUrl(), true);
			}
		});
		fm.show(getActivity().getSupportFragmentManager(), "startdatepick");
	}

	private void setStopTimetag()
	{
		// Bounded from the current start to now, so the stop date can never come before the start
		// date.
		FmDatepick fm = FmDatepick.newInstance(stopTag.getMillis(), startTag.getMillis(),TimeTag.NOW_TAG.getMillis());
		fm.setmDateSetListener(new FmDatepick.DateSetListener()
		{
			@Override
			public void onDateSet(int year, int month, int day)
			{
				stopTag = new TimeTag(year, month, day);
				if (mType == TYPE_SLOT_RECORD)
					tvDateStop.setText(resource.getString(
							R.string.tvRecordStopDate, stopTag.toStrings()));
				else
					tvDateStop.setText(resource.getString(
							R.string.tvRecordStopDate, stopTag.toString()));
				getListView().showLoading(false);
				requestData(getQueryUrl(), true);
			}
		});
		fm.show(getActivity().getSupportFragmentManager(), "stopdatepick");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			case R.id.menu_query:
				// The reload waits until the 360-degree spin on the menu icon finishes. Other menu
				// items go to the superclass.
				AnimUtil.rotateMenuItem(item, 360, 1000,new AnimUtil.AnimListener()
				{
					@Override
					public void onAnimEnd(Animator animation)
					{
						getListView().showLoading(false);
						requestData(getQueryUrl(), true);
					}
				});
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.record, menu);
	}
}
