/*
 * A member-less marker type that cannot be instantiated; only its class identity is used.
 */
package shop;

/**
 * スライドメニューの「ショッピングアプリ」行を表す目印のクラス。
 * Activityとしては起動せず、BaseCouponActivity.navigate が外部アプリ（またはストア）の起動に切り替える。
 */
public final class ShoppingAppActivity {

    private ShoppingAppActivity() {
    }
}
