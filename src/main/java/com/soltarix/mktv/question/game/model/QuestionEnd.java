package com.soltarix.mktv.question.game.model;

import java.util.List;

/**
 * The end of a quiz round: how many players got through, and the last question and its correct
 * option, and the winners with their bonus in cents.
 */
public class QuestionEnd {
    private int total_win_num;
    private int option_id;
    private int question_id;
    private List<WinUsersBean> win_users;

    public int getTotal_win_num() {
        return total_win_num;
    }

    public int getOption_id() {
        return option_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public List<WinUsersBean> getWin_users() {
        return win_users;
    }

    public static class WinUsersBean {
        private String photo_url;
        private String nick;
        private int bonus;
        private int double_card_use_count;

        public String getPhoto_url() {
            return photo_url;
        }

        public String getNick() {
            return nick;
        }

        public int getBonus() {
            return bonus;
        }

        public int getDouble_card_use_count() {
            return double_card_use_count;
        }
    }
}
