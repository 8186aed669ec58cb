/*
 * A horizontal scroll view whose scrolling can be switched off. While disabled, it consumes
 * touches on itself without scrolling and does not take touches away from its children.
 */
package com.wechat.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {	
	
	private boolean scrollEnabled= true;	    
	
	public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	    
	public void setScrollEnabled(boolean enabled){
		this.scrollEnabled=enabled;
	}
	    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while disabled claims the event, so the view doesn't scroll and the
		// gesture isn't passed back up.
		if (!scrollEnabled) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {		
        if (!this.scrollEnabled) {
            return false;
        } 
		
        return super.onInterceptTouchEvent(ev);
        
    }
	
	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
	}
	
}
