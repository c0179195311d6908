/*
 * Shows a list for picking a city and hands the chosen name back to the calling activity. At
 * startup every row of T_City is loaded from a local SQLite file, sorted by NameSort, and bound to
 * the list. The list header holds a grid of hot cities and a button that a one-shot AMap location
 * fills with the current city. A letter sidebar jumps the list to a position found in
 * alphaIndexer, and a large overlay letter appears for 1.5 seconds. Picking from the list or the
 * grid stops the location, returns KEY_CITYNAME with RESULT_OK and finishes the host activity.
 */
package com.garbemex.chargingpile.city.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.city.CityHeadViewAdapter;
import com.garbemex.chargingpile.city.MyGridView;
import com.garbemex.chargingpile.city.MyLetterListView;
import com.garbemex.chargingpile.db.DBManager;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.CityModel;
import com.garbemex.chargingpile.gaodemap.MapGather;
import com.garbemex.chargingpile.ui.fragment.FmAbsInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FmCityList extends FmAbsInit {
	private ListView mCityLit;
	private RelativeLayout city_layout;
	private MyLetterListView letterListView;
	/**
	 * Maps a letter to a list position. The map is handed to ListAdapter, and sidebar letters
	 * missing from it are ignored.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private ArrayList<CityModel> mCityNames;
	private TextView overlay;
	private SQLiteDatabase database;
	private BaseAdapter adapter;
	private MyGridView mGridView;
	private Button cityButton=null;
	/**
	 * Holds the city name from the latest location callback.
	 */
	private String loc=null;//当前定位城市
	//定位
	public AMapLocationClient mLocationClient = null;

	/**
	 * Replaced in getHeadView before it is registered, so this first instance is never used.
	 */
	public MyLocationListener myListener = new MyLocationListener();

	@Override
	protected int getLayoutId() {
		return R.layout.city_list;
	}

	@Override
	protected void initViews(View mRootView) {
		mCityLit = (ListView) mRootView.findViewById(R.id.city_list);
		letterListView = (MyLetterListView) mRootView.findViewById(R.id.cityLetterListView);
		city_layout=(RelativeLayout)mRootView.findViewById(R.id.city_layout);
		DBManager dbManager=new DBManager(getActivity());
		dbManager.openDateBase();
		dbManager.closeDatabase();
		// The database stays open only while the names load and is closed right after. Later code
		// works on mCityNames alone.
		database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/china_city_name.db", null);
		Log.e("x","="+DBManager.DB_PATH + "/china_city_name.db");
		mCityNames = getCityNames();
		database.close();
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Must be created before setAdapter at 319, because ListAdapter receives this exact map.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// Depends on city_layout, which is found above; the overlay is added as its child.
		initOverlay();

		// The header is added before the adapter and is not selectable. getAdapter() then wraps
		// the list with the header at position 0, so position 1 is the first city.
		mCityLit.addHeaderView(getHeadView(), null, false);

		setAdapter(mCityNames);
		mCityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				CityModel cityModel = (CityModel) mCityLit.getAdapter()
						.getItem(position);
				cityButton.setText(cityModel.getCityName());
				// Location stops first, so a late location callback cannot rewrite the button
				// while the activity closes.
				stopListener();
				Toast.makeText(getActivity(), cityModel.getCityName(), Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.putExtra("KEY_CITYNAME", cityModel.getCityName());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
	}

	private View getHeadView() {
		View HeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.city_headview, null);
		mGridView = (MyGridView) HeadView.findViewById(R.id.gv_headview_city);
		// A grid click uses its position as an index into this array. The grid items must
		// therefore follow the hot_city order.
		final String[] datas=getResources().getStringArray(R.array.hot_city);
		mGridView.setAdapter(new CityHeadViewAdapter(getActivity()));
		//开启定位
		mLocationClient = new AMapLocationClient(MyApp.getContext());
		cityButton=(Button) HeadView.findViewById(R.id.cityButton);
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 获取一次定位结果。
		mOption.setOnceLocation(true);
		// GPS优先
		mOption.setGpsFirst(true);
		mOption.setInterval(3000);
		// 返回地址信息
		mOption.setNeedAddress(true);
		// Overwrites the field's first listener. The new one is what setLocationListener registers
		// below.
		myListener = new MyLocationListener();
		// 设置定位参数
		mLocationClient.setLocationOption(mOption);
		// 注册监听函数
		mLocationClient.setLocationListener(myListener);
		// 启动定位
		mLocationClient.startLocation();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityButton.setText(datas[position]);

				stopListener();
				Intent intent = new Intent();
				intent.putExtra("KEY_CITYNAME",datas[position]);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		return HeadView;
	}

	private void setAdapter(List<CityModel> list) {
		// A null list leaves the ListView without an adapter.
		if (list != null) {
			adapter = new ListAdapter(getActivity(), list, alphaIndexer);
			mCityLit.setAdapter(adapter);

		}
	}

	/**
	 * 从数据库中找出城市
	 * @return
	 */
	private ArrayList<CityModel> getCityNames() {
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		CityModel cityModel;
		// Sorting by NameSort keeps the names grouped by letter, which the letter index depends
		// on.
		Cursor cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
		// An empty table gives an empty list rather than null.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			cityModel=new CityModel();
			cityModel.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
			cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("NameSort")));
			names.add(cityModel);
		}
		cursor.close();
		return names;
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		overlay = (TextView) inflater.inflate(R.layout.overlay, null).findViewById(R.id.tv_centerLetter);
		overlay.setVisibility(View.INVISIBLE);
		// A fixed 200 by 200 box centered in city_layout.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				200, 200);
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT, city_layout.getId());
		city_layout.addView(overlay, mParams);

	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling before posting restarts the hide timer. If B is touched one second
				// after A, the overlay stays until 1.5 seconds after B.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
				//适配版本
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					mCityLit.smoothScrollToPositionFromTop(position,0,300);
				} else  if (android.os.Build.VERSION.SDK_INT >= 8) {
					int firstItem = mCityLit.getFirstVisiblePosition();
					int lastItem = mCityLit.getLastVisiblePosition();
					if (position < firstItem ) {
						mCityLit.smoothScrollToPosition(position);
					} else {
						// Scrolls past the target by the visible span minus 2, so the target lands
						// near the top. With rows 10 to 19 visible and a target of 30, the list
						// scrolls to row 37.
						mCityLit.smoothScrollToPosition(position+lastItem-firstItem-2);
					}
				} else{
					// Older platforms jump straight to the position with no animation.
					mCityLit.setSelectionFromTop(position,0); }
			}
		}
	}

	/**
	 * 定位回调，显示当前城市
	 */
	private class MyLocationListener implements AMapLocationListener
	{

		private MapGather.GaodeLocListener listener ;

		public void setListener( MapGather.GaodeLocListener listener ){
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// With a null location the button shows a placeholder instead of a city.
			if (amapLocation != null) {

				StringBuffer sb = new StringBuffer(128);
				sb.append(amapLocation.getCity());
				loc = sb.toString().trim();
				cityButton.setText(loc);

			} else {
				//定位失败
				cityButton.setText("城市");
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// GONE takes the overlay out of layout until the next letter touch makes it visible
			// again.
			overlay.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		// Stops location before teardown so no callback touches cityButton afterward.
		stopListener();
		dismissProgressDialog();
		super.onDestroy();
	}
	private void stopListener(){
		// Runs only while the client is started. Setting it to null makes any later call do
		// nothing.
		if (mLocationClient != null && mLocationClient.isStarted())
		{
			mLocationClient.stopLocation();
			mLocationClient = null;
		}
	}

	@Override
	protected void onInitFinish(ChgStationMapEntity t) {

	}

}
