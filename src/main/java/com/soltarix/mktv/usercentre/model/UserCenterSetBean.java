/*
 * Mutable menu row with public fields and no methods; rightTitle starts as an empty string, so it
 * is not null unless reassigned.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * One row of the "me" menu.
 */
public class UserCenterSetBean {
    public int id;
    public int imgResId;
    public int isThird;
    public String title;
    public String rightTitle = "";
    public String iconUrl;
    public String linkUrl;
    public String eventName;
    public String thirdAppid;
    public String details;
    public boolean isShowRedPoint;
}
