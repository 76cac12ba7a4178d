/*
 * Serializable record of a repair fee for a vehicle: date, total, parts, labour-hour,
 * construction, rescue and towing amounts, plus a remark. Each amount is a separate String, and
 * the class never adds the parts up or checks them against totalFee, so a total that disagrees
 * with its parts is stored without complaint. No constructor sets any field, so each one is null
 * until its setter runs.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class FeeRepair implements Serializable{

	private static final long serialVersionUID = -4338717266825890495L;
	/**
	 * 费用日期
	 */
	private String feeDate;
	/**
	 * 总金额
	 */
	private String totalFee;
	
	/**
	 * id
	 */
	private String id;
	/**
	 * 车辆id
	 */
	private String vhcCode;
	
	/**
	 * 配件费
	 */
	private String partsFee;

	/**
	 * 工时费
	 */
	private String manHourFee;

	/**
	 * 施工费
	 */
	private String manageFee;

	/**
	 * 救助费
	 */
	private String procFee;
	/**
	 * 拖运费
	 */
	private String othreFee;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * Returned exactly as stored; the date format is not checked or normalised.
	 */
	public String getFeeDate()
	{
		return feeDate;
	}
	public void setFeeDate(String feeDate)
	{
		this.feeDate = feeDate;
	}
	public String getTotalFee()
	{
		return totalFee;
	}
	/**
	 * Stores the argument in totalFee unchanged, independent of the individual fee fields.
	 */
	public void setTotalFee(String totalMile)
	{
		this.totalFee = totalMile;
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
	public String getPartsFee() {
		return partsFee;
	}
	public void setPartsFee(String partsFee) {
		this.partsFee = partsFee;
	}
	public String getManHourFee() {
		return manHourFee;
	}
	public void setManHourFee(String manHourFee) {
		this.manHourFee = manHourFee;
	}
	public String getManageFee() {
		return manageFee;
	}
	public void setManageFee(String manageFee) {
		this.manageFee = manageFee;
	}
	public String getProcFee() {
		return procFee;
	}
	public void setProcFee(String procFee) {
		this.procFee = procFee;
	}
	/**
	 * The towing amount is exposed under the name othreFee, so any mapping by property name has to
	 * use that spelling.
	 */
	public String getOthreFee() {
		return othreFee;
	}
	public void setOthreFee(String othreFee) {
		this.othreFee = othreFee;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
