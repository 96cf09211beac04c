/*
 * Maps a dialog tag to the string resource IDs for its title and its message. The two switches are
 * separate, so a new tag must be added to both to get a title and a message. Both currently cover
 * the same 23 tags. Java's switch on a String compares with equals and throws NullPointerException
 * for a null tag. A result of 0 is the value DialogHelper treats as no resource ID.
 */
package message;

import com.alvelio.coupon.R;

/**
 * ダイアログタグからタイトル・本文の文字列リソースIDを引く。該当しないタグは0（表示なし）。
 */
public final class DialogTextResolver {

    private DialogTextResolver() {
    }

    public static int titleOf(String tag) {
        switch (tag) {
            // The five logout variants share one title, but each has its own message below.
            case "logout":
            case "logout_felica":
            case "logout_notice":
            case "logout_success":
            case "logout_success_felica":
                return R.string.dialog_title_logout;
            case "coupon_app_close":
            case "favorite_coupon_delete":
            // Tags written with spaces are different strings from the underscore forms and must
            // match exactly.
            case "felica check":
            case "felica issue":
            case "felica delete":
                return R.string.dialog_title_confirm;
            case "passcode_input_error":
            case "passcode_input_error_over_three":
            case "auth_birthday_retry_upper_limit_logout":
            // These two tags keep their dialog_tag_ prefix, and messageOf uses the same full
            // strings.
            case "dialog_tag_fcm_get_token_error":
            case "dialog_tag_fcm_delete_token_error":
            case "coupon_id_empty":
            case "no_cameras":
            case "use_coupon_result_req_err":
                return R.string.dialog_title_error;
            case "felica later":
            case "felica logout":
            case "add_favorite_exist":
            case "add_favorite_success":
            case "use_history_nodata":
                return R.string.dialog_title_notice;
            // Any unlisted tag, for example a misspelled one, gets no title.
            default:
                return 0;
        }
    }

    public static int messageOf(String tag) {
        // Each tag here has exactly one message resource.
        switch (tag) {
            case "logout":
                return R.string.dialog_text_logout;
            case "logout_felica":
                return R.string.dialog_text_logout_felica;
            case "logout_notice":
                return R.string.dialog_text_logout_notice;
            case "logout_success":
                return R.string.dialog_text_logout_success;
            case "logout_success_felica":
                return R.string.dialog_text_logout_success_felica;
            case "passcode_input_error":
                return R.string.dialog_text_passcode_input_error;
            case "passcode_input_error_over_three":
                return R.string.dialog_text_passcode_input_error_over_three;
            case "favorite_coupon_delete":
                return R.string.dialog_text_favorite_coupon_delete;
            case "coupon_app_close":
                return R.string.dialog_text_coupon_app_close;
            case "felica check":
                return R.string.dialog_text_felica_check;
            case "felica issue":
                return R.string.dialog_text_felica_issue;
            case "felica delete":
                return R.string.dialog_text_felica_delete;
            case "felica later":
                return R.string.dialog_text_felica_later;
            case "felica logout":
                return R.string.dialog_text_felica_logout;
            case "auth_birthday_retry_upper_limit_logout":
                return R.string.dialog_text_auth_birthday_retry_upper_limit_logout;
            case "dialog_tag_fcm_get_token_error":
                return R.string.dialog_text_fcm_get_token_error;
            case "dialog_tag_fcm_delete_token_error":
                return R.string.dialog_text_fcm_delete_token_error;
            case "coupon_id_empty":
                return R.string.dialog_text_coupon_id_empty;
            case "add_favorite_exist":
                return R.string.dialog_text_add_favorite_exist;
            case "add_favorite_success":
                return R.string.dialog_text_add_favorite_success;
            case "no_cameras":
                return R.string.dialog_text_no_cameras;
            case "use_coupon_result_req_err":
                return R.string.dialog_text_use_coupon_result_req_err;
            case "use_history_nodata":
                return R.string.dialog_text_use_history_nodata;
            // An unlisted tag gets no message.
            default:
                return 0;
        }
    }
}
