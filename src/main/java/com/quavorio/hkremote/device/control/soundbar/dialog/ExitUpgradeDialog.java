/*
 * Two-button confirmation dialog showing a content text and, optionally, a big title above it. OK
 * and Cancel both pass the content text to the DialogStyleBClickListener. The Back key goes only
 * to the BackPressListener, so Back never closes the dialog on its own. Text setters touch views
 * created in onCreate and so must follow show.
 */
package com.quavorio.hkremote.device.control.soundbar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;

public class ExitUpgradeDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mBigTitleTextView;
    private Button mCancelButton;
    private Button mOKButton;
    private Context mContext;

    private DialogStyleBClickListener mListener;
    private BackPressListener mBackPressListener;

    public ExitUpgradeDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public ExitUpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_b);
        initView();
        initListener();
    }

    /**
     * Sets only the content text; the big title keeps its layout visibility.
     */
    public void setValue(String items) {
        initParam(items);
    }

    /**
     * The first argument is the big title, which this call makes visible; the second is the
     * content.
     */
    public void setValue(String items, String content) {
        initParam(items, content);
    }

    public void setDialogStyleBClickListener(DialogStyleBClickListener listener) {
        this.mListener = listener;
    }

    public void setBackListener(BackPressListener listener) {
        this.mBackPressListener = listener;
    }

    /**
     * Needs the views from onCreate, like setCancelBtnContent below.
     */
    public void setOkBtnContent(String content) {
        mOKButton.setText(content);
    }

    public void setCancelBtnContent(String text) {
        mCancelButton.setText(text);
    }

    private void initView() {
        mBigTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_title);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_content);
        mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_b_cancel);
        mOKButton = (Button) findViewById(R.id.btn_bds_dialog_b_ok);
    }

    private void initParam(String title) {
        mTitleTextView.setText(title);
    }

    private void initParam(String bigTitle, String title) {
        mBigTitleTextView.setVisibility(View.VISIBLE);
        mBigTitleTextView.setText(bigTitle);
        mTitleTextView.setText(title);
    }

    private void initListener() {
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
    }

    /**
     * Lets the owner decide what Back does, since onBackPressed does nothing else.
     */
    public interface BackPressListener {
        void onDialogBack();
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing, and neither branch dismisses the dialog.
        if (mListener == null)
            return;
        switch (v.getId()) {
            case R.id.btn_bds_dialog_b_cancel:
                // Both callbacks get the content text, not the big title.
                mListener.onCancelClick(mTitleTextView.getText() + "");
                break;
            case R.id.btn_bds_dialog_b_ok:
                mListener.onOKClick(mTitleTextView.getText() + "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so with no listener set, Back is ignored.
        if (mBackPressListener != null) {
            mBackPressListener.onDialogBack();
        }
    }
}
