/*
 * Serializable per-vehicle cost breakdown whose six category amounts are added into totalFee by
 * sum(). The setters do not touch the total, so totalFee is stale until sum() runs or it is set
 * directly.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class VhcFeeModel implements Serializable {

	private static final long serialVersionUID = -1718429127163923758L;

	private double repairFee = 0.0;// 维修费用
	private double trafficFee = 0.0; // 违章费用
	private double addOilFee = 0.0;// 加油费用
	private double yearAdtFee = 0.0;// 年审费用
	private double insureFee = 0.0; // 保险费用
	private double otherFee = 0.0; // 其他费用
	private double totalFee = 0.0; // 总费用

	/**
	 * Null until set, unlike the fee fields, which start at 0.0.
	 */
	private String vhcCode;// 所属车辆

	public String getVhcCode() {
		return vhcCode;
	}

	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}

	public double getRepairFee() {
		return repairFee;
	}

	public void setRepairFee(double repairFee) {
		this.repairFee = repairFee;
	}

	public double getTrafficFee() {
		return trafficFee;
	}

	public void setTrafficFee(double trafficFee) {
		this.trafficFee = trafficFee;
	}

	public double getAddOilFee() {
		return addOilFee;
	}

	public void setAddOilFee(double addOilFee) {
		this.addOilFee = addOilFee;
	}

	public double getYearAdtFee() {
		return yearAdtFee;
	}

	public void setYearAdtFee(double yearAdtFee) {
		this.yearAdtFee = yearAdtFee;
	}

	public double getInsureFee() {
		return insureFee;
	}

	public void setInsureFee(double insureFee) {
		this.insureFee = insureFee;
	}

	public double getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(double otherFee) {
		this.otherFee = otherFee;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	
	/**
	 * 计算总费用
	 */
	public void sum(){
		// Resetting first makes sum() repeatable, because without it each call would add the
		// categories onto the previous total. Example: repair 100.0, oil 50.5 and the rest 0 give
		// 150.5 however many times it is called.
		this.totalFee=0.0;
		this.totalFee+=repairFee;
		this.totalFee+=trafficFee;
		this.totalFee+=addOilFee;
		this.totalFee+=yearAdtFee;
		this.totalFee+=insureFee;
		this.totalFee+=otherFee;
	}

}
