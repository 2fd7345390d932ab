/*
 * Maps timeline action codes to short Chinese labels in one static SparseArray filled at class
 * load; codes 1–11 are the timeline's own events and 100–104 are the ones TimeControlManager
 * generates itself, and TimeControlManager reads the labels back for its log line.
 */
package com.soltarix.mktv.question.control;

import android.util.SparseArray;

/**
 * "时间轴"Event对应的描述
 *
 * action表中的数字代表时间轴中Event的编号，这里着重描述一下这些数字代表的意义：
 *
 action也就是Event的编号，1表示为活动开始；2表示问题开始（弹题）；3表示答案开始（弹答案）；4表示弹结果；5表示下一次预告；6结束活动；7表示切换背景
 */

public class ActionDescriptions {

    private static SparseArray<String> descriptions = new SparseArray<>();

    static {
        descriptions.put(100, "显示等待背景");
        descriptions.put(101, "清除答题卡");
        descriptions.put(102, "提前请求题目");
        descriptions.put(103, "提前请求答案");
        descriptions.put(104, "提前请求通关榜单");

        descriptions.put(1, "活动开始，播放欢迎动画");
        descriptions.put(2, "题目开始弹题");
        descriptions.put(3, "题目开始弹答案");
        descriptions.put(4, "弹通关结果");
        descriptions.put(5, "弹下期预告");
        descriptions.put(6, "活动结束");
        descriptions.put(7, "切换答题背景");
        descriptions.put(8, "开始答题动画");
        descriptions.put(9, "答题卡显示loading");
        descriptions.put(10, "决胜时刻动画");
        descriptions.put(11, "弹出2s公布结果动效");

    }

    /**
     * Unregistered codes such as 0 or 12 yield null.
     */
    public static String getDescription(int action) {
        return descriptions.get(action);
    }
}
