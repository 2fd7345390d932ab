package com.soltarix.mktv.api;

import com.soltarix.mktv.MKApplicationLike;

/**
 * The backend endpoints, as full URLs on the base URL. The base URL is MKApplicationLike.BASE_URL,
 * or the system property "mktv.api.base" when it is set (the stand-in server in stubs/ sets it).
 */
public class ApiUrls {
    public static final String BASE = base();

    private static String base() {
        String base = System.getProperty("mktv.api.base");
        return base != null ? base : MKApplicationLike.BASE_URL;
    }

    public static String ACCOUNT_INFO = BASE + "account_info";
    public static String ADD_DRAMA_TO_TOPIC = BASE + "add_drama_to_topic";
    public static String ATTENTION_LIST = BASE + "attention_list";
    public static String AWARD_ALL = BASE + "award_all";
    public static String BIND_ACCOUNT = BASE + "bind_account";
    public static String BIND_INVITE_CODE = BASE + "bind_invite_code";
    public static String BUY_DOUBLE_CARD = BASE + "buy_double_card";
    public static String CANCEL_LIKE_VIDEO = BASE + "cancel_like_video";
    public static String CERTIFICATION_INIT = BASE + "certification_init";
    public static String CERTIFICATION_SUBMIT = BASE + "certification_submit";
    public static String CERTIFICATION_UPLOAD = BASE + "certification_upload";
    public static String CHARGE_RECORDS = BASE + "charge_records";
    public static String CHECK_COMMENT_DELETED = BASE + "check_comment_deleted";
    public static String CHOICE_LIST = BASE + "choice_list";
    public static String CHOICE_VIDEO = BASE + "choice_video";
    public static String COMMENT_DELETE = BASE + "comment_delete";
    public static String COMMENT_LIST = BASE + "comment_list";
    public static String COMMENT_POST = BASE + "comment_post";
    public static String COMMENT_PRAISE = BASE + "comment_praise";
    public static String COMMENT_REPORT = BASE + "comment_report";
    public static String CONSUME_BILL = BASE + "consume_bill";
    public static String DELETE_VIDEO = BASE + "delete_video";
    public static String DRAMA_DETAIL = BASE + "drama_detail";
    public static String DRAMA_LIST = BASE + "drama_list";
    public static String DRAMA_OPTIONS = BASE + "drama_options";
    public static String DRAMA_SHARE = BASE + "drama_share";
    public static String DRAMA_SHOTS = BASE + "drama_shots";
    public static String EXAMPLE_URL = BASE + "example_url";
    public static String FEED_DETAIL = BASE + "feed_detail";
    public static String FEED_STATUS = BASE + "feed_status";
    public static String FOLLOW = BASE + "follow";
    public static String FOLLOW_ANCHOR = BASE + "follow_anchor";
    public static String FOLLOW_RECOMMEND_FEEDS = BASE + "follow_recommend_feeds";
    public static String FOLLOW_USER = BASE + "follow_user";
    public static String FOLLOW_USERS = BASE + "follow_users";
    public static String GET_CAPTCHA = BASE + "get_captcha";
    public static String LIKE_VIDEO = BASE + "like_video";
    public static String LIVE_INFO = BASE + "live_info";
    public static String LIVE_STREAM_DETAIL = BASE + "live_stream_detail";
    public static String LOGOUT_URL = BASE + "logout_url";
    public static String MY_DETAIL_INFO = BASE + "my_detail_info";
    public static String NEXT_DRAMA = BASE + "next_drama";
    public static String PHONE_LOGIN = BASE + "phone_login";
    public static String PLAYBACK_DELETE = BASE + "playback_delete";
    public static String PLAYBACK_FINISH = BASE + "playback_finish";
    public static String PLAYBACK_INFO = BASE + "playback_info";
    public static String PROGRAM_LIST = BASE + "program_list";
    public static String PROGRAM_ORDER = BASE + "program_order";
    public static String PROPS_CONFIG = BASE + "props_config";
    public static String PUBLISH_DRAMA_VIDEO = BASE + "publish_drama_video";
    public static String PUBLISH_SHORT_VIDEO = BASE + "publish_short_video";
    public static String QCLOUD_SIGNATURE = BASE + "qcloud_signature";
    public static String QQ_LOGIN = BASE + "qq_login";
    public static String QUESTION_BANNER = BASE + "question_banner";
    public static String QUESTION_CARD_CONFIG = BASE + "question_card_config";
    public static String QUESTION_CHOOSE = BASE + "question_choose";
    public static String QUESTION_END = BASE + "question_end";
    public static String QUESTION_HOME_INFO = BASE + "question_home_info";
    public static String QUESTION_RESULT = BASE + "question_result";
    public static String QUESTION_START = BASE + "question_start";
    public static String QUESTION_STATE = BASE + "question_state";
    public static String RANK_LIST_BY_USER = BASE + "rank_list_by_user";
    public static String RECOMMEND_FOLLOW_USERS = BASE + "recommend_follow_users";
    public static String REPLAY_LIST = BASE + "replay_list";
    public static String REPORT = BASE + "report";
    public static String REPORT_VIDEO = BASE + "report_video";
    public static String SEARCH_HOT_KEY_URL = BASE + "search_hot_key_url";
    public static String SEARCH_USER_URL = BASE + "search_user_url";
    public static String SEARCH_VIDEO_URL = BASE + "search_video_url";
    public static String SEND_PHONE_CODE = BASE + "send_phone_code";
    public static String SETTING_URL = BASE + "setting_url";
    public static String SHARE_INFO = BASE + "share_info";
    public static String SHORT_VIDEO_BANNERS = BASE + "short_video_banners";
    public static String SHORT_VIDEO_CHOICE = BASE + "short_video_choice";
    public static String SHORT_VIDEO_DETAIL = BASE + "short_video_detail";
    public static String SHORT_VIDEO_LIST = BASE + "short_video_list";
    public static String SHORT_VIDEO_PLAY = BASE + "short_video_play";
    public static String SHORT_VIDEO_RECOMMEND = BASE + "short_video_recommend";
    public static String SHORT_VIDEO_SHARE = BASE + "short_video_share";
    public static String SHORT_VIDEO_SHARE_COUNT = BASE + "short_video_share_count";
    public static String SHORT_VIDEO_WATCH_TIME = BASE + "short_video_watch_time";
    public static String STREAM_FEED = BASE + "stream_feed";
    public static String TASK_AWARD = BASE + "task_award";
    public static String TASK_EVENT = BASE + "task_event";
    public static String TASK_LIST = BASE + "task_list";
    public static String TASK_WATCH = BASE + "task_watch";
    public static String TICKET_EXCHANGE_CODE = BASE + "ticket_exchange_code";
    public static String TICKET_LIST = BASE + "ticket_list";
    public static String TOPIC_LIST = BASE + "topic_list";
    public static String TOPIC_VIDEOS = BASE + "topic_videos";
    public static String TOPIC_VIDEOS_REFRESH = BASE + "topic_videos_refresh";
    public static String UNFOLLOW_USER = BASE + "unfollow_user";
    public static String UPDATE_ERROR = BASE + "update_error";
    public static String UPLOAD_SIGNATURE = BASE + "upload_signature";
    public static String URL_FOLLOW = BASE + "url_follow";
    public static String URL_UNFOLLOW = BASE + "url_unfollow";
    public static String USER_FEEDS = BASE + "user_feeds";
    public static String USER_FOLLOW = BASE + "user_follow";
    public static String USER_INFO = BASE + "user_info";
    public static String USER_SIMPLE = BASE + "user_simple";
    public static String USER_UNFOLLOW = BASE + "user_unfollow";
    public static String USER_VIDEOS = BASE + "user_videos";
    public static String USE_EXCLUDE_CARD = BASE + "use_exclude_card";
    public static String VIDEO_DETAIL = BASE + "video_detail";
    public static String VIDEO_STATUS = BASE + "video_status";
    public static String VIEWER_ENTER = BASE + "viewer_enter";
    public static String WEB_DYNAMIC_ENTRIES = BASE + "web_dynamic_entries";
    public static String WITHDRAW_HISTORY = BASE + "withdraw_history";
    public static String WECHAT_LOGIN = BASE + "wechat_login";
    public static String chargeProductsUrl = BASE + "charge_products_url";
    public static String settingsUrl = BASE + "settings_url";
    public static String shareTaskDone = BASE + "share_task_done";
}
