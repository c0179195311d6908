/*
 * Shows one charging station's details and its list of charging guns, with the gun list fetched
 * through the cached list base class and refreshed by pull-down. The station comes from the
 * fragment arguments or the app's station map. initViews fills the header from it, initDatas fills
 * the rates and starts the first request, and onDataChanged or onReadCacheFinish add the AC/DC gun
 * counts and the collect state. getUrl also refreshes the login user that each gun row's buttons
 * check before sending a lock request, opening gun details or opening the booking screen. On back,
 * the station, with any updated collected flag, is returned as the activity result.
 */
package com.garbemex.chargingpile.station.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.StationInfoEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.station.activity.ChgBespeakActivity;
import com.garbemex.chargingpile.station.activity.ChgInfoDetailsActivity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.garbemex.chargingpile.user.CollectAndShareCsArea;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.CacheFace;
import com.tool.util.DensityUtil;
import com.tool.util.L;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有缓存功能的充电站详情界面
 */
public class FmStationInfo extends FmAbsCacheList<ChgGunEntity, StationInfoEntity> {

	private static final String TAG = "FmStationInfo(充电站详情)";

	/**
	 * Station shown on this screen; its collected flag is updated from server data, and it is
	 * handed back as the activity result on back.
	 */
	private ChgStationEntity mStation;
	private CollectAndShareCsArea mCollectArea;

	public ChgStationEntity getmStation() {
		return mStation;
	}

	/**
	 * Packs both the id and the station into the arguments; the id is only used when the station
	 * extra is null.
	 */
	public static FmStationInfo newInstance(int stationId, ChgStationEntity station) {
		FmStationInfo fm = new FmStationInfo();

		Bundle args = new Bundle();
		args.putInt("station_id", stationId);
		args.putSerializable("extra_station", station);
		fm.setArguments(args);
		return fm;
	}

	@Override
	protected int getListHeadId() {
		return R.layout.head_station_info;
	}


	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
		int stationId = data.getInt("station_id");
		// A passed station takes precedence; otherwise it is looked up by id in the app-wide
		// station map, e.g. id 12 with no extra reads getMaps().get(12).
		if (data.getSerializable("extra_station") != null) {
			mStation = (ChgStationEntity) data.getSerializable("extra_station");
		} else {
			mStation = MyApp.getChgStations().getMaps().get(stationId);
		}
	}


	@Override
	public boolean onBackPressed() {
		// 通过 set result 把当前充电站返回给上一个页面
		Intent intent = new Intent();
		// Carries the current station, including any collected flag set in onDataChanged, back to
		// the calling screen.
		intent.putExtra("extra_station", mStation);
		getActivity().setResult(Activity.RESULT_OK, intent);
		return super.onBackPressed();
	}

	/**
	 * Login user as read by the latest getUrl call; the row buttons treat null as not logged in
	 * and open the login screen instead.
	 */
	private UserEntity user = null;
	private TextView tvAddr;
	private TextView tvTel;
	private TextView tvRate;
	private TextView tvACGunNum;
	private TextView tvDCGunNum;

	private TextView tvPoleNum;
	private TextView tvPackRate;
	private TextView tvServerRate;

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		View head = getListHeadView();
		/*充电站状态*/
		tvAddr = (TextView) getViewByid(head, R.id.tvAddr);
		tvPoleNum = (TextView) getViewByid(head, R.id.tvPoleNum);
		tvTel = (TextView) getViewByid(head, R.id.tvTel);
		tvRate = (TextView) getViewByid(head, R.id.tvRate);
		tvPackRate = (TextView) getViewByid(head, R.id.tvParkRate);
		tvACGunNum = (TextView) getViewByid(head, R.id.tvACGunNum);
		tvDCGunNum = (TextView) getViewByid(head, R.id.tvDCGunNum);
		tvServerRate = (TextView) getViewByid(head, R.id.tvServerRate);

		setAppbarTitle(mStation.getmName());
		tvAddr.setText(mStation.getmAddr());
		tvTel.setText(mStation.getmTel());

		tvTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                String tel = mStation.getmTel();
                AppToolUtil.dial(FmStationInfo.this.getActivity(), tel);
			}
		});

		// 地址点击事件
		tvAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes with RESULT_OK but no station extra, unlike onBackPressed, then
				// broadcasts a request to show this station.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				/*发送广播，显示该充电站*/
				BroadCastUtil.showStation(getActivity(), mStation);
			}
		});

		// The collect/share area starts with the station alone; the collected flag is applied once
		// server data arrives in onDataChanged.
		mCollectArea = new CollectAndShareCsArea(head);
		mCollectArea.setData(mStation);
	}

	@Override
	@SuppressLint("StringFormatMatches")
	protected void initDatas() {
		super.initDatas();
		Resources res = getResources();
		// The three rates are formatted with the shared two-decimal format before they go into
		// their string resources.
		tvPoleNum.setText(res.getString(R.string.tvStationPoleNum, mStation.getmPoleNum()));
		tvPackRate.setText(res.getString(R.string.tvStationParkRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmParkRate())));
		tvRate.setText(res.getString(R.string.tvStationPowerRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmRate())));
		tvServerRate.setText(res.getString(R.string.tvStationServerRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmServerRate())));

		// 获取充电桩信息列表
		initRequestData(getUrl());
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<ChgGunEntity> list) {
		list.setListAdapter(R.layout.item_chg_gun, new CommonListView.CommonListViewListener<ChgGunEntity>() {

			@Override
			public void convert(final ViewHolder holder, final ChgGunEntity data) {
				L.e("______ChgGunEntity:" ,data + "");
				// Row title is the gun's toString, and the details screen later receives this same
				// text as its title.
				holder.setText(R.id.tvGunItemName, data.toString());
				
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转到充电桩详情界面
						/*点击详细信息*/
						String s = holder.getText(R.id.tvGunItemName).toString();
						// Gun details need a login, so without a user the login screen opens
						// instead.
						if (user == null) {
							openActivity(UserLoginActivity.class);
						} else {
							Intent intent = new Intent(getActivity(), ChgInfoDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("FmStationInfo", data);
							intent.putExtra("title", s);
							intent.putExtra("sation_name",mStation.getmName());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				// 设置状态颜色
				TextView  tvState = (TextView) holder.getView(R.id.tvGunState);
				// GunState maps the status code to a colour, a label and an icon for this row.
				FmChgGun.GunState gunState = new FmChgGun.GunState(data.getStatus());
				tvState.setTextColor(gunState.color);
				tvState.setText(gunState.tag);
				Drawable d = ContextCompat.getDrawable(getActivity(), gunState.draw);
				// The icon is sized to a 24dp square; setCompoundDrawables draws using the bounds
				// already set on the drawable, so this setBounds call decides its size.
				int width = DensityUtil.dp2px(getActivity(), 24);
				d.setBounds(0, 0, width, width);
				tvState.setCompoundDrawables(d, null, null, null);

				// 设置地锁按钮
				TextView tvLock = (TextView) holder.getView(R.id.tvLock);
				tvLock.setText("地锁");
				tvLock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 地锁按键点击后的操作
						if (user == null) {
							openActivity(UserLoginActivity.class);
						} else {
							sendHttp(data);
						}
					}
				});
				// 设置预约状态
				/*预约*/
				TextView tvBespeak = (TextView) holder.getView(R.id.tvBespeak);
				
				// Booking is offered only for status 1; other states get a gray, disabled button,
				// which does not react to clicks.
				if (data.getStatus() == 1) {
					tvBespeak.setBackgroundResource(R.drawable.ic_btn_blue);
					tvBespeak.setEnabled(true);
				} else {
					tvBespeak.setBackgroundResource(R.drawable.ic_btn_gray);
					tvBespeak.setEnabled(false);
				}
				
				tvBespeak.setText("预约");
				tvBespeak.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 预约点击后的操作
						if (user == null) {
							openActivity(UserLoginActivity.class);
						} else {
							// 进入预约界面
							Intent intent = new Intent(getActivity(), ChgBespeakActivity.class);
							intent.putExtra("stationName", mStation.getmName());
							intent.putExtra("stationAddr", mStation.getmAddr());
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_ChgGunEntity", data);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}

			@Override
			public void refresh() {
				
				// Retry calls getUrl again, so the user field and the phoneNum parameter match the
				// current login.
				requestData(getUrl());
				
			}
		});
		
		list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
			
			@Override
			public void pulldownRefresh() {
				// Pull-down passes true to the base request, unlike the plain refresh above.
				requestData(getUrl(), true);
			}
		});
		
	}

	/**
	 * 发送请求执行地锁操作
	 *
	 * @param entity 充电枪
	 */
	private void sendHttp(ChgGunEntity entity) {
		// userId stays null when no one is logged in; the row handlers only call this method after
		// checking user.
		String userId = null;
		if (user != null) {
			userId = user.getUserId();
		}
		// Sends the gun's device address and gun id, plus the user id, the device name and the OS
		// release.
		HttpUtils.getBuilder().url("http://api.evcharge.example:8080/AppServer/gun_lockControl").
				addParam("devAddr", "" + entity.getDevAddr())
				.addParam("gunId", "" + entity.getGunId())
				.addParam("phoneNum", userId)
				.addParam("model", Build.DEVICE)
				.addParam("Syst", Build.VERSION.RELEASE)
				.build().enqueue(new StringCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					// Both state values show the server's reason text; a missing field or a
					// malformed body ends in the JSONException branch, and no toast appears.
					int state = json.getInt("state");
					if (state == 0) {
						Toast.makeText(getActivity(), json.getString("reason"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), json.getString("reason"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFiled(Call call, Throwable t) {
				// Failures are left to the base callback; nothing is shown to the user here.
				super.onFiled(call, t);
			}
		});
	}


	@Override
	protected String getUrl() {
		// Builds the detail query, e.g. station id 7 with a logged-in user gives stationId=7 and
		// phoneNum set to that user's id, which paramToGet turns into a GET query string.
		Map<String, String> querys = new HashMap<String, String>();
		querys.put("stationId", String.valueOf(mStation.getmId()));

		// Side effect: refreshes the user field that the row click handlers read.
		user = MyApp.getLoginUser();
		if (user != null) {
			querys.put("phoneNum", user.getUserId());
		}

		return "http://api.evcharge.example:8080/AppServer/app_getDetailStation" + VolleyClient.paramToGet(querys);
	}

	@Override
	protected VolleyHelper<StationInfoEntity, ?> getVolleyHelper(
			VolleyDataListener<StationInfoEntity> listener) {
		// The helper is built with this fragment rather than with the passed listener.
		return new StationInfoEntity.StationInfoHelper(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_common_no_divider;
	}
	
	@Override
	public void onDataChanged(StationInfoEntity t, VolleyTag tag) {
		// Drops results that arrive after the fragment is detached, since getResources needs an
		// attached fragment.
		if(isAdded()) {
			setAcDcNum(t);
			mCollectArea.setData(mStation, t.ismColleted());
			// Stored on the station so that onBackPressed returns the latest collected state.
			mStation.setmCollected(t.ismColleted());
			super.onDataChanged(t, tag);
		}
	}

	@Override
	protected void onReadCacheFinish(CacheFace cache) {
		// Cached data fills only the gun counts; the collected flag is not applied from the cache.
		if (cache instanceof StationInfoEntity) {
			setAcDcNum((StationInfoEntity) cache);
			mCollectArea.setData(mStation);
		}
		super.onReadCacheFinish(cache);
	}

	@Override
	protected long getWifiCacheTime() {
		// Cache lifetime on Wi-Fi, shorter than the 30 returned by getCacheTime; the base class
		// defines the unit.
		return 10;
	}

	@Override
	protected long getCacheTime() {
		return 30;
	}


	@SuppressLint("StringFormatMatches")
	private void setAcDcNum(StationInfoEntity t) {
		// Counts come from the server or cached entity, not from mStation.
		tvDCGunNum.setText(getResources().getString(R.string.tvStationDCGunNum, t.getDcNum()));
		tvACGunNum.setText(getResources().getString(R.string.tvStationACGunNum, t.getAcNum()));
	}
}
