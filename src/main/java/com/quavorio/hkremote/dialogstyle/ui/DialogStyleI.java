/*
 * Shows a dialog with two buttons, merge and replace, whose taps are forwarded to a
 * DialogStyleIClickListener supplied by the caller. The layout is inflated and both buttons are
 * looked up and wired in onCreate, so the buttons exist only once the dialog has been created
 * (normally by show()).
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleIClickListener;

public class DialogStyleI extends Dialog implements View.OnClickListener {
    private Button mMergeButton;
    private Button mReplaceButton;
    private DialogStyleIClickListener mListener;
    private Context mContext;

    /**
     * Uses the R.style.DialogStyle theme when no theme is given.
     */
    public DialogStyleI(Context context) {
        this(context, R.style.DialogStyle);
    }

    public DialogStyleI(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bds_dialog_style_i);
        initView();
        intiListeners();
    }

    /**
     * Must be called before either button is tapped, because onMerge and onReplace call the
     * listener without a null check.
     */
    public void setDialogStyleIClickListener(DialogStyleIClickListener listener) {
        this.mListener = listener;
    }

    public void setValue(String name, String info) {
        initParam(name, info);
    }

    private void initParam(String name, String info) {

    }

    private void initView() {
        mMergeButton = (Button) findViewById(R.id.btn_bds_dialog_e_merge);
        mReplaceButton = (Button) findViewById(R.id.btn_bds_dialog_e_replace);
    }

    private void intiListeners() {
        mMergeButton.setOnClickListener(this);
        mReplaceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so only the two buttons found in initView trigger a callback.
        switch (v.getId()) {
        case R.id.btn_bds_dialog_e_merge:
            onMerge();
            break;
        case R.id.btn_bds_dialog_e_replace:
            onReplace();
            break;
        default:
            break;

        }
    }

    private void onMerge() {
        mListener.onMergeClick();
    }

    private void onReplace() {
        mListener.onReplaceClick();
    }
}
