/*
 * Orders charging stations by one of three keys chosen by type, and the type can be changed
 * between sorts.
 */
package com.garbemex.chargingpile.common;

import com.garbemex.chargingpile.entity.ChgStationEntity;

import java.util.Comparator;

public class ComparatorStationModel implements Comparator{

	/** 距离排序 **/
	public static final int SORT_RANGE = 0;
	/** 收费标准排序 **/
	public static final int SORT_RATE = 1;
	/** 剩余枪排序 **/
	public static final int SORT_GUN_NUM = 2;
	
	private int type;
	
	public ComparatorStationModel(int type){
		this.type = type;
	}
	
	public void setSortType(int type){
		this.type = type;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		int ret = 0;
		ChgStationEntity station1 = (ChgStationEntity) lhs;
		ChgStationEntity station2 = (ChgStationEntity) rhs;
		
		switch (type) {
		case SORT_RANGE:
			// Range and rate both sort ascending.
			ret = Double.compare(station1.getmRange(), station2.getmRange());
			break;

		case SORT_RATE:
			ret = Double.compare(station1.getmRate(), station2.getmRate());
			break;
			
		case SORT_GUN_NUM:
			int gunNum1 = station1.getmDcFree() + station1.getmAcFree();
			int gunNum2 = station2.getmDcFree() + station2.getmAcFree();
			// Free guns sort descending: with 4 free on the left and 2 on the right this returns
			// 2-4 = -2, so the left station comes first. An unknown type returns 0, which leaves
			// the stable sort's order as it was.
			ret = gunNum2 - gunNum1;
			break;
		}
		return ret;
	}
	
}
