/*
 * Shows a dialog with a title and a radio group of five speaker options, keeps the label of the
 * checked option in currVal, and hands it to a DialogStyleHClickListener. onCreate inflates the
 * layout, finds the views and wires the group and the three buttons, so setValue works only
 * afterwards. Cancel, Done and OK each report the title and currVal to their own listener
 * callback.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleHClickListener;

public class DialogStyleH extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    
    public DialogStyleH(Context context) {
        this(context, R.style.DialogStyle);
    }
    
    public DialogStyleH(Context context, int theme) {
        super(context,theme);
        mContext = context;
    }
    
    public void setDialogStyleHClickListener(DialogStyleHClickListener dialogstylehlickListener){
        mListener = dialogstylehlickListener;
    }
    
    public void setValue(String s) {
        initParam(s);
    }
    
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bds_dialog_style_h);
        initView();
        initListener();
    }
    
    private void initListener() {
        mSpeakerRadioGroup.setOnCheckedChangeListener(this);
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
    }
    
    /**
     * Rewrites the five option labels from string resources each time, so the value reported is
     * the label text for the current locale.
     */
    private void initParam(String s) {
        mTitleTextView.setText(s);
        mMyPhoneRadioButton.setText(R.string.dialog_style_h_my_phone);
        mHKOneRadioButton.setText(R.string.dialog_style_h_hk_one);
        mBDSRadioButton.setText(R.string.dialog_style_h_bds);
        mSoundtubeRadioButton.setText(R.string.dialog_style_h_soundtube);
        mBluetoothRadioButton.setText(R.string.dialog_style_h_bluetooth_speaker);
    }
    
    private void initView() {
        mSpeakerRadioGroup = (RadioGroup)findViewById(R.id.rg_bds_dialog_style_h);
        mMyPhoneRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_h_myphone);
        mHKOneRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_h_hkone);
        mBDSRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_h_bds);
        mBluetoothRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_h_bluetooth_speaker);
        mSoundtubeRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_h_soundtube);
        mTitleTextView = (TextView)findViewById(R.id.text_bds_dialog_style_h_title);
        mCancelButton = (Button)findViewById(R.id.btn_bds_dialog_style_h_cancel);
        mOKButton = (Button)findViewById(R.id.btn_bds_dialog_style_h_ok);
        mDoneButton = (Button)findViewById(R.id.btn_bds_dialog_style_h_done);
    }
    
    /**
     * Runs only for checks made after onCreate wires the group, so a selection made by the layout
     * leaves currVal at "".
     */
    public void onCheckedChanged(RadioGroup radiogroup, int radioButtonId) {
        RadioButton radiobutton = (RadioButton)radiogroup.findViewById(radioButtonId);
        currVal = radiobutton.getText() + "";
    }
    
    /**
     * Clicks are dropped until a listener is set. Each button passes the same title and value, so
     * the only difference is which callback runs; with nothing checked, the value is "". The
     * dialog is not dismissed here.
     */
    public void onClick(View view) {
        if (mListener == null)
            return;
        switch (view.getId()) {
            case R.id.btn_bds_dialog_style_h_cancel:
                mListener.onCancelClick(mTitleTextView.getText().toString(), currVal);
                break;
            case R.id.btn_bds_dialog_style_h_done:
                mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
                break;
            case R.id.btn_bds_dialog_style_h_ok:
                mListener.onOKClick(mTitleTextView.getText().toString(), currVal);
                break;
        }
    }
    
    /**
     * Holds the label of the last option checked, and starts empty.
     */
    private String currVal = "";
    private Context mContext;
    private RadioButton mBDSRadioButton;
    private RadioButton mBluetoothRadioButton;
    private Button mCancelButton;
    private Button mDoneButton;
    private RadioButton mHKOneRadioButton;
    private DialogStyleHClickListener mListener;
    private RadioButton mMyPhoneRadioButton;
    private Button mOKButton;
    private RadioButton mSoundtubeRadioButton;
    private RadioGroup mSpeakerRadioGroup;
    private TextView mTitleTextView;
}
