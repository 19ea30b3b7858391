/*
 * Screen that lists a stock's sell and buy queues and polls for new data every three seconds. init
 * reads the code and name from the intent extras. refreshQueue asks QueueDataManager for that
 * code's queue, with this activity as listener, and then schedules message 0 on the handler. The
 * handler calls refreshQueue again, so polling continues until onStop removes the message, and
 * onResume starts it afresh. onQueueUpdate flattens the manager's sellQueue and buyQueue into
 * QueueRow objects, with sell on the left and buy on the right, and QueueAdapter paints them in
 * the current theme's textColor.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.QueueDataManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import java.util.ArrayList;

public class HKQueueListScreen extends BaseActivity implements QueueDataManager.QueueListener {

    private View headerLayout;
    private View leftView;
    private View rightView;
    private ListView queueList;
    private StockChartHeaderTitleView stockInfoView;
    private ImageView backImage;
    private QueueAdapter adapter;
    private String stockCode;
    private String stockName;

    /**
     * Only what 0 is handled: each one calls refreshQueue, which posts the next what 0, forming
     * the 3-second polling loop.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshQueue();
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Colour that getView applies to every cell; changeLookFace switches it with the theme, and
     * this starting value matches the BLACK theme's.
     */
    private int textColor = 0xffedf2f6;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.hk_queue_list_screen);
        headerLayout = findViewById(R.id.header_layout);
        leftView = findViewById(R.id.left_view);
        rightView = findViewById(R.id.right_view);
        queueList = (ListView) findViewById(R.id.queue_list);
        stockInfoView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
        stockInfoView.setShowPrice(false);
        backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        adapter = new QueueAdapter(this);
        queueList.setAdapter(adapter);


        // Without extras stockCode stays null, so refreshQueue never requests data but still keeps
        // the timer running.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            stockCode = getIntent().getExtras().getString("code");
            stockName = getIntent().getExtras().getString("name");
            stockInfoView.setStockInfo(stockName, stockCode);
        }
        // The first request goes out immediately rather than after the first 3-second delay.
        refreshQueue();
    }

    /**
     * One display line in which either half may be blank; the empty-string defaults let getView
     * set text without null checks.
     */
    final class QueueRow {
        String sellLabel = "";
        String sellVolume = "";
        String sellPrice = "";
        String buyLabel = "";
        String buyVolume = "";
        String buyPrice = "";
    }

    public final class QueueAdapter extends BaseAdapter {

        ArrayList<QueueRow> rows;
        private LayoutInflater inflater;

        public QueueAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // rows stays null until the first onQueueUpdate, so the list is empty before data
            // arrives.
            if (rows != null) return rows.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (rows != null && rows.size() > position) {
                return rows.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QueueItemHolder holder;
            // Views are recycled: a row is inflated and its six TextViews cached in a
            // QueueItemHolder tag only when the ListView offers none to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.hk_queue_list_item,
                        null);
                holder = new QueueItemHolder();
                holder.sellText = (TextView) convertView.findViewById(R.id.sell_text);
                holder.sellCode = (TextView) convertView.findViewById(R.id.sell_code);
                holder.sellName = (TextView) convertView.findViewById(R.id.sell_name);

                holder.buyText = (TextView) convertView.findViewById(R.id.buy_text);
                holder.buyCode = (TextView) convertView.findViewById(R.id.buy_code);
                holder.buyName = (TextView) convertView.findViewById(R.id.buy_name);
                convertView.setTag(holder);
            } else {
                holder = (QueueItemHolder) convertView.getTag();
            }
            // Colour is set on every bind so that recycled rows pick up a theme change after
            // notifyDataSetChanged.
            holder.sellText.setText(rows.get(position).sellLabel);
            holder.sellText.setTextColor(textColor);
            holder.sellCode.setText(rows.get(position).sellVolume);
            holder.sellCode.setTextColor(textColor);
            holder.sellName.setText(rows.get(position).sellPrice);
            holder.sellName.setTextColor(textColor);

            holder.buyText.setText(rows.get(position).buyLabel);
            holder.buyText.setTextColor(textColor);
            holder.buyCode.setText(rows.get(position).buyVolume);
            holder.buyCode.setTextColor(textColor);
            holder.buyName.setText(rows.get(position).buyPrice);
            holder.buyName.setTextColor(textColor);
            return convertView;
        }

        final class QueueItemHolder {
            TextView sellText;
            TextView sellCode;
            TextView sellName;
            TextView buyText;
            TextView buyCode;
            TextView buyName;
        }
    }

    public void refreshQueue() {
        if (stockCode != null) {
            QueueDataManager.getInstance().requestQueue(stockCode, this);
        }
        // Removing any pending what 0 first keeps a single poll queued, whether the call comes
        // from init or from the handler.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onResume() {
        // Restarts polling after onStop cleared it; the first request after resuming comes 3
        // seconds later, not at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stopping the timer here means no queue requests are sent while the screen is not
        // visible.
        handler.removeMessages(0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        QueueDataManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onQueueUpdate() {
        // Each outer index is a price level (shown as index + 1) and each inner array holds that
        // level's entries.
        int[][] sellQueue = QueueDataManager.getInstance().sellQueue;
        int[][] buyQueue = QueueDataManager.getInstance().buyQueue;
        // With neither side available, the adapter keeps its previous rows.
        if (sellQueue == null && buyQueue == null) {
            return;
        }
        ArrayList<QueueRow> rows = new ArrayList<>();
        if (sellQueue != null) {
            // Each sell level yields one row per entry, labelled 卖 plus its level on the first row
            // only; an empty level still yields one labelled row. Example: sellQueue
            // {{101,102},{}} gives rows 卖1 101, a blank label with 102, and 卖2.
            for (int i = 0; i < sellQueue.length; ++i) {
                int level = i + 1;
                if (sellQueue[i].length > 0) {
                    for (int j = 0; j < sellQueue[i].length; ++j) {
                        QueueRow row = new QueueRow();
                        if (0 == j) {
                            row.sellLabel = "卖" + level;
                        } else {
                            row.sellLabel = "";
                        }
                        // Entries of zero or below leave the number and broker name blank, but the
                        // row is still kept.
                        if (sellQueue[i][j] > 0) {
                            row.sellVolume = String.valueOf(sellQueue[i][j]);
                            row.sellPrice = QueueDataManager.getInstance().getBrokerName(sellQueue[i][j]);
                        }
                        rows.add(row);
                    }
                } else {
                    QueueRow row = new QueueRow();
                    row.sellLabel = "卖" + level;
                    rows.add(row);
                }
            }
        }
        // Buy entries fill the existing sell rows side by side, appending rows when the buy side is longer
        if (buyQueue != null) {
            // row_count is one running row index across all buy levels. Continuing the example,
            // buyQueue {{201},{},{202,203}} writes 买1 201 into row 0, 买2 into row 1, and 买3 202
            // into row 2, then appends a fourth row holding only 203.
            int row_count = 0;
            for (int i = 0; i < buyQueue.length; ++i) {
                int level = i + 1;
                if (buyQueue[i].length > 0) {
                    for (int j = 0; j < buyQueue[i].length; ++j, ++row_count) {
                        QueueRow row;
                        if (row_count < rows.size()) {
                            row = rows.get(row_count);
                        } else {
                            row = new QueueRow();
                        }
                        if (0 == j) {
                            row.buyLabel = "买" + level;
                        } else {
                            row.buyLabel = "";
                        }
                        if (buyQueue[i][j] > 0) {
                            row.buyVolume = String.valueOf(buyQueue[i][j]);
                            row.buyPrice = QueueDataManager.getInstance().getBrokerName(buyQueue[i][j]);
                        }
                        // Only new rows are appended; reused rows are already in the list and were
                        // updated in place.
                        if (row_count >= rows.size()) {
                            rows.add(row);
                        }
                    }
                } else {
                    QueueRow row;
                    if (row_count < rows.size()) {
                        row = rows.get(row_count);
                    } else {
                        row = new QueueRow();
                    }
                    row.buyLabel = "买" + level;
                    if (row_count >= rows.size()) {
                        rows.add(row);
                    }
                    // An empty buy level still uses up one row, matching how the sell side handles
                    // it.
                    ++row_count;
                }
            }
        }

        // The list is replaced as a whole, and notifyDataSetChanged then redraws it.
        if (adapter != null) {
            adapter.rows = rows;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void changeLookFace(ThemeColor themeColor) {
        super.changeLookFace(themeColor);
        // Only BLACK gets the dark palette; any other theme uses the light one.
        if (themeColor == ThemeColor.BLACK) {
            headerLayout.setBackgroundColor(0xFF2E3137);
            leftView.setBackgroundColor(0xFF1A2521);
            rightView.setBackgroundColor(0xFF2D1B1F);
            textColor = 0xffedf2f6;
        } else {
            headerLayout.setBackgroundColor(0xFF1E46B4);
            leftView.setBackgroundColor(0xFFEBF4EB);
            rightView.setBackgroundColor(0xFFFDE9E9);
            textColor = 0xFF222222;
        }
        // Redraws the visible rows so they pick up the new textColor.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
