/*
 * Holds a list of DealEntity charging records and fills it from a server response.
 * DealEntityHelper reads each row of "rows" into a DealEntity and passes the finished list to its
 * listener. Parse failures report code 1, transport failures code 2, and a non-zero state code 4.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电记录类
 *
 */
public class DealListEntity extends CacheListEntity<DealEntity>{

	/**
	 * Parses the charging record rows into a DealListEntity. Only state 0 produces a notification
	 * with data; any other state reports error 4 with the server's "reason" text.
	 */
	public static class DealEntityHelper extends VolleyJsonHelper<DealListEntity>{

		public DealEntityHelper(VolleyDataListener<DealListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			// The result is created before parsing but passed on only after every row has parsed.
			DealListEntity dealListEntity=new DealListEntity();
			List<DealEntity> dealEntityList=new ArrayList<DealEntity>();
			try {
				int state=response.getInt("state");
				if(state==0){
					JSONArray objectlist=response.getJSONArray("rows");
					for (int i = 0; i < objectlist.length(); i++) {
						JSONObject object=(JSONObject) objectlist.get(i);
						// Each row is parsed by the DealEntity constructor; a JSONException from
						// any row drops the whole list and reports error 1.
						DealEntity dealEntity = new DealEntity(object);
						dealEntityList.add(dealEntity);
					}
					dealListEntity.setLists(dealEntityList);
					notifyDataChanged(dealListEntity);
				}else{
					// A missing "reason" throws here and is reported as error 1 instead.
					notifyErrorHappened(4, response.getString("reason"));
				}
			}catch (JSONException e){
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, "网络异常");
		}
		
	}
}
