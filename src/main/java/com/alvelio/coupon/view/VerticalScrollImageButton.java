/*
 * A button that drags its parent LinearLayout vertically between two resting scroll positions, and
 * then animates it to one of them after a release or a tap. onTouchEvent passes events to a
 * GestureDetector. Its onScroll clamps the finger's travel and scrolls the parent directly. A
 * drag's release, or a confirmed single tap, calls snapToTarget, which starts a Scroller animation
 * that computeScroll advances frame by frame. The fields atTop, initAtTop and scrollOffset link
 * these steps. setParentLayout and setScrollCallback must be called before the first touch arrives
 * while header scrolling is on.
 */
package com.alvelio.coupon.view;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;

@SuppressWarnings("deprecation")
public class VerticalScrollImageButton extends Button
{
	/**
	 * Layout whose content is scrolled; its height minus this button's height gives the drag
	 * range.
	 */
	private LinearLayout parentLayout;
	/**
	 * Drives the snap animation started in snapToTarget and read back in computeScroll.
	 */
	private Scroller scroller;
	private GestureDetector gestureDetector;		// 判定ジェスチャー
 
	private float touchDownY			= 0;		// タッチした時のｙ位置
	private float currentY				= 0;		// 追従するｙ位置
	/**
	 * Raw Y of the previous onScroll event, compared with the new one to find the direction of the
	 * latest movement.
	 */
	private float lastY					= 0;
	private float scrollOffset			= 0;		// スクロールの量
	/**
	 * Set from the direction of the last movement, so a release after a final upward move targets
	 * the top.
	 */
	private boolean expandTarget		= false;	// 拡張するか圧縮するか
	private boolean atTop				= false;	// トップに来ているかどうか
	private boolean initAtTop			= false;	// もともとトップにあったか
	private boolean dragged				= false;	// ドラッグされたかどうかを判定
	private boolean headerScrolling		= true;		// ヘッダーのスクロールが可能か否か
	private boolean showHeaderInWindow	= true;		// 全表示か非表示部分のみかの判定

    private ScrollCallback callback;
	// default constructor
	public VerticalScrollImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGestures(context);
	}
	
	// Invalidate the view in a safe way for any thread context
	private void postRedraw() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// we are in the UI main thread, okay to call invalidate directly
			invalidate();
		} else {
			// we are NOT in the UI thread, must invoke invalidate on UI thread
			postInvalidate();
		}
	}
	
	// ジェスチャー等設定
	private void initGestures(Context c)
	{
		scroller = new Scroller(c);
 
		GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
 
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
 
			public boolean onDown(MotionEvent e) {
				return true;
			}
 
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
			{
				return super.onFling(e1, e2, velocityX, velocityY);
			}
 
			// Raw screen Y is used so that scrolling the parent, which carries this button, does
			// not shift the measurement.
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragged = true;
				currentY = e2.getRawY();
				
				if(lastY - currentY > 0) { expandTarget = true; }
				else { expandTarget = false;}
				lastY = currentY;
				
				// Positive for an upward drag: a touch down at 800 and a finger now at 650 give
				// 150.
				scrollOffset = touchDownY - currentY;
				// With parent 500 and button 100, the range is clamped to [-400, 0] when at the
				// top, so the drag can only go down, and to [0, 400] otherwise.
				if(atTop){
					if(scrollOffset > 0)scrollOffset = 0;
					else if(scrollOffset < -(parentLayout.getHeight() - VerticalScrollImageButton.this.getHeight()))
						scrollOffset = -(parentLayout.getHeight() - VerticalScrollImageButton.this.getHeight());
				}
				else
				{
					if(scrollOffset < 0)scrollOffset = 0;
					else if(scrollOffset >parentLayout.getHeight() - VerticalScrollImageButton.this.getHeight())
						scrollOffset = parentLayout.getHeight() - VerticalScrollImageButton.this.getHeight();
				}
					// Turns the offset into a parent scroll position measured from the starting
					// layout. With initAtTop, the top state is scroll 0 and the other end is -(500
					// - 100), or -500 with the header hidden, as in snapToTarget. So an offset of
					// 150 from the bottom scrolls to -(400 - 150) = -250.
					if(initAtTop){
						if(atTop)scrollParentTo((int)scrollOffset);
						else scrollParentTo(-(parentLayout.getHeight() - (getShowHeaderInWindow()? VerticalScrollImageButton.this.getHeight():0) - (int)scrollOffset));
					}
					else
					{
						// When starting away from the top and now at the top, the resting scroll
						// is 400, so an offset of -150 scrolls to 250.
						if(atTop)scrollParentTo(parentLayout.getHeight() - (getShowHeaderInWindow()? VerticalScrollImageButton.this.getHeight():0) + (int)scrollOffset);
						else scrollParentTo((int)scrollOffset);
					}
					
					postRedraw();
					return super.onScroll(e1, e2, distanceX, distanceY);
			}
 
			// A tap toggles the state, and the offset is cleared so the snap starts from the
			// current resting position.
			public boolean onSingleTapConfirmed(MotionEvent e) {
				scrollOffset = 0;
				if(atTop)expandTarget = false;
				else expandTarget = true;
				snapToTarget();
				return super.onSingleTapConfirmed(e);
			}
 
		};
 
		gestureDetector = new GestureDetector(c, simpleOnGestureListener);
	}
 
	// ターゲットに応じてスクロール  
	private void snapToTarget() {
		int fromY = 0;
		int toY = 0;
		int dy = 0;
		if(initAtTop){
			if(atTop)fromY = (int)scrollOffset;
			else fromY = -(parentLayout.getHeight() - (getShowHeaderInWindow()? this.getHeight():0) - (int)scrollOffset);
			if(!expandTarget)toY = -(parentLayout.getHeight() - (getShowHeaderInWindow()? this.getHeight():0));
		}
		else
		{
			if(atTop)fromY = parentLayout.getHeight() - (getShowHeaderInWindow()? this.getHeight():0) + (int)scrollOffset;
			else fromY = (int)scrollOffset;
			if(expandTarget)toY = parentLayout.getHeight() - (getShowHeaderInWindow()? this.getHeight():0);
		}
		dy = toY - fromY;
		scroller.startScroll(0, fromY, 0, dy);
		
		// atTop takes the destination state at once, before the animation ends, so getIsAtTop and
		// the callback report where it is heading.
		if(expandTarget)atTop = true;
		else atTop = false;
		
		postRedraw();
		
		if(callback != null){
			callback.onScrollSettled(expandTarget, this);
		}
	}
	
	private void scrollParentTo(int y)
	{
		parentLayout.scrollTo(0, y);
	}
 
	@Override
	public void computeScroll() 
	{
		// The framework calls this while drawing; each step scrolls the parent and asks for
		// another redraw, which keeps the loop going until computeScrollOffset reports the
		// animation finished.
		if (scroller.computeScrollOffset()) 
		{
			scrollParentTo(scroller.getCurrY());
			postRedraw();
		}
	}
	
	public boolean getIsAtTop()
	{
		return atTop;
	}
	
	public View getParentLayout(){
		return parentLayout;
	}
	
	/**
	 * onTouchDown fires on ACTION_DOWN, onScrollSettled fires from snapToTarget with the
	 * destination state, and onTouchReleased fires on up or cancel after any snap.
	 */
	public interface ScrollCallback{
		void onTouchDown();
		void onScrollSettled(boolean isNowUp, View scrollView);
		void onTouchReleased();
	}
 
	public ScrollCallback getScrollCallback() {
		return callback;
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// When header scrolling is off, the gesture logic is skipped and only the Button's own
		// handling runs.
		if(getHeaderScrolling()){
			// ACTION_MASK strips the pointer index bits so multi-touch actions compare correctly.
			int action = (event.getAction() & MotionEvent.ACTION_MASK);
			if(action == MotionEvent.ACTION_DOWN) {
				callback.onTouchDown();
				// Baseline for scrollOffset during the coming drag.
				touchDownY = event.getRawY();
			}
			else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Only a drag snaps here, also one cut short. A plain tap snaps through
				// onSingleTapConfirmed instead.
				if(dragged)
				{
					dragged = false; // reset
					snapToTarget();
				}
				callback.onTouchReleased();
			}
			
			gestureDetector.onTouchEvent(event);
		}
		// The super call always runs, so the button's press and click handling keep working.
		return super.onTouchEvent(event);
	}
 
	/**
	 * Feeds a synthetic down and up at (1, 1) through onTouchEvent. No scroll occurs between them,
	 * so dragged stays false and any snap comes from the detector's single-tap confirmation. This
	 * only works while header scrolling is on.
	 */
	public void performTap(){
		
		long upTime = SystemClock.uptimeMillis();
	    long eventTime = SystemClock.uptimeMillis() + 200;
	 
	    MotionEvent downEvent = MotionEvent.obtain(
	    		upTime,eventTime,MotionEvent.ACTION_DOWN,1.0f,1.0f,0);
	    onTouchEvent(downEvent);
	 
	    MotionEvent upEvent = MotionEvent.obtain(
	    		SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,1.0f,1.0f,0);
	    onTouchEvent(upEvent);
	}
	
	public boolean getHeaderScrolling() {
		return headerScrolling;
	}
 
	public void setHeaderScrolling(boolean headerScrolling) {
		this.headerScrolling = headerScrolling;
	}
	
	
	/**
	 * Also resets atTop to match, so any earlier snap state is discarded.
	 */
	public void setInitAtTop(boolean initAtTop){
		this.initAtTop = initAtTop;
		atTop = initAtTop;
	}
	
	public void setParentLayout(LinearLayout parentLayout){
		this.parentLayout = parentLayout;
	}
	
	
	/**
	 * When false, the far end leaves out the button's height, so with parent 500 the whole layout
	 * scrolls to -500.
	 */
	public void setShowHeaderInWindow(boolean showHeaderInWindow){
		this.showHeaderInWindow = showHeaderInWindow;
	}
 
	public void setScrollCallback(ScrollCallback callback) {
		this.callback = callback;
	}
	
	public boolean getShowHeaderInWindow(){
		return showHeaderInWindow;
	}
	
	/**
	 * Jumps without animation to the not-at-top end used by layouts that start at the top, and
	 * fires no callback.
	 */
	public void resetScroll()
	{
		if(getShowHeaderInWindow())	scrollParentTo(-(parentLayout.getHeight() - this.getHeight()));
		else scrollParentTo(-parentLayout.getHeight());
		atTop = false;
	}
}
