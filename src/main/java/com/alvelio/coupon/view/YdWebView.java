/*
 * A WebView that offers every touch event to a listener first; when the listener returns true, the
 * event is consumed and the WebView's default handling is skipped. The listener must be set before
 * touches arrive. The view is focusable in touch mode, so it can take focus on touch.
 */
package com.alvelio.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class YdWebView extends WebView {

	private TouchListener touchListener;
	/**
	 * Constructor of this class.
	 * @param context
	 * @param as
	 */
	public YdWebView(Context context, AttributeSet as) {
		super(context, as);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(touchListener.onTouchIntercept(ev)){
			return true;
		}
		
		return super.onTouchEvent(ev);
	}
	
	public void setOnTouchEventListener(TouchListener listener)
	{
		this.touchListener = listener;
	}
	
	//監視インターフェース
	public interface TouchListener {
		boolean onTouchIntercept(MotionEvent e);
	}

}
