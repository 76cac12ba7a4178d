/*
 * Serializable record of a miscellaneous fee for a vehicle, holding date, total, ids and remark as
 * plain strings. Nothing is parsed or validated, so date and amount formats are whatever the
 * caller supplies.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class FeeOther implements Serializable{

	private static final long serialVersionUID = -902894849978668423L;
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
	 * Writes the argument into totalFee as is; a null or non-numeric string is accepted.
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
