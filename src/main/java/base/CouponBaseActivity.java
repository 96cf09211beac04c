/*
 * Wraps every screen in a SlidingMenu. The menu is created in onCreate, the screen's view becomes
 * its content, and the SlidingMenu itself becomes the window's root.
 */
package base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * スライドメニューを持つActivityの基底クラス。
 * 画面のViewはSlidingMenuのコンテンツとして、メニューはその背後に置かれる。
 */
public class CouponBaseActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /**
     * スライドメニューを取得
     */
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * メニュー（背後）のレイアウトを設定
     */
    public void setBehindContentView(int layoutResID) {
        // The menu layout is inflated with the SlidingMenu as parent for layout params but not
        // attached here; setMenu receives the view.
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    /**
     * 画面のViewをスライドメニューのコンテンツとして設定
     */
    @Override
    public void setContentView(View view) {
        // Needs onCreate to have run first, because slidingMenu is null before it.
        slidingMenu.setContent(view);
        super.setContentView(slidingMenu);
    }

    /**
     * メニューの開閉を切り替える
     */
    public void toggle() {
        slidingMenu.toggle();
    }
}
