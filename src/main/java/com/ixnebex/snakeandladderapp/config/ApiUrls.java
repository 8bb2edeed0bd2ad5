/*
 * Holds the server endpoint addresses as constants, each made by appending a PHP script path under
 * /api to AppConfig.BASE_URL. Interface fields are implicitly public static final and are computed
 * once, when ApiUrls is first initialized, so a later change to the non-final BASE_URL is not seen
 * here.
 */
package com.ixnebex.snakeandladderapp.config;

public interface ApiUrls {

    /**
     * With the default base this yields the base followed by /api/check_user_exist.php, and every
     * other entry follows the same pattern.
     */
    String CHECK_USER_EXIST_URL= AppConfig.BASE_URL +"/api/check_user_exist.php";

    String NEW_USER_URL=AppConfig.BASE_URL +"/api/new_user.php";

    String UPDATE_PROFILE_URL= AppConfig.BASE_URL +"/api/update_profile.php";

    String MATCH_LOG_URL= AppConfig.BASE_URL +"/api/match_log.php";

    String RANKING_LIST_URL= AppConfig.BASE_URL +"/api/ranking_list.php";

    String RANKING_BY_USERNAME_URL= AppConfig.BASE_URL +"/api/ranking_by_username.php";

    String SHOP_ITEM_URL= AppConfig.BASE_URL +"/api/shop_item.php";

    String PURCHASE_ITEM_URL= AppConfig.BASE_URL +"/api/purchase_item.php";

    String REFERRAL_COUNT_URL= AppConfig.BASE_URL +"/api/referral_count.php";

    String PROFILE_UPLOAD_URL= AppConfig.BASE_URL +"/api/profile_upload.php";

    String CHECK_NETWORK_URL= AppConfig.BASE_URL +"/api/check_network.php";

    String BOT_USER_URL= AppConfig.BASE_URL +"/api/bot_user.php";

    String REFERRAL_SCRATCH_URL= AppConfig.BASE_URL +"/api/referral_scratch.php";

    String SEND_OTP_URL= AppConfig.BASE_URL +"/api/send_otp.php";

    String VERIFY_OTP_URL= AppConfig.BASE_URL +"/api/verify_otp.php";

    String OFFERS_URL= AppConfig.BASE_URL +"/api/offers.php";

    String UPDATE_COINS_URL= AppConfig.BASE_URL +"/api/update_earned_coins.php";

    String PLAYER_DETAILS_URL= AppConfig.BASE_URL +"/api/player_details.php";
}
