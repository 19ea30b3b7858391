/*
 * Lays out a fixed header row above a ScrollView of rows, all built as plain views from dataModel.
 * Each data change rebuilds every row view through render. checkStates is kept parallel to
 * dataModel, so index i of one matches index i of the other. Listeners on the ScrollView detect
 * scrolling to the bottom and releasing a pull at the top, and pass both to the LoadingListener.
 * The loading flag stops repeated page requests until data arrives or stopLoading or resetLoading
 * clears it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table: a header row of column titles over rows of cells. A row can be tapped, long-pressed
 * and, with setCanCheck, ticked; a pull down at the top asks the LoadingListener to refresh and,
 * with continuous loading, reaching the last row asks it for the next page.
 */
public class TableLayoutGroup extends LinearLayout {
    /** One row: its cell texts, each cell's colour (0 for the default) and the row's stock code. */
    public static class RowData {
        public String[] values;
        public int[] colors;
        public String code;
    }

    public interface TableLayoutListener {
        void onItemClick(RowData row, int index);

        void onItemLongClick(RowData row, int index);

        void onItemSelect(RowData row);

        void onHeaderClick(int column);
    }

    public interface LoadingListener {
        /** A pull down at the top: load the list again. */
        void onRefresh(int state);

        /** The last row came into view: load the next page. */
        void onLoading();
    }

    /** One entry per row while rows can be ticked: values[0] is "1" for a ticked row, else "0". */
    public List<RowData> checkStates = new ArrayList<>();
    /**
     * Rows in display order; getDataModel hands out this list itself.
     */
    private final List<RowData> dataModel = new ArrayList<>();
    private final LinearLayout header;
    private final ScrollView scroll;
    private final LinearLayout rows;
    /**
     * Never null, because setHeaderColumn turns null into an empty array.
     */
    private String[] headerColumns = new String[0];
    private boolean[] clickableColumns;
    private TableLayoutListener clickListener;
    private LoadingListener loadingListener;
    private boolean canCheck;
    private boolean pullDownLoading = true;
    private boolean continuousLoading;
    /**
     * True from a next-page request until addData, stopLoading or resetLoading; keeps scroll
     * events from asking twice.
     */
    private boolean loading;
    private boolean drawHeaderLine = true;
    private boolean firstColumnDifferent;
    private int headerTextColor = Color.GRAY;
    private int stockNameColor = Color.BLACK;
    private float headerFontSize;
    private int headerHeight = LayoutParams.WRAP_CONTENT;
    private int contentRowHeight = LayoutParams.WRAP_CONTENT;
    private int leftPadding;
    private Drawable headerDivider;
    private Drawable listDivider;
    private Drawable highlightDrawable;
    /**
     * Finger position at ACTION_DOWN on the scroll area, used to measure a pull on release.
     */
    private float downY;

    public TableLayoutGroup(Context context) {
        this(context, null);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        // Height 0 with weight 1 gives the scroll area all the height left under the header.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                // At the bottom when the visible bottom edge reaches the rows' height, for example
                // scrollY 600 with a 400 px viewport and 1000 px of rows.
                if (y + scroll.getHeight() >= rows.getHeight()) {
                    loadMore();
                }
            }
        });
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && pullDownLoading && scroll.getScrollY() == 0
                        && event.getY() - downY > getResources().getDisplayMetrics().density * 60 && loadingListener != null) {
                    loadingListener.onRefresh(0);
                }
                // Returning false leaves the ScrollView its own scrolling.
                return false;
            }
        });
    }

    private void loadMore() {
        // Never asks for a page when the table is empty, nor while a request is pending.
        if (continuousLoading && !loading && loadingListener != null && !dataModel.isEmpty()) {
            loading = true;
            // addData, stopLoading or resetLoading must follow, or no further page is requested.
            loadingListener.onLoading();
        }
    }

    /**
     * Reads the header settings, the clickable columns and canCheck at call time, so their setters
     * must run first; later changes show only after this is called again.
     */
    public void setHeaderColumn(String[] columns) {
        headerColumns = columns == null ? new String[0] : columns;
        header.removeAllViews();
        if (canCheck) {
            // An empty leading cell stands over the checkbox column.
            header.addView(new TextView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight));
        }
        for (int i = 0; i < headerColumns.length; i++) {
            TextView cell = cell(headerColumns[i], headerTextColor, headerHeight);
            if (headerFontSize > 0) {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
            }
            final int column = i;
            // With {true, false}, column 0 reacts to a tap, while column 1 and any third column do
            // not.
            if (clickableColumns == null || (i < clickableColumns.length && clickableColumns[i])) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onHeaderClick(column);
                        }
                    }
                });
            }
            header.addView(cell);
        }
        // Replaces any colour set through setHeaderBackgroundColor with the divider drawable, or
        // with nothing when the line is off.
        header.setBackground(drawHeaderLine ? headerDivider : null);
    }

    private TextView cell(String text, int color, int height) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setPadding(leftPadding, 8, 4, 8);
        // Width 0 with weight 1 splits the row evenly among its cells.
        view.setLayoutParams(new LayoutParams(0, height, 1));
        return view;
    }

    /** Replaces the rows from position start on by the given rows; start 0 shows only them. */
    public void addData(List<RowData> data, int start) {
        // Arriving data ends any pending page request.
        loading = false;
        // Trims both lists down to start rows, with a negative start counting as 0. With 40 rows,
        // start 20 and 20 new rows, rows 20 to 39 are replaced and the total stays 40, while ticks
        // on rows 0 to 19 are kept.
        while (dataModel.size() > Math.max(0, start)) {
            dataModel.remove(dataModel.size() - 1);
            checkStates.remove(checkStates.size() - 1);
        }
        for (RowData row : data) {
            dataModel.add(row);
            RowData state = new RowData();
            // New rows start unticked.
            state.values = new String[]{"0"};
            checkStates.add(state);
        }
        render();
    }

    public void refreshData(List<RowData> data, int start) {
        addData(data, start);
    }

    public void clearData() {
        // Empties both lists together so they stay parallel; the loading flag is left as it was.
        dataModel.clear();
        checkStates.clear();
        render();
    }

    public List<RowData> getDataModel() {
        return dataModel;
    }

    private void render() {
        // Every row view is rebuilt, so a highlight set by a tap lasts only until the next render.
        rows.removeAllViews();
        for (int i = 0; i < dataModel.size(); i++) {
            rows.addView(rowView(dataModel.get(i), i));
        }
    }

    private View rowView(final RowData data, final int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setBackground(listDivider);
        if (canCheck) {
            CheckBox box = new CheckBox(getContext());
            // The box reads and writes its state through the row index captured here, which stays
            // valid until the next render.
            box.setChecked("1".equals(checkStates.get(index).values[0]));
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkStates.get(index).values[0] = ((CheckBox) v).isChecked() ? "1" : "0";
                }
            });
            row.addView(box);
        }
        String[] values = data.values == null ? new String[0] : data.values;
        for (int i = 0; i < values.length; i++) {
            // A cell uses its own colour only when colors has a non-zero entry for it; otherwise
            // it is black.
            int color = data.colors != null && i < data.colors.length && data.colors[i] != 0 ? data.colors[i] : Color.BLACK;
            // With firstColumnDifferent, the first cell takes stockNameColor over any per-cell
            // colour.
            row.addView(cell(values[i], i == 0 && firstColumnDifferent ? stockNameColor : color, contentRowHeight));
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (highlightDrawable != null) {
                    v.setBackground(highlightDrawable);
                }
                if (clickListener != null) {
                    // onItemSelect is called before onItemClick for the same tap.
                    clickListener.onItemSelect(data);
                    clickListener.onItemClick(data, index);
                }
            }
        });
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(data, index);
                }
                // Consuming the long press keeps a click from following it.
                return true;
            }
        });
        return row;
    }

    /** The ticked rows; with codes, each returned row takes the code at its row position. */
    public List<RowData> getSelectedRows(List<String> codes) {
        List<RowData> selected = new ArrayList<>();
        // Indexes come in ascending row order.
        for (int i : getCheckedIndex()) {
            RowData row = dataModel.get(i);
            // Writes the code into the stored row, not a copy, so dataModel keeps it; codes is
            // matched by row index, not by position in the ticked list.
            if (codes != null && i < codes.size()) {
                row.code = codes.get(i);
            }
            selected.add(row);
        }
        return selected;
    }

    public List<Integer> getCheckedIndex() {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < checkStates.size(); i++) {
            if ("1".equals(checkStates.get(i).values[0])) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public void setAllChecked(boolean checked) {
        for (RowData state : checkStates) {
            state.values[0] = checked ? "1" : "0";
        }
        // Rebuilding the rows is what redraws the boxes.
        render();
    }

    public void reverseChecked() {
        for (RowData state : checkStates) {
            state.values[0] = "1".equals(state.values[0]) ? "0" : "1";
        }
        render();
    }

    /** The page asked for has arrived or failed: further pages may be asked for again. */
    public void stopLoading() {
        loading = false;
    }

    /** A new list starts: the next page is asked for again once the last row shows. */
    public void resetLoading() {
        loading = false;
        scroll.scrollTo(0, 0);
    }

    public int getContentHeight() {
        // The scroll area's height, not counting the header.
        return scroll.getHeight();
    }

    public void setContentRowHeight(int height) {
        contentRowHeight = height;
        // Rows are rebuilt with the new height at once, unlike most setters here, which apply only
        // at the next render or setHeaderColumn.
        render();
    }

    public void setCanCheck(boolean canCheck) {
        // Takes effect at the next render for the rows and at the next setHeaderColumn for the
        // header.
        this.canCheck = canCheck;
    }

    public void setPullDownLoading(boolean enabled) {
        pullDownLoading = enabled;
    }

    public void setContinuousLoading(boolean enabled) {
        continuousLoading = enabled;
    }

    /** Which header columns answer a tap; null: all of them. */
    public void setColumnClickable(boolean[] columns) {
        clickableColumns = columns;
    }

    public void setOnTableLayoutClickListener(TableLayoutListener listener) {
        clickListener = listener;
    }

    public void setOnLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setHeaderDivideDrawable(Drawable drawable) {
        headerDivider = drawable;
    }

    public void setDrawHeaderSeparateLine(boolean draw) {
        drawHeaderLine = draw;
    }

    public void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    public void setHeaderFontSize(float px) {
        headerFontSize = px;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    public void setListDivideDrawable(Drawable drawable) {
        listDivider = drawable;
    }

    public void setRowHighLightBackgroudDrawable(Drawable drawable) {
        highlightDrawable = drawable;
    }

    public void setStockNameColor(int color) {
        stockNameColor = color;
    }

    public void setFirstColumnColorDifferent(boolean different) {
        firstColumnDifferent = different;
    }
}
