/*
 * Serializable record of a driver licence check expense. It holds the usual date, total, id and
 * remark, plus driver name, licence number, ID card number, permitted vehicle class, licence issue
 * date and checking unit. All values are plain strings with no parsing or validation, so date and
 * amount formats are whatever the caller stores.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class FeeDriverVrf implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 * Changing the value makes previously serialized forms fail to load with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2132119618617863593L;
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
	 * 驾驶员姓名
	 */
	private String driverName;
	/**
	 * 驾驶证号
	 */
	private String driverLicense;
	/**
	 * 身份证号
	 */
	private String idCard;
	/**
	 * 准驾车型
	 */
	private String driverType;
	/**
	 * 领证日期
	 */
	private String licenseDate;
	/**
	 * 审验单位
	 */
	private String auditUnit;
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
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDriverLicense() {
		return driverLicense;
	}
	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getDriverType() {
		return driverType;
	}
	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}
	public String getLicenseDate() {
		return licenseDate;
	}
	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}
	public String getAuditUnit() {
		return auditUnit;
	}
	public void setAuditUnit(String auditUnit) {
		this.auditUnit = auditUnit;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
