/*
 * Mutable data holder for a public charging station and one of its piles, written and read through
 * plain getter and setter pairs with no parsing or validation. Every attribute, counts and fees
 * included, is a String, so callers convert numbers and flags themselves. It implements
 * Serializable and all its fields are Strings, so the whole object can be serialized.
 */
package com.garbemex.chargingpile.entity;

import java.io.Serializable;

public class PublicSationRecordItem implements Serializable {

	/**
	 * Capitalized unlike the other fields; its accessors are getFcsimg and setFcsimg.
	 */
	private String Fcsimg;// 充电站图片Url
	private String Fcsname;// 充电站名称
	private String fcsAddr;// 充电站地址
	private String fchargeType;// 充电类型
	/**
	 * Pile counts are text, so using them as numbers needs parsing and a check for null or
	 * non-numeric values.
	 */
	private String facNum;// 常规交流桩数量
	private String fdcnum;// 直流桩数量
	/**
	 * Fee fields are free text; no unit or format is enforced here.
	 */
	private String frate;// 充电费用
	private String fserrate;// 服务费
	private String fparkrate;// 停车费
	private String fparkfield;// 停车泊位
	private String fopentime;// 营业时间
	private String fid;// 充电站编号

	private String virtualCard_ID; // 虚拟卡ID
	private String chargePoleAddr; // 充电桩地址

	private String fname; // 充电桩名称
	private String fphone; // 充电桩客服电话
	/**
	 * Yes/no style attributes stored as strings; this class defines no encoding for their values.
	 */
	private String fpark;// 是否有停车位
	private String fisopen; // 是否开放
	private String fispower; // 是否开关
	private String fcontactTel; // 联系方式

	/**
	 * Further attributes with no defined format; setters store whatever string is given.
	 */
	private String fstatus;
	private String fdatatime;
	private String fremark;
	private String fcity;
	private String fcarType;
	
	private String fcreateTime;
	
	
	public String getFcsimg() {
		return Fcsimg;
	}
	/**
	 * Setters assign directly with no checks, so the last call wins and null clears a value.
	 */
	public void setFcsimg(String fcsimg) {
		Fcsimg = fcsimg;
	}
	public String getFcsname() {
		return Fcsname;
	}
	public void setFcsname(String fcsname) {
		Fcsname = fcsname;
	}
	public String getFcsAddr() {
		return fcsAddr;
	}
	public void setFcsAddr(String fcsAddr) {
		this.fcsAddr = fcsAddr;
	}
	public String getFchargeType() {
		return fchargeType;
	}
	public void setFchargeType(String fchargeType) {
		this.fchargeType = fchargeType;
	}
	public String getFacNum() {
		return facNum;
	}
	public void setFacNum(String facNum) {
		this.facNum = facNum;
	}
	public String getFdcnum() {
		return fdcnum;
	}
	public void setFdcnum(String fdcnum) {
		this.fdcnum = fdcnum;
	}
	public String getFrate() {
		return frate;
	}
	public void setFrate(String frate) {
		this.frate = frate;
	}
	public String getFserrate() {
		return fserrate;
	}
	public void setFserrate(String fserrate) {
		this.fserrate = fserrate;
	}
	public String getFparkrate() {
		return fparkrate;
	}
	public void setFparkrate(String fparkrate) {
		this.fparkrate = fparkrate;
	}
	public String getFparkfield() {
		return fparkfield;
	}
	public void setFparkfield(String fparkfield) {
		this.fparkfield = fparkfield;
	}
	public String getFopentime() {
		return fopentime;
	}
	public void setFopentime(String fopentime) {
		this.fopentime = fopentime;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getVirtualCard_ID() {
		return virtualCard_ID;
	}
	public void setVirtualCard_ID(String virtualCard_ID) {
		this.virtualCard_ID = virtualCard_ID;
	}
	public String getChargePoleAddr() {
		return chargePoleAddr;
	}
	public void setChargePoleAddr(String chargePoleAddr) {
		this.chargePoleAddr = chargePoleAddr;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFphone() {
		return fphone;
	}
	public void setFphone(String fphone) {
		this.fphone = fphone;
	}
	public String getFpark() {
		return fpark;
	}
	public void setFpark(String fpark) {
		this.fpark = fpark;
	}
	public String getFisopen() {
		return fisopen;
	}
	public void setFisopen(String fisopen) {
		this.fisopen = fisopen;
	}
	public String getFispower() {
		return fispower;
	}
	public void setFispower(String fispower) {
		this.fispower = fispower;
	}
	public String getFcontactTel() {
		return fcontactTel;
	}
	public void setFcontactTel(String fcontactTel) {
		this.fcontactTel = fcontactTel;
	}
	public String getFstatus() {
		return fstatus;
	}
	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}
	public String getFdatatime() {
		return fdatatime;
	}
	public void setFdatatime(String fdatatime) {
		this.fdatatime = fdatatime;
	}
	public String getFremark() {
		return fremark;
	}
	public void setFremark(String fremark) {
		this.fremark = fremark;
	}
	public String getFcity() {
		return fcity;
	}
	public void setFcity(String fcity) {
		this.fcity = fcity;
	}
	public String getFcarType() {
		return fcarType;
	}
	public void setFcarType(String fcarType) {
		this.fcarType = fcarType;
	}
	public String getFcreateTime() {
		return fcreateTime;
	}
	public void setFcreateTime(String fcreateTime) {
		this.fcreateTime = fcreateTime;
	}
	
	
}
