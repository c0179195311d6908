/*
 * Holds charging stations in a map keyed by station id and fills it from two kinds of server
 * responses. StationListInitHelper builds a new map of static station data from the "rows" array.
 * StationListGetHelper then merges live data by "stationId" into the app-wide map returned by
 * MyApp.getChgStations() and returns that same object. The init response must therefore be loaded
 * and stored before the get response, because rows whose id is not yet in the map are skipped.
 * Both helpers report a non-zero state or an empty "rows" array as error 3.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.app.MyApp;
import com.tool.ui.CacheMapEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChgStationMapEntity extends CacheMapEntity<Integer, ChgStationEntity> {
	private static final long serialVersionUID = -6383773620462872779L;
	
	public static class StationListInitHelper extends VolleyJsonHelper<ChgStationMapEntity> {
        public StationListInitHelper(VolleyDataListener<ChgStationMapEntity> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
        	try {
        		// A fresh map is built here, so an init response replaces the earlier set of
        		// stations instead of merging into it.
        		ChgStationMapEntity mapEntity = new ChgStationMapEntity();
        		Map<Integer,ChgStationEntity> stations = new HashMap<Integer, ChgStationEntity>();
        		
        		int state = response.getInt("state");
        		if(state != 0){
        			notifyErrorHappened(3,"没有数据");
        			return;
        		}else{
        			JSONArray jarray=(JSONArray)response.get("rows");
        			if(jarray.length()==0){
        				notifyErrorHappened(3,"没有数据");
        				return;
        			}else{
        				for(int i = 0; i < jarray.length(); i++) {
        					JSONObject obj = jarray.getJSONObject(i);
        					ChgStationEntity station = new ChgStationEntity(obj);
        					// When two rows share an id, the later one overwrites the earlier in
        					// the map.
        					stations.put(station.getmId(), station);
        					mapEntity.setMaps(stations);
        				}
        				notifyDataChanged(mapEntity);
        			}
        		}
        	} catch (JSONException e) {
        		// The parse error passes on the JSONException message, unlike the list helpers,
        		// which send a fixed text.
        		notifyErrorHappened(1, e.getMessage());
        	}
        }

        @Override
        protected void disposeError(VolleyError error) {
            notifyErrorHappened(2, error.getMessage());
        }
    }
	
	public static class StationListGetHelper extends VolleyJsonHelper<ChgStationMapEntity> {
        public StationListGetHelper(VolleyDataListener<ChgStationMapEntity> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
        	try {
        		// This is the live map held by the app, so setDynamicData below changes the shared
        		// station objects directly.
        		Map<Integer,ChgStationEntity> stations = MyApp.getChgStations().getMaps();
        		
        		int state = response.getInt("state");
        		if(state != 0){
        			notifyErrorHappened(3,"没有数据");
        			return;
        		}else{
        			JSONArray jarray=(JSONArray)response.get("rows");
        			if(jarray.length()==0){
        				notifyErrorHappened(3,"没有数据");
        				return;
        			}else{
        				JSONArray jArray = (JSONArray) response.get("rows");
        				for(int i=0; i<jArray.length(); i++){
        					JSONObject obj = jArray.getJSONObject(i);
        					// A row without "stationId" throws, and rows already applied before it
        					// stay updated.
        					int id = obj.getInt("stationId");
        					
        					ChgStationEntity station = stations.get(id);
							// Ids missing from the init data are ignored instead of being added as
							// partial stations.
							if (station != null) {
								station.setDynamicData(obj);
								stations.put(id, station);
							}
        				}
        				
        				// 传输原引用
        				notifyDataChanged(MyApp.getChgStations());
        			}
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
