/*
 * Turns one string-array row into a display item that is either a team or a terminal, depending on
 * the first element. Setters let the fields be changed afterwards.
 */
package com.ralneza.gps.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于展示的分组车车实体<br>
 * 
 * 
 */
public class TeamTmnSimItem {

    private boolean isTeam;
    private String teamId;
    private String teamName;
    private String fatherId;
    private String tmnSimId;
    private String vhcCode;

    /**
     * teamCar透传实体转为用于展示分组车实体
     * 
     * @param item
     */
    public TeamTmnSimItem(String[] item) {
        // Null or empty input leaves every field at its default: isTeam false and all strings
        // null.
        if (item == null || item.length < 1) {
            return;
        }
        // "0" selects a team row, which needs at least four elements or an
        // ArrayIndexOutOfBoundsException is thrown. Any other value is a terminal row needing at
        // least three, and a null item[0] throws NullPointerException. Example:
        // {"0","t1","North","root"} gives a team with id t1, name North and father root.
        if (item[0].equals("0")) {
            isTeam = true;
            teamId = item[1];
            teamName = item[2];
            fatherId = item[3];
        } else {
            isTeam = false;
            teamId = item[1];
            tmnSimId = item[2];
            // vhcCode is optional: it is taken only when a fourth element exists and is not blank,
            // so {"1","t1","s9"} or {"1","t1","s9"," "} leave it null.
            if (item.length > 3 && StringUtils.isNotBlank(item[3])) {
                vhcCode = item[3];
            }
        }
    }

    public boolean isTeam() {
        return isTeam;
    }

    public void setTeam(boolean isTeam) {
        this.isTeam = isTeam;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public String getTmnSimId() {
        return tmnSimId;
    }

    public void setTmnSimId(String tmnSimId) {
        this.tmnSimId = tmnSimId;
    }

    public String getVhcCode() {
        return vhcCode;
    }

    public void setVhcCode(String vhcCode) {
        this.vhcCode = vhcCode;
    }

}
