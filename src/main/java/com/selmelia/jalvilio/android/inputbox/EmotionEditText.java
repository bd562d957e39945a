/*
 * An EditText that runs all of its text through an emotion converter at a 14dp size. Every setText
 * wraps the text in a SpannableString and passes it to TextViewHtmlUtil.changeToBQResoure before
 * display. Paste is intercepted: clipboard text is appended to the whole content and re-set
 * through setText, so pasted markup is converted as well.
 */
package com.selmelia.jalvilio.android.inputbox;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;

public class EmotionEditText extends EditText {

	/**
	 * Pixel size from R.dimen.dimen14dp, truncated to int; it is used as both width and height for
	 * converted images.
	 */
	private int dp14 ;

	public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dp14 = (int) context.getResources().getDimension(R.dimen.dimen14dp);
	}

	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp14 = (int) context.getResources().getDimension(R.dimen.dimen14dp);
	}

	public EmotionEditText(Context context) {
		super(context);
		dp14 = (int) context.getResources().getDimension(R.dimen.dimen14dp);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only paste is intercepted; every other menu item goes to the default handling.
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Each clip item is coerced to text and concatenated, so a clip with several items
			// pastes them all back to back.
			String pasteData = "";
			ClipData cd = clipboard.getPrimaryClip();
			if (cd != null) {
				int count = cd.getItemCount();
				for (int i = 0; i < count; i++) {
					CharSequence str = cd.getItemAt(i).coerceToText(
							getContext());
					pasteData += str;
				}
				// Pasted text is always added at the end rather than at the cursor. The full text
				// goes through setText so the markup is converted, and the cursor is then moved to
				// the end.
				setText(getEditableText().toString() + pasteData);
				setSelection(getEditableText().length());
			}
			// Returns true even when the clipboard is empty, so the default paste never runs.
			return true;
		}

		return super.onTextContextMenuItem(id);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// In layout preview, conversion is skipped and the text is shown raw.
		if (isInEditMode()) {
			super.setText(text, type);
			return;
		} else {
		    if (text == null) {
		        text = "";
		    }
		    // TextView's constructor can call setText before the subclass assigns dp14, so the
		    // size is loaded here on demand whenever it is still 0.
		    if (dp14 == 0) {
		        dp14 = (int) getContext().getResources().getDimension(R.dimen.dimen14dp);
		    }
		    SpannableString sstringBuilder = new SpannableString(text);
            
            // The helper receives both the plain string and the span-capable copy, and the copy is
            // the one passed to super.
            TextViewHtmlUtil.changeToBQResoure(getContext(), sstringBuilder.toString(), sstringBuilder, dp14, dp14);
        
		    LogUtils.debug(EmotionEditText.class.getSimpleName(), "setText:"+sstringBuilder.toString());
		    super.setText(sstringBuilder, type);
		    
		}
	}

}
