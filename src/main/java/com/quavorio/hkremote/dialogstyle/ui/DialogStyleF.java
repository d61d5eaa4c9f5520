/*
 * Shows a password dialog with a title, a password field, a show/hide toggle button and Cancel/OK
 * buttons that pass the title and password to a DialogStyleFClickListener. onCreate inflates the
 * layout, finds the views, loads the toggle's on and off drawables and wires all three buttons, so
 * setValue works only afterwards. Each tap on the toggle flips isShow, and updateUI then switches
 * the field between clear and masked text and swaps the button's left drawable. OK is refused with
 * a toast while the field is empty.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleFClickListener;

public class DialogStyleF extends Dialog implements View.OnClickListener {
    private Context mContext;
    
    public DialogStyleF(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    public DialogStyleF(Context context) {
        this(context, R.style.DialogStyle);
    }
    
    public void setDialogStyleFClickListener(DialogStyleFClickListener listener) {
        mListener = listener;
    }
    
    public void setValue(String s1, String s2) {
        initParam(s1, s2);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_f);
        initView();
        initListener();
    }
    
    private void initView() {
        mTitleTextView = (TextView)findViewById(R.id.text_bds_dialog_f_title);
        mPasswordEditText = (EditText)findViewById(R.id.et_bds_dialog_f_password);
        mShowPasswordButton = (Button)findViewById(R.id.btn_bds_dialog_style_f_show_password);
        mCancelButton = (Button)findViewById(R.id.btn_bds_dialog_f_cancel);
        mOKButton = (Button)findViewById(R.id.btn_bds_dialog_f_ok);
        // Both toggle drawables are loaded once here, so updateUI can swap them without further
        // resource lookups.
        drawON = getContext().getResources().getDrawable(
            R.drawable.button44_toggle_on);
        drawOFF = getContext().getResources().getDrawable(
            R.drawable.button44_toggle_off);
    }
    
    private void initParam(String s1, String s2) {
        mTitleTextView.setText(s1);
        // An empty s2 leaves the field as it is rather than clearing it.
        if (s2.length() > 0)
            mPasswordEditText.setText(s2);
    }
    
    private void initListener() {
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
        mShowPasswordButton.setOnClickListener(this);
    }
    
    /**
     * The listener is called without a null check, so it must be set before Cancel or OK is
     * tapped; the toggle works without one.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bds_dialog_f_cancel:
                mListener.onCancelClick(mTitleTextView.getText().toString(), mPasswordEditText.getText().toString());
                break;
            case R.id.btn_bds_dialog_f_ok:
                onOK();
                break;
            case R.id.btn_bds_dialog_style_f_show_password:
                showPassword();
                break;
            default:
                break;
        }
    }
    
    private void onOK() {
        // Any non-empty password is accepted, spaces included; there is no length or content check
        // beyond that.
        if (mPasswordEditText.getText().length() > 0) {
            mListener.onOKClick(mTitleTextView.getText().toString(), mPasswordEditText.getText().toString());
        }
        else {
            Toast.makeText(mContext, R.string.dialog_style_intput_null, Toast.LENGTH_SHORT).show();
        }
    }
    
    private Drawable drawOFF;
    private Drawable drawON;
    private TextView mTitleTextView;
    private EditText mPasswordEditText;
    private Button mShowPasswordButton;
    private Button mCancelButton;
    private Button mOKButton;
    private DialogStyleFClickListener mListener;
    /**
     * Starts false, but nothing applies it until the first tap, so the field and button first look
     * as the layout defines them; the first tap sets isShow to true and shows the password.
     */
    private boolean isShow = false;
    
    private void showPassword() {
        if (isShow) {
            isShow = false;
        }
        else {
            isShow = true;
        }
        updateUI();
    }
    
    /**
     * Uses the shared singleton transformation methods; the drawable goes in the left slot and the
     * other three slots are cleared.
     */
    private void updateUI() {
        if (isShow) {
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
            mShowPasswordButton.setCompoundDrawablesWithIntrinsicBounds(drawON,
                null, null, null);
        }
        else {
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
            mShowPasswordButton.setCompoundDrawablesWithIntrinsicBounds(drawOFF,
                null, null, null);
        }
    }
}
