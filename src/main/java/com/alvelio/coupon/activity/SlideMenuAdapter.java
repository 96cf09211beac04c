package com.alvelio.coupon.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelio.coupon.R;

/**
 * Menu adapter object.
 */
class SlideMenuAdapter extends BaseAdapter
{
    /**
     * The item list is read through the fragment on every call, so the adapter always reflects the
     * fragment's current menuItems.
     */
    final YdCouponSlideMenuFragment fragment;

    SlideMenuAdapter(YdCouponSlideMenuFragment fragment)
    {
        this.fragment = fragment;
    }

    private View.OnClickListener createClickListener(YdCouponSlideMenuFragment.SlideMenuItem item, int position)
    {
        return new ItemClickListener(this, item, position);
    }

    @Override
    public int getCount()
    {
        return YdCouponSlideMenuFragment.getMenuItems(fragment).size();
    }

    @Override
    public Object getItem(int position)
    {
        return YdCouponSlideMenuFragment.getMenuItems(fragment).get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the ID, so IDs are not stable when the FeliCa entry is present
        // or absent.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Row 0 has its own layout, so a recycled view is only handed back for a row of its type.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View view;
        if (convertView == null)
        {
            // 配置デザインファイルから作成
            if (position == 0) {
                // Row 0 uses slide_menu_item2 and all other rows use slide_menu_item. The choice
                // is made only when a new view is inflated; getItemViewType keeps the two apart.
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.slide_menu_item2, parent, false);
            } else {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.slide_menu_item, parent, false);
            }
        }
        else
        {
            view = convertView;
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.menu_image);
        TextView textView = (TextView)view.findViewById(R.id.menu_item_name);

        final YdCouponSlideMenuFragment.SlideMenuItem item = (YdCouponSlideMenuFragment.SlideMenuItem) getItem(position);

        imageView.setImageResource( item.getIconResId());
        textView.setText(item.getName());
        // Until onResultReceived sets it, the background is null.
        view.setBackgroundDrawable(item.getBackground());

        // A new listener is created on every bind so the captured item and position match the row
        // now shown.
        view.setOnClickListener(createClickListener(item, position));
        return view;
    }
}
