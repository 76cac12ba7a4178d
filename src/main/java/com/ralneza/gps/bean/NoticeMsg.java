/*
 * Holds a notice's category name, vehicle code and date string, with no parsing or validation.
 */
package com.ralneza.gps.bean;

/**
 * 任务通知实体类
 * 
 */
public class NoticeMsg {

    private String ctgName;
    private String vhcCode;
    private String noticeDate;

    public NoticeMsg() {
        super();
    }

    /**
     * Arguments are stored in order into ctgName, vhcCode and noticeDate; the third parameter,
     * noticeMsg, ends up in noticeDate.
     */
    public NoticeMsg(String noticeType, String noticeVhc, String noticeMsg) {
        super();
        this.ctgName = noticeType;
        this.vhcCode = noticeVhc;
        this.noticeDate = noticeMsg;
    }

    public String getCtgName() {
        return ctgName;
    }

    public void setCtgName(String noticeType) {
        this.ctgName = noticeType;
    }

    public String getVhcCode() {
        return vhcCode;
    }

    public void setVhcCode(String noticeVhc) {
        this.vhcCode = noticeVhc;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeMsg) {
        this.noticeDate = noticeMsg;
    }

}
