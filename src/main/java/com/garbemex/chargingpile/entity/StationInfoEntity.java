/*
 * Parses a station detail response into its list of charging guns, a collected flag, and counts of
 * AC and DC guns derived from each gun's pole type. StationInfoHelper checks the response state
 * and builds the entity only when the result is 0, reporting code 4 otherwise. The entity reads
 * only the first element of "rows".
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.tool.ui.CacheListEntity;
import com.tool.util.L;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationInfoEntity extends CacheListEntity<ChgGunEntity> {

	private static final long serialVersionUID = 4132458096528489738L;

	private int stationId;
	private boolean mColleted;// 是否已经收藏
	private int mAcNum;// 交流枪的个数
	private int mDcNum;// 直流枪的个数

	public boolean ismColleted() {
		return mColleted;
	}

	public void setmColleted(boolean mColleted) {
		this.mColleted = mColleted;
	}

	public int getAcNum() {
		return mAcNum;
	}

	public int getDcNum() {
		return mDcNum;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public StationInfoEntity(JSONObject jobj) throws JSONException{
		L.e("__________info:", ""+jobj);
		// An empty or missing rows array throws JSONException, which the helper reports with code
		// 1.
		JSONObject jsonObject =jobj.getJSONArray("rows").getJSONObject(0);

		// A missing iscollect key counts as not collected; only a value equal to
		// ChgStationEntity.COLLECT sets the flag.
		int collect=jsonObject.optInt("iscollect",ChgStationEntity.NO_COLLECT);
		mColleted = (collect == ChgStationEntity.COLLECT) ? true : false;

		JSONArray jArray =jsonObject.getJSONArray("Detail");
		List<ChgGunEntity> gunList = new ArrayList<ChgGunEntity>();

		for(int i = 0; i < jArray.length(); ++i){
			ChgGunEntity gun = new ChgGunEntity(jArray.getJSONObject(i));
			gunList.add(gun);
		}

		mLists = gunList;

		mAcNum = 0;
		mDcNum = 0;
		// The counts are derived after the gun list is built. Pole types 1 and 5 count as AC, 3
		// and 4 as DC, type 2 splits by gun id, and any other type counts as neither. For example,
		// guns of type 1, type 2 with id 1, type 2 with id 2, and type 4 give two AC and two DC.
		for(ChgGunEntity gun : gunList){
			int gunType = gun.getPoleType();
			switch(gunType){
				case 1:
					++mAcNum;
					break;

				case 2: {
					// 交直流一体桩：1号枪为交流，其余为直流
					if (gun.getGunId() == 1) {
						++mAcNum;
					} else {
						++mDcNum;
					}
					break;
				}

				case 3:
				case 4:
					++mDcNum;
					break;

				case 5:
					++mAcNum;
					break;

				default:
					break;
			}
		}
	}



	public static class StationInfoHelper extends VolleyJsonHelper<StationInfoEntity>{

		public StationInfoHelper(VolleyDataListener<StationInfoEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			L.e("_________充电站信息:", response + "");
			try {
				ResultEntity result = new ResultEntity(response, "state", "msg");
				if(result.getResult() == 0){
					StationInfoEntity entity = new StationInfoEntity(response);
					notifyDataChanged(entity);
				}else{
					notifyErrorHappened(4, result.getMsg());
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}

	}

}
