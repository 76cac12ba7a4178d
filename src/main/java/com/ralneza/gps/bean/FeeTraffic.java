/*
 * Serializable record of road-use costs for a vehicle: highway, bridge, parking, washing and other
 * fees, a total, the fee date and a remark. All amounts are Strings with no parsing or arithmetic,
 * and totalFee is set independently of the five item fees, so nothing here keeps the total equal
 * to their sum. Every field starts as null, since only the implicit no-argument constructor
 * exists.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class FeeTraffic implements Serializable{

	private static final long serialVersionUID = -5517215834769319370L;
	/**
	 * 高速费
	 */
	private String highRoadFee;
	/**
	 * 费用日期
	 */
	private String feeDate;
	
	/**
	 * id
	 */
	private String id;
	/**
	 * 车辆id
	 */
	private String vhcCode;
	/**
	 * 过桥费
	 */
	private String bridgeFee;

	/**
	 * 停车费
	 */
	private String stopCarFee;

	/**
	 * 洗车费
	 */
	private String washCarFee;

	/**
	 * 其他费
	 */
	private String otherFee;

	/**
	 * 总费用
	 */
	private String totalFee;

	/**
	 * 备注
	 */
	private String remark;
	public String getHighRoadFee()
	{
		return highRoadFee;
	}
	public void setHighRoadFee(String highRoadFee)
	{
		this.highRoadFee = highRoadFee;
	}
	public String getFeeDate()
	{
		return feeDate;
	}
	public void setFeeDate(String feeDate)
	{
		this.feeDate = feeDate;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getVhcCode()
	{
		return vhcCode;
	}
	public void setVhcCode(String vhcCode)
	{
		this.vhcCode = vhcCode;
	}
	public String getBridgeFee() {
		return bridgeFee;
	}
	public void setBridgeFee(String bridgeFee) {
		this.bridgeFee = bridgeFee;
	}
	public String getStopCarFee() {
		return stopCarFee;
	}
	public void setStopCarFee(String stopCarFee) {
		this.stopCarFee = stopCarFee;
	}
	public String getWashCarFee() {
		return washCarFee;
	}
	public void setWashCarFee(String washCarFee) {
		this.washCarFee = washCarFee;
	}
	public String getOtherFee() {
		return otherFee;
	}
	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}
	/**
	 * Returns the stored total as given, not a sum computed from the item fees.
	 */
	public String getTotalFee() {
		return totalFee;
	}
	/**
	 * Accepts any string, null included, without comparing it to the item fees.
	 */
	public void setTotalFee(String tFee) {
		this.totalFee = tFee;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
