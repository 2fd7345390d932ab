package com.soltarix.mktv.home2.model;

/**
 * Answer of the quiz room's viewer-enter request: the viewer's cards, the room's viewer count and
 * the seconds until the quiz starts.
 */
public class QuestionEnterModel {
    private User user;
    private int realtime_viewer_num;
    private int count_down;

    public User getUser() {
        return user;
    }

    public int getRealtimeViewerNum() {
        return realtime_viewer_num;
    }

    public int getCountDown() {
        return count_down;
    }

    public static class User {
        private int resurrection_card_num;
        private int exclude_card_num;

        public int getResurrectionCardNum() {
            return resurrection_card_num;
        }

        public int getExcludeCardNum() {
            return exclude_card_num;
        }
    }
}
