/*
 * A TextView whose isFocused always returns true, so focus-dependent drawing such as a marquee
 * runs without real focus. The constructors only pass through.
 */
package com.android.musiconline.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView{
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public MarqueeTextView(Context context, AttributeSet attr, int defaultStyle) {
		super(context, attr, defaultStyle);
	}
	
	@Override 
    public boolean isFocused() {
        return true; // 始终视为获得焦点，使跑马灯持续滚动
    }
}
