/*
 * An EditText for text that holds $number$ emotion tags. Its setText override passes every new
 * text through TextViewHtmlUtil.changeToBQResoure, using one size for width and height, before
 * showing it. Paste is handled here instead of by the platform: clipboard items are written into
 * the Editable, and the result goes back through setText so pasted tags get the same treatment.
 * Copy only adjusts the selection, stretching its end over a tag it cuts into, and leaves the
 * copying itself to the superclass.
 */
package com.selmelia.jyt.tool.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  对表情标签进行处理的EditText，标签格式是$数字$
 *  1.在setText方法中把表情标签转换成图片
 *  2.复制时如果选区结尾落在表情标签上，把选区扩展到整个标签
 *  @see #paste(Editable, int, int, boolean)
 */
public class EmotionEditText extends AppCompatEditText {

    private final static String TAG = EmotionEditText.class.getSimpleName();

    /**
     * Size in pixels used for both sides of each emotion; 0 means the text size is used.
     */
    private int emojiWidth = 0;

    public EmotionEditText(Context context) {
        this(context, null);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmojiWidth(int emojiWidth) {
        this.emojiWidth = emojiWidth;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        Editable editable = getEditableText();
        switch (id) {
            case android.R.id.paste:
                // Without focus the selection is ignored, and the paste replaces the whole text,
                // from 0 to its length.
                int min = 0;
                int max = editable.length();

                if (isFocused()) {
                    final int selStart = getSelectionStart();
                    final int selEnd = getSelectionEnd();

                    // Clamped at 0 because the selection getters return -1 when there is no
                    // selection.
                    min = Math.max(0, Math.min(selStart, selEnd));
                    max = Math.max(0, Math.max(selStart, selEnd));
                }

                boolean htmlPaste = true;
                paste(editable, min, max, htmlPaste);
                // Returning here skips the superclass, so the platform paste never runs on top of
                // this one.
                return true;
            case android.R.id.copy:
                try {
                    int start = getSelectionStart();
                    int end = getSelectionEnd();
                    // Applies only to a non-empty selection whose end is neither 0 nor the end of
                    // the text.
                    if (editable != null && (start > 0 || end > 0) && start != end) {
                        if (end != editable.length() && end >= 1) {
                            LogUtils.debug(TAG, "拷贝：start：" + start + "，end：" + end);
                            if (editable.toString().charAt(end - 1) == '$') {
                                String endStr = editable.toString().substring(end - 1);
                                if (StringUtil.isContainsImgTag(endStr)) {
                                    Pattern p = Pattern.compile("\\$(\\d+)\\$");
                                    Matcher m = p.matcher(endStr);
                                    m.find();
                                    // The match must sit at offset 0, so the '$' just inside the
                                    // selection has to open a tag and not close an earlier one.
                                    // Example: in "ab$12$cd" with selection 0 to 3, endStr is
                                    // "$12$cd", the tag matches at 0, and end becomes 6, covering
                                    // "ab$12$".
                                    if (m.start() == 0) {
                                        String len = "$" + m.group(1) + "$";
                                        // end moves forward by the matched tag's length minus the
                                        // '$' already selected, for example 3 for "$12$".
                                        end = end + (len.length() - 1);
                                        LogUtils.debug(TAG, "计算后的end：" + end);
                                        setSelection(start, end);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Any failure is printed, and the copy still goes ahead with the selection as
                    // it was.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return super.onTextContextMenuItem(id);
    }

    private void paste(Editable editable, int min, int max, boolean htmlPaste) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            boolean didFirst = false;

            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence paste;
                // htmlPaste is always true here, so styled text is used from API 16 on, and the
                // plain-text branch with spans stripped runs only on older versions.
                if (htmlPaste && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    paste = clip.getItemAt(i).coerceToStyledText(getContext());
                }
                else {
                    paste = clip.getItemAt(i).coerceToText(getContext());
                    if (paste instanceof Spanned) {
                        final Spanned spanned = (Spanned) paste;

                        paste = spanned.toString();
                    }
                }
                if (paste != null) {
                    if (!didFirst) {
                        // The first item replaces the chosen range; each later item is added after
                        // a newline at the current selection end.
                        Selection.setSelection(editable, max);
                        editable.replace(min, max, paste);
                        didFirst = true;
                    }
                    else {
                        editable.insert(getSelectionEnd(), "\n");
                        editable.insert(getSelectionEnd(), paste);
                    }
                }
            }
            // Setting the text again runs it through the setText override so pasted tags are
            // converted; the cursor then moves to the end.
            setText(editable);
            setSelection(editable.length());
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // In the layout editor the text is shown unchanged, without the conversion.
        if (isInEditMode()) {
            super.setText(text, type);
            return;
        }

        // Example: a text size of 42 px with emojiWidth 0 passes 42 for both sizes, while
        // setEmojiWidth(60) passes 60. The size is read on each setText, so text set before a
        // change keeps the old size.
        int emojiHeight = (int) getTextSize();
        if (emojiWidth > 0) {
            emojiHeight = emojiWidth;
        }

        // A null text becomes an empty one, so SpannableString.valueOf always gets a value.
        if (text == null) {
            text = "";
        }
        SpannableString string = SpannableString.valueOf(text);

        // The same SpannableString given to the helper is what the superclass receives, so any
        // spans the helper sets on it are shown.
        TextViewHtmlUtil.changeToBQResoure(getContext(), string.toString(), string, emojiHeight,
                emojiHeight);
        LogUtils.debug(TAG, "setText:" + string.toString());
        super.setText(string, type);
    }
}
