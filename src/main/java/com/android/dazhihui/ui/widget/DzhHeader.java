/*
 * A horizontal title bar with a back text tagged BACK, a centred title and, when the screen asks
 * for one, a right text tagged RIGHT. setup gives the screen a fresh HeaderConfig holding the
 * click listener. It lets the screen fill the config through configureHeader and receive the
 * header through setHeader, then applies the title, right button and height. Every button click
 * goes to the config's listener, which tells the buttons apart by their tags. The colours come
 * from the app's look at construction.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.util.AppConfig;

/**
 * The title bar of a screen: a back button (tag 0) and the title. The screen fills a HeaderConfig
 * and gets the clicks.
 */
public class DzhHeader extends LinearLayout implements View.OnClickListener {
    public static final int BACK = 0;
    /** The tag of the right button. */
    public static final int RIGHT = 3;

    private final TextView backView;
    private final TextView titleView;
    /**
     * The config starts empty, so clicks before setup reach no listener; setup replaces it.
     */
    private HeaderConfig config = new HeaderConfig();

    /** Gets the header's button clicks; the button's tag tells which. */
    public interface HeaderClickListener {
        boolean onHeaderClick(View view);
    }

    /** The screen that fills the header's config. */
    public interface HeaderBindListener {
        void configureHeader(Context context, HeaderConfig config);

        void setHeader(DzhHeader header);
    }

    public static class HeaderConfig {
        public String title;
        /** The bar's height in dp; 0 keeps the default. */
        public int titleHeight;
        public HeaderClickListener clickListener;
        /** The header's style bits, as the screen sets them. */
        public int style;
        /** The right button's word and icon; no right button without a word. */
        public String rightText;
        public Drawable rightDrawable;
    }

    public DzhHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setPadding(24, 0, 24, 0);
        backView.setTag(BACK);
        backView.setOnClickListener(this);
        addView(backView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        applyLookFace();
    }

    /** Lets the screen fill the config, then shows it. */
    public void setup(HeaderBindListener host, HeaderClickListener listener) {
        // A new config is made each time, so a listener or title from an earlier setup does not
        // carry over.
        config = new HeaderConfig();
        config.clickListener = listener;
        host.configureHeader(getContext(), config);
        host.setHeader(this);
        titleView.setText(config.title);
        // The tag lookup keeps a second setup from adding another right button. An existing right
        // button keeps its first text and icon.
        if (config.rightText != null && findViewWithTag(RIGHT) == null) {
            TextView right = new TextView(getContext());
            right.setText(config.rightText);
            right.setTextColor(0xffffffff);
            right.setPadding(24, 0, 24, 0);
            right.setCompoundDrawablesWithIntrinsicBounds(config.rightDrawable, null, null, null);
            right.setTag(RIGHT);
            right.setOnClickListener(this);
            addView(right);
        }
        if (config.titleHeight > 0) {
            // The height is given in dp and converted by density, so 48 at density 2.0 gives a
            // minimum of 96 pixels.
            setMinimumHeight((int) (config.titleHeight * getResources().getDisplayMetrics().density));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Colours the bar for a look. */
    public void setThemeColor(ThemeColor theme) {
        // Only the BLACK look uses the black header colour; every other value falls through to the
        // white one.
        setBackgroundColor(getResources().getColor(theme == ThemeColor.BLACK ? R.color.theme_black_head_bg_color : R.color.theme_white_head_bg_color));
    }

    /** Colours the bar for the app's look. */
    public void applyLookFace() {
        setThemeColor(AppConfig.getInstance().lookFace);
        backView.setTextColor(0xffffffff);
        titleView.setTextColor(0xffffffff);
    }

    @Override
    public void onClick(View view) {
        if (config.clickListener != null) {
            config.clickListener.onHeaderClick(view);
        }
    }
}
