/*
 * Shows one of three control panels (source, keyboard or radio) in a single container, switched by
 * three image buttons along the top. onCreate inflates the layout, wires all three buttons to one
 * shared listener and builds the three panel views once. Each click then replaces the container's
 * only child with the chosen panel and gives the top strip a matching background.
 */
package com.quavorio.hkremote.device.control.hk3700.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700KeyboardView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700RadioView;
import com.quavorio.hkremote.device.control.hk3700.view.HK3700SourceView;


public class CopyOfHK3700HomeActivity extends Activity {
	private LinearLayout container;
	private LinearLayout topline;
	private ImageView keyfunction_source, keyfunction_keyboard,
			keyfunction_radio;
	private HK3700SourceView sourceView;
	private HK3700KeyboardView keyboardView;
	private HK3700RadioView radioView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hk3700_home_activity);
		keyfunction_source = (ImageView) findViewById(R.id.keyfunction_source);
		keyfunction_keyboard = (ImageView) findViewById(R.id.keyfunction_keyboard);
		keyfunction_radio = (ImageView) findViewById(R.id.keyfunction_radio);
		topline = (LinearLayout) findViewById(R.id.topline);
		container = (LinearLayout) findViewById(R.id.container);
		keyfunction_source.setOnClickListener(mOnClickListener);
		keyfunction_keyboard.setOnClickListener(mOnClickListener);
		keyfunction_radio.setOnClickListener(mOnClickListener);
		// The panels are built once and reused on every switch, so any state held inside a panel
		// survives switching away and back.
		sourceView = new HK3700SourceView(this);
		keyboardView=new HK3700KeyboardView(this);
		radioView=new HK3700RadioView(this);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keyfunction_keyboard:
				topline.setBackgroundResource(R.drawable.keyboard_topline);
				// Clearing first keeps the container to a single child, and it also detaches a
				// panel that is already showing, so clicking the same button twice can add it
				// again without the already-has-a-parent error.
				container.removeAllViews();
				container.addView(keyboardView);
				break;
			case R.id.keyfunction_radio:
				topline.setBackgroundResource(R.drawable.radio_topline);
				container.removeAllViews();
				container.addView(radioView);
				break;
			case R.id.keyfunction_source:
				topline.setBackgroundResource(R.drawable.source_topline);
				container.removeAllViews();
				container.addView(sourceView);
				break;

			default:
				break;
			}
		}
	};

}
