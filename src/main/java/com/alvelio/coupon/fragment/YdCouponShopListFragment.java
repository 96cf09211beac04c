/*
 * Lists shops in a ListFragment. onActivityCreated creates the shared item list and the adapter,
 * and setItems replaces the items, refreshes the adapter and sets the click listener. getView
 * reuses or inflates a row and fills it from a ShopItem with image, name, pathway, description and
 * coupon count.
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

import java.util.ArrayList;
import java.util.List;

import model.ShopItem;

/**
 * A fragment representing a list of shops.
 */
public class YdCouponShopListFragment extends ListFragment {

    private ShopListAdapter adapter;
    /**
     * Raw list of ShopItem elements shared with the adapter.
     */
    private ArrayList items;

    /**
     * Sets list items
     */
    public void setItems(List details, final AdapterView.OnItemClickListener listener) {
        // Must run after onActivityCreated and after the view exists. A null list clears the rows.
        items.clear();
        if (details != null) {
            items.addAll(details);
        }
        // Redraws from the replaced items before the listener is set.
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
        adapter = new ShopListAdapter();
        setListAdapter(adapter);
    }

    /**
     * The layout must contain a ListView with the android list id for ListFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_shop_list, container, false);
    }

    /**
     * The adapter of shop list
     */
    public class ShopListAdapter extends BaseAdapter {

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
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            View row = convertView;

            // Reused rows are rebound completely below, so no field keeps a previous shop's value.
            if (row == null) {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_shop_list, null);
            }

            // Content
            ShopItem info = (ShopItem)getItem(position);

            ProgressBar progress = row.findViewById(R.id.shop_list_row_image_progress);
            // Unlike the coupon lists, this passes a drawable id as the third argument instead of
            // 0.
            ImageLoader.load(
                    (ImageView) row.findViewById(R.id.shop_list_row_image),
                    info.getImageUrl(),
                    R.drawable.store_top_icon,
                    progress);

            // Shop name
            TextView shopName = (TextView) row.findViewById(R.id.shop_list_shop_name);
            shopName.setText(info.getShopName());

            // 経路
            TextView storeName = (TextView) row.findViewById(R.id.shop_list_store_pathway_name);
            // Only the pathway is shown here, not joined with a store name.
            storeName.setText(info.getPathway());

            // Points
            TextView pointDescription = (TextView) row.findViewById(R.id.shop_list_points_description);
            pointDescription.setText(info.getDescription());

            // Coupon count
            TextView couponCount = (TextView) row.findViewById(R.id.shop_list_coupon_count);
            // A count of 3 produces "クーポン 3種類".
            couponCount.setText("クーポン " + info.getCouponCount() + "種類");

            return row;
        }
    }
}
