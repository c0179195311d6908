/*
 * Holds the server's answer to a start-charging request, parsed by a Volley helper. The helper
 * reads state and reason first, and only for state 0 reads the ids from the first rows element;
 * the entity then goes to the listener whatever the state.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动充电，服务器返回的异步响应
 */
public class StartResultEntity {

    //充电桩编码
    private static final String POLE_ID = "poleId";
    //枪头编码
    private static final String GUN_ID = "gunId";
    //原因
    private static final String REASON = "reason";
    //站ID
    private static final String STATION_ID = "stationId";

    //充电桩编码
    private int poleAddr;
    /**
     * Filled from the JSON devId key, while poleAddr receives the JSON poleId.
     */
    private int poleId;
    //枪头编码
    private int gunId;
    //站ID
    private int stationId;
    //原因
    private String reason;

    public int getPoleAddr() {
        return poleAddr;
    }

    public void setPoleAddr(int poleAddr) {
        this.poleAddr = poleAddr;
    }

    public int getPoleId() {
        return poleId;
    }

    public void setPoleId(int poleId) {
        this.poleId = poleId;
    }

    public int getGunId() {
        return gunId;
    }

    public void setGunId(int gunId) {
        this.gunId = gunId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public static class StartReasionHelper extends VolleyJsonHelper<StartResultEntity>{

        public StartReasionHelper(VolleyDataListener<StartResultEntity> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            try {
                StartResultEntity resultentity = new StartResultEntity();
                int state = response.getInt("state");
                // reason is required for every state; its absence throws and reports code 1.
                resultentity.setReason(response.getString(REASON));
                // For a non-zero state the listener still gets data, with reason set and every id
                // left at 0, so it must inspect the entity to tell failure from success.
                if (state == 0){
                    // An empty rows array throws JSONException, reported as code 1.
                    JSONObject obj = ((JSONArray)response.get("rows")).getJSONObject(0);
                    resultentity.setPoleAddr(obj.getInt("poleId"));
                    resultentity.setGunId(obj.getInt("gunId"));
                    resultentity.setStationId(obj.getInt("stationId"));
                    resultentity.setPoleId(obj.getInt("devId"));
                }
                notifyDataChanged(resultentity);
            } catch (JSONException e) {
                notifyErrorHappened(1, e.getMessage());
            }
        }

        /**
         * Network failures report code 2.
         */
        @Override
        protected void disposeError(VolleyError error) {
            notifyErrorHappened(2, error.getMessage());
        }

    }

}
