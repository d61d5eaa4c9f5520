/*
 * Builds one settings or help list row from an inflated layout: a label in a regular typeface, an
 * optional trailing "more" button, and a click on the whole row that runs an action chosen by an
 * integer tag. init inflates the layout, finds the child views, fills them and attaches the
 * listener, in that order, because each step uses the views found by the one before. Callers place
 * the row by adding the result of getView to their own container.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ShareUtil;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.main.SettingHelpActivity;
import com.quavorio.hkremote.main.tutorial.TutorialActivity;

public class ListAItemView {
	private static final String TAG = ListAItemView.class.getSimpleName();
	
	/***
	 * bds4
	 */
	public static final int SETTINGS_HELP = 1;
	public static final int SETTINGS_SHARE_HK_APP = 2;
	public static final int SETTINGS_SEND_FEEDBACK = 3;
	public static final int SETTINGS_SOFWARE_VERSION = 4;
	
	/**
	 * Help-screen tags. Only HELP_DASHBOARD opens a screen; the other two only write a log line.
	 * Tags with no case in the click switch, such as SETTINGS_HELP_PAD, reach only the final log
	 * line.
	 */
	public static final int HELP_DASHBOARD = 5;
	public static final int HELP_MUSIC_PLAYER = 6;
	public static final int HELP_BDS_GESTURE = 7;
	public static final int SETTINGS_HELP_PAD = 17;
	
	private Context mContext;
	private View mView;
	private View mClickView;
	private TextView mNameTextView;
	private ImageButton mMoreImageButton;
	
	public ListAItemView(Context context, String name, boolean visible, int tag,View clickMainView) {
		this.mClickView = clickMainView;
		init(context, name, visible, tag);
	}
	
	public ListAItemView(Context context, String name, boolean visible, int tag) {
		init(context, name, visible, tag);
	}
	
	private void init(Context context, String name, boolean visible, int tag) {
		mContext = context;
		// Inflated with a null parent, so the root's own layout attributes from XML are not
		// applied until the caller adds the view to a container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds4_settings_list_a_item, null);
		initView();
		initParam(name, visible);
		initListener(tag);
	}
	
	private void initListener(final int tag) {
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The tag is captured when the listener is made, so a given row always runs the
				// same branch. For example, tag 5 starts the tutorial screen with the extra "from"
				// set to "help", and tag 4 only logs.
				switch(tag) {
				case SETTINGS_HELP: {
					Intent intent = new Intent(mContext, SettingHelpActivity.class);
					mContext.startActivity(intent);
					break;
				}
				case SETTINGS_SHARE_HK_APP: {
					ShareUtil.getInstance(mContext).showShareWindow(mContext.getResources().getString(R.string.settings_item_share_title), mContext.getResources().getString(R.string.settings_item_share_subject), mContext.getResources().getString(R.string.settings_item_share_content));
					break;
				}
				case SETTINGS_SEND_FEEDBACK: {
					String[] email = new String[] {mContext.getResources().getString(R.string.share_email_name)};
					ShareUtil.getInstance(mContext).showFeedbackEmailWindow(email, mContext.getResources().getString(R.string.settings_item_email_title), mContext.getResources().getString(R.string.settings_item_email_subject), mContext.getResources().getString(R.string.settings_item_email_content));
					break;
				}
				case SETTINGS_SOFWARE_VERSION: {
					HarmanLog.e(TAG, "print: SETTINGS_SOFWARE_VERSION");
					break;
				}
				case HELP_DASHBOARD: {
					Intent intent = new Intent(mContext, TutorialActivity.class);
					intent.putExtra("from", "help");
					mContext.startActivity(intent);
					break;
				}
				case HELP_MUSIC_PLAYER: {
					HarmanLog.e(TAG, "print: HELP_MUSIC_PLAYER");
					break;
				}
				case HELP_BDS_GESTURE: {
					HarmanLog.e(TAG, "print: HELP_BDS_GESTURE");
					break;
				}
					
				default: 
					break;
				}
				// Runs after every branch, default included, so each click logs its tag once more.
				HarmanLog.e(TAG, "print: " + tag);
			}
		});
	}

	private void initParam(String name, boolean visible) {
		Typeface typeface = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");
		mNameTextView.setTypeface(typeface);
		mNameTextView.setText(name);
		// Hiding uses GONE rather than INVISIBLE, so the button takes no space. When visible is
		// true, the button keeps whatever visibility the layout gives it.
		if (!visible) {
			mMoreImageButton.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mNameTextView = (TextView) mView.findViewById(R.id.list_a_text_name);
		mMoreImageButton = (ImageButton) mView.findViewById(R.id.list_a_button_more);
	}
	
	public View getView() {
		return mView;
	}
}
