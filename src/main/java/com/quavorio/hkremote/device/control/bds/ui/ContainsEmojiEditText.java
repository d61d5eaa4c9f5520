/*
 * Blocks emoji from being typed or pasted into an EditText by watching each text change and
 * restoring the previous content when an inserted run looks like one. beforeTextChanged takes a
 * snapshot of the text, onTextChanged inspects the inserted characters, and the resetText flag
 * stops the watcher from reacting to its own restoring setText.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {

    private Context mContext;


    private String inputAfterText;
    private int cursorPos;
    /**
     * Set just before the restoring setText and cleared by the onTextChanged call which that
     * setText itself triggers.
     */
    private boolean resetText=false;

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!resetText)
                {
                    // Only insertions of two or more chars are checked. An emoji stored as a
                    // surrogate pair is two chars, while a single typed char passes unchecked.
                    if(count>=2)
                    {
                        //判断输入的是否是一个emoji表情
                        CharSequence input = s.subSequence(start,start+count);
                        Log.e("gxm", "s"+s+",cursorPos:"+cursorPos+",count:"+count);
                        if(containsEmoji(input.toString()))
                        {
                            // Must be set before setText. The nested beforeTextChanged then keeps
                            // the old snapshot, and the nested onTextChanged only clears this
                            // flag.
                            resetText=true;
                            //是表情符号的话，则重置内容，并移动光标
                            setText(inputAfterText);
                            // Puts the cursor after the restored text. For example, with "ab" and
                            // U+1F600 (two chars, 0xD83D 0xDE00), the text goes back to "ab" with
                            // the cursor at 2.
                            CharSequence text= getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable)text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }

                }else
                {
                    resetText=false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!resetText)
                {
                    // cursorPos is only logged. The snapshot in inputAfterText is what gets
                    // restored.
                    cursorPos=getSelectionEnd();
                    inputAfterText=s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {

        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Any char outside the accepted ranges counts, including surrogate halves
            // 0xD800–0xDFFF and control chars below 0x20 other than tab, LF and CR.
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
    /**
     * 判断是否是普通（非Emoji）字符
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

}
