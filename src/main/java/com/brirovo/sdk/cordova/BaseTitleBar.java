/*
 * An abstract title-bar row that wires up a back button, a centred title and an optional right
 * "more" button found in a layout the subclass supplies. A subclass must inflate a layout
 * containing the three view ids and then call initBaseView; until then every other method hits a
 * null field. The left button's click handler walks the context up to its Activity and sends a
 * back press. The left button's right margin follows the right button: it reserves buttonSize
 * while the right button shows and drops to zero when it is GONE.
 */
package com.brirovo.sdk.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwl.common.utils.ResourceUtil;
import com.kwl.common.utils.StringUtil;
import com.brirovo.sdk.R;

public abstract class BaseTitleBar extends LinearLayout {

	/**左侧区域控件**/
	private ImageButton ib_left;
	/**右侧区域控件**/
	private ImageButton ib_right_more;
	/**标题控件**/
	private TextView tv_title;
	/**按钮大小**/
	private int buttonSize = 0;

	public BaseTitleBar(Context context) {
		super(context);
	}

	public BaseTitleBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTitleBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void initBaseView(final Context context, AttributeSet attrs) {
		// Must run after the subclass has inflated its layout, because the findViewById calls
		// below only find views that are already children.
		buttonSize = ResourceUtil.getDimenPixelSize(context, R.dimen.brirovo_demo_title_width_normal);
		ib_left = (ImageButton)findViewById(R.id.titlebar_ibtn_left);
		ib_right_more = (ImageButton)findViewById(R.id.brirovo_demo_titlebar_ibtn_right_more);
		ib_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Context captured here may be a wrapper rather than the Activity itself, so
				// findActivity unwraps it; with no Activity behind it the click does nothing.
				Activity activity = findActivity(context);
				if (activity!=null) {
					activity.onBackPressed();
				}
			}
		});
		tv_title = (TextView)findViewById(R.id.titlebar_tv_title);
		int defSize = ResourceUtil.getXmlDef(context, R.dimen.kwlopen_titlebar_title_textsize);
		// setTextSize with one argument treats the value as scaled pixels.
		tv_title.setTextSize(defSize);

		TypedArray a;
        String titleText = null;

		// Styled attributes are read only when XML attributes were passed, and only kwl_title_text
		// is used; a missing or empty value leaves the layout's own title text in place.
		if(attrs != null && attrs.getAttributeCount()>0 && (a=context.obtainStyledAttributes(attrs, R.styleable.KwlTitleBar))!=null){
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++){
                int index = a.getIndex(i);
                if(index == R.styleable.KwlTitleBar_kwl_title_text){
                    titleText = a.getString(index);
                }

            }
            // The TypedArray must be recycled once its values are copied out, which is why
            // titleText is applied after this call.
            a.recycle();

            if (!StringUtil.isEmpty(titleText)) {
                tv_title.setText(titleText);
            }
		}
	}

    /**
     * Follows getBaseContext links until an Activity appears; for example, a theme wrapper around
     * an Activity is resolved in one step, while an application context ends at a non-wrapper and
     * yields null.
     */
    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return (Activity) context;
    }

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitleText(CharSequence title) {
		tv_title.setText(title);
	}

	/**
	 * 设置标题
	 * @param resid
	 */
	public void setTitleText(int resid) {
		tv_title.setText(resid);
	}

	/**
	 * 设置标题颜色
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		tv_title.setTextColor(color);
	}

	/**
	 * 获取标题
	 * @return
	 */
	public String getTitleText() {
		CharSequence cs = tv_title.getText();
		return cs.toString();
	}

	/**
	 * 设置左侧按钮的可见性
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		// Any value other than VISIBLE, GONE included, becomes INVISIBLE, so the left button keeps
		// its space in the row.
		visibility = visibility==View.VISIBLE?visibility:View.INVISIBLE;
		ib_left.setVisibility(visibility);
	}
	/**
	 * 设置左侧按钮的图片以及点击事件
	 * @param resid
	 * @param listener
	 */
	public void setLeftImgAndLis(int resid, OnClickListener listener) {
		ib_left.setOnClickListener(listener);
		ib_left.setImageResource(resid);
	}
	/**
	 * 设置左侧按钮的图片
	 * @param resid
	 */
	public void setLeftImg(int resid) {
		ib_left.setImageResource(resid);
	}
	/**
	 * 设置左侧按钮点击事件
	 * @param listener
	 */
	public void setLeftLis(OnClickListener listener) {
		ib_left.setOnClickListener(listener);
	}

	/**
	 * 右侧更多操作按钮的可见性
	 * @param visibility
	 */
	public void setRightMoreVisibility(int visibility) {
		ib_right_more.setVisibility(visibility);
		// Only GONE drops the margin; VISIBLE and INVISIBLE both keep the right button's space, so
		// the left margin becomes buttonSize.
		if (visibility==GONE) {
			((LinearLayout.LayoutParams)ib_left.getLayoutParams()).rightMargin = 0;
			setLeftMarginRight(0);
		}else{
			setLeftMarginRight(buttonSize);
		}
	}
	/**
	 * 设置右侧更多操作按钮图片以及点击事件
	 * @param resid
	 */
	public void setRightMoreImgAndLis(int resid, OnClickListener listener) {
		ib_right_more.setImageResource(resid);
		ib_right_more.setOnClickListener(listener);
   	 	// Setting an image or listener also shows the button and reserves its margin, so callers
   	 	// don't need a separate visibility call.
   	 	ib_right_more.setVisibility(View.VISIBLE);
   	 	setLeftMarginRight(buttonSize);
	}
	/**
	 * 设置右侧更多操作按钮点击事件
	 * @param listener
	 */
	public void setRightMoreLis(OnClickListener listener) {
		ib_right_more.setOnClickListener(listener);
		ib_right_more.setVisibility(View.VISIBLE);
		setLeftMarginRight(buttonSize);
	}

	/**
	 * 动态调整左侧按钮的右边距
	 */
	private void setLeftMarginRight(int length){
		((LinearLayout.LayoutParams)ib_left.getLayoutParams()).rightMargin = length;
		// Editing the params object in place does not trigger a relayout; passing it back through
		// setLayoutParams requests one so the new margin takes effect.
		ViewGroup.LayoutParams leftParmas = ib_left.getLayoutParams();
		ib_left.setLayoutParams(leftParmas);
	}

	/**
	 * 获取标题控件
	 * @return
	 */
	public TextView getTitleView() {
		return tv_title;
	}

	/**
	 * 设置默认返回标志
	 * @param isBack
	 */
	public void setBack(boolean isBack){
		// Only hides the button: passing true leaves the current visibility as it is and does not
		// show a hidden button.
		if (!isBack) {
			ib_left.setVisibility(View.INVISIBLE);
		}
	}

}
