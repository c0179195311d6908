/*
 * Models a charging station parsed from server JSON and turns station-list responses into lists of
 * these models. The JSON constructor fills only static fields such as name, address, coordinates,
 * pole count and rates. getCollectStation also reads the free DC/AC counts and station id from the
 * first "Detail" entry, and getSearchStation builds on it to take the collected flag from
 * "iscollect". setDynamicData and clearDynamicData later replace or reset the live counts, rate
 * and collected flag in place. The two nested helpers parse "rows" arrays into
 * ChgStationListEntity lists, and only the collect helper computes distances from the stored
 * location.
 */
package com.garbemex.chargingpile.entity;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.gaodemap.MapCalcUtil;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChgStationEntity implements Serializable {
	private static final String TAG = "ChgStationEntity";
	private static final long serialVersionUID = -5219609985409575946L;
	
	/**
	 * Values of the server's "iscollect" field: only COLLECT (1) makes a station collected; a
	 * missing field defaults to NO_COLLECT.
	 */
	public static final int COLLECT = 1;
	public static final int NO_COLLECT = 2;
	
    private String mName;
    private int mId;
    private String mAddr;
    private String mTel;
    private String mContacts; 
    private double mX;
    private double mY;
    private int mPoleNum;
    private int mDcFree;
    private int mAcFree;
    private double mRate;
    private double mParkRate;// 泊位、停车费等
    private double mServerRate;
    
    /**
     * Defaults to 0.0 and is set only through setmRange, so stations from the search helper keep
     * 0.0.
     */
    private double mRange;	// 距离我的位置的距离，要手动设置
    
    private boolean mCollected;
  
	public int getmId() {
		return mId;
	}
	public String getmName() {
		return mName;
	}
	public String getmAddr() {
		return mAddr;
	}
	public String getmContacts() {
		return mContacts;
	}
	public String getmTel() {
		return mTel;
	}
	public double getmX() {
		return mX;
	}
	public double getmY() {
		return mY;
	}
	public double getmRange() {
		return mRange;
	}
	public int getmPoleNum() {
		return mPoleNum;
	}
	
	public double getmParkRate() {
		return mParkRate;
	}
	public double getmServerRate() {
		return mServerRate;
	}
	public double getmRate() {
		return mRate;
	}
	public int getmDcFree() {
		return mDcFree;
	}
	public int getmAcFree() {
		return mAcFree;
	}
	public void setmRange(double range) {
		mRange = range;
	}
	
	public boolean ismCollected() {
		return mCollected;
	}
	public void setmCollected(boolean mCollected) {
		this.mCollected = mCollected;
	}
	/**
	 * Used only by the static factories, which fill every field themselves, including the station
	 * id.
	 */
	private ChgStationEntity() {
    	
    }
	
    /**
     * 仅初始化静态数据
     */
    public ChgStationEntity(JSONObject jobj) throws JSONException {
    	mName = jobj.getString("csName");
    	// A missing "csId" gives -1, and equals/hashCode then treat all such stations as one
    	// station.
    	mId = jobj.optInt("csId", -1);
    	mAddr = jobj.getString("csAddr");
    	mTel = jobj.optString("tel");
    	mContacts = jobj.optString("contacts");
    	mX = jobj.getDouble("orientX");
    	mY = jobj.getDouble("orientY");
    	// The static constructor reads the gun count from "poleNum", while getCollectStation reads
    	// it from "ChargeNum".
    	mPoleNum = jobj.optInt("poleNum", 0); // 总枪数
    	mRate = jobj.optDouble("rate", 0);
    	mParkRate = jobj.optDouble("ParkRate", 0);
    	mServerRate = jobj.optDouble("ServerRate", 0);
    }
    
    /**
     * "csName", "csAddr", "orientX", "orientY" and a non-empty "Detail" array are required; any of
     * them missing throws JSONException to the caller.
     */
    public static ChgStationEntity getCollectStation(JSONObject jobj) throws JSONException {
		Log.e(TAG, "getCollectStation()>>>jobj:"+jobj);
    	ChgStationEntity station = new ChgStationEntity();
    	station.mName = jobj.getString("csName");
    	station.mAddr = jobj.getString("csAddr");
    	station.mTel = jobj.optString("tel");
    	station.mContacts = jobj.optString("contacts");
    	station.mX = jobj.getDouble("orientX");
    	station.mY = jobj.getDouble("orientY");
    	station.mPoleNum = jobj.optInt("ChargeNum", 0); // 总枪数
    	station.mRate = jobj.optDouble("rate", 0);
		Log.e(TAG, "getCollectStation()>>>mRate:"+station.mRate);
    	station.mParkRate = jobj.optDouble("ParkRate", 0);
    	station.mServerRate = jobj.optDouble("ServerRate", 0);
    	
    	JSONArray jArray = jobj.getJSONArray("Detail");
    	// Only the first Detail entry is read. The station id comes from its "stationId", not from
    	// "csId", and an empty array throws JSONException.
    	JSONObject objDetail = jArray.getJSONObject(0);
    	station.mId = objDetail.getInt("stationId");
    	station.mDcFree = objDetail.optInt("dcNum", 0);
    	station.mAcFree = objDetail.optInt("acNum", 0);
    	// A station returned from the collected list is collected by definition; getSearchStation
    	// overwrites this flag.
    	station.mCollected = true;
    	return station;
    }
        
    /**
     * 获取搜索站点信息
     */
    public static ChgStationEntity getSearchStation(JSONObject jobj) throws JSONException {
    	ChgStationEntity station = getCollectStation(jobj);
    	// For example, "iscollect": 1 gives true, while 2, a missing field or any other value
    	// gives false.
    	int collect = jobj.optInt("iscollect", NO_COLLECT);
    	station.mCollected = (collect == COLLECT);
    	return station;
    }
    
    /**
     * 设置充电站的动态数据
     */
    public void setDynamicData(JSONObject jobj) {
    	// Missing keys fall back to 0 here, unlike clearDynamicData, which uses -1.
    	mDcFree = jobj.optInt("dcNum", 0);
    	mAcFree = jobj.optInt("acNum", 0);
    	mRate = jobj.optDouble("rate", 0);
    	int collect = jobj.optInt("iscollect", NO_COLLECT);
    	mCollected = (collect == COLLECT);
    }
    
    /**
     * -1 marks the counts and rate as unknown, so they stay separate from a real reading of 0 free
     * guns.
     */
    public void clearDynamicData() {
    	mDcFree = -1;
    	mAcFree = -1;
    	mRate = -1;
    	mCollected = false;
    }
    
    /**
	 * 以站点ID判断是否相同
	 */
	@Override
	public boolean equals(Object o) {
		// Only mId is compared, so two parses of the same station with different live data are
		// equal. This matches hashCode returning mId.
		if (o != null && o instanceof ChgStationEntity) {
			ChgStationEntity model = (ChgStationEntity) o;
			if (model.mId == mId) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return mId;
	}
	
    public static class ChgStationListEntity extends CacheListEntity<ChgStationEntity> {
    	
    }
    
    public static class StationCollectHelper extends VolleyJsonHelper<ChgStationListEntity>{
    	public StationCollectHelper(VolleyDataListener<ChgStationListEntity> listener){
    		super(listener);
    	}
		@Override
		protected void disposeResponse(JSONObject response) {
			try {
	            // The status is read from "state" and the message from "reason". Only a result of
	            // 0 leads to parsing the rows.
	            ResultEntity result=new ResultEntity(response, "state", "reason");
	            if(result.getResult()==0){
	            	ChgStationListEntity listEntity = new ChgStationListEntity();
	            	 List<ChgStationEntity> stationList = new ArrayList<ChgStationEntity>();
	                 JSONArray jArray = response.getJSONArray("rows");
	                 for(int i=0; i<jArray.length(); i++) {
	                 	JSONObject objStation = jArray.getJSONObject(i);
	                 	// Any malformed row, including one with an empty Detail array, aborts the
	                 	// whole list and reports error 1 instead of a partial list.
	                 	ChgStationEntity station = ChgStationEntity.getCollectStation(objStation);
	                 	stationList.add(station);
	                 }
	                 
	                 // 算出所有距离
	                 LatLng myLoc = (LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null);
	                 MapCalcUtil.calcRadius(stationList, myLoc);
	                 listEntity.setLists(stationList) ;
	                 
	                 notifyDataChanged(listEntity);
	            }else{
	            	// A non-zero state reports error 4 with the server's message.
	            	notifyErrorHappened(4, result.getMsg());
	            }
			}catch(JSONException e){
				notifyErrorHappened(1, "解析错误");
			}
		}
		@Override
		protected void disposeError(VolleyError error) {
			// Every transport failure is reported as code 2, whatever the VolleyError holds.
			notifyErrorHappened(2, "网络异常");
		}
    }
    
    /**
     * Parses the same row format as StationCollectHelper but takes the collected flag from each
     * row and computes no distances.
     */
    public static class StationSearchHelper extends VolleyJsonHelper<ChgStationListEntity>{
    	public StationSearchHelper(VolleyDataListener<ChgStationListEntity> listener){
    		super(listener);
    	}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
	            ResultEntity result=new ResultEntity(response, "state", "reason");
	            if(result.getResult() == 0){
	            	ChgStationListEntity listEntity = new ChgStationListEntity();
	            	 List<ChgStationEntity> stationList = new ArrayList<ChgStationEntity>();
	                 JSONArray jArray = response.getJSONArray("rows");
	                 
	                 // 生产station对象
	                 for(int i=0; i<jArray.length(); i++) {
	                 	JSONObject objStation = jArray.getJSONObject(i);
	                 	ChgStationEntity station = ChgStationEntity.getSearchStation(objStation);
	                 	stationList.add(station);
	                 }
	                 
	                 listEntity.setLists(stationList) ;
	                 notifyDataChanged(listEntity);
	            }else{
	            	notifyErrorHappened(4, result.getMsg());
	            }
			}catch(JSONException e){
				notifyErrorHappened(1, "解析错误");
			}
		}
		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, "网络异常");
		}
    }

}
