/*
 * Builds the dialog body once its views are bound: the message layout from contentText, then a
 * radio group with one button per level given earlier through setTableData. A tap stores the
 * button's index, and getSelectedLevel turns that index back into the level value.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The risk level pick of a mismatching trade: the message and one choice per level value; the
 * labels shown may differ from the values (optionLabels).
 */
public class RiskMisMatchBaseDialog extends BaseDialog {
    public String[] optionLabels;
    private final List<String> levels = new ArrayList<>();
    private int selected = -1;

    /** The level values to choose from. */
    public void setTableData(ArrayList<String> values) {
        levels.clear();
        levels.addAll(values);
    }

    /** The value of the chosen level, or "" while none is chosen. */
    public String getSelectedLevel() {
        return selected < 0 ? "" : levels.get(selected);
    }

    @Override
    public void onViewsBound(View rootView) {
        Context context = rootView.getContext();
        LinearLayout layout = MobileVerifyDialog.messageLayout(context, contentText);
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < levels.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1 and the listener subtracts 1; a cleared group reports -1, which gives
            // -2 and so the empty answer.
            button.setId(i + 1);
            // A label replaces the value only where optionLabels has that index: values A and B
            // with labels {X} show X and B.
            button.setText(optionLabels != null && i < optionLabels.length ? optionLabels[i] : levels.get(i));
            group.addView(button);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selected = checkedId - 1;
            }
        });
        layout.addView(group);
        customView = layout;
    }
}
