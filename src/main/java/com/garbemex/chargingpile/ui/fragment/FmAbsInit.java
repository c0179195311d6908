/*
 * Abstract base that loads the charging-station map, trying the cache before the network. The base
 * class's mDataFrom marks where a result came from. A cached result is only published to MyApp. A
 * network result is also saved back to the cache. Either way the subclass then gets onInitFinish.
 * A progress dialog is shown when a network request starts and dismissed on both success and
 * error.
 */
package com.garbemex.chargingpile.ui.fragment;

import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.tool.ui.BaseCacheFragment;
import com.tool.ui.CacheFace;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.Map;

/**
 * 初始化站点抽象
 */
public abstract class FmAbsInit extends BaseCacheFragment implements
		VolleyDataListener<ChgStationMapEntity>
{
	/**
	 * Created on the first network request with this fragment as listener, then reused.
	 */
	private ChgStationMapEntity.StationListInitHelper mHelper;

	@Override
	protected void initDatasBackground()
	{
		// Runs in the base class's background init step, which is enabled by needBackgroundInit
		// returning true. The returned user is not kept here.
		MyApp.getLoginUser();
	}

	@Override
	protected boolean needBackgroundInit()
	{
		return true;
	}

	@Override
	public final void onDataChanged(ChgStationMapEntity entity, VolleyTag tag)
	{
		dismissProgressDialog();
		// A result with no stations is routed to the error path with code 3, so onInitFinish is
		// never called with an empty map.
		if(entity.getMaps().size() == 0){
			onErrorHappend(3, "没有数据", null);
		}else{
			// 2: 数据来自缓存, 3: 数据来自网络
			switch(mDataFrom){
			case 2:
				MyApp.setChgStations(entity);
				break;
			case 3:
				saveCache(entity);
				MyApp.setChgStations(entity);
				break;
			default:
				break;
			}
			onInitFinish(entity);
		}
	}

	@Override
	public void onErrorHappend(int errorNo, String errorMsg, VolleyTag tag)
	{
		dismissProgressDialog();
		T.showLong(getActivity(),
				VolleyClient.errorToStr(errorNo, errorMsg));
	}

	@Override
	protected void onReadCacheFinish(CacheFace cache)
	{
		if (cache == null)
			requestData("http://api.chargingstation.example:8080/AppServer/app_initStations");
		else if (cache instanceof ChgStationMapEntity)
		{
			// The source must be set before calling onDataChanged, because its switch reads
			// mDataFrom to choose the cache branch.
			mDataFrom = 2;
			onDataChanged((ChgStationMapEntity) cache, null);
		}
	}
	
	@Override
	protected final void requestDataFromNetwork(String strUrl)
	{
		// Set before the request goes out, so the later onDataChanged takes the network branch and
		// saves the result.
		mDataFrom = 3;
		showProgressDialog(false);
		if (mHelper == null)
			mHelper = new ChgStationMapEntity.StationListInitHelper(this);
		VolleyClient.getInstance(MyApp.getContext()).getRequest(strUrl,
				mHelper);
	}

	@Override
	protected final void requestData(String strUrl, Map<String, String> param,
			boolean autoRefresh)
	{
		super.requestData(strUrl, param, autoRefresh);
	}

	protected void initStationList()
	{
		requestData("http://api.chargingstation.example:8080/AppServer/app_initStations");
	}

	protected abstract void onInitFinish(ChgStationMapEntity stationEntity);

	@Override
	protected long getWifiCacheTime() {
		return 3600L;
	}
	
	@Override
	protected long getCacheTime(){
		return 86400L;
	}
}
