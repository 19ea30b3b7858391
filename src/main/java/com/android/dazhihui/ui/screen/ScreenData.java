/*
 * Holds one page of table rows from a list answer, with the index of its first row.
 */
package com.android.dazhihui.ui.screen;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.List;

/** The rows of a list answer to show, and the row position they start at. */
public class ScreenData {
    public List<TableLayoutGroup.RowData> rows;
    public int start;
}
