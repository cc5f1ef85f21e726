/*
 * A touch view that fires OnToggleListener when four taps within one second form a cross. The
 * first ACTION_DOWN starts a TimeThread that clears isRunning and mCount after one second. Each
 * tap's point is stored, and on the fourth tap the points are tested and then cleared.
 */
package com.torvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义隐藏控制
 */
public class SercetView extends View{

	private static final int SIZE=4;
	private static final long TIMEOUT=1*1000;
	
	public interface OnToggleListener{
		void onToggle();
	}
	
	private OnToggleListener 	mOnToggleListener;
	
	private volatile int mCount=0;
	private volatile boolean isRunning;
	
	private List<Point> mContent;
	
	public SercetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent=new ArrayList<Point>(SIZE);
	}
	
	public void setOnToggleListener(OnToggleListener onListener){
		this.mOnToggleListener=onListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mOnToggleListener!=null){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(!isRunning){
					isRunning=true;
					// drop points left over from a timed-out sequence
					mContent.clear();
					new TimeThread().start();
				}
				if(isRunning){
					mCount++;
					mContent.add(new Point(event.getX(),event.getY()));
					if(mCount==SIZE){
						mCount=0;
						if(isToggleGesture()){
							mOnToggleListener.onToggle();
						}
						mContent.clear();
					}
				}
			}
		}
		// Returns true even with no listener set, so the view consumes every touch event.
		return true;
	}
	
	private class TimeThread extends Thread{
		public void run() {
			try {
				Thread.sleep(TIMEOUT);
			} catch (InterruptedException e) {
				
			}finally{
				if(isRunning)
					isRunning=false;
				mCount=0;
			}
		}
	}
	
	private class Point{
		float x,y;
		public Point(float x,float y){
			this.x=x;
			this.y=y;
		}
	}
	
	/**
	 * Taps 1 and 2 must be above and below the midpoint of taps 3 and 4, and taps 3 and 4 left and
	 * right of the midpoint of taps 1 and 2. Example: taps (50,10), (50,90), (10,50), (90,50) give
	 * cx=50 and cy=50; 10<50, 90>50, 10<50 and 90>50, so the gesture matches.
	 */
	private boolean isToggleGesture(){
		Point p1=mContent.get(0),p2=mContent.get(1),p3=mContent.get(2), p4=mContent.get(3);
		float cx=(p1.x+p2.x)/2,cy=(p3.y+p4.y)/2;
		
		return p3.x<cx && p4.x>cx && p1.y<cy && p2.y>cy;
	}
	
}
