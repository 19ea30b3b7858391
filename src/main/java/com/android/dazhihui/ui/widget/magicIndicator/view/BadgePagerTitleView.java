/*
 * Wraps a tab title view in a frame and lays a badge view over it. The badge sits after the
 * title's text and at the top of its text line, shifted by the x and y rules. Selection calls are
 * passed on to the inner title. With autoCancelBadge on, which is the default, selecting the tab
 * removes the badge, and it must be set again to show.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tab title with a badge (a red dot) placed by its x and y rules; with autoCancelBadge,
 * choosing the tab takes the badge away.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView view) {
        if (innerPagerTitleView != null) {
            removeView((View) innerPagerTitleView);
        }
        innerPagerTitleView = view;
        // The inner title must also be a View. Index 0 keeps it beneath the badge, which is added
        // later and so is drawn on top.
        addView((View) view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBadgeView(View view) {
        if (badgeView != null) {
            removeView(badgeView);
        }
        badgeView = view;
        // Null only removes the current badge.
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The position comes from the text's measured width, so the badge is placed only when the
        // inner title is a TextView; otherwise it stays where the frame's own layout put it.
        if (badgeView == null || !(innerPagerTitleView instanceof TextView)) {
            return;
        }
        TextView title = (TextView) innerPagerTitleView;
        int textWidth = (int) title.getPaint().measureText(title.getText().toString());
        // For centred text the right end is at (width + textWidth) / 2: a 200 px frame with 60 px
        // of text puts the badge at x 130 plus the x rule's offset.
        int x = (getWidth() + textWidth) / 2 + (xBadgeRule == null ? 0 : xBadgeRule.getOffset());
        int y = (getHeight() - title.getLineHeight()) / 2 + (yBadgeRule == null ? 0 : yBadgeRule.getOffset());
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
