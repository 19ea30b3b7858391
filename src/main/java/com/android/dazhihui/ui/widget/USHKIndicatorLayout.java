/*
 * A horizontal, scrollable row of index-name labels, with a dismissible explanation banner and a
 * title row. setChilds fills the item list that IndicatorAdapter renders. Tapping a label moves
 * the highlight, reports the label text through IndexListener.onItemSelected, and smooth-scrolls
 * the row toward that label. Whenever the scroll state changes, the first visible label's position
 * and left offset go out through IndexListener.onScrolled, and scrollToPositionWithOffset can move
 * the row to such a pair. On every rebind, the stored theme and the adapter's selectedIndex
 * together decide how each label is drawn.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ThemeColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 美港股市场指标
 */

public class USHKIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout bgLayout;
    RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private LinearLayout ahTitleLayout;
    private TextView explainText;
    private RelativeLayout explainLayout;
    private View bottomLine;

    /**
     * The constructor hands this same list object to the adapter, so setChilds only has to add to
     * it and notify for new labels to appear.
     */
    private List<IndicatorItem> items;
    private IndicatorAdapter adapter;

    /**
     * The adapter reads this on every bind. Only WHITE gets the light styling; any other value is
     * drawn with the dark styling.
     */
    private ThemeColor theme = ThemeColor.BLACK;
    /**
     * Once this is false, setType returns immediately and changes nothing.
     */
    private boolean showTitle = true;
    IndexListener indexListener;

    CenterLayoutManager layoutManager;
    public USHKIndicatorLayout(Context context) {
        this(context, null);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflating with this as the root puts the layout's views directly inside this
        // LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.market_new_uskh_header_indicator, this);
        bgLayout = v.findViewById(R.id.ll_bg);
        recyclerView = v.findViewById(R.id.recycler_view);
        titleLayout = v.findViewById(R.id.rl_title);
        ahTitleLayout = v.findViewById(R.id.rl_ah_title);
        explainText = v.findViewById(R.id.explain_tv);
        explainLayout = v.findViewById(R.id.rl_explain);
        bottomLine = v.findViewById(R.id.bottom_line);
        v.findViewById(R.id.img_delete).setOnClickListener(this);
        // showExplain is static, so once the banner has been closed in any instance, every
        // instance constructed afterwards starts with the banner hidden.
        if(!showExplain){
            explainLayout.setVisibility(View.GONE);
        }

        layoutManager = new CenterLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Only scroll-state changes are acted on, because onScrolled does no work. Position is
        // therefore reported when dragging starts, when the row settles, and when it goes idle,
        // not on every pixel moved.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(recyclerView.getLayoutManager() != null){
                    getPositionAndOffset();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        items = new ArrayList<>();
        // The adapter and this layout share the items list, and the adapter's bind code also reads
        // this layout's theme, indexListener, layoutManager and recyclerView.
        adapter = new IndicatorAdapter(this.context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置指数名称
     * @param names
     */
    public void setChilds(String[] names) {
        // Names are appended to any items already present, so calling this twice shows both sets.
        // A null array fails at names.length.
        for (int i = 0; i < names.length; i++) {
            IndicatorItem item = new IndicatorItem(names[i]);
            if (i == 0) item.style = 1;
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 设置选中
     * @param position
     */
    public void setSelected(int position)
    {
        // This is an int overload, separate from View.setSelected(boolean). It only moves the
        // highlight; it neither calls IndexListener nor scrolls.
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * 还不知道是干嘛用的
     * @param type
     */
    public void setType(String type)
    {
        if(!showTitle){
            return;
        }
        // The switch has only a default branch, so every type string shows the plain title row and
        // hides the AH title row.
        switch (type)
        {
            default:
                titleLayout.setVisibility(View.VISIBLE);
                ahTitleLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_delete:
                explainLayout.setVisibility(View.GONE);
                // This clears the static flag, so the banner also starts hidden in later
                // instances.
                showExplain = false;
                break;

        }
    }

    /**
     * 获取状态信息
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = 0;
        int firstOffset = 0;
        //获取可视的第一个view
        View firstVisiableChildView = layoutManager.getChildAt(0);
        // If there are no children, for example when the list is empty, both values stay 0 and are
        // still reported. If the first label starts 40 px left of the list's edge, getLeft returns
        // -40, so the listener receives (-40, thatPosition).
        if(firstVisiableChildView != null){
            //第一个item的左边缘的坐标相对与recyclerView左边缘的偏移
            firstOffset = firstVisiableChildView.getLeft();
            //通过LayoutManager找到当前显示的第一个item的position
            firstPosition = layoutManager.getPosition(firstVisiableChildView);

        }
        if(indexListener!= null){
            indexListener.onScrolled(firstOffset, firstPosition);
        }

    }

    /**
     * 设置显示第几个
     * @param newposition
     * @param newoffset
     */
    public final void scrollToPositionWithOffset(int newposition, int newoffset) {
        // The arguments are (position, offset), the reverse of IndexListener.onScrolled(offset,
        // position). Negative positions are ignored, and so is a missing layout manager.
        if (recyclerView.getLayoutManager() != null) {
            if(newposition>=0){
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(newposition,newoffset);
            }

        }
    }

    /**
     * 设置样式
     * @param theme
     */
    public final void applyTheme(ThemeColor theme) {
        // The theme is stored before the notify, so the adapter rebinds every label in the new
        // colors. The background and the divider change immediately.
        this.theme = theme;
        if(theme == ThemeColor.WHITE){
            bgLayout.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            explainText.setTextColor(context.getResources().getColor(R.color.gray66));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
        }else {
            bgLayout.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            explainText.setTextColor(Color.parseColor("#8B9CB5"));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 设置获取位置等
     * @param indexListener
     */
    public void setIndexInter(IndexListener indexListener)
    {
        this.indexListener = indexListener;

    }
    public interface IndexListener{
        void onItemSelected(String quoteName);
        void onScrolled(int offset, int position);
    }

    /**
     * 最新港股美股隐藏指数显示
     * @param showTitle
     */
    public void setShowTitle(boolean showTitle)
    {
        // Hiding works one way only: passing true later just sets the flag and does not make the
        // title rows or the bottom line visible again.
        this.showTitle = showTitle;
        if(!showTitle)
        {
            titleLayout.setVisibility(View.GONE);
            ahTitleLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }
    /**
     * One flag is shared by all instances. It is read only in the constructor and cleared only
     * when the banner's delete icon is tapped.
     */
    public static boolean showExplain = true;
    public final class IndicatorItem {
        public int style;
        public String text;

        public IndicatorItem(String text) {
            this.text = text;
        }
    }

    public final class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public final class IndicatorAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<IndicatorItem> items;
        /**
         * Index of the highlighted label, 0 by default. It is not checked against the list size;
         * an out-of-range value leaves every label unhighlighted.
         */
        public int selectedIndex = 0;

        public IndicatorAdapter(Context context, List<IndicatorItem> items)
        {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getItemCount() {
            // A null list counts as empty, so RecyclerView asks for no rows.
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.market_index_indicator_textview, parent, false);
            return new TextViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            TextViewHolder textHolder = (TextViewHolder) holder;
            final IndicatorItem item = items.get(position);
            textHolder.label.setText(item.text);
            // The selected text color is the same in both themes. In the dark theme the unselected
            // labels also use that color, so only the background drawable marks the selection
            // there.
            if(selectedIndex == position)
            {
                if(theme == ThemeColor.WHITE){
                    textHolder.label.setTextColor(Color.parseColor("#3E6AC5"));
                    textHolder.label.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                }else {
                    textHolder.label.setTextColor(Color.parseColor("#3E6AC5"));
                    textHolder.label.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
                }

            }
            else
            {
                if(theme == ThemeColor.WHITE){
                    textHolder.label.setTextColor(Color.parseColor("#666666"));
                    textHolder.label.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
                }else {
                    textHolder.label.setTextColor(Color.parseColor("#3E6AC5"));
                    textHolder.label.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            }
            // The listener captures the position from bind time. Each click notifies the whole
            // data set, so every row is rebound and receives a fresh listener with its current
            // position.
            textHolder.label.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View p1)
                {
                    //代码控制更新
                    selectedIndex = position;
                    // The new index is stored before the listener runs, and the redraw and scroll
                    // follow it.
                    if(indexListener != null){
                        indexListener.onItemSelected(item.text);
                    }

                    notifyDataSetChanged();
                    RecyclerView.State state = new RecyclerView.State();
                    // A new, empty RecyclerView.State is built just to satisfy the signature of
                    // the layout manager's smoothScrollToPosition.
                    layoutManager.smoothScrollToPosition(recyclerView, state, position);
                }
            });
        }
    }
}
