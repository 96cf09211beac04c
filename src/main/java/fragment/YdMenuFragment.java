/*
 * A view-less fragment that, once attached, registers itself as the host's right menu. The host
 * context must implement MenuCallback or the cast in onAttach throws ClassCastException. Updates
 * sent through onResultReceived are accepted and dropped.
 */
package fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import menu.MenuFragment;

/**
 * 右メニュー用のViewを持たないフラグメント（タグ "YdMenu"）。
 * 追加されるとホストに右メニューとして登録される。
 */
public class YdMenuFragment extends Fragment implements MenuFragment {

    public interface MenuCallback {
        void setRightMenuFragment(MenuFragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MenuCallback) context).setRightMenuFragment(this);
    }

    @Override
    public void onResultReceived(Object result, int resultID) {
        // 表示を持たないため更新内容は使わない
    }
}
