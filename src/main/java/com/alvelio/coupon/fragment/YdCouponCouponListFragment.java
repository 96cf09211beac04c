/*
 * Lists coupons in a ListFragment. onActivityCreated creates the shared item list and the adapter,
 * and setItems later replaces the items, refreshes the adapter and sets the click listener.
 * getView reuses or inflates a row and fills the favorite icon, store image, coupon name, group
 * name, store and pathway, points and a group-type description from a CouponInfoList item.
 */
package com.alvelio.coupon.fragment;

import util.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.CouponInfoList;

import java.util.ArrayList;
import java.util.List;

import master.AreaHelper;

/**
 * A fragment representing a list of coupons.
 */
public class YdCouponCouponListFragment extends ListFragment {

    /**
     * Created in onActivityCreated and read by getView through getItem.
     */
    private CouponListAdapter adapter;
    /**
     * Raw list shared by the fragment and the inner adapter; getView casts each element to
     * CouponInfoList.
     */
    private ArrayList items;

    /**
     * Sets list items
     */
    public void setItems(List details, final AdapterView.OnItemClickListener listener) {
        // Must run after onActivityCreated has created items and adapter. A null list clears the rows.
        items.clear();
        if (details != null) {
            items.addAll(details);
        }
        // Tells the list to redraw from the replaced items.
        adapter.notifyDataSetChanged();

        // Add listener
        ListView itemList = getListView();
        // getListView throws IllegalStateException if the fragment's view has not been created
        // yet.
        itemList.setOnItemClickListener(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        items = new ArrayList();
        adapter = new CouponListAdapter();
        setListAdapter(adapter);
    }

    /**
     * The layout must contain a ListView with the android list id for ListFragment to find it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_coupon_list, container, false);
    }

    /**
     * The adapter of coupon list
     */
    public class CouponListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 until onActivityCreated has created items.
            if(items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(items != null) {
                // An index outside the item list throws from ArrayList.get.
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            View row = convertView;

            // A reused row keeps old content, so every field below is set on each call; the icon
            // is set in both branches for this reason.
            if (row == null) {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row's root layout parameters are not
                // resolved against the list.
                row = inflater.inflate(R.layout.row_coupon_list, null);
            }

            // Content
            CouponInfoList info = (CouponInfoList)getItem(position);

            // お気に入り有
            ImageView favoriteIcon = (ImageView) row.findViewById(R.id.coupon_list_favorite_icon);
            if(info.isFavoriteCoupon()) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }

            ProgressBar progress = row.findViewById(R.id.coupon_list_row_progress);
            // The image is loaded again on every bind, with the row's progress bar passed along.
            ImageLoader.load(
                    (ImageView) row.findViewById(R.id.coupon_list_row_image),
                    info.getAdditionaldata().getMemberStoreImageUrl(),
                    0,
                    progress);

            // Coupon name
            TextView couponName = (TextView) row.findViewById(R.id.coupon_list_coupon_name);
            couponName.setText(info.getCouponName());

            // グループ名
            TextView groupName = (TextView) row.findViewById(R.id.coupon_list_group_name);
            groupName.setText(info.getGroup().getGroupName());

            // 加盟店名と経路を連結
            TextView storeName = (TextView) row.findViewById(R.id.coupon_list_store_pathway_name);
            // Name and pathway are joined with a slash: a name "Shop" and a pathway "Web" give
            // "Shop/Web".
            storeName.setText(info.getMemberStoreName() + "/" + info.getAdditionaldata().getMemberStorePathway());

            // Points
            TextView points = (TextView) row.findViewById(R.id.coupon_list_points_text);
            // The point value is followed by the unit string resource.
            points.setText(info.getFixPoint() + activity.getString(R.string.ben));

            // Description of the Points
            String description = AreaHelper.getGroupTypeName(info.getGroup().getGroupType());
            // The description comes from AreaHelper for the coupon's group type.
            TextView pointDescription = (TextView) row.findViewById(R.id.coupon_list_points_description);
            pointDescription.setText(description);

            return row;
        }
    }
}
