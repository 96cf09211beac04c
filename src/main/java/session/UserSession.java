/*
 * Thin wrappers over CouponTask's static customer key and guest check, so callers depend on this
 * class instead of CouponTask.
 */
package session;

import app.coupon.request.CouponTask;

/**
 * ログイン中の利用者（顧客キー）
 */
public abstract class UserSession {

    /**
     * 利用者ID：外部顧客キー（未ログインは "guest"）
     */
    public static String getUserId() {
        return CouponTask.getCustomerKey();
    }

    public static boolean isLoggedIn() {
        return !CouponTask.isGuest();
    }
}
