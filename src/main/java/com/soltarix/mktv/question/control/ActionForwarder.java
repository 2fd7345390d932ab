/*
 * Fans each timeline callback out to one of four separately supplied listeners, so the message
 * handler in TimeControlManager can hold a single ActionHandlerBase. Question callbacks go to the
 * question listener, the waiting background to the background listener and activity start to the
 * activity listener. Decision, publish-result, leaderboard, result, preview and end callbacks go
 * to the game listener. A callback whose target listener is null is silently dropped.
 */
package com.soltarix.mktv.question.control;

import com.soltarix.mktv.question.control.model.QusLineTimeItem;

/**
 * 消息转发器
 */

class ActionForwarder extends ActionHandlerBase {
    private String tag = "ActionHandlerImpl" ;
    private  TimeControlManager.BackgroundListener backgroundListener = null ;
    private  TimeControlManager.ActivityListener activityListener = null ;
    private  TimeControlManager.QuestionEventListener questionListener = null ;
    private TimeControlManager.GameEventListener gameListener = null ;

    /**
     * Any of the four may be null; the null checks below turn the matching events into no-ops
     * instead of failures.
     */
    ActionForwarder(TimeControlManager.BackgroundListener backgroundListener, TimeControlManager.ActivityListener activityListener, TimeControlManager.QuestionEventListener questionListener, TimeControlManager.GameEventListener gameListener) {
        this.backgroundListener = backgroundListener ;
        this.activityListener = activityListener ;
        this.questionListener = questionListener ;
        this.gameListener = gameListener;

    }

    @Override
    public void onBackgroundShow() {
        if(backgroundListener != null)backgroundListener.onBackgroundShow() ;
    }

    @Override
    public void onActivityStart() {
        if(activityListener != null)activityListener.onActivityStart() ;
    }

    @Override
    public void onAnswerAnimationStart() {
        if(questionListener != null)questionListener.onAnswerAnimationStart() ;
    }

    @Override
    public void prefetchQuestion(int questionID) {
        if(questionListener != null)questionListener.prefetchQuestion(questionID) ;
    }

    @Override
    public void onQuestionStart(int questionID) {
        if(questionListener != null)questionListener.onQuestionStart(questionID) ;
    }

    @Override
    public void prefetchAnswer(int questionID) {
        if(questionListener != null)questionListener.prefetchAnswer(questionID) ;
    }

    @Override
    public void showLoading() {
        if(questionListener != null)questionListener.showLoading() ;
    }

    @Override
    public void onAnswerStart(int questionID) {
        if(questionListener != null)questionListener.onAnswerStart(questionID) ;
    }

    @Override
    public void clearAnswerCard() {
        if(questionListener != null)questionListener.clearAnswerCard() ;
    }

    @Override
    public void onDecisionAnimation() {
        if(gameListener != null)gameListener.onDecisionAnimation() ;
    }

    @Override
    public void onPublishResult() {
        if(gameListener != null)gameListener.onPublishResult() ;
    }

    /**
     * Reached by action 104; the question id carried by that item is not passed on.
     */
    @Override
    public void onPreRequestLeaderboard() {
        if(gameListener != null)gameListener.onPreRequestLeaderboard() ;
    }

    @Override
    public void onBombResult() {
        if(gameListener != null)gameListener.onBombResult() ;
    }


    @Override
    public void onNextPreview() {
        if(gameListener != null)gameListener.onNextPreview() ;
    }

    @Override
    public void onActivityEnd() {
        if(gameListener != null)gameListener.onActivityEnd() ;
    }

    @Override
    public void onLineTimeItem(QusLineTimeItem item) {
        // None of the four listener interfaces declares onLineTimeItem, so the current item is
        // passed on only when the background listener also extends ActionHandlerBase; otherwise it
        // is dropped.
        if(backgroundListener != null && backgroundListener instanceof ActionHandlerBase)((ActionHandlerBase)backgroundListener).onLineTimeItem(item);
    }
}
