/*
 * Shows a name-entry dialog with a speaker label, an optional large title, a name field and
 * Cancel/OK buttons, and passes the label and field text to a DialogStyleDClickListener. The
 * constructors only record the theme, the playlist flag and an optional previous name. The views
 * are found in onCreate, so setValue, setDeviceNameHit, setOkName and getDeviceName need the
 * dialog to be created first, or their view fields are still null. initView picks the input
 * filters from the playlist flag, sets OK's starting state from the filtered previous name, and
 * attaches a TextWatcher that keeps OK in step with later edits. Clicks arrive at onClick, which
 * ignores them until a listener is set.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleCClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleDClickListener;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

public class DialogStyleD extends Dialog implements View.OnClickListener {
    private Context mContext;
    
    public DialogStyleD(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    /**
     * Uses the shared DialogStyle theme with no previous name, so OK starts disabled until the
     * user types non-blank text.
     */
    public DialogStyleD(Context context, boolean isPlaylist) {
        this(context, R.style.DialogStyle);
        // The delegated constructor runs the field initializer isPlaylist = false, so the flag has
        // to be assigned after this(...) returns; initView reads it later, in onCreate.
        this.isPlaylist = isPlaylist;
    }
    
    /**
     * A non-blank name prefills the field and enables OK as soon as the dialog is created,
     * unless the filters leave the field blank.
     */
    public DialogStyleD(Context context, String name, boolean isPlaylist) {
        this(context, R.style.DialogStyle);
        previousName = name;
        this.isPlaylist = isPlaylist;
    }
    
    /**
     * Sets the label to s1, and sets the name field to s2 only when s2 is non-empty, so an empty
     * s2 leaves a prefilled name in place; a null s2 throws NullPointerException on length().
     */
    public void setValue(String s1, String s2) {
        initParam(s1, s2);
    }
    
    /**
     * Also reveals the large title with s1. The label and name come from s2 and s3, and s3 follows
     * the same empty-string rule as the two-argument form.
     */
    public void setValue(String s1, String s2, String s3) {
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(s1);
        mSpeakerNameTextView.setText(s2);
        if (s3.length() > 0) {
            mDeviceNameEditText.setText(s3);
        }
    }
    
    public void setDialogStyleDClickListener(DialogStyleDClickListener listener) {
        mListener = listener;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_d);
        initView();
        initListener();
    }
    
    private void initParam(String s1, String s2) {
        mSpeakerNameTextView.setText(s1);
        if (s2.length() > 0)
            mDeviceNameEditText.setText(s2);
    }
    
    /**
     * Returns the name field's current text untrimmed, so surrounding spaces are kept; the label
     * text is returned only when the field check fails.
     */
    public String getDeviceName() {
        
        boolean flag = mDeviceNameEditText != null & mDeviceNameEditText.getText() != null;
        if (flag)
            return mDeviceNameEditText.getText().toString();
        else
            return mSpeakerNameTextView.getText().toString();
    }
    
    public void setDeviceNameHit(String s1) {
        mDeviceNameEditText.setHint(s1);
    }
    
    public void setOkName(String s1) {
        mOKButton.setText(s1);
    }
    /**
     * Only initView reads this flag when it chooses the name field's filters, so changing it after
     * the dialog is created has no effect.
     */
    private boolean isPlaylist = false;;
    
    private void initView() {
        mSpeakerNameTextView = (TextView)findViewById(R.id.text_bds_dialog_d_title);
        mDialogTitle = (TextView)findViewById(R.id.text_bds_dialog_d_big_title);
        mDeviceNameEditText = (EditText)findViewById(R.id.et_bds_dialog_d_name);
        mCancelButton = (Button)findViewById(R.id.btn_bds_dialog_d_cancel);
        mOKButton = (Button)findViewById(R.id.btn_bds_dialog_d_ok);
        // Playlist names may hold up to 30 characters of any kind. Other names are cut to 8
        // characters and also pass through LoginFilter.UsernameFilterGeneric, which drops
        // characters that filter does not allow.
        if (isPlaylist) {
            HarmanLog.i("smile", "isplay====" + isPlaylist);
            mDeviceNameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
        }else
        {
            HarmanLog.i("smile", "isplay====" + isPlaylist);
            mDeviceNameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8), new LoginFilter.UsernameFilterGeneric()});
        }
        // OK starts grey and disabled when there is no previous name or the name is only
        // whitespace, such as "  ".
        if (previousName == null || previousName.trim().length() <= 0) {
            mOKButton.setTextColor(Color.GRAY);
            mOKButton.setClickable(false);
            mOKButton.setEnabled(false);
        }
        else {
            mOKButton.setTextColor(Color.WHITE);
            mOKButton.setClickable(true);
            mOKButton.setEnabled(true);
            // Wires OK's click handler early; onCreate calls initListener again right after
            // initView, which just sets the same handler once more.
            initListener();
            HarmanLog.i("smile", "previousName======" + previousName);
            // The filters set above already apply to this setText, so a non-playlist name
            // "ABCDEFGHIJKL" shows as "ABCDEFGH".
            mDeviceNameEditText.setText(previousName);
            // The TextWatcher is added only below, so it never sees this prefill; this check turns
            // OK back off when filtering left the field blank.
            if (mDeviceNameEditText.getText().toString().trim().length() <= 0) {
                mOKButton.setTextColor(Color.GRAY);
                mOKButton.setClickable(false);
                mOKButton.setEnabled(false);
            }
        }
        // Enable the OK button only while the name field holds non-blank text
        mDeviceNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
            int count) {
                HarmanLog.i("smile", "onTextChanged======");
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
                HarmanLog.i("smile", "beforeTextChanged======");
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                HarmanLog.i("smile", "afterTextChanged======");
                // The trimmed length decides, so typing only spaces keeps OK disabled; a disabled
                // button gets no clicks, so onOK is reached only while the field holds non-blank
                // text.
                if (mDeviceNameEditText.getText().toString().trim().length() > 0) {
                    mOKButton.setTextColor(Color.WHITE);
                    mOKButton.setClickable(true);
                    mOKButton.setEnabled(true);
                    initListener();
                }
                else {
                    mOKButton.setTextColor(Color.GRAY);
                    mOKButton.setClickable(false);
                    mOKButton.setEnabled(false);
                }
            }
        });
        // Cancel is wired apart from OK and is never disabled, so it works whatever the field
        // holds.
        mCancelButton.setOnClickListener(this);
    }
    
    private void initListener() {
        mOKButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing; neither branch dismisses the dialog.
        if (mListener == null)
            return;
        switch (v.getId()) {
            case R.id.btn_bds_dialog_d_cancel:
                // Cancel also reports the field's current text, including edits the user has not
                // confirmed.
                mListener.onCancelClick(mSpeakerNameTextView.getText().toString(), mDeviceNameEditText.getText().toString());
                break;
            case R.id.btn_bds_dialog_d_ok:
                onOK();
                break;
        }
    }
    
    /**
     * Set only by the three-argument constructor and null otherwise, which makes initView start
     * with OK disabled.
     */
    private String previousName;
    private void onOK() {
        mListener.onOKClick(mSpeakerNameTextView.getText().toString(),
            mDeviceNameEditText.getText().toString());
    }
    
    private BaseActivity mParent;
    private DialogStyleC mErrorDialog;
    
    private void showErrorDialog() {
        mErrorDialog = new DialogStyleC(mContext);
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.show();
        mErrorDialog.setValue(mContext.getResources().getString(
            R.string.save_error_title), mContext.getResources().getString(
            R.string.save_error_message));
        mErrorDialog
            .setDialogStyleCClickListener(new DialogStyleCClickListener() {
                @Override
                public void onOKClick(String title, String value) {
                    if (((BaseActivity)mContext).sIsScreenLarge) {
                        mParent = (MusicMainActivity)mContext;
                    }
                    else {
                        mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)mContext;
                    }
                    if (mParent.sIsScreenLarge) {
                        ((MusicMainActivity)mContext).mPlaylistFragment.mMusicButtonSave
                            .setImageResource(R.drawable.button_save_disable_s1);
                    }
                    else {
                        ((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity)mContext).mPlaylistFragment.mMusicButtonSave
                            .setImageResource(R.drawable.button_save_disable_s1);
                    }
                    mErrorDialog.dismiss();
                }
            });
    }
    
    private TextView mSpeakerNameTextView;
    private TextView mDialogTitle;
    private EditText mDeviceNameEditText;
    private Button mCancelButton;
    private Button mOKButton;
    private DialogStyleDClickListener mListener;
}
