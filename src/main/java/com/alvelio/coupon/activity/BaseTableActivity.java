/*
 * Chooses between two table layouts by the concrete activity class, then takes the table view and
 * content view from whichever binding was inflated and registers itself for cell clicks.
 * setupContentView and onCreate apply the same class check, so exactly one binding is used and the
 * two methods must stay in step.
 */
package com.alvelio.coupon.activity;

import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.view.BaseTableView;

import app.ui.passcode.ViewState;

import java.util.Arrays;

import viewbinding.TableLayoutBinding;
import viewbinding.TablePageLayoutBinding;

public abstract class BaseTableActivity extends BaseCouponActivity
    implements BaseTableView.CellClickListener {

    protected View contentView;
    protected BaseTableView table;
    protected TableLayoutBinding tableBinding;
    protected TablePageLayoutBinding pageBinding;

    /**
     * Matched by exact class equality with getClass(), so a subclass of a listed activity still
     * gets the page layout.
     */
    private static final Class[] tableActivities = {
            YdCouponMyPageActivity.class,
            YdCouponElseInfoActivity.class
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tableBinding or pageBinding must already be inflated by setupContentView when this runs;
        // the other one stays null, so the branch here must match the one there.
        if (Arrays.asList(tableActivities).contains(getClass())) {
            table = tableBinding.tableView;
            contentView = tableBinding.contentView;
        } else {
            table = pageBinding.tableView;
            contentView = pageBinding.contentView;
        }
        // The table is initialised before this activity is attached as its cell-click listener.
        table.initViews();
        table.setOnCellClickListener(this);
    }

    @Override
    protected void setupContentView(){
        if (Arrays.asList(tableActivities).contains(getClass())) {
            tableBinding = TableLayoutBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
        } else {
            pageBinding = TablePageLayoutBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
        }
    }

    // ---------- BaseTableView.CellClickListener impl ----------

    @Override
    public void onCellClick(View clickedCellView, BaseTableView tableView, int position, ViewState state) {
    }
}
