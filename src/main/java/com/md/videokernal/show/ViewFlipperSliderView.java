/*
 * An image carousel built on ViewFlipper. The images passed to init become children, and a Timer
 * advances one image every mSliderDuration milliseconds by posting to a Handler. A touch drag
 * scrolls the current image together with its two neighbors. On release, the neighbor offsets
 * decide whether an AsyncTask finishes the slide to the next or previous child, or whether the
 * gesture counts as a tap whose TaskItemModel tag goes to the listener. A swipe pauses the cycle
 * timer, and recoverCycle restarts it 3000 ms later. The touch code, the tasks and the cycle share
 * ivCurr, ivNext, ivLast, xNext, xLast and currentAdImgIndex; init must run first because it
 * creates the Handler, sets animation durations and adds the children.
 */
package com.md.videokernal.show;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.md.videokernal.interfaces.OnSliderViewListenner;
import com.md.videokernal.model.TaskItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ViewFlipperSliderView extends ViewFlipper {

	private static final String TAG = "ViewFlipperSliderView";	

	/**
	 * Milliseconds slept between frames of the scroll tasks.
	 */
	private static final int SLEEP_TIME = 1;
	private float xDown, xUp,xMove;
	private int vfWidth;
	private ImageView ivCurr,ivNext,ivLast;
	/**
	 * Pixels added per frame by the scroll tasks.
	 */
	private int crollSpeed = DEFAULT_CROLL_SPEED;
	/**
	 * Scroll offsets of the next and previous neighbor during a drag; read on release to choose a
	 * direction, then reset to 0.
	 */
	int xNext = 0;
	int xLast = 0;
	/**
	 * Absolute drag distance; the finishing scroll task continues from this value.
	 */
	public int mScrollDistanceX; 
	private Animation lInAnim,lOutAnim;
	private static final int SLIDE_DISTANCE = 50; //滑动距离
	private static final int DEFAULT_CROLL_SPEED = 100; 
	/**
	 * Full-screen-width right-to-left animations used only by the automatic advance.
	 */
	private Animation mRightToLeft_InAnimation = null;
	private Animation mRightToLeft_OutAnimation = null;

	private Context mContext;

	private long mSliderDuration = 5000;
	/**
	 * Applied to all four animations in setData.
	 */
	private int mAnimDuration = 100;
	private Handler mHandler = null;
	/**
	 * Created in setData, so addViewShowed needs init to have run first.
	 */
	private List<Integer> showTaskIdList = null;

	/**
	 * Mirrors the displayed child; goToNext advances from this value rather than from
	 * getDisplayedChild.
	 */
	private int currentAdImgIndex = 0;

	private int mHeight;
	private int mWidth;
	/**
	 * Delay before the first automatic advance when init starts cycling.
	 */
	private long mTopShowDutration;
	/**
	 * mAutoCycle means cycling is wanted, mCycling means the cycle timer is currently scheduled,
	 * and mAutoRecover allows recoverCycle to restart it.
	 */
	private boolean mAutoCycle;
	private boolean mCycling;
	private boolean mAutoRecover = true;
	private Timer mCycleTimer = null;
	private TimerTask mCycleTask = null;
	private Timer mResumingTimer = null;
	private TimerTask mResumingTask = null;
	/**
	 * Child count used for wrap-around in the neighbor and index helpers.
	 */
	private int mImgsCount = 0;
	private OnSliderViewListenner mListenner = null;
	/**
	 * Optional indicator that receives the new index on each change; null is allowed.
	 */
	private MarkView mMarkView;

	public ViewFlipperSliderView(Context context) {
		super(context);
		mContext = context;
		// init calls setView again after reading the screen size.
		setView();
	}

	public ViewFlipperSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public void setCrollSpeed(int crollSpeed) {
		this.crollSpeed = crollSpeed;
	}

	public int getVfWidth() {
		return vfWidth;
	}

	public void setVfWidth(int vfWidth) {
		this.vfWidth = vfWidth;
	}

	/**
	 * Registers a pre-draw listener that sizes the view and records its width, then builds the
	 * left and right slide animations.
	 */
	@SuppressWarnings("deprecation")
	private void setView(){
		//获取控件宽度  
		ViewTreeObserver vto = getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
			public boolean onPreDraw() {  
				ViewGroup.LayoutParams layoutParams = getLayoutParams();  
				// On a 1080x1920 screen the view becomes 810 wide and 1280 high, while vfWidth
				// gets the full 1080.
				layoutParams.height = mHeight * 2 / 3;  
				layoutParams.width = mWidth * 6 / 8; 
				setLayoutParams(layoutParams);
				vfWidth = mWidth;    
				// Returning true lets the pending draw go ahead.
				return true;  
			}  
		});  
		

		// Built from vfWidth as it stands when this runs: the incoming child enters from the left
		// and the outgoing one leaves to the right.
		lInAnim =new TranslateAnimation(-vfWidth, 0, 0, 0);
		lOutAnim =new TranslateAnimation(0, vfWidth, 0, 0);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mRightToLeft_InAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		mRightToLeft_OutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
	}

	/**
	 * Gives each image the shared touch listener before adding it.
	 */
	private void initViewFlipperChilds(ArrayList<ImageView> imageViews) {
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView imageView = imageViews.get(i);	
			imageView.setOnTouchListener(onTouchListener);
			super.addView(imageView);
		}
		// Counts all children, so any children added earlier are included.
		mImgsCount = getChildCount();
	}

	/**
	 * Always returns true, so each image receives the whole gesture stream.
	 */
	private OnTouchListener onTouchListener =new OnTouchListener() {			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With no list or a single image, a drag does nothing and the release counts as a
				// tap.
				if((imageViews==null)||(imageViews.size()==1))
				{
				}
				else{

					// Stops the timer so it cannot flip mid-drag, and clears the flip animations
					// so the later setDisplayedChild switches instantly.
					pauseAutoCycle();
					xDown = event.getRawX ();	
					stopAndSaveAnimation();	
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if((imageViews==null)||(imageViews.size()==1))
				{
				}
				else{
					xMove = event.getRawX ();
					// Negative when the finger moves left.
					int xDistance = (int) (xMove - xDown);
					mScrollDistanceX = Math.abs(xDistance);
					ivCurr = (ImageView) getCurrentView();
					// scrollTo takes the opposite sign of the finger movement, so the content
					// follows the finger.
					ivCurr.scrollTo(-xDistance, 0);
					currentAdImgIndex = getDisplayedChild();
					ivNext = getNextView(currentAdImgIndex);
					ivLast = getLastView(currentAdImgIndex);

					ivNext.setVisibility(View.VISIBLE);
					// Places the next image one width to the right of the current one, moving with
					// the finger. The previous image sits one width to the left. With exactly 2
					// images, next and previous are the same child, so only the next one is
					// positioned, but both offsets are kept for the decision on release.
					xNext = -vfWidth-xDistance;
					ivNext.scrollTo(xNext, 0);
					xLast = vfWidth-xDistance;

					if (imageViews.size()>2) {
						ivLast.setVisibility(View.VISIBLE);
						ivLast.scrollTo(xLast, 0);
					}
				}
				break;

			case MotionEvent.ACTION_UP: 
				if((imageViews==null)||(imageViews.size()==1))
				{
					clickAdView((TaskItemModel) v.getTag());
				}else{   			   
					xUp = event.getRawX();

					// Uses the offsets from the last ACTION_MOVE; a release without any move
					// leaves both at 0 and is treated as a tap.
					if (wantToLeft(xNext, xLast)){
						//向左移动	
						Log.i("log", "Math.abs(xNext) < Math.abs(xLast)->向左移动");
						// The task completes the slide from mScrollDistanceX at crollSpeed pixels
						// per frame.
						new ScrollToNextTask().execute(crollSpeed);
					} else if (wantToRight(xNext, xLast)) {
						//向右移动
						Log.i("log", "Math.abs(xNext) > Math.abs(xLast)->向右移动");
						new ScrollToLastTask().execute(crollSpeed);
					}else{
						Log.i("log", "SingleTapConfirmed->点击动作完成");
 					  new ClickItemTask().execute((TaskItemModel) v.getTag());
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// 手势被父控件拦截：拖动的图片复位，恢复轮播
				if((imageViews!=null)&&(imageViews.size()>1)){
					// Puts all three images back at offset 0 and hides the neighbors, then
					// schedules the cycle to resume.
					ivCurr = (ImageView) getCurrentView();
					currentAdImgIndex = getDisplayedChild();
					ivNext = getNextView(currentAdImgIndex);
					ivLast = getLastView(currentAdImgIndex);
					ivNext.setVisibility(View.GONE);
					ivLast.setVisibility(View.GONE);
					ivCurr.scrollTo(0, 0);
					ivLast.scrollTo(0, 0);
					ivNext.scrollTo(0, 0);
					xNext=xLast=0;
					xMove=xUp=xDown=0;
					recoverCycle();
				}
				break;
				}
			return true;
		}

		private void clickView(View v) {
			ivCurr.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.GONE);
			ivLast.setVisibility(View.GONE);

			ivCurr.scrollTo(0, 0);
			ivLast.scrollTo(0, 0);
			ivNext.scrollTo(0, 0);

			xNext=xLast=0;
			xMove=xUp=xDown=0;

			clickAdView((TaskItemModel) v.getTag());
			if((imageViews!=null)&&(imageViews.size()>1))
			    recoverCycle();
		}

	};

	/**
	 * Completes a rightward drag. For example, with mScrollDistanceX 200, speed 100 and vfWidth
	 * 1080, it publishes frames 300 through 1000, stops at 1100, and then snaps to vfWidth.
	 */
	class ScrollToLastTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... speed) {
			ivCurr = (ImageView) getCurrentView();
			currentAdImgIndex = getDisplayedChild();
			ivNext = getNextView(currentAdImgIndex);
			ivLast = getLastView(currentAdImgIndex);
			int xDistance = mScrollDistanceX;
			while (true) {
				xDistance = xDistance + speed[0];
				if (xDistance > vfWidth) {					 
					break;
				}
				// publishProgress hands each step to onProgressUpdate on the UI thread; the
				// background loop only counts and sleeps.
				publishProgress(xDistance);	
				sleep(SLEEP_TIME);
			}    				
			return vfWidth;		 			
		}

		@Override
		protected void onProgressUpdate(Integer... xDistance) {
			// The previous image reaches offset 0 exactly when the distance equals vfWidth.
			xLast = vfWidth-xDistance[0];
			ivCurr.scrollTo(-xDistance[0], 0);
			ivLast.scrollTo(xLast, 0);	
		}

		@Override
		protected void onPostExecute(Integer xDistance) {
			xLast = vfWidth-xDistance;
			ivCurr.scrollTo(-xDistance,0);
			ivLast.scrollTo(xLast, 0);

			// Wraps from index 0 to the last child.
			int currPosition = displayedLastChild(currentAdImgIndex);
			currentAdImgIndex = currPosition;
			ivLast.setVisibility(View.VISIBLE);
			ivCurr.setVisibility(View.GONE);
			ivNext.setVisibility(View.GONE);
			// The flip animations were cleared when the drag began, so this switch is immediate
			// and the image already sits in place.
			setDisplayedChild(currPosition);		 	
			if(mMarkView!=null)
				mMarkView.setMark(currPosition);
			// 复位
			ivCurr.scrollTo(0,0);
			// ivLast is left alone because it now shows at offset 0.
			ivNext.scrollTo(0, 0);
			// Restores the flip animations, reports the new item and clears the drag offsets.
			startAndUseAnimation();
			recoverCycle();
		}
	}

	/**
	 * Mirror of ScrollToLastTask: the current image moves left by a positive scroll while the next
	 * one moves from -vfWidth toward 0.
	 */
	class ScrollToNextTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... speed) {
			ivCurr = (ImageView) getCurrentView();
			currentAdImgIndex = getDisplayedChild();
			ivNext = getNextView(currentAdImgIndex);
			ivLast = getLastView(currentAdImgIndex);
			int xDistance = mScrollDistanceX;
			while (true) {
				xDistance = xDistance + speed[0];
				if (xDistance > vfWidth) {					 
					break;
				}
				publishProgress(xDistance);	
				sleep(SLEEP_TIME);
			}    				
			return vfWidth;		 			
		}

		@Override
		protected void onProgressUpdate(Integer... xDistance) {
			xNext = -vfWidth+xDistance[0];
			ivCurr.scrollTo(xDistance[0], 0);
			ivNext.scrollTo(xNext, 0);	
		}

		@Override
		protected void onPostExecute(Integer xDistance) {
			xNext = -vfWidth+xDistance;
			ivCurr.scrollTo(xDistance,0);
			ivNext.scrollTo(xNext, 0);

			// Wraps from the last child to index 0.
			int currPosition = displayedNextChild(currentAdImgIndex);
			currentAdImgIndex = currPosition;
			ivNext.setVisibility(View.VISIBLE);
			ivCurr.setVisibility(View.GONE);
			ivLast.setVisibility(View.GONE);
			setDisplayedChild(currPosition);
			if(mMarkView!=null)
				mMarkView.setMark(currPosition);

			// 复位
			ivCurr.scrollTo(0,0);
			// ivNext is left alone because it now shows at offset 0.
			ivLast.scrollTo(0, 0);	
			startAndUseAnimation();
			recoverCycle();
		}
	}

	/**
	 * Only refreshes the view references in the background; onPostExecute restores positions,
	 * reports the click, and resumes the cycle when there is more than one image.
	 */
	class ClickItemTask extends AsyncTask<TaskItemModel, Void, TaskItemModel> {
		@Override
		protected TaskItemModel doInBackground(TaskItemModel... params) {
			ivCurr = (ImageView) getCurrentView();
			currentAdImgIndex = getDisplayedChild();
			ivNext = getNextView(currentAdImgIndex);
			ivLast = getLastView(currentAdImgIndex);
			return params[0];			 			
		}
		@Override
		protected void onPostExecute(TaskItemModel result) {
			ivCurr.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.GONE);
			ivLast.setVisibility(View.GONE);
			ivCurr.scrollTo(0,0);
			ivLast.scrollTo(0, 0);	
			ivNext.scrollTo(0, 0);	
			xNext=xLast=0;
			xMove=xUp=xDown=0;
			clickAdView(result);
			if((imageViews!=null)&&(imageViews.size()>1))
			    recoverCycle();
		}
	}

	// 获得last ImageView
	private ImageView getLastView(int currentAdImgIndex) {
		// With 4 images, index 0 gives child 3. With 2 images, previous and next are the same
		// child.
		int lastViewPosition = currentAdImgIndex - 1;							   
		if(currentAdImgIndex == 0)
			lastViewPosition = mImgsCount-1;
		return (ImageView) getChildAt(lastViewPosition);
	}

	// 获得Next ImageView
	private ImageView getNextView(int currentAdImgIndex) {
		// With 4 images, index 3 gives child 0.
		int nextViewPosition = currentAdImgIndex + 1;					 
		if(currentAdImgIndex==mImgsCount-1)
			nextViewPosition = 0;				 
		return (ImageView) getChildAt(nextViewPosition);
	}

	// 当前showNext广告的currentAdImgIndex
	private int displayedNextChild(int currentAdImgIndex){
		// Same wrap arithmetic as getNextView, but returns the index instead of the view.
		int currPosition = currentAdImgIndex + 1;  
		if(currentAdImgIndex==mImgsCount-1)
			currPosition = 0;
		return currPosition;
	}

	// 当前showLast广告的currentAdImgIndex
	private int displayedLastChild(int currentAdImgIndex){
		int currPosition = currentAdImgIndex - 1;	
		if(currentAdImgIndex==0)
			currPosition = mImgsCount-1;
		return currPosition;
	}

	// 停顿
	private void sleep(long millis) {		 
		try {
			// An interruption is only logged, and the caller's loop carries on.
			Thread.sleep(millis);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}

	// 停止轮播
	public void stopAutoCycle() {		
		// Cancels the cycle timer and any pending resume and clears both flags, so recoverCycle
		// does nothing until startAutoCycle runs again.
		if (mCycleTask != null) {
			mCycleTask.cancel();
		}
		if (mCycleTimer != null) {
			mCycleTimer.cancel();	
		}
		if (mResumingTimer != null) {
			mResumingTimer.cancel();		
		}
		if (mResumingTask != null) {
			mResumingTask.cancel();	
		}
		mAutoCycle = false;
		mCycling = false;
	}

	// 恢复轮播
	private void recoverCycle() {		 
		// Acts only when cycling is wanted but not running; a pending resume is cancelled first,
		// so only the latest 3000 ms countdown restarts the cycle.
		if (mAutoRecover && mAutoCycle && !mCycling) {	
			if (mResumingTask != null && mResumingTimer != null) {							
				mResumingTimer.cancel();
				mResumingTask.cancel();		
			}
			mResumingTimer = new Timer();
			mResumingTask = new TimerTask() {				 
				@Override
				public void run() {
					// Runs on the Timer thread; startAutoCycle only schedules a new timer, whose
					// ticks post to the Handler.
					startAutoCycle();
				}
			};
			mResumingTimer.schedule(mResumingTask, 3000);
		}
	}

	// 切换广告
	private void changeAdView(TaskItemModel taskModel) {
		// Reports the shown item's task id with an empty second argument; needs a listener.
		mListenner.onChangeSuccess(taskModel.getVideo_task_id(), "");
	}

	// 点击广告
	private void clickAdView(TaskItemModel task) {			 
		mListenner.onClick(task);
	}

	// 恢复lInAnim lOutAnim 动画
	private void startAndUseAnimation(){		 
		// Puts back the left and right animations that stopAndSaveAnimation removed.
		setInAnimation(lInAnim);
		setOutAnimation(lOutAnim);
		changeAdView((TaskItemModel) getCurrentView().getTag());		 
		xNext=xLast=0;
		xMove=xUp=xDown=0;
	}

	// 停止动画并对lInAnim lOutAnim 赋值
	private void stopAndSaveAnimation(){
		stopFlipping();
		// Keeps the existing lInAnim and lOutAnim, and takes the flipper's own animations only
		// when both are unset.
		if(lInAnim==null&&lOutAnim==null){
			lInAnim = getInAnimation();
			lOutAnim = getOutAnimation();
		}	 
		// With both animations cleared, child changes made during the swipe happen without
		// animation.
		setInAnimation(null);
		setOutAnimation(null);
	}

	// 向左移动，下一张展示
	protected boolean wantToLeft(int xNext, int xLast) {
		// The gap between the two offsets is twice the drag. A 30 px left drag with vfWidth 600
		// gives xNext -570 and xLast 630; 630 minus 570 is 60, which is more than 50, so the
		// carousel moves to the next image. A drag of 25 px or less counts as a tap.
		return (Math.abs(xLast) - Math.abs(xNext))> SLIDE_DISTANCE;
	}

	// 向右移动，上一张展示
	protected boolean wantToRight(int xNext, int xLast) {
		return (Math.abs(xNext) - Math.abs(xLast))> SLIDE_DISTANCE;
	}

	// 向右移动，上一张展示
	protected boolean wantToLast() {
		return xUp - xDown > 0;
	}

	// 向左移动，下一张展示
	protected boolean wantToNext() {
		return xUp - xDown < 0;
	}

	// 控制轮播
	protected Runnable GoToNextRunnable = new Runnable() {			 
		@Override
		public void run() {			
			goToNext();
		}
	};

	// 设置动画时长并添加图片
	private void setData(ArrayList<ImageView> imgsView){
		// Replaces the shown-id list and sets durations on the already built animations before
		// adding the children.
		showTaskIdList = new ArrayList<Integer>();
		lInAnim.setDuration(mAnimDuration);
		lOutAnim.setDuration(mAnimDuration);	 
		mRightToLeft_InAnimation.setDuration(mAnimDuration);
		mRightToLeft_OutAnimation.setDuration(mAnimDuration);
		initViewFlipperChilds(imgsView);
		// Marking the cycle as running makes the recoverCycle call in init do nothing, so init
		// starts the timer directly.
		mAutoCycle = true;
		mCycling = true;
	}

	// 自动轮播       
	public void startAutoCycle() {					 	 
		// First advance after 1000 ms by default.
		startAutoCycle(1000, mSliderDuration, mAutoRecover);
	}

	public void startAutoCycle(long delay) {	
		startAutoCycle(delay, mSliderDuration, mAutoRecover);
	}

	public void startAutoCycle(long delay, long slideDuration, boolean autoRecover) {
		// Cancels the old timer and task, so repeated calls never stack up timers.
		if (mCycleTimer != null) { // 这个主要是给多次调用使用
			mCycleTimer.cancel();
		}
		if (mCycleTask != null) {					 
			mCycleTask.cancel();
		}

		mSliderDuration = slideDuration;
		mCycleTimer = new Timer();
		mAutoRecover = autoRecover;
		mCycleTask = new TimerTask() {
@Override
public void run() {
	// Before init creates the Handler, ticks do nothing.
	if(mHandler!=null)
	mHandler.post(GoToNextRunnable);		
}
};
		// Timer.schedule with a period runs at a fixed delay: the first tick after delay, then
		// every mSliderDuration ms.
		mCycleTimer.schedule(mCycleTask, delay, mSliderDuration);

		mCycling = true;
		mAutoCycle = true;	   
	}

	//暂停自动轮播
	private void pauseAutoCycle() {
		// If the timer is running it is cancelled; otherwise, if a resume is pending, its 3000 ms
		// countdown is restarted.
		if (mCycling) {
			mCycleTimer.cancel();
			mCycleTask.cancel();
			mCycling = false;
		} else {		 
			if(mResumingTimer!=null&&mResumingTask!=null){				
				recoverCycle();
			}
		}
	}

	// 展示下一条
	private void goToNext() {	 
		// Advances with the right-to-left animations. With 3 images, index 2 wraps to 0 through
		// setDisplayedChild.
		if (currentAdImgIndex < mImgsCount - 1) {
			setInAnimation(mRightToLeft_InAnimation);
			setOutAnimation(mRightToLeft_OutAnimation);
			currentAdImgIndex = currentAdImgIndex + 1;
			if(mMarkView!=null)
				mMarkView.setMark(currentAdImgIndex);
			showNext();

		} else {
			currentAdImgIndex = 0;
			if(mMarkView!=null)
				mMarkView.setMark(currentAdImgIndex);
			setInAnimation(mRightToLeft_InAnimation);
			setOutAnimation(mRightToLeft_OutAnimation);
			setDisplayedChild(0);
		} 
		 
		// Reports the newly shown item on every tick.
		changeAdView((TaskItemModel) getCurrentView().getTag());
	}	

	public void addViewShowed(int task_id) {
		showTaskIdList.add(task_id);		
	}

	//设置监听器
	public void setOnListener(OnSliderViewListenner listener){
		mListenner = listener;
	}

	/**
	 * Drives the single-image checks in touch handling; setImageView replaces this list without
	 * adding any children.
	 */
	protected ArrayList<ImageView> imageViews;
	/**
	 * 获取图片信息
	 *
	 * @param imageViews
	 */
	public void setImageView(ArrayList<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	//初始化参数
    @SuppressWarnings("deprecation")
	public void init(MarkView markView, OnSliderViewListenner listener,ArrayList<ImageView> imageView) {
    	// Order matters here: the screen size is read before setView uses it, the Handler exists
    	// before cycling starts, and setData adds the children.
    	mMarkView = markView;
    	mListenner =listener;
    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
        //得到屏幕的宽和高  
        mWidth = wm.getDefaultDisplay().getWidth();  
        mHeight = wm.getDefaultDisplay().getHeight(); 
        setView();
		mHandler = new Handler();
		this.imageViews = imageView;
		setData(this.imageViews);
		// Auto-cycling starts only with more than one image.
		if ((this.imageViews != null) && (this.imageViews.size() > 1)) {				
			recoverCycle();
			if (mCycling) {
				startAutoCycle(mTopShowDutration);
			}
		}
    }

    @Override
	protected void onDetachedFromWindow() {
		// An IllegalArgumentException thrown while ViewFlipper detaches is swallowed, so removing
		// the view does not throw.
		try{
			super.onDetachedFromWindow();			
		}
		catch(IllegalArgumentException e){
				
		}
	}
}
