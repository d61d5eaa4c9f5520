/*
 * Hosts the Go Play screen: it sets the layout, attaches a single GoPlayFragment to the content
 * container, and configures the bottom bar with a title and a back button that closes the
 * activity.
 */
package com.quavorio.hkremote.pad.device.goplay.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.device.goplay.fragment.GoPlayFragment;

public class PadGoPlayActivity extends FragmentActivity {

	private BottomBar mBottomBar;

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	private static final String GO_PLAY_FRAGMENT = "go_play_fragment";
	
	private GoPlayFragment mGoPlayFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_bds_go_play_main);

		initView();
		initParam();
		initListener();

	}

	private void initView() {
		mBottomBar = (BottomBar) findViewById(R.id.bar_go_play_bottom);
		initFragment();
	}
	
	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		transaction=fragmentManager.beginTransaction();
		// Looks up the fragment by tag first, so if the activity is re-created and the fragment
		// manager has already restored it, no second copy is added; in that case the commit is
		// empty.
		mGoPlayFragment=(GoPlayFragment) fragmentManager.findFragmentByTag(GO_PLAY_FRAGMENT);
		if (mGoPlayFragment==null) {
			mGoPlayFragment=new GoPlayFragment();
			transaction.add(R.id.layout_go_play_content, mGoPlayFragment,GO_PLAY_FRAGMENT);
		}
		transaction.commit();
		// Runs the commit at once instead of later on the main thread, so the fragment is attached
		// by the time onCreate returns.
		fragmentManager.executePendingTransactions();
	}

	private void initParam() {
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Go Play");
		mBottomBar.setBackDisplay();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
