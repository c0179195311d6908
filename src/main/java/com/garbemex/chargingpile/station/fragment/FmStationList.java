/*
 * Shows charging stations in a view pager with one list page per title in
 * ChgStationConst.STATION_TITLE, and every page shows the same station list. Once the base class
 * finishes initialising, onInitFinish requests the station list. The listener then refills the
 * shared list from the app's station map, computes distances from the saved location, sorts it and
 * pushes it to every page. Selecting a page re-sorts the shared list, using that page's position
 * as the sort type. Errors are shown as a toast and on every page.
 */
package com.garbemex.chargingpile.station.fragment;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.ComparatorStationModel;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.gaodemap.MapCalcUtil;
import com.garbemex.chargingpile.station.StationItemArea;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.garbemex.chargingpile.ui.fragment.FmAbsInit;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.T;
import com.tool.viewpager.ViewPagerIndicator;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmStationList extends FmAbsInit {
	

	private ViewPagerIndicator mIndicator;
	private LazyViewPager mPager;
	/**
	 * One list view per title; all of them share chgs and a single item listener.
	 */
	private List<CommonListView<ChgStationEntity>> mLvs;
	
	/**
	 * A single comparator shared by all pages; its sort type is switched to the selected page's
	 * position.
	 */
	private ComparatorStationModel sort;
	private List<ChgStationEntity> chgs;
	private Resources resources;
	
	/**
	 * Sent as the offset parameter; 1 makes results replace the list data instead of being
	 * appended.
	 */
	private int mPage = 1;		//当前页码
	private int mPageSize = 5; 	//每页数据条数

	@Override
	protected int getLayoutId() {
		return R.layout.view_pager_indicator;
	}

	@Override
	protected void initViews(View view) {

		mIndicator = (ViewPagerIndicator) view.findViewById(R.id.indicator);
		mPager = (LazyViewPager) view.findViewById(R.id.viewpager);

		setViewPager();
		initStationList();
	}

	/**
	 * 设置 viewpager 数据
	 */
	private void setViewPager() {

		resources = getResources();

		// 比较器，初始排序类型为 0，切换页面时按页面位置排序
		sort = new ComparatorStationModel(0);

		createCommonLists();

		mPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return ChgStationConst.STATION_TITLE.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are prebuilt in createCommonLists and reused; destroyItem only detaches a
				// view, so the list for a position stays in mLvs.
				View view = mLvs.get(position);
				container.addView(view);
				return view;
			}

		});
		
		mIndicator.setTitles(ChgStationConst.STATION_TITLE);
		// Starts on page 0, matching the comparator's initial sort type.
		mIndicator.setViewPager(mPager, 0);
		
		mIndicator.setPageChangeListener(new ViewPagerIndicator.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position doubles as the sort type, e.g. selecting page 2 sorts with type 2;
				// because chgs is shared, the data on the other pages is reordered too.
				sort.setSortType(position);

				Collections.sort(chgs, sort);
				mLvs.get(position).setListData(chgs);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {						
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	private void createCommonLists() {

		mLvs = new ArrayList<CommonListView<ChgStationEntity>>();
		// 充电站数据集合
		chgs = new ArrayList<ChgStationEntity>();
		chgs.clear();
		
		createCommonListListener();
		
		for(int i=0;i<ChgStationConst.STATION_TITLE.size();i++) {

			CommonListView<ChgStationEntity> lv = (CommonListView<ChgStationEntity>) LayoutInflater.from(getActivity()).inflate(R.layout.list_common, null);
			// Every page is bound to the same chgs list and the same listener.
			lv.setListAdapter(R.layout.item_chg_station, chgs, mLvCommonListener);
			mLvs.add(lv);
		}
	}
	private CommonListView.CommonListViewListener<ChgStationEntity> mLvCommonListener;

	// 添加充电站列表的 item 数据
	private void createCommonListListener() {
		// Created only once, so later calls reuse the same listener.
		if(mLvCommonListener==null) {
			mLvCommonListener = new CommonListView.CommonListViewListener<ChgStationEntity>() {

				@Override
				public void convert(ViewHolder holder, ChgStationEntity data) {

					View layout = holder.getConvertView();
					// Row clicks use StationItemArea's handler, not this fragment's
					// CLICK_STATION_ITEM.
					layout.setOnClickListener(StationItemArea.CLICK_STATION_ITEM);
					StationItemArea.setListData(layout,layout, data);
				}

				@Override
				public void refresh() {
					// Refresh returns to the first page so that the result replaces the list.
					mPage = 1;	// 页数初始化
					requestData("http://api.evcharge.example:8080/AppServer/app_initStations");
				}
			};
		}
	}

	@Override
	protected void onInitFinish(ChgStationMapEntity t) {
		// 充电站列表数据请求
		if(mHelper==null) {
			// Created once and reused for later requests.
			mHelper = new ChgStationMapEntity.StationListGetHelper(STATION_LIST_LISTENER);
		}
		showProgressDialog(false);
		Map<String, String> params = new HashMap<>();
		UserEntity user = MyApp.getLoginUser();
		// Without a login no parameters are sent, so the paging values are left out too.
		if (user != null) {
			params.put("phoneNum", user.getUserId());
			params.put("offset", ""+mPage);
			params.put("limit", ""+mPageSize);
		}

		// 请求充电站列表数据
		VolleyClient.getInstance(MyApp.getContext()).getRequest("http://api.evcharge.example:8080/AppServer/app_getStationInfo", params, mHelper);
	}

	private ChgStationMapEntity.StationListGetHelper mHelper;

	/**
	 * Adds no menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}	

	/**
	 * 充电站列表的数据 item 点击:事件
	 */
	private View.OnClickListener CLICK_STATION_ITEM = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expects the station to be stored on the clicked view under tag_station_data.
			ChgStationEntity select = (ChgStationEntity) v.getTag(R.id.tag_station_data);
			StationInfoActivity.startAction(getActivity(), select.getmId());
		}
	};

	private VolleyDataListener<ChgStationMapEntity> STATION_LIST_LISTENER = new VolleyDataListener<ChgStationMapEntity>() {


		@Override
		public void onDataChanged(ChgStationMapEntity t, VolleyTag tag) {
			dismissProgressDialog();
			// 展示在控件上
			chgs.clear();
			// Refills from the app's station map rather than from t, so the list shows whatever
			// that map holds when the response arrives.
			chgs.addAll(MyApp.getChgStations().getMaps().values());
			// Fills in each station's distance from the saved location before sorting, so a
			// distance-based order can use it.
			MapCalcUtil.calcRadius(chgs, (LatLng)MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null));
			Collections.sort(chgs, sort);

			for (CommonListView<ChgStationEntity> list : mLvs) {
				// Page 1 replaces the data on every page; later pages append to it.
				if (mPage == 1) {
					list.setListData(chgs);
				} else {
					list.addListLoadmoreData(chgs);
					Log.e("=======","====没有更多数据了=====");
				}
			}
		}

		@Override
		public void onErrorHappend(int code, String msg, VolleyTag tag) {
			dismissProgressDialog();
			T.showLong(MyApp.getContext(), VolleyClient.errorToStr(code, msg));
			// 发生错误 执行
			for (CommonListView<ChgStationEntity> mLv : mLvs) {
				// Every page shows the same error text.
				mLv.showErrorMsg(VolleyClient.errorToStr(code, msg), false);
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
