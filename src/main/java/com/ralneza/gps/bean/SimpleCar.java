/*
 * Vehicle entry in the team and car tree that adds terminal id, SIM number, colour name, key,
 * alias and a state on top of TeamCarItem. The seven-argument constructor passes vhcCode twice to
 * the parent with false and teamId.
 */
package com.ralneza.gps.bean;

public class SimpleCar extends TeamCarItem {

    private String tmnId;// 终端id
    private String simCode;// sim卡号
    /**
     * This default survives only with the no-argument constructor; the seven-argument one
     * overwrites it even when passed null.
     */
    private String colorName = "蓝色";// 颜色名称
    private String tmnKey;// 数据值关键字
    private String vhcAlias;// 车牌号
    /**
     * Defaults to "1" and is not touched by either constructor.
     */
    private String state = "1";

    public SimpleCar() {
        super();
    }

    public SimpleCar(String vhcCode, String tmnId, String simCode, String teamId, String tmnKey,
            String colorName, String vhcAlias) {
        // vhcCode fills both of the first two parent arguments, and false is passed where
        // SimpleTeam passes true.
        super(vhcCode, vhcCode, false, teamId);
        this.tmnId = tmnId;
        this.simCode = simCode;
        this.tmnKey = tmnKey;
        this.colorName = colorName;
        this.vhcAlias = vhcAlias;
    }

    public String getTmnId() {
        return tmnId;
    }

    public void setTmnId(String tmnId) {
        this.tmnId = tmnId;
    }

    public String getSimCode() {
        return simCode;
    }

    public void setSimCode(String simCode) {
        this.simCode = simCode;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getTmnKey() {
        return tmnKey;
    }

    public void setTmnKey(String tmnKey) {
        this.tmnKey = tmnKey;
    }

    public String getVhcAlias() {
        return vhcAlias;
    }

    public void setVhcAlias(String vhcAlias) {
        this.vhcAlias = vhcAlias;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
