/*
 * Serializable record of one refuelling expense, with every value kept as a string: date, total,
 * id, vehicle, oil type, volume, unit price and remark. The class does not relate totalFee to
 * capacity and unitPrice, so callers supply each value separately.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole instance be written and restored through Java serialization, for
 * example inside a Bundle.
 */
public class FeeAddOil implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after field-compatible changes
	 * to the class. Changing the value makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1615659596466767352L;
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
	 * 油品类型id(R.array.oilTypeId)
	 */
	private String oilType;
	/**
	 * 加油量(升)
	 */
	private String capacity;
	/**
	 * 单价
	 */
	private String unitPrice;
	/**
	 * 备注
	 */
	private String remark;
	public String getFeeDate() {
		return feeDate;
	}
	public void setFeeDate(String feeDate) {
		this.feeDate = feeDate;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVhcCode() {
		return vhcCode;
	}
	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}
	public String getOilType() {
		return oilType;
	}
	public void setOilType(String oilType) {
		this.oilType = oilType;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
