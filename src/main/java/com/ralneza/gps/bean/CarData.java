/*
 * Serializable holder for a car's id, an integer diffMile and a carStatus string, with plain
 * getters and setters.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class CarData implements Serializable{
    
    private String id;
    /**
     * A primitive int, so it reads 0 when never set, while the String fields read null.
     */
    private int diffMile;
    private String carStatus;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getDiffMile() {
        return diffMile;
    }
    public void setDiffMile(int diffMile) {
        this.diffMile = diffMile;
    }
    public String getCarStatus() {
        return carStatus;
    }
    public void setCarStatus(String carStatus) {
        this.carStatus = carStatus;
    }
}
