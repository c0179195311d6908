/*
 * Shows charging stations on an AMap map view inside a fragment, with city picking, address
 * search, zoom, a traffic toggle and a station info panel. Map work goes through a shared
 * MapGather: onCreateView sets it up, and onInitFinish either starts locating or draws the overlay
 * around the saved position. Location, marker-click and data callbacks return through the listener
 * interfaces this class implements. Marker options reported by getData are kept, and after camera
 * moves at a coarse scale resetMarks regroups the visible ones into cluster markers. The fields
 * flag, searchLoc and isLocNeedStation decide whether a location fix redraws the current-position
 * marker and the station overlay.
 */
package com.garbemex.chargingpile.gaodemap.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.city.activity.CityList;
import com.garbemex.chargingpile.city.activity.SearchCityActivity;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.gaodemap.MapGather;
import com.garbemex.chargingpile.gaodemap.MyGaodeImageView;
import com.garbemex.chargingpile.station.activity.StationSearchActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.ui.activity.StationListActivity;
import com.garbemex.chargingpile.ui.fragment.FmAbsInit;
import com.garbemex.chargingpile.view.MapChgInfoView;
import com.tool.util.L;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自定义高德地图绘制的图层fragemnt
 */

public class FmGaodeMap extends FmAbsInit
		implements MapGather.GaodeLocListener, MapGather.GaodeOverlayListener,
		AMap.OnCameraChangeListener,  MapGather.OnDataListener {
	private static final String TAG = "FmGaodeMap";
	private LinearLayout mHeader;
	private View btnRefresh;
	private MapView mapView;
	private AMap aMap;
	private MapGather gather;
	private CheckBox louk_btn;
	private ChgStationEntity mStation;
	/**
	 * When true, the next location fix also draws the station overlay; onLocFinish clears it after
	 * one draw, and onResume and the refresh button set it again.
	 */
	private boolean isLocNeedStation = true;
	private GeocodeSearch geocoderSearch;
	/**
	 * Request codes passed to openActivityForResult and matched in onActivityResult.
	 */
	private     final int                  ENTER_SEARCHER_CITY  = 1;
	private final int ENTER_SWICH_CITY = 2;
	private   String currentCity = "";
	private    TextView tvHead_city;
	private String cityName;
	/**
	 * Non-null after an address or city pick, which makes onInitFinish draw the overlay instead of
	 * starting location; refresh sets it back to null.
	 */
	private LatLng searchLoc;//搜索位置
	/**
	 * Set once a city or address has been chosen; while true, onLocFinish stops moving the
	 * current-position marker and stops overwriting the header city. Refresh resets it.
	 */
	private boolean flag = false;
	private MapChgInfoView vwInfo;
	/**
	 * Static, so it outlives this fragment instance; resetMarks re-adds its options after clearing
	 * the map.
	 */
	public  static  Marker currentPositionMarker;//当前位置的marker

	public static float ORGZOON = 10;//缩放等级

	@Override
	protected int getLayoutId() {
		return R.layout.fm_gd_map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its own state, which it gets back through mapView.onCreate in
		// onCreateView.
		mapView.onSaveInstanceState(outState);
		L.e("____________保存状态1：",outState+"");
		L.e("____________mapView1：",mapView+"");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		Log.e(TAG, "初始化");
		unbinder = ButterKnife.bind(this, view);
		mPgDialog = createProgressDialog();
		mapView = (MapView) view.findViewById(R.id.mMapView);
		// The MapView needs its lifecycle forwarded, and onCreate must run before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		btnRefresh = view.findViewById(R.id.btnRefresh);
		louk_btn = (CheckBox) view.findViewById(R.id.louk_btn);
		// The gather is obtained for this map view, and its overlay and location are set up before
		// the info view is handed it.
		gather = MapGather.getInstance(mapView);
		gather.initOverlay(getActivity());
		gather.initLoc();
		vwInfo = (MapChgInfoView) view.findViewById(R.id.viewMapInfo);
		vwInfo.setActivity(getActivity(), gather);

		mHeader = (LinearLayout)view.findViewById(R.id.map_header);
		tvHead_city = (TextView)view.findViewById(R.id.tvHead_city);
		tvHead_city.setText("深圳");
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reload starts only after the 360-degree, 1000 ms spin ends, and it resets
				// isLocNeedStation, searchLoc and flag so the next location fix behaves like a
				// first start.
				AnimUtil.rotate(v, 360, 1000, new AnimUtil.AnimListener() {
					@Override
					public void onAnimEnd(Animator animation) {
						requestData("http://www.server.example:8080/AppServer/app_initStations", null, true);
						showProgressDialog();
						isLocNeedStation = true;
						searchLoc = null;
						flag =false;
					}
				});
			}
		});

		if (aMap != null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();//获取UiSettings类对象
			mUiSettings.setTiltGesturesEnabled(false);//禁止倾斜手势
			mUiSettings.setRotateGesturesEnabled(false);//禁制地图旋转
			mUiSettings.setZoomPosition(1);
			aMap.setOnCameraChangeListener(this);
		}
		return view;
	}

	/**
	 * The view binder wires these same six ids, so clicks arrive here already debounced.
	 */
	@OnClick({ R.id.input_city, R.id.rl_NavSationList, R.id.tvHead_city,
		R.id.zoom_plus, R.id.zoom_reduce, R.id.louk_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.louk_btn://是否实时路况
				 setloukState();//设置实时路况
				break;

			case R.id.zoom_reduce: //地图缩小
				gather.zoom_reduce();
				break;

			case R.id.zoom_plus://地图放大
				gather.zoom_plus();
				break;

			case R.id.tvHead_city: //选择城市
				// Both pickers report back to onActivityResult, keyed by these request codes.
				openActivityForResult(CityList.class,ENTER_SWICH_CITY);
				break;

			case R.id.input_city: //搜索城市
				openActivityForResult(SearchCityActivity.class,ENTER_SEARCHER_CITY);
				break;

			case R.id.rl_NavSationList: //站点列表
                   openActivity(StationListActivity.class);
				break;
		}
	}

	//  是否显示实时路况
	private void setloukState() {
		// The checkbox has already toggled by the time the click reaches here, so the traffic
		// layer and the icon follow the new checked state.
		if (louk_btn.isChecked()) {
			aMap.setTrafficEnabled(true);
			louk_btn.setBackgroundResource(R.drawable.icon_youlukuang);
			Toast.makeText(getActivity(),"实时路况已打开",Toast.LENGTH_SHORT).show();
		} else {
			aMap.setTrafficEnabled(false);
			louk_btn.setBackgroundResource(R.drawable.icon_wulukuang);
			Toast.makeText(getActivity(),"实时路况已关闭",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 地图区域中的marker的信息
	 */
	private  ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<>();
	/**
	 * Holds every station marker's options as last reported by getData; the in-view list above is
	 * rebuilt on each resetMarks.
	 */
	private  ArrayList<MarkerOptions> markerOptionsListall = new ArrayList<>();
	@Override
	protected void onInitFinish(ChgStationMapEntity t) {
		// With no station from the arguments and no search position, the fragment starts locating
		// and stations are drawn in onLocFinish; otherwise it draws around the last saved fix and
		// passes mStation to setOverlayClick and the info view.
		if (mStation == null && searchLoc == null) {
			gather.startLoc(this);
		} else {
			// Loc_position is written by onLocFinish, so this reads back the most recent saved
			// fix.
			LatLng locPos = (LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position,null);
			gather.showOverlay(locPos, this, this);
			gather.setOverlayClick(mStation);
			vwInfo.updata(mStation, locPos);
			mStation = null;//使用一次后,置空
		}
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		if (data != null) {
			// Expects a ChgStationEntity under "extra_station"; onInitFinish uses it once and then
			// clears it.
			mStation = (ChgStationEntity) data.getSerializable("extra_station");
		}
	}

	//目录
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.baidu_map, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_station_search:
				// Each action runs only after its menu icon animation ends; search switches the
				// main tab to FM_NONE by broadcast before opening the search screen.
				AnimUtil.rotateMenuItem(item, 90, new AnimUtil.AnimListener() {
					@Override
					public void onAnimEnd(Animator animation) {
						BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_NONE);
						openActivity(StationSearchActivity.class);
					}
				});
				break;
			case R.id.menu_station_list:
				AnimUtil.rotateMenuItem(item, 180, new AnimUtil.AnimListener() {
					@Override
					public void onAnimEnd(Animator animation) {
						BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_STATION_LIST);
					}
				});
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLocFinish(LatLng position, String city) {
		// clearAllMap runs on every fix, and the station overlay is redrawn below only while
		// isLocNeedStation is set.
		currentCity = city;
		gather.clearAllMap();
		dismissProgressDialog();
		if (!flag) {
			currentPositionMarker =  gather.setPosition(position, "当前位置");
			tvHead_city.setText(currentCity);
		}

		MyApp.getApp().saveData(MyApp.KeyEnum.Loc_position, position);
		// A hidden fragment skips the overlay but keeps isLocNeedStation true, so the overlay is
		// drawn on a later fix once the fragment is visible.
		if (isLocNeedStation && !isHidden()) {
			isLocNeedStation = false;
			gather.showOverlay(position, this, this);
		}
	}

	@Override
	public void onLocFail() {
		dismissProgressDialog();
		// Retry restarts location with this fragment as listener and shows the progress dialog;
		// the next onLocFinish or onLocFail dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("提示信息").setMessage("定位失败,您将无法使用某些功能")
				.setPositiveButton("重新定位", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gather.startLoc(FmGaodeMap.this);
						showProgressDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onMarkerClick(LatLng position, ChgStationEntity model) {
		vwInfo.updata(model, position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker that returns no intent leaves flag and searchLoc unchanged.
		if (data == null) return;
		switch (requestCode) {
			case ENTER_SEARCHER_CITY://搜索城市名
				// flag is set even when the extras are missing or empty, so later fixes stop
				// moving the current-position marker anyway.
				flag = true;
				if(data.hasExtra("KEY_LAT")
						&&data.hasExtra("KEY_LNG")
						&&data.hasExtra("ADDRESS")){
					String lat = data.getStringExtra("KEY_LAT");
					String lng = data.getStringExtra("KEY_LNG");
					String address = data.getStringExtra("ADDRESS");
					if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
						// Coordinates arrive as strings, so KEY_LAT "22.5" and KEY_LNG "114.0"
						// give LatLng(22.5, 114.0); a non-numeric string makes Double.valueOf
						// throw NumberFormatException.
						LatLng position = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
						searchLoc = position;//设置全局的搜索位置
						dismissProgressDialog();
						gather.setPosition(position, address,"定位");
					}
				}
				break;
			case ENTER_SWICH_CITY://某城市名
				flag = true;
				if(data.hasExtra("KEY_CITYNAME")){
					cityName = data.getStringExtra("KEY_CITYNAME");
					// The header text changes at once, but the map moves only when the
					// asynchronous geocode in changeAddtoLat returns.
					if (!TextUtils.isEmpty(cityName)){
						tvHead_city.setText(cityName);
						//地址解析成经纬度
						changeAddtoLat();
					}
				}
				break;
			default:
				break;
		}
	}
	private void changeAddtoLat() {
		// Each lookup creates a new GeocodeSearch and listener; the query passes the city name
		// both as the address and as the city to search in.
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

			}
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				// Only rCode 1000 with at least one address moves the map; any other result leaves
				// the map and searchLoc unchanged.
				if(rCode == 1000){
					if(result != null&&result.getGeocodeAddressList()!=null&&result.getGeocodeAddressList().size()>0){
						// Only the first match is used.
						GeocodeAddress address = result.getGeocodeAddressList().get(0);
						String addressName = "经纬度值:" +address.getLatLonPoint() + "\n位置描述:"+ address.getFormatAddress();
						LatLng position = new LatLng(Double.valueOf(address.getLatLonPoint().getLatitude()),Double.valueOf(address.getLatLonPoint().getLongitude()));
						searchLoc = position;//设置全局的搜索位置
						Log.i("经纬度值1：",addressName);
						gather.setPosition(position, address.getFormatAddress(),"定位");
					}
				}
			}
		});
		GeocodeQuery query = new GeocodeQuery(cityName, cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}



	@Override
	public boolean onBackPressed() {
		// Back first closes an open info panel and resets the marker highlight, consuming the
		// press; the next press goes to the parent's handling.
		if (vwInfo.getVisibility() == View.VISIBLE) {
			vwInfo.hideAnim();
			gather.clickMarkerNormol();
			return true;
		} else {
			return super.onBackPressed();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		initStationList();
	}

	@Override
	public void onStop() {
		super.onStop();
		dismissProgressDialog();
		// Location stops whenever the fragment stops; onInitFinish or the retry dialog starts it
		// again.
		gather.stopLoc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume lets the next fix redraw stations, and reapplies the traffic layer and icon
		// from the checkbox so the map matches it.
		isLocNeedStation = true;
		gather.onResume();

		if (louk_btn.isChecked()) {
			aMap.setTrafficEnabled(true);
			louk_btn.setBackgroundResource(R.drawable.icon_youlukuang);
		} else {
			aMap.setTrafficEnabled(false);
			louk_btn.setBackgroundResource(R.drawable.icon_wulukuang);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		gather.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		gather.onDestory();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * For example, at 200 m per pixel resetMarks runs, while at 50 the markers already drawn stay
	 * as they are, so zooming in keeps the last clusters.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		//比例尺超过142米/像素时重新聚合marker
		if (aMap.getScalePerPixel() > 142) {
			resetMarks();
		}
	}

	/**
	 * Clustering is greedy in list order: each visible marker joins the first cluster whose bounds
	 * contain it, or else starts a new one. For markers A, B and C, where B lies inside A's bounds
	 * and C does not, the result is two clusters, {A, B} and {C}.
	 */
	private void resetMarks() {
		Projection projection = aMap.getProjection();
		markerOptionsListInView.clear();
		for (MarkerOptions mp : markerOptionsListall) {
			Point p = projection.toScreenLocation(mp.getPosition());
			// On-screen means within the full display size, not the map view's size, with the
			// edges counted as inside.
			if (p.x >= 0 && p.y >= 0 && p.x <= getResources().getDisplayMetrics().widthPixels && p.y <= getResources().getDisplayMetrics().heightPixels) {
				markerOptionsListInView.add(mp);//添加view中的marker
			}
		}
		Log.e("","resetMarks1:"+markerOptionsListall);
		ArrayList<MyGaodeImageView> clustersMarker = new ArrayList<>();
		for (MarkerOptions mp : markerOptionsListInView) {
			if (clustersMarker.size() == 0) {
				clustersMarker.add(new MyGaodeImageView(getActivity(), mp, projection, 80));
			} else {
				boolean isIn = false;
				for (MyGaodeImageView cluster : clustersMarker) {
					if (cluster.getBounds().contains((mp.getPosition()))) {
						cluster.addMarker(mp);//添加进相应的cluster
						isIn = true;
						break;
					}
				}
				if (!isIn) {
					clustersMarker.add(new MyGaodeImageView(getActivity(), mp, projection, 80));
				}
			}
		}
		Log.e("","resetMarks2:"+markerOptionsListInView);
		for (MyGaodeImageView mmc : clustersMarker) {
			// Each cluster sets its position and icon from the markers it collected before its
			// options are read below.
			mmc.setpositionAndIcon();
		}
		// Clearing removes every marker, including the current-position one, so its options are
		// added back after the clusters.
		aMap.clear();//先清空
		for (MyGaodeImageView cluster : clustersMarker) {
			aMap.addMarker(cluster.getOptions());
		}

		//添加当前位置的图标marker
		if (currentPositionMarker!=null) {
			aMap.addMarker(currentPositionMarker.getOptions());
		}
	}

	@Override
	public void getData(Map<Marker, ChgStationEntity> data) {
		/*初始化下 markerOptionsListall*/
		markerOptionsListall.clear();
		// Only the options of each marker key are kept; the station entities held as map values
		// are not stored here.
		for (Marker marker : data.keySet()) {
			markerOptionsListall.add(marker.getOptions());
			Log.e("","getData:"+markerOptionsListall);
		}
	}
}
