/*
 * Variant of the agreement dialog with a freely toggling tick box and no read tracking.
 * onViewsBound binds only the tick image and the hint, rendering the hint as HTML. onButtonClick
 * lets confirm through when the box is ticked or noReadRequired is set.
 */
package com.android.dazhihui.ui.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;

public class ProtocolContentBaseDialog extends ProtocolBaseDialog {
	public boolean noReadRequired = false;

	@Override
	public final void onViewsBound(View view) {
		checkImage = ((ImageView) view.findViewById(R.id.imgCheck));
		hintView = ((TextView) view.findViewById(R.id.tvHint));
		if (!TextUtils.isEmpty(hint))
			hintView.setText(Html.fromHtml(hint));
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (checked) {
					checkImage
							.setBackgroundResource(R.drawable.news_comment_cbox_normal);
					checked = false;
					return;
				}
				checkImage
						.setBackgroundResource(R.drawable.news_comment_cbox_checked);
				checked = true;
			}
		});
	}

	@Override
	public final void onButtonClick(View view) {
		if (view.getId() == R.id.confirm) {
			if (confirmListener != null)
				if ((checked) || (noReadRequired)) {
					confirmListener.onListener();
				} else {
					skipDismiss = true;
					showMessage(
							"提示",
							(new StringBuilder("阅读完以上协议,请打钩“")).append(
									hintView.getText().toString()).append("”")
									.toString());
				}
		} else if ((view.getId() == R.id.cancel)
				&& (cancelListener != null)) {
			cancelListener.onListener();
		}
		if (skipDismiss) {
			skipDismiss = false;
			return;
		}
		dismiss();
	}
}
