/*
 * Lists favorite coupons, each row with a checkbox. setItems replaces the items and rebuilds
 * checkedStates, one Boolean per item, all false. getView binds the row and wires its checkbox to
 * that list, and setAllChecked writes one value into every entry and then redraws the visible
 * rows. items and the adapter exist only after onActivityCreated, and checkedStates must stay the
 * same length as items.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * A fragment representing a list of favorite coupons.
 */
public class YdCouponFavoriteListFragment extends ListFragment {

    private FavoriteListAdapter adapter;
    /**
     * Raw list of CouponInfoList items shared with the adapter.
     */
    private ArrayList items;
    /**
     * Saved by setItems and used by setAllChecked to redraw; null until setItems runs.
     */
    private ListView listView;

    /**
     * Sets list items
     */
    public void setItems(List details, final AdapterView.OnItemClickListener listener) {
        items.clear();
        // details must be non-null, because addAll throws on a null list.
        items.addAll(details);
        adapter.notifyDataSetChanged();

        // Initialize
        adapter.checkedStates.clear();
        for (int i = 0; i < items.size(); i++) {
            // One false entry per item. checkedStates must hold an entry for every
            // position that getView or setAllChecked reads.
            adapter.checkedStates.add(false);
        }

        // Add listener
        listView = getListView();
        // Scrolls back to the first row each time the items are replaced.
        listView.setSelection(0);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Sets all values of checkbox
     */
    public void setAllChecked(boolean checked) {
        // Does nothing before onActivityCreated has created the adapter.
        if (adapter != null) {
            // Updates internal data
            for (int i = 0; i < items.size(); i++) {
                // Needs checkedStates to hold at least as many entries as items, which setItems
                // ensures.
                adapter.checkedStates.set(i, checked);
            }

            // Redraw
            if(listView != null) {
                // invalidateViews rebinds the visible rows, so their checkboxes pick up the new
                // states through getView.
                listView.invalidateViews();
            }
        }
    }

    /**
     * The adapter of coupon favorite list
     */
    public class FavoriteListAdapter extends BaseAdapter {

        /**
         * One Boolean per item position; the checkbox listeners write to it and getView reads it.
         */
        private List checkedStates;

        public FavoriteListAdapter() {
            checkedStates = new ArrayList();
        }

        @Override
        public int getCount() {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            View row = convertView;

            LayoutInflater inflater;
            if (row == null) {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_coupon_favorite_list, null);
            }

            // Content
            CouponInfoList info = (CouponInfoList)getItem(position);

            ProgressBar progress = row.findViewById(R.id.favorite_list_row_image_progress);
            ImageLoader.load(
                    (ImageView) row.findViewById(R.id.favorite_list_row_image),
                    info.getAdditionaldata().getMemberStoreImageUrl(),
                    0,
                    progress);

            // Coupon name
            TextView couponName = (TextView) row.findViewById(R.id.favorite_list_coupon_name);
            couponName.setText(info.getCouponName());

            // グループ名
            TextView groupName = (TextView) row.findViewById(R.id.favorite_list_group_name);
            groupName.setText(info.getGroup().getGroupName());

            // 加盟店名と経路を連結
            TextView storeName = (TextView) row.findViewById(R.id.favorite_list_store_pathway_name);
            storeName.setText(info.getMemberStoreName() + "/" + info.getAdditionaldata().getMemberStorePathway());

            // Points
            TextView points = (TextView) row.findViewById(R.id.favorite_list_points_text);
            points.setText(info.getFixPoint() + activity.getString(R.string.ben));

            // Description of the Points
            String description = AreaHelper.getGroupTypeName(info.getGroup().getGroupType());
            TextView pointDescription = (TextView) row.findViewById(R.id.favorite_list_points_description);
            pointDescription.setText(description);

            // checkbox
            CheckBox check = row.findViewById(R.id.favorite_list_check_button);
            // Replacing the listener before setChecked matters for reused rows: the change fired
            // by setChecked then writes the same value back to this position, not to the row's old
            // position.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Records the user's tap so the state survives row reuse and scrolling.
                    checkedStates.set(position, Boolean.valueOf(isChecked));
                }
            });
            // The stored Boolean is unboxed; a null entry would throw here.
            check.setChecked((Boolean) checkedStates.get(position));

            return row;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, so setItems and getView rely on onActivityCreated having run.
        items = new ArrayList();
        adapter = new FavoriteListAdapter();
        setListAdapter(adapter);
    }

    /**
     * Uses the same list layout as the coupon list fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_coupon_list, container, false);
    }
}
