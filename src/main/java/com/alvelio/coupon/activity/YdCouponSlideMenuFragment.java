/*
 * Provides the side menu list. onAttach keeps the host both as BaseCouponActivity and as
 * OnFragmentChangeListener and registers the fragment with it. onActivityCreated builds the items
 * and then attaches SlideMenuAdapter, which reads them through getMenuItems. Each item asks the
 * host to navigate to a target activity with type 1 and no extras. onResultReceived takes a Bundle
 * from the host that renames rows 0 and 2 and sets every row's background, then refreshes the
 * adapter.
 */
package com.alvelio.coupon.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.fragment.app.ListFragment;

import com.alvelio.coupon.R;

import java.util.LinkedList;
import java.util.List;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.TaskStatus;
import menu.MenuFragment;
import shop.ShoppingAppActivity;

/**
 * Slide menu list. The host activity must implement {@link OnFragmentChangeListener}.
 */
public class YdCouponSlideMenuFragment extends ListFragment implements
        MenuFragment {

    /**
     * Set in onAttach; every item's click handler navigates through it.
     */
    private OnFragmentChangeListener fragmentListener;
    /**
     * Set in onAttach; createSlideMenuItems reads it for the FeliCa support check and for the
     * preferences context.
     */
    private BaseCouponActivity hostActivity;
    /**
     * Keys read by onResultReceived: entries 0 and 2 rename rows 0 and 2, and entry 1 is never
     * read.
     */
    public final static String[] menuNameKeys = {"menu_login", "", "menu_point_cart_register"};

    public interface OnFragmentChangeListener {
        void navigate(Class<?> activityClass, int type, Bundle extras);
        void registerFragment(MenuFragment fragment);
    }

    /**
     * The image comes from iconResId, while background is the row background that onResultReceived
     * sets. background stays null until then.
     */
    protected static class SlideMenuItem {
        private int iconResId = -1;
        private Drawable background = null;
        private String name = null;
        private OnItemClickListener clickListener = null;

        public Drawable getBackground() {
            return this.background;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getName() {
            return name;
        }

        public OnItemClickListener getClickListener() {
            return clickListener;
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }

        public void setName(String nameStr) {
            Logger.logInfo("setNameStr:" + nameStr);
            this.name = nameStr;
        }

        public interface OnItemClickListener {
            void onClick(SlideMenuItem item, int position);
        }

        public SlideMenuItem(String nameStr, int iconResId, OnItemClickListener clickListener) {
            Logger.logInfo("SlideMenuItem nameStr:" + nameStr);
            this.name = nameStr;
            this.iconResId = iconResId;
            this.clickListener = clickListener;
        }
    }

    /**
     * Null until onActivityCreated. The adapter is attached only after this is filled, so the list
     * never queries it while it is null.
     */
    private List<SlideMenuItem> menuItems;
    private BaseAdapter menuAdapter;

    /**
     * The adapter is created here so that onResultReceived can always notify it, even before the
     * list is built.
     */
    public YdCouponSlideMenuFragment() {
        this.menuAdapter = new SlideMenuAdapter(this);
    }

    /**
     * Package-level accessor that lets SlideMenuAdapter read the private item list.
     */
    static List<SlideMenuItem> getMenuItems(YdCouponSlideMenuFragment fragment) {
        return fragment.menuItems;
    }

    /**
     * Must run after onAttach, because it reads hostActivity, and once the list view exists,
     * because it sets the divider on it. Row order matters: onResultReceived renames rows 0 and 2
     * and highlights rows by index, and the optional FeliCa row shifts every later row by one.
     */
    protected List<SlideMenuItem> createSlideMenuItems() {
        Logger.logInfo("onCreateSlideMenuItems S:");

        List<SlideMenuItem> menuItems = new LinkedList<SlideMenuItem>();
        
        ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.slide_menu_separate_line));
        this.getListView().setDivider(divider);
        this.getListView().setDividerHeight(2);

        //先頭にログイン
        menuItems.add(new SlideMenuItem(getString(R.string.menu_login), R.drawable.slide_icon_login, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(YdCouponMyPageActivity.class, 1, null);
            }
        }));

        //次ホーム

        menuItems.add(new SlideMenuItem(getString(R.string.menu_top), R.drawable.slide_icon_home, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(YdCouponTopActivity.class, 1, null);
            }
        }));

        //次ポイントカード登録
        menuItems.add(new SlideMenuItem(getString(R.string.menu_point_cart_register), R.drawable.slide_icon_gpc, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(YdCouponGpcViewerActivity.class, 1, null);
            }
        }));

        //ポイント照会

        menuItems.add(new SlideMenuItem(getString(R.string.menu_point_detail), R.drawable.slide_icon_goldpoint, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(YdCouponPointDetailActivity.class, 1, null);
            }
        }));

        //ショッピングアプリ

        menuItems.add(new SlideMenuItem(getString(R.string.menu_launch_shopping_app), R.drawable.slide_icon_app, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(ShoppingAppActivity.class, 1, null);

            }
        }));

        //FELICA設定

        TaskStatus status = TaskStatus.fromCode(PrefUtils.readString(hostActivity.getApplicationContext(), "felica_status", ""));
        if (hostActivity.isFelicaSupported() || status == TaskStatus.DELETING || status == TaskStatus.MISMATCH) {

            menuItems.add(new SlideMenuItem(getString(R.string.menu_launch_felica_app), R.drawable.icon_nfc_white, new SlideMenuItem.OnItemClickListener() {
                @Override
                public void onClick(SlideMenuItem item, int position) {
                    fragmentListener.navigate(YdCouponFelicaSettingActivity.class, 1, null);
                }
            }));
        }


        menuItems.add(new SlideMenuItem(getString(R.string.menu_gpc_plus_entry), R.drawable.slide_icon_gpc_plus, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(BaseCouponActivity.class, 1, null);
            }
        }));

        //setting

        menuItems.add(new SlideMenuItem(getString(R.string.menu_settings), R.drawable.icon_support, new SlideMenuItem.OnItemClickListener() {
            @Override
            public void onClick(SlideMenuItem item, int position) {
                fragmentListener.navigate(YdCouponElseInfoActivity.class, 1, null);
            }
        }));

        return menuItems;
    }

    /**
     * The result must be a Bundle, or the cast throws. Only resultID 0 with a non-empty list
     * changes items, and the list then has at least seven rows, so get(2) is in range. A missing
     * "slide_back_img" key reads as 0 and highlights row 0, while -1 highlights none. For example,
     * a value of 3 resets every row to menu_list_bg and then gives row 3 the selected colour.
     */
    @Override
    public void onResultReceived(Object result, int resultID) {

        Bundle bundle = (Bundle) result;
        if (resultID == 0) {

            if (menuItems != null && menuItems.size() > 0) {
                menuItems.get(0).setName(bundle.getString(YdCouponSlideMenuFragment.menuNameKeys[0]));
                menuItems.get(2).setName(bundle.getString(YdCouponSlideMenuFragment.menuNameKeys[2]));

                //先ずは背景を変える。
                for (int idx = 0; idx < menuItems.size(); idx++) {
                    menuItems.get(idx).setBackground(this.getResources().getDrawable(R.drawable.menu_list_bg));
                }

                //現在のページの背景を選択色にする。
                int selectedIndex = bundle.getInt("slide_back_img");
                if (selectedIndex != -1) {
                    menuItems.get(selectedIndex).setBackground(this.getResources().getDrawable(R.color.slide_menu_bg_select_color));
                }


            }
        }
        // The adapter is notified for every result, including ones that changed nothing.
        this.menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        menuItems = createSlideMenuItems();
        setListAdapter(menuAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This cast sits outside the try, so a host that is not a BaseCouponActivity throws the
        // plain cast exception.
        this.hostActivity = (BaseCouponActivity)activity;

        // Activities containing this fragment must implement its callbacks.
        try {
            // Registration happens right after the cast, so the host holds this fragment from
            // attach time onward.
            fragmentListener = (OnFragmentChangeListener) activity;
            fragmentListener.registerFragment(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnFragmentChangeListener");
        }
    }
}
