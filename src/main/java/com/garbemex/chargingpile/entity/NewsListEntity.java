/*
 * Cached list of news items, together with the Volley helper that fills it from a response whose
 * rows array holds one news object per element.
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

public class NewsListEntity extends CacheListEntity<NewsEntity> {
	
	private static final long serialVersionUID = -4882658862576590841L;
	
	public static class NewsListHelper extends VolleyJsonHelper<NewsListEntity>{

		public NewsListHelper(VolleyDataListener<NewsListEntity> listener) {
			super(listener);
		}

		/**
		 * A non-zero state reports code 3 with a fixed no-data message; on state 0 every row must
		 * parse, since a JSONException from any row drops the whole list and reports code 1.
		 */
		@Override
		protected void disposeResponse(JSONObject response) {
			NewsListEntity listEntity = new NewsListEntity();
			List<NewsEntity> entitys = new ArrayList<NewsEntity>();
			
			try {
				int state = response.getInt("state");
				if (state != 0) {
					notifyErrorHappened(3, "没有数据");
				}else {
					JSONArray jArray = response.getJSONArray("rows");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = (JSONObject) jArray.get(i);
						NewsEntity news = new NewsEntity(jObj);
						entitys.add(news);
					}
					listEntity.setLists(entitys);
					notifyDataChanged(listEntity);
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
			
		}

		/**
		 * Volley failures report code 2.
		 */
		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}
		
	}
	
}
