package com.soltarix.mktv.usercentre.model;

/**
 * A server-configured web entry of the "me" menu: shown when enable is 1; a third-party entry
 * (isThird 1) opens its url with a token for thirdAppid.
 */
public class WebDynamicEntry {
    private int enable;
    private String name;
    private String icon;
    private String url;
    private String event_name;
    private int isThird;
    private String thirdAppid;

    public int getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getEvent_name() {
        return event_name;
    }

    public int getIsThird() {
        return isThird;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }
}
