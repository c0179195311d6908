/*
 * Parses a live data reading for one charging gun from a full server response. The state field is
 * checked first; when it is 0, the status and meter values come from the first row of "rows". Any
 * other state sets status 4 and leaves every boxed field null. Callers must therefore check the
 * Double and Integer getters for null.
 */
package com.garbemex.chargingpile.entity;

import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电枪实时数据
 */
public class GunRealDataEntity {
	/**枪状态*/
	private int status;
	/**充电度数(度)*/
	private Double amount;
	/**消费金额(元)*/
	private Double money;
	/**soc 电量百分比*/
	private Double soc;
	/**充电时长*/
	private Integer lastTime;
	/**充电费率*/
	private Double rate;
	/**服务费用(元)*/
	private Double serAmount;
	/**服务费率*/
	private Double serRate;
	
	/**
	 * Takes the whole response, not a row. A missing "state", a missing "rows" array or an empty
	 * array throws JSONException.
	 */
	public GunRealDataEntity(JSONObject jobj) throws JSONException {
		int state = jobj.getInt("state");
		if (state == 0) {
			JSONArray jArray = jobj.getJSONArray("rows");
			JSONObject jsonObject = jArray.getJSONObject(0);
			status = jsonObject.getInt("status");
			L.e("_______实时：", status+"");
			
			// 如果有相应的字段才设置，否则保持为null
			if (jsonObject.has("poleAmount")) {
				amount = JsonConst.getDouble("poleAmount", jsonObject);
			}
			money = JsonConst.getDouble("poleMoney", jsonObject);
			soc = JsonConst.getDouble("Soc",jsonObject);
			lastTime = JsonConst.getInt("poleTime",jsonObject);
			rate = JsonConst.getDouble("rate",jsonObject);
			serAmount = JsonConst.getDouble("serAmount",jsonObject);
			serRate = JsonConst.getDouble("serRate",jsonObject);
			
		} else {
			
			// With a non-zero state no row is read, so all the getters except getStatus return
			// null.
			status = 4; // 未知状态
			
		}
	}

	public int getStatus() {
		return status;
	}

	public Double getAmount() {
		return amount;
	}

	public Double getMoney() {
		return money;
	}

	public Double getSoc() {
		return soc;
	}

	public Integer getLastTime() {
		return lastTime;
	}

	public Double getRate() {
		return rate;
	}

	public Double getSerAmount() {
		return serAmount;
	}

	public Double getSerRate() {
		return serRate;
	}
}
