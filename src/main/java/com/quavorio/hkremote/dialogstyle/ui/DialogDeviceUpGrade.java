/*
 * Shows a notice dialog with fixed content whose OK button dismisses it. onCreate inflates the
 * layout and wires the button to this class's onClick. It then loads a bold font for the title and
 * a regular font for the body text and button through TypefaceUtil, using the dialog's context.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;

public class DialogDeviceUpGrade extends Dialog implements View.OnClickListener {
	private DialogStyleAClickListener mListener;
	private Context mContext;
	private Button btn_ok;

	public DialogDeviceUpGrade(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogDeviceUpGrade(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_a_upgrade);
		btn_ok = (Button) findViewById(R.id.btn_bds_dialog_b_ok);
		btn_ok.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.text_bds_dialog_b_title);

		TextView text = (TextView) findViewById(R.id.text_bds_dialog_b_content);

		// The fonts are applied only after the three views are looked up, so those ids must exist
		// in the inflated layout or the setTypeface calls below hit a null view.
		Typeface bodytypeface = TypefaceUtil.getTypeface(mContext,
				"Roboto-Bold.ttf");
		Typeface contenttypeface = TypefaceUtil.getTypeface(mContext,
				"Roboto-Regular.ttf");

		title.setTypeface(bodytypeface);
		text.setTypeface(contenttypeface);
		btn_ok.setTypeface(contenttypeface);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bds_dialog_b_ok:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setDialogStyleBClickListener(DialogStyleAClickListener listener) {
		this.mListener = listener;
	}
}
