/*
 * Joins all four listener interfaces into one type for the message handler and adds a no-op hook
 * that receives each dispatched time item before its callback.
 */
package com.soltarix.mktv.question.control;

import com.soltarix.mktv.question.control.model.QusLineTimeItem;

/**
 * 消息处理基类<br/>
 *     对当前时间项的信息<code>QusLineTimeItem</code> 的保存
 */

public abstract class ActionHandlerBase implements TimeControlManager.ActivityListener, TimeControlManager.BackgroundListener, TimeControlManager.GameEventListener, TimeControlManager.QuestionEventListener {


    public  void onLineTimeItem(QusLineTimeItem item){

    }
}
