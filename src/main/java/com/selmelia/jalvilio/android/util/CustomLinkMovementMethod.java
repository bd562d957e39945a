/*
 * Handles link taps in TextViews. When a touch is released, it maps the position to a character
 * offset and opens any http or https URLSpan found there in CommonWebViewActivity. Other touches
 * go to the standard LinkMovementMethod.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    
	/**
	 * getInstance hands every TextView this one shared instance.
	 */
	private static CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();
	
	private static Context movementContext;
	
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	
        	// A Boolean false tag makes the view swallow one release and reset the tag to true, so
        	// the next release is handled normally.
        	if (widget.getTag() != null && !(Boolean)widget.getTag())
            {
            	widget.setTag(true);
                return true;
            }
        	
            // Converts view coordinates to layout coordinates: subtract the padding, add the
            // scroll offset, then find the line and character offset.
            int x = (int) event.getX();  
            int y = (int) event.getY();  
            x -= widget.getTotalPaddingLeft();  
            y -= widget.getTotalPaddingTop();  
            x += widget.getScrollX();  
            y += widget.getScrollY();  
            Layout layout = widget.getLayout();  
            int line = layout.getLineForVertical(y);  
            int off = layout.getOffsetForHorizontal(line, x);  
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
            	String linkStr = link[0].getURL();
            	// The "http" check also covers https. tel and mailto links are only logged. A
            	// release on any link is consumed.
            	if(linkStr.startsWith("https") || linkStr.startsWith("http")){//网址链接
            		LogUtils.debug("Link", linkStr);
            		Intent intent = new Intent();
        			intent.setClass(widget.getContext(), CommonWebViewActivity.class);
        			intent.putExtra("param.url", linkStr);
        			widget.getContext().startActivity(intent);
            	}else if(linkStr.startsWith("tel")){//电话链接
            		LogUtils.debug("Link", linkStr);
            	}
            	else if(linkStr.startsWith("mailto")){//发送邮件
            		LogUtils.debug("Link", linkStr);
            	}
            	
                return true;
            }
        }

        // Touches other than a release, and releases that hit no link, get the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
    
    
    public static MovementMethod getInstance(Context context) {
    	// Keeps only the application context; links open with the tapped view's own context.
    	movementContext = context.getApplicationContext();
    	return linkMovementMethod;
    }
    
}
