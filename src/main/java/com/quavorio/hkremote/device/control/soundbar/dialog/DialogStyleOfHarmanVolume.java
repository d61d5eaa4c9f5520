/*
 * Dialog offering four levels (high, medium, low, off) under a title; the checked button's text is
 * kept in currVal and sent with the title to onDoneClick. Views exist only after onCreate, so
 * setValue and isSB26 must be called after the dialog is shown, and setCheckIndex does nothing
 * before that. The last checked view id sits in a static field shared by every instance and is
 * restored the next time a dialog is created.
 */
package com.quavorio.hkremote.device.control.soundbar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

public class DialogStyleOfHarmanVolume extends Dialog implements View.OnClickListener {
    private DialogStyleOfHarmanVolumeClickListener mListener;

    private RadioGroup mSurroundRadioGroup;
    private RadioButton mHighRadioButton;
    private RadioButton mMediumRadioButton;
    private RadioButton mLowRadioButton;
    private RadioButton mOffRadioButton;
    /**
     * Holds the view id of the last checked button, not its 0-3 position; -1 means none has been
     * checked yet.
     */
    private static int index = -1;
    private TextView mTitleTextView;
    /**
     * Stays empty until a button is checked or restored, so Done can report "".
     */
    private String currVal = "";
    private Button mDoneButton;

    private Context mContext;

    public DialogStyleOfHarmanVolume(Context context) {
        this(context, R.style.dialog);
    }

    public DialogStyleOfHarmanVolume(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_harmanvolume);
        initView();
        initListener();
    }

    public void setDialogStyleOfHarmanVolumeClickListener(DialogStyleOfHarmanVolumeClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Read only once in initListener, so it must be set before the dialog is first shown.
     */
    public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

    public void setRadioGroupCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        this.mRadioGroupCheckedListener = listener;
    }

    /**
     * Here index is a position from 0 to 3 and shadows the static view-id field; other values are
     * ignored.
     */
    public void setCheckIndex(int index) {
        if (mSurroundRadioGroup != null) {
            switch (index) {
                case 0:
                    mHighRadioButton.setChecked(true);
                    break;
                case 1:
                    mMediumRadioButton.setChecked(true);
                    break;
                case 2:
                    mLowRadioButton.setChecked(true);
                    break;
                case 3:
                    mOffRadioButton.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs onCreate to have run, since the button field is null before that.
     */
    public void isSB26() {
        mMediumRadioButton.setVisibility(View.GONE);
    }

    /**
     * Sets the title and resets all four labels; like isSB26 it needs the views from onCreate.
     */
    public void setValue(String items) {
        initParam(items);
    }

    private void initView() {
        mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_harmanvolume_dialog_group);
        mHighRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_h);
        mMediumRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_m);
        mLowRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_l);
        mOffRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_o);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_harman_volume_title);
        mDoneButton = (Button) findViewById(R.id.bds_harmanvolume_dialog_done);
        // The listener is attached only after initView, so checking here does not update currVal
        // and it is copied by hand.
        if (index != -1) {
            mSurroundRadioGroup.check(index);
            RadioButton restoredRB = (RadioButton) mSurroundRadioGroup.findViewById(index);
            if (restoredRB != null) {
                currVal = restoredRB.getText() + "";
            }
        }
    }

    private void initParam(String title) {
        mTitleTextView.setText(title);
        mHighRadioButton.setText(R.string.main_harman_volume_h);
        mMediumRadioButton.setText(R.string.main_harman_volume_m);
        mLowRadioButton.setText(R.string.main_harman_volume_l);
        mOffRadioButton.setText(R.string.main_harman_volume_o);
    }

    private void initListener() {
        // With an external listener, neither the static index nor currVal is updated by user
        // clicks.
        if (mRadioGroupCheckedListener != null) {
            mSurroundRadioGroup.setOnCheckedChangeListener(mRadioGroupCheckedListener);
        } else {
            mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    index = checkedId;
                    RadioButton currRB = (RadioButton) group.findViewById(checkedId);
                    currVal = currRB.getText() + "";
                }

            });
        }
        mDoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This handler never dismisses the dialog; closing is left to the listener.
        if (mListener == null)
            return;
        int id = v.getId();
        if (id == R.id.bds_harmanvolume_dialog_done) {
            mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
        }
    }
}
