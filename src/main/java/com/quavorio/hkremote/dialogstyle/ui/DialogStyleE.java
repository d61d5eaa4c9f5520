/*
 * Shows a dialog with a title and a name field whose Cancel, Merge and Replace buttons pass the
 * title and the field text to a DialogStyleEClickListener. onCreate inflates the layout, finds the
 * views and wires all three buttons, so setValue works only after the dialog has been created.
 * Merge and Replace are refused with a short toast while the field is empty, whereas Cancel passes
 * on whatever the field holds.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleEClickListener;

public class DialogStyleE extends Dialog implements View.OnClickListener {
    private Context mContext;
    
    public DialogStyleE(Context context) {
        this(context, R.style.DialogStyle);
    }
    
    public DialogStyleE(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    public void setDialogStyleEClickListener(DialogStyleEClickListener listener) {
        mListener = listener;
    }
    
    /**
     * Needs the views from onCreate, and s2 must be non-null.
     */
    public void setValue(String s1, String s2) {
        initParam(s1, s2);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_e);
        initView();
        initListener();
    }
    
    private void initListener() {
        mCancelButton.setOnClickListener(this);
        mMergeButton.setOnClickListener(this);
        mReplaceButton.setOnClickListener(this);
    }
    
    private void initParam(String s1, String s2) {
        mTitleTextView.setText(s1);
        // An empty s2 keeps the field's current text. Otherwise the cursor moves to the end, so
        // for "Road Trip" it sits at position 9, after the last character.
        if (s2.length() > 0) {
            mNameEditText.setText(s2);
            mNameEditText.setSelection(s2.length());
        }
    }
    
    private void initView() {
        mTitleTextView = (TextView)findViewById(R.id.text_bds_dialog_e_title);
        mNameEditText = (EditText)findViewById(R.id.et_bds_dialog_e_name);
        mCancelButton = (Button)findViewById(R.id.btn_bds_dialog_e_cancel);
        mMergeButton = (Button)findViewById(R.id.btn_bds_dialog_e_merge);
        mReplaceButton = (Button)findViewById(R.id.btn_bds_dialog_e_replace);
    }
    
    /**
     * Calls the listener without a null check, so a listener must be set before any button can be
     * clicked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bds_dialog_e_cancel:
                mListener.onCancelClick(mTitleTextView.getText().toString(), mNameEditText.getText().toString());
                break;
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
        // Checks the raw length, not the trimmed length, so a name of only spaces is accepted
        // here, unlike the OK rule in DialogStyleD.
        if (mNameEditText.getText().length() > 0) {
            mListener.onMergeClick(mTitleTextView.getText().toString(), mNameEditText.getText().toString());
        }
        else {
            Toast.makeText(mContext, R.string.dialog_style_intput_null, Toast.LENGTH_SHORT).show();
            // Only marks the field focusable; it does not request focus.
            mNameEditText.setFocusable(true);
        }
    }
    
    private void onReplace() {
        if (mNameEditText.getText().length() > 0) {
            mListener.onReplaceClick(mTitleTextView.getText().toString(), mNameEditText.getText().toString());
        }
        else {
            Toast.makeText(mContext, R.string.dialog_style_intput_null, Toast.LENGTH_SHORT).show();
            mNameEditText.setFocusable(true);
        }
    }
    
    private TextView mTitleTextView;
    private EditText mNameEditText;
    private Button mCancelButton;
    private Button mMergeButton;
    private Button mReplaceButton;
    private DialogStyleEClickListener mListener;
}
