/*
 * Serializable record of one insurance fee entry for a vehicle: fee date, total, policy number,
 * start and end dates, insurer, two premium parts and a remark. Every value, amounts and dates
 * included, is kept as a String with no parsing, format check or arithmetic. totalFee is therefore
 * not derived from syxFee and jqxFee here, and any sum of the parts has to be worked out outside
 * this class.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class FeeInsure implements Serializable{

	private static final long serialVersionUID = 6315774604200438573L;
	/**
	 * 费用日期
	 */
	private String feeDate;
	/**
	 * 费用金额
	 */
	private String totalFee;

	/**
	 * 保单号
	 */
	private String insureCode;
	
	/**
	 * 开始日期
	 */
	private String startDate;
	
	/**
	 * 结束日期
	 */
	private String endDate;
	
	/**
	 * 保险公司
	 */
	private String insuurCmp;
	
	/**
	 * Record identifier; no constructor fills it, so it stays null until setId is called.
	 */
	private String id;
	
	/**
	 * Code of the vehicle the fee belongs to, stored as given.
	 */
	private String vhcCode;

	/**
	 * 商业险费
	 */
	private String syxFee;

	/**
	 * 交强险费
	 */
	private String jqxFee;

	/**
	 * 备注
	 */
	private String remark;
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
	 * Stores the argument in totalFee unchanged, with no check that it parses as a number.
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
	public String getInsureCode() {
		return insureCode;
	}
	public void setInsureCode(String insureCode) {
		this.insureCode = insureCode;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getInsuurCmp() {
		return insuurCmp;
	}
	public void setInsuurCmp(String insuurCmp) {
		this.insuurCmp = insuurCmp;
	}
	public String getSyxFee() {
		return syxFee;
	}
	public void setSyxFee(String syxFee) {
		this.syxFee = syxFee;
	}
	public String getJqxFee() {
		return jqxFee;
	}
	public void setJqxFee(String jqxFee) {
		this.jqxFee = jqxFee;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
