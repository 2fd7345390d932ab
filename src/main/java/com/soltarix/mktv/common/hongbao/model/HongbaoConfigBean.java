package com.soltarix.mktv.common.hongbao.model;

/**
 * Red packet settings of a scene: red_package_switch 1 shows a packet dialog before opening,
 * countdown is the watching time in seconds before a packet is offered.
 */
public class HongbaoConfigBean {
    private int red_package_switch;
    private int countdown;

    public int getRed_package_switch() {
        return red_package_switch;
    }

    public int getCountdown() {
        return countdown;
    }
}
