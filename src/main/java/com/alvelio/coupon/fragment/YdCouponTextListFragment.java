/*
 * Lists plain strings in a ListFragment. onActivityCreated creates the shared item list and the
 * adapter, setItems replaces the items and sets the click listener, and getView writes each string
 * into the row's single TextView.
 */
package com.alvelio.coupon.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.alvelio.coupon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of texts.
 */
public class YdCouponTextListFragment extends ListFragment {

    private TextListAdapter adapter;
    /**
     * Raw list shared with the adapter; getView casts each element to String.
     */
    private ArrayList items;

    /**
     * Sets list items
     */
    public void setItems(List details, final AdapterView.OnItemClickListener listener) {
        // Cleared first, so a null or empty list leaves no rows.
        items.clear();
        if (details != null && details.size() > 0) {
            items.addAll(details);
        }
        adapter.notifyDataSetChanged();

        // Add listener
        ListView itemList = getListView();
        // getListView throws IllegalStateException if the view has not been created yet.
        itemList.setOnItemClickListener(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, so setItems cannot be used before onActivityCreated runs.
        items = new ArrayList();
        adapter = new TextListAdapter();
        setListAdapter(adapter);
    }

    /**
     * The layout must contain a ListView with the android list id for ListFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_text_list, container, false);
    }

    /**
     * The adapter of text list
     */
    public class TextListAdapter extends BaseAdapter {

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

            // A recycled row is reused, and the text is always rewritten below.
            if (row == null) {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_text_list, null);
            }

            // Content
            String text = (String)getItem(position);

            TextView textView = (TextView) row.findViewById(R.id.text_row_title);
            // A null element sets null text, which a TextView shows as empty.
            textView.setText(text);

            return row;
        }
    }
}
