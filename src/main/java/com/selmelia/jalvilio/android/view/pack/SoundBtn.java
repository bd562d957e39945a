/*
 * Voice message button that shows the clip's length and, on click, hands its URL and soundImageBtn
 * to a MediaPlayerModel to play it. The views are looked up once after inflation and exposed as
 * public fields, and bind makes the button visible each time it is called.
 */
package com.selmelia.jalvilio.android.view.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;

public class SoundBtn extends FrameLayout {
	
	public LinearLayout soundLayout;
	public ImageButton soundImageBtn;
	public TextView soundText;

    public SoundBtn(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();

    }

    public SoundBtn(Context context){
        super(context);
        initView();
    }
    
    private void initView(){
    	inflate(getContext(), R.layout.view_pack_soundbtn, this);
    	soundLayout = (LinearLayout)findViewById(R.id.soundLayout);
    	soundImageBtn = (ImageButton)findViewById(R.id.soundImageBtn);
    	soundText = (TextView)findViewById(R.id.soundText);
    }

    /**
     * 绑定数据
     */
    public void bind(String dura, final String url, final MediaPlayerModel mediaPlayerModel,OnLongClickListener ol) {
        // 显示
        setVisibility(View.VISIBLE);
        // The duration text gets a closing double-quote mark appended.
        soundText.setText(dura + "”");
        // Each bind replaces the click listener, so the URL and model from the latest bind are the
        // ones played.
        soundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	mediaPlayerModel.playVoiceByUrl(getContext(),url,soundImageBtn);
            }
        });
		// The long-click listener is set even when it is null, so it replaces any listener from an
		// earlier bind.
		soundLayout.setOnLongClickListener(ol);
    }
    
    
}
