/*
 * Builds a vertical table of sections, each an inflated section layout with an optional title and
 * a group of cells made from ViewState items. initViews must run once the layout holding
 * R.id.tracks is in place and before any section method, because it sets the inflater and the
 * container those methods use. createSectionView turns a title and cell list into a detached
 * section view. insertSection and addSection place that view at a child index, and replaceSections
 * swaps in a prepared list. Cell clicks go to the single CellClickListener, which is looked up
 * when the click happens.
 */
package com.alvelio.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvelio.coupon.R;

import java.util.List;

import app.common.StringUtils;

import app.ui.passcode.ViewState;

public class BaseTableView extends LinearLayout {

    /**
     * May be null, in which case clicks are dropped; because handlers read it at click time, a
     * listener set after sections are built still gets their clicks.
     */
    private CellClickListener cellClickListener;
    private Context context;
    private ViewGroup sectionContainer;
    private LayoutInflater inflater;

    static CellClickListener getCellClickListener(BaseTableView tableView) {
        return tableView.cellClickListener;
    }

    public BaseTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Adds one cell view per ViewState to the section's R.id.sectionGroup and returns that group.
     * getCode() picks the layout: 0 default, 1 indicator, 2 value, 4 coupon history value, 3
     * switch; any other code gets no cell. position is the section's index and is passed unchanged
     * to the listener for every cell. Payload and extra are cast to String, so they must hold
     * strings or null.
     */
    private ViewGroup addCells(View pvSectionView, List theCells, int position) {
        View cellView = null;
        TextView cellTextView = null;

        ViewGroup cellsContainer = (ViewGroup) pvSectionView.findViewById(R.id.sectionGroup);
        for (final ViewState item : (List<ViewState>) theCells) {
            // The header divider is added before the layout is chosen, so an item with an unknown
            // code still leaves its divider although its cell is skipped.
            if (item.isEnabled()) {
                cellsContainer.addView(inflater.inflate(R.layout.section_item_hedaer_divider, null));
            }

            switch (item.getCode()) {
                case 0: {
                    // default cell
                    cellView = inflater.inflate(R.layout.section_default_cell_layout, null);
                    break;
                }
                case 1: {
                    // indicator cell
                    cellView = inflater.inflate(R.layout.section_indicator_cell_layout, null);
                    break;
                }
                case 2: {
                    // value cell
                    cellView = inflater.inflate(R.layout.section_value_cell_layout, null);
                    cellTextView = (TextView) cellView.findViewById(R.id.text_list_row_text_value_view);
                    if (cellTextView != null && StringUtils.isNotEmpty((String) item.getPayload())) {
                        cellTextView.setText((String) item.getPayload());
                    }
                    break;
                }
                case 4: {
                    // coupon history value cell
                    cellView = inflater.inflate(R.layout.section_coupon_history_value_cell_layout, null);
                    cellTextView = (TextView) cellView.findViewById(R.id.text_list_row_text_value_view);
                    if (cellTextView != null && StringUtils.isNotEmpty((String) item.getPayload())) {
                        cellTextView.setText((String) item.getPayload());
                    }
                    break;
                }
                case 3: {
                    // switch cell
                    cellView = inflater.inflate(R.layout.section_switch_cell_layout, null);
                    CheckBox checkbox_view = (CheckBox) cellView.findViewById(R.id.checkbox_view);

                    // Checked only for a payload of exactly "1", so "0" or "true" leave it
                    // unchecked; with an empty payload the checkbox keeps its layout state and
                    // gets no tag or click handler.
                    if (checkbox_view != null && StringUtils.isNotEmpty((String) item.getPayload())) {
                        checkbox_view.setChecked(((String) item.getPayload()).equals("1"));
                        if (StringUtils.isNotEmpty((String) item.getExtra())) {
                            // findSectionByTag searches inside sections, so it can also match this
                            // tag.
                            checkbox_view.setTag(item.getExtra());
                        }
                        checkbox_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getCellClickListener(BaseTableView.this) != null)
                                    getCellClickListener(BaseTableView.this).onCellClick(v, BaseTableView.this, position, item);
                            }
                        });
                    }
                    break;
                }
                default: {
                    // cellView carries over between iterations, so it is cleared here; otherwise
                    // the previous item's view would be added again.
                    cellView = null;
                    break;
                }
            }

            if (cellView == null)
                continue;

            // Every cell layout shares this label, which keeps its layout text when the message is
            // empty.
            cellTextView = (TextView) cellView.findViewById(R.id.text_list_row_text_view);
            if (cellTextView != null && StringUtils.isNotEmpty(item.getMessage())) {
                cellTextView.setText(item.getMessage());
            }

            // switch cells take their clicks on the checkbox
            if (item.isCancelable() && item.getCode() != 3) {
                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getCellClickListener(BaseTableView.this) != null)
                            getCellClickListener(BaseTableView.this).onCellClick(v, BaseTableView.this, position, item);
                    }
                });
            }
            cellsContainer.addView(cellView);

            // A loading item gets a divider after its cell, so an item that is also enabled ends
            // up with one divider above and one below.
            if (item.isLoading()) {
                cellsContainer.addView(inflater.inflate(R.layout.section_item_divider, null));
            }
        }

        return cellsContainer;
    }

    /**
     * Views are added in list order and must have no parent; sections from createSectionView are
     * inflated without one.
     */
    public void replaceSections(List<View> theSections) {
        if (sectionContainer.getChildCount() > 0) {
            sectionContainer.removeAllViews();
        }

        for (int i = 0; i < theSections.size(); i++) {
            View view = theSections.get(i);
            sectionContainer.addView(view, i);
        }
    }

    public void addSection(String theTitle, List theCells, int position) {
        insertSection(theTitle, theCells, position, true, true);
    }

    /**
     * position is both the child index, so it must lie between 0 and getSectionCount(), and the
     * value reported to the cell listener.
     */
    public void insertSection(String theTitle, List theCells, int position, boolean disablePlaceHolder, boolean showTitle) {
        View sectionView = createSectionView(theTitle, theCells, position, disablePlaceHolder, showTitle);
        sectionContainer.addView(sectionView, position);
    }

    public View createSectionView(String theTitle, List theCells, int position, boolean disablePlaceHolder, boolean showTitle) {
        View sectionView = inflater.inflate(R.layout.section_layout, null);
        if (sectionView == null)
            return null;

        if (StringUtils.isNotEmpty(theTitle)) {
            TextView sectionTitle = (TextView) sectionView.findViewById(R.id.sectionTitle);
            sectionTitle.setText(theTitle);
        }

        if (!showTitle) {
            TextView sectionTitle = (TextView) sectionView.findViewById(R.id.sectionTitle);
            sectionTitle.setVisibility(View.GONE);
        }

        ViewGroup cellsContainer = addCells(sectionView, theCells, position);

        // The section stays visible only if the group got a child and disablePlaceHolder is true;
        // cells that all have unknown codes and no flags leave the group empty and hide it.
        if (cellsContainer.getChildCount() == 0 || !disablePlaceHolder) {
            sectionView.setVisibility(View.GONE);
        }
        return sectionView;
    }

    /**
     * findViewWithTag checks the container and then every descendant, so a cell view with an equal
     * tag, such as a switch checkbox, can be returned instead of a section.
     */
    public View findSectionByTag(Object theTag) {
        return sectionContainer.findViewWithTag(theTag);
    }

    public int getSectionCount() {
        return sectionContainer.getChildCount();
    }

    public void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sectionContainer = (ViewGroup) findViewById(R.id.tracks);
    }

    public void setSectionVisibility(int position, int visiblity) {
        // getChildAt gives null for a position outside 0 to getSectionCount() - 1, so position
        // must name an existing section.
        View v = sectionContainer.getChildAt(position);
        v.setVisibility(visiblity);
    }

    public interface CellClickListener {
        void onCellClick(View v, BaseTableView theTrackView, int position, ViewState viewState);
    }

    public void setOnCellClickListener(CellClickListener theCellClickListener) {
        cellClickListener = theCellClickListener;
    }
}
