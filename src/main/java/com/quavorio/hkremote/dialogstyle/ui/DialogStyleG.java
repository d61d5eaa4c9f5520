/*
 * Shows a dialog with a title and a radio group of five sound-mode options, keeps the label of the
 * checked option in currVal, and reports it to a DialogStyleGClickListener. onCreate inflates the
 * layout, finds the views and wires the group and the three buttons, so setValue works only
 * afterwards. Only the Done button reaches the listener, through onCancelClick; Cancel and OK are
 * wired but fall into the default case and do nothing.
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
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleGClickListener;

public class DialogStyleG extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    
    public DialogStyleG(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    public DialogStyleG(Context context) {
        this(context, R.style.DialogStyle);
    }
    
    public void setDialogStyleGClickListener(
        DialogStyleGClickListener dialogstylegclicklistener) {
        mListener = dialogstylegclicklistener;
    }
    
    public void setValue(String s) {
        initParam(s);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_g);
        initView();
        initListener();
    }
    
    private void initView() {
        mSurroundRadioGroup = (RadioGroup)findViewById(R.id.rg_bds_dialog_style_g);
        mWidingRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_g_widening);
        mJazzRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_g_jazz);
        mRockRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_g_rock);
        mBasicRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_g_basic);
        mGameRadioButton = (RadioButton)findViewById(R.id.rb_bds_dialog_style_g_game);
        mTitleTextView = (TextView)findViewById(R.id.text_bds_dialog_style_g_title);
        mCancelButton = (Button)findViewById(R.id.btn_bds_dialog_style_g_cancel);
        mOKButton = (Button)findViewById(R.id.btn_bds_dialog_style_g_ok);
        mDoneButton = (Button)findViewById(R.id.btn_bds_dialog_style_g_done);
    }
    
    /**
     * Resets all five labels from string resources on every call, so the value reported later is
     * the label text for the current locale, not a fixed key.
     */
    private void initParam(String s) {
        mTitleTextView.setText(s);
        mWidingRadioButton.setText(R.string.dialog_style_g_widening);
        mJazzRadioButton.setText(R.string.dialog_style_g_jazz);
        mRockRadioButton.setText(R.string.dialog_style_g_rock);
        mGameRadioButton.setText(R.string.dialog_style_g_game);
        mBasicRadioButton.setText(R.string.dialog_style_g_basic);
    }
    
    private void initListener() {
        mSurroundRadioGroup.setOnCheckedChangeListener(this);
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
    }
    
    /**
     * Stores the checked option's visible label. An option checked by the layout itself leaves
     * currVal at "", because this listener is attached only after inflation.
     */
    public void onCheckedChanged(RadioGroup radiogroup, int radioButtonId) {
        RadioButton radiobutton;
        radiobutton = (RadioButton)radiogroup.findViewById(radioButtonId);
        currVal = radiobutton.getText() + "";
    }

    /**
     * Ignores all clicks when no listener is set. Done reports the title and currVal, which is ""
     * if no option was picked; the dialog is not dismissed here.
     */
    public void onClick(View v) {
        if (mListener == null)
            return;
        switch (v.getId()) {
            case R.id.btn_bds_dialog_style_g_done:
                mListener.onCancelClick(mTitleTextView.getText().toString(), currVal);
                break;
            default:
                break;
        }
    }
    
    /**
     * Empty until the user changes the selection, then the label of the last option checked.
     */
    private String currVal = "";
    private Context mContext;
    private RadioButton mBasicRadioButton;
    private RadioButton mGameRadioButton;
    private DialogStyleGClickListener mListener;
    private RadioButton mJazzRadioButton;
    private RadioButton mRockRadioButton;
    private RadioGroup mSurroundRadioGroup;
    private RadioButton mWidingRadioButton;
    private TextView mTitleTextView;
    private Button mCancelButton;
    private Button mOKButton;
    private Button mDoneButton;
}
