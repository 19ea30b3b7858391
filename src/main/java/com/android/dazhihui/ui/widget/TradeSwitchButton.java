/*
 * A two-sided horizontal toggle: tapping the left label selects side 0 and tapping the right label
 * selects side 1. Either choice sets the selected state of both labels and writes the shared
 * static flag TradeData.isAShareTrade. Both constructors apply side 0 during initView, so a new
 * button always starts on the left and overwrites whatever value the flag already held.
 * getSwitchSide reports the last side applied, whether it came from a tap or from setSelectButton.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeData;

/**
 * 交易登录切换按钮
 */
public class TradeSwitchButton extends LinearLayout {

    /**
     * Both labels come from the inflated layout, so initView must run before updateSelection or
     * setSelectButton can touch them.
     */
    private TextView leftText, rightText;
    private String aShareLabel;
    private String hkUsLabel;
    public TradeSwitchButton(Context context) {
        super(context);
        aShareLabel = "A股";
        hkUsLabel = "港美";
        initView(context);
    }

    public TradeSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        aShareLabel = "A股";
        hkUsLabel = "港美";
        initView(context);
    }

    private void initView(Context cxt){
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, which is why findViewById below can find them.
        LayoutInflater.from(cxt).inflate(R.layout.trade_login_switch_button, this);
        this.setOrientation(HORIZONTAL);

        leftText=(TextView)findViewById(R.id.left_text);
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(0);
            }
        });
        rightText = (TextView)findViewById(R.id.right_text);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(1);
            }
        });


        // The initial selection is applied here, after both labels exist, because updateSelection
        // dereferences both of them.
        updateSelection(0);

    }

    /**
     * Holds 0 for the left side and 1 for the right side. setSelectButton stores any other value,
     * but such a value changes neither the labels nor the flag.
     */
    private int switchSide;
    public SwitchListener switchListener;



    public void setButtonSwitchListener(SwitchListener switchListener){
        this.switchListener = switchListener;
    }

    public interface SwitchListener{

    }

    /**
     * 根据点击位置更新状态
     * @param target
     */
    private void updateSelection(int target){
        this.switchSide = target;
        switch (target){
            case 0:
                TradeData.isAShareTrade = true;
                leftText.setSelected(true);
                rightText.setSelected(false);
                break;
            case 1:
                // This branch sets TradeData.isAShareTrade to false; choosing side 0 sets it to
                // true.
                TradeData.isAShareTrade = false;
                leftText.setSelected(false);
                rightText.setSelected(true);
                break;

        }
    }
    /**
     * 改变按钮位置的方法
     * @param sidePosition
     */
    public void setSelectButton(final int sidePosition){
        // Same rules as updateSelection: the side is stored first, and TradeData.isAShareTrade
        // follows the chosen side.
        this.switchSide = sidePosition;
        // This is the route for callers. For example, setSelectButton(1) selects the right label,
        // clears isAShareTrade, and makes getSwitchSide return 1.
        switch (sidePosition){
            case 0:
                TradeData.isAShareTrade = true;
                leftText.setSelected(true);
                rightText.setSelected(false);
                break;
            case 1:
                TradeData.isAShareTrade = false;
                leftText.setSelected(false);
                rightText.setSelected(true);
                break;
        }

    }

    public int getSwitchSide(){
        return switchSide;

    }



}
