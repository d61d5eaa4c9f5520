/*
 * Single-choice dialog whose radio buttons are built at creation from a list of labels, each
 * button's id being its list position. The chosen label goes into currVal, and the position into a
 * static index shared by all instances so the next dialog starts with it checked. Done sends the
 * title and currVal to onDoneClick. Only the three-argument constructor stores the title and
 * labels that initView reads.
 */
package com.quavorio.hkremote.device.control.soundbar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

import java.util.List;

public class SoundbarDialogStyleJ extends Dialog implements View.OnClickListener {

    private DialogStyleOfHarmanVolumeClickListener mListener;

    private RadioGroup mSurroundRadioGroup;
    /**
     * Because button ids equal list positions, this is a position; e.g. after picking the third
     * label it is 2.
     */
    private static int index = -1;
    private TextView mTitleTextView;
    private String currVal = "";
    private Button mDoneButton;

    private Context mContext;

    private String mTitle;
    private List<String> mRadioButtonContent;

    /**
     * Delegates to the theme constructor with R.style.dialog before storing title and labels.
     */
    public SoundbarDialogStyleJ(Context context, String title, List<String> radioNames) {
        this(context, R.style.dialog);
        this.mContext = context;
        HarmanLog.i("smile", ".....title=" + title);
        HarmanLog.i("smile", ".....radioNames=" + radioNames);
        this.mTitle = title;
        this.mRadioButtonContent = radioNames;
    }

    public SoundbarDialogStyleJ(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_j);
        initView();
        initListener();
    }

    public void setDoneClickListener(DialogStyleOfHarmanVolumeClickListener listener) {
        this.mListener = listener;
    }

    public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

    public void setRadioGroupCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        this.mRadioGroupCheckedListener = listener;
    }

    /**
     * The index is a list position and must be below the number of labels, and the dialog must
     * already be created.
     */
    public void setCheckIndex(int index) {//设置被选中的radiobutton的id该项
        if (index == -1) {
            return;
        }
        if (mSurroundRadioGroup != null) {
            RadioButton rb = (RadioButton) mSurroundRadioGroup.findViewById(index);
            rb.setChecked(true);
        }
    }

    private void initView() {
        mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_dialog_group);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_j_title);
        mDoneButton = (Button) findViewById(R.id.bds_dialog_j_done);
        mTitleTextView.setText(mTitle);
        if (mRadioButtonContent.size() > 0) {
            for (int i = 0; i < mRadioButtonContent.size(); i++) {
                HarmanLog.i("smile", "mRadioButtonContent " + i + ":" + mRadioButtonContent.get(i));
                RadioButton rb = new RadioButton(mContext);
                // Ids run 0..n-1, so labels {"A","B","C"} get ids 0, 1 and 2, which the static
                // index and setCheckIndex rely on.
                rb.setId(i);
                rb.setText(mRadioButtonContent.get(i));
                rb.setTextColor(Color.WHITE);
                rb.setButtonDrawable(R.drawable.soundbar_eq_radio_selector);
                mSurroundRadioGroup.addView(rb);
            }
        }
        HarmanLog.i("smile", "mSurroundRadioGroup size=" + mSurroundRadioGroup.getChildCount());
        // Restoration runs before initListener attaches any listener, so currVal is filled by hand
        // here.
        if (index != -1) {
            mSurroundRadioGroup.check(index);
            RadioButton restored = (RadioButton) mSurroundRadioGroup.findViewById(index);
            // With an external listener set, currVal stays empty even though the button is shown
            // checked.
            if (restored != null && mRadioGroupCheckedListener == null) {
                currVal = restored.getText() + "";
            }
        }
    }

    private void initListener() {
        if (mRadioGroupCheckedListener != null) {
            mSurroundRadioGroup.setOnCheckedChangeListener(mRadioGroupCheckedListener);
        } else {
            mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Remembered across instances, so the next dialog of this class opens with the
                    // same position checked.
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
        // Without a listener Done does nothing, and this handler never dismisses the dialog.
        if (mListener == null)
            return;
        int id = v.getId();
        if (id == R.id.bds_dialog_j_done) {
            mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
        }
    }
}
