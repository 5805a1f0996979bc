/*
 * Wraps a caller's content view in a layout that also holds a six-item side menu, and slides that
 * menu in and out by changing its left margin. setCustomContentView inflates that layout, sizes
 * the menu to four fifths of the screen width, parks it at a negative margin and wires the menu
 * icons. For touch, onInterceptTouchEvent first decides whether to take a gesture from the child
 * views. onTouchEvent then drags the menu (only when the current index is 0), snaps it open or
 * shut through ScrollTask, or reports a long horizontal swipe to EndToLeftStartActivityListener.
 * The index given to setCurrentMenu controls both interception and dragging.
 */
package cn.symevia.pm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.symevia.pm.R;
import cn.symevia.pm.common.GloableData;
import cn.zenvidex.manager.TLog;

public class EActivityView extends LinearLayout {
	/**
	 * Set by setCustomContentView and used as the target of setBackGroundByIndex, so it must be
	 * set before that method runs.
	 */
	public View content_view;
	private View e_activity_view;
	private LinearLayout content;
	
	private ImageView img_home_menu;
	private ImageView img_map_menu;
	private ImageView img_trend_menu;
	private ImageView img_city_top10_menu;
	private ImageView img_chose_city_menu;
	private ImageView img_about_us_menu;
	
	/**
	 * Read only inside setCustomContentView, so it must be set before that call. The constructors
	 * that take content call it at once, so for them it is still false.
	 */
	public boolean isNeedResetLP = false;
	
	private ImageView img_home_bg_menu;
	private ImageView img_map_bg_menu;
	private ImageView img_trend_bg_menu;
	private ImageView img_city_top10_bg_menu;
	private ImageView img_chose_city_bg_menu;
	private ImageView img_about_us_bg_menu;
	
	/**
	 * Owned by this view: recyleBitmap recycles it before any replacement and in
	 * receiveBackGround.
	 */
	private Bitmap bitmap_bg;
	
	/**
	 * When false, onTouchEvent returns false at once, so touches fall through to the parent.
	 */
	private boolean enableScroll = true;
	private View menu;
	private MenuListener menuListener;
	/**
	 * Changes only when a ScrollTask finishes, not while a finger is dragging the menu.
	 */
	private boolean isMenuVisible;
	private int screenWidth;
	/**
	 * Shared by drag handling and ScrollTask. Its leftMargin stays between leftEdge (hidden) and
	 * rightEdge, which is 0 (fully shown).
	 */
	private LinearLayout.LayoutParams menuParams;
	private int rightEdge = 0;
	private int leftEdge;
	
	/**
	 * Compared with getScrollVelocity, which measures in pixels per second.
	 */
	public static final int SNAP_VELOCITY = 200;
	/**
	 * Subtracted from the close threshold, so closing needs a shorter drag than opening.
	 */
	private int menuPadding = 80;
	/**
	 * Written by both onInterceptTouchEvent and onTouchEvent, so a gesture taken over mid-way
	 * still measures from its real down point.
	 */
	private float xDown;
	private float xMove; 
	private float xUp; 
	private float yDown;
	private float yMove;
	
	private EndToLeftStartActivityListener startActivityListener = null;
	private CloseTrendPopListener closeTrendPopListener = null;
	
	// 当前选中的菜单索引
	private int index_activity = -1;
	
	/**
	 * Inflates nothing, so setCustomContentView must follow before setCurrentMenu or
	 * setBackGroundByIndex, which use views it looks up.
	 */
	public EActivityView(Context context) {
		super(context);
		
	}

	public EActivityView(Context context, View view) {
		super(context);
		setCustomContentView(view);
	}

	public EActivityView(Context context, int layoutResID) {
		super(context);
		setCustomContentView(layoutResID);
	}

	/**
	 * Attaches the shell layout, then places the given view inside its e_content container.
	 */
	public void setCustomContentView(View view) {
		TLog.Log("zxl---eactivity view---set view---");
		// Because the root is this view and attachToRoot is true, inflate returns this, so the
		// later lookups search the children just added.
		e_activity_view = LayoutInflater.from(getContext()).inflate(R.layout.e_activity, this);
		initValues();
		content_view = view;
		
		// Gives the content the width and height that GloableData reports for the screen.
		if (isNeedResetLP) {
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(GloableData.getScreenW(this.getContext()),
					GloableData.getScreenH(this.getContext()));
			content_view.setLayoutParams(lp);
		}
		content.addView(content_view);
	}
	
	public void setCustomContentView(int layoutResID) {
		TLog.Log("zxl---eactivity view---set id---");
		LayoutInflater lf = LayoutInflater.from(getContext());
		e_activity_view = lf.inflate(R.layout.e_activity, this);
		initValues();
		// Inflated with no parent, so the XML root's own layout attributes are not applied. Unless
		// isNeedResetLP is set, addView gives it the container's default params.
		content_view = lf.inflate(layoutResID, null);
		
		if (isNeedResetLP) {
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(GloableData.getScreenW(this.getContext()),
					GloableData.getScreenH(this.getContext()));
			content_view.setLayoutParams(lp);
		}
		
		
		TLog.Log("zxl---eactivity view---set id---"+content_view);
		content.addView(content_view);
	}

	/**
	 * The XML constructor does no inflation either; setCustomContentView is still required.
	 */
	public EActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}
	private void initValues() {
		WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Only the width is kept, and it drives the menu and content sizes below.
		screenWidth = window.getDefaultDisplay().getWidth();
		content = (LinearLayout) e_activity_view.findViewById(R.id.e_content);
		menu = e_activity_view.findViewById(R.id.e_menu);
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		// For a 1080 px wide screen: menu width 864, leftEdge -864. At that margin the menu sits
		// entirely left of its slot.
		menuParams.width = screenWidth * 4 / 5;
		leftEdge = -menuParams.width;
		menuParams.leftMargin = leftEdge;
		// Forces the content to exactly one screen width, whatever its layout says.
		content.getLayoutParams().width = screenWidth;
		
		TLog.Log("zxl---menu 1---");
		img_home_menu = (ImageView) e_activity_view.findViewById(R.id.img_home_menu);
		img_home_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_home_bg_menu);
		
		img_map_menu = (ImageView) e_activity_view.findViewById(R.id.img_map_menu);
		img_map_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_map_bg_menu);
		
		img_trend_menu = (ImageView) e_activity_view.findViewById(R.id.img_trend_menu);
		img_trend_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_trend_bg_menu);
		
		img_city_top10_menu = (ImageView) e_activity_view.findViewById(R.id.img_city_top10_menu);
		img_city_top10_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_city_top10_bg_menu);
		
		img_about_us_menu = (ImageView) e_activity_view.findViewById(R.id.img_about_us_menu);
		img_about_us_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_about_us_bg_menu);
		
		img_chose_city_menu = (ImageView) e_activity_view.findViewById(R.id.img_chose_city_menu);
		img_chose_city_bg_menu = (ImageView) e_activity_view.findViewById(R.id.img_chose_city_bg_menu);
		
		// All six icons share one listener, which tells them apart by view id.
		img_home_menu.setOnClickListener(myMenuClickListener);
		img_map_menu.setOnClickListener(myMenuClickListener);
		img_trend_menu.setOnClickListener(myMenuClickListener);
		img_city_top10_menu.setOnClickListener(myMenuClickListener);
		img_about_us_menu.setOnClickListener(myMenuClickListener);
		img_chose_city_menu.setOnClickListener(myMenuClickListener);
		TLog.Log("zxl---menu 2---");
		
	}
	
	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
	/**
	 * Shows only the clicked item's highlight, tells menuListener, then toggles the menu. It
	 * leaves index_activity unchanged, so gesture rules keep following the last setCurrentMenu
	 * value.
	 */
	private OnClickListener myMenuClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_home_menu:
					
					img_home_bg_menu.setVisibility(View.VISIBLE);
					img_map_bg_menu.setVisibility(View.GONE);
					img_trend_bg_menu.setVisibility(View.GONE);
					img_city_top10_bg_menu.setVisibility(View.GONE);
					img_about_us_bg_menu.setVisibility(View.GONE);
					img_chose_city_bg_menu.setVisibility(View.GONE);
					if (menuListener != null) {
						menuListener.clickHome();
					}
					break;
					
				case R.id.img_map_menu:
					img_home_bg_menu.setVisibility(View.GONE);
					img_map_bg_menu.setVisibility(View.VISIBLE);
					img_trend_bg_menu.setVisibility(View.GONE);
					img_city_top10_bg_menu.setVisibility(View.GONE);
					img_about_us_bg_menu.setVisibility(View.GONE);
					img_chose_city_bg_menu.setVisibility(View.GONE);
					if (menuListener != null) {
						menuListener.clickMap();
					}
					break;
					
				case R.id.img_trend_menu:
					img_home_bg_menu.setVisibility(View.GONE);
					img_map_bg_menu.setVisibility(View.GONE);
					img_trend_bg_menu.setVisibility(View.VISIBLE);
					img_city_top10_bg_menu.setVisibility(View.GONE);
					img_about_us_bg_menu.setVisibility(View.GONE);
					img_chose_city_bg_menu.setVisibility(View.GONE);
					if (menuListener != null) {
						menuListener.clickTrend();
					}
					break;
					
				case R.id.img_city_top10_menu:
					img_home_bg_menu.setVisibility(View.GONE);
					img_map_bg_menu.setVisibility(View.GONE);
					img_trend_bg_menu.setVisibility(View.GONE);
					img_city_top10_bg_menu.setVisibility(View.VISIBLE);
					img_about_us_bg_menu.setVisibility(View.GONE);
					img_chose_city_bg_menu.setVisibility(View.GONE);
					if (menuListener != null) {
						menuListener.clickRank();
					}
					break;
					
				case R.id.img_chose_city_menu:
					img_home_bg_menu.setVisibility(View.GONE);
					img_map_bg_menu.setVisibility(View.GONE);
					img_trend_bg_menu.setVisibility(View.GONE);
					img_city_top10_bg_menu.setVisibility(View.GONE);
					img_about_us_bg_menu.setVisibility(View.GONE);
					img_chose_city_bg_menu.setVisibility(View.VISIBLE);
					if (menuListener != null) {
						menuListener.clickChoseCity();
					}
					break;
					
				case R.id.img_about_us_menu:
					img_home_bg_menu.setVisibility(View.GONE);
					img_map_bg_menu.setVisibility(View.GONE);
					img_trend_bg_menu.setVisibility(View.GONE);
					img_city_top10_bg_menu.setVisibility(View.GONE);
					img_about_us_bg_menu.setVisibility(View.VISIBLE);
					img_chose_city_bg_menu.setVisibility(View.GONE);
					if (menuListener != null) {
						menuListener.clickAboutUs();
					}
					break;

				default:
					break;
			}
			// Also runs for ids not matched above. It toggles the menu, so a click while the menu
			// is open closes it.
			meanuOnClick();
			
		}
	};
	
	/**
	 * Picks the direction from isMenuVisible. That flag flips only when a ScrollTask ends, so two
	 * calls made during one slide both start tasks in the same direction.
	 */
	public void meanuOnClick() {
		if (isMenuVisible) {
			scrollToContent();
		} else {
			scrollToMenu();
		}
	}
	
	public void setStartActivityListener(EndToLeftStartActivityListener startActivityListener) {
		
		this.startActivityListener = startActivityListener;
	}
	
	/**
	 * Maps index to highlight: 0 home, 1 map, 2 trend, 3 top 10, 4 about us, 5 choose city. Any
	 * other value hides every highlight. The index is stored first, so gestures follow it even for
	 * unknown values.
	 */
	public void setCurrentMenu(int index) {
		index_activity = index;
		switch (index) {
			case 0:
				img_home_bg_menu.setVisibility(View.VISIBLE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
	
			case 1:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.VISIBLE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
	
			case 2:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.VISIBLE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
				
			case 3:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.VISIBLE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
				
			case 4:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.VISIBLE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
				
			case 5:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.VISIBLE);
				break;

			default:
				img_home_bg_menu.setVisibility(View.GONE);
				img_map_bg_menu.setVisibility(View.GONE);
				img_trend_bg_menu.setVisibility(View.GONE);
				img_city_top10_bg_menu.setVisibility(View.GONE);
				img_about_us_bg_menu.setVisibility(View.GONE);
				img_chose_city_bg_menu.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Only index 2 gets a new background, decoded at screen size. Every other index still recycles
	 * the old bitmap and sets nothing.
	 */
	public void setBackGroundByIndex(int index) {
		TLog.Log("zxl---setBackGroundByIndex 1---");
		recyleBitmap();
		switch (index) {
			case 2: //trend
			
				bitmap_bg = GloableData.decodeSampledBitmapFromResource(getResources(), 
						R.drawable.bg_trend, GloableData.getScreenW(this.getContext()),
						GloableData.getScreenH(this.getContext()));
				
				content_view.setBackgroundDrawable(new BitmapDrawable(bitmap_bg));
				
			
			break;
		
			default:
			break;
		}
		TLog.Log("zxl---setBackGroundByIndex 2---");
	}
	
	/**
	 * Releases the background bitmap without setting a new one.
	 */
	public void receiveBackGround() {
		TLog.Log("zxl---receiveBackGround 1---");
		recyleBitmap();
		TLog.Log("zxl---receiveBackGround 2---");
	}
	
	/**
	 * Nulls the field after recycling, so a repeat call does nothing.
	 */
	private void recyleBitmap() {
		// 在设置新背景图之前必须先将原有背景图回收
		if (bitmap_bg != null && !bitmap_bg.isRecycled()) {
			bitmap_bg.recycle();
			bitmap_bg = null;
		}
		
	}
	public void setCloseTrendPopListener(CloseTrendPopListener closeTrendPopListener) {
		this.closeTrendPopListener = closeTrendPopListener;
	}
	
	/**
	 * Only logs; key handling is left to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		TLog.Log("zxl---eactivity dispatch---"+event.getAction());
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		TLog.Log("zxl---eactivity intercept---"+ev.getAction());
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown = ev.getRawX();
				yDown = ev.getRawY();
				break;
	
			case MotionEvent.ACTION_MOVE:
				xMove = ev.getRawX();
				yMove = ev.getRawY();
				int distanceX = (int) (xMove - xDown);
				int distanceY = (int) (yMove - yDown);
				
				ViewConfiguration configuration = ViewConfiguration.get(getContext());
				int mTouchSlop = configuration.getScaledTouchSlop();
				
				//首页相应三个方向滑动
				if (1 != index_activity) {
					if ((0 == index_activity) && ((Math.abs(distanceY) > mTouchSlop) || (Math.abs(distanceX) > mTouchSlop))) {
						return true;
					} else if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > mTouchSlop) {
						return true;
					}
				}
	
				break;
	
			case MotionEvent.ACTION_UP:
	
				break;
	
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	/**
	 * Kept across calls and reset on each down, so the up branch can read the last measured
	 * distance.
	 */
	int distanceX = 0;
	/**
	 * Computed once during construction; field initializers run after the superclass constructor,
	 * so getContext() is available.
	 */
	ViewConfiguration configuration = ViewConfiguration.get(getContext());
	int mTouchSlop = configuration.getScaledTouchSlop();
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TLog.Log("zxl---eactivity touch---"+event.getAction());
		if (closeTrendPopListener != null) {
			closeTrendPopListener.close();
		}
		if (enableScroll) {
			createVelocityTracker(event);
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					distanceX = 0;
					xDown = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					xMove = event.getRawX();
					distanceX = (int) (xMove - xDown);
					// A leftward move past the slop while the menu is hidden marks the gesture and
					// skips menu dragging. Any other move clears the mark, so the latest move
					// decides.
					if (Math.abs(distanceX) > mTouchSlop && distanceX < 0 && !isMenuVisible) {
						TLog.Log("zxl---eactivity left");
						isEndToLeft = true;
						break;
					} else {
						TLog.Log("zxl---eactivity right");
						isEndToLeft = false;
					}
					// Only index 0 drags the menu. From hidden the margin is leftEdge plus the
					// distance, from shown it is 0 plus the distance. From hidden, a 300 px drag
					// gives -864 + 300 = -564 before clamping.
					if (0 == index_activity) {
						if (isMenuVisible) {
							menuParams.leftMargin = distanceX;
						} else {
							menuParams.leftMargin = leftEdge + distanceX;
						}
						
						if (menuParams.leftMargin < leftEdge) {
							menuParams.leftMargin = leftEdge;
						} else if (menuParams.leftMargin > rightEdge) {
							menuParams.leftMargin = rightEdge;
						}
						menu.setLayoutParams(menuParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The leftward swipe must exceed ten touch slops, for example more than 160 px
					// at a slop of 16, before doStart is called. The menu is not moved.
					if (isEndToLeft) {
						if (startActivityListener != null && 
								Math.abs(distanceX) > mTouchSlop * 10) {
							
							startActivityListener.doStart();
						}
						recycleVelocityTracker();
						break;
					} 
					
					// xUp feeds the want and should tests below.
					xUp = event.getRawX();
					
					// 只有首页可以拖出侧边菜单
					if (0 == index_activity) {
						// The net direction picks the target. Distance or fling speed then decides
						// whether to finish that move or return to where the menu started.
						if (wantToShowMenu()) {
							if (shouldScrollToMenu()) {
								scrollToMenu();
							} else {
								scrollToContent();
							}
						} else if (wantToShowContent()) {
							if (shouldScrollToContent()) {
								scrollToContent();
							} else {
								scrollToMenu();
							}
						}
						recycleVelocityTracker();
					} else {
						// Off the home screen an open menu closes on any release. Otherwise the
						// mark is clear, so a swipe longer than ten slops is rightward and calls
						// doPre.
						if (isMenuVisible) {
							scrollToContent();
						} else {
							if (startActivityListener != null && 
									Math.abs(distanceX) > mTouchSlop * 10) {
								
								startActivityListener.doPre();
								
							}
						}
						recycleVelocityTracker();
					}
					
					break;
			}
			// Returns true to keep receiving the gesture; with scrolling disabled it returns false
			// so the parent handles it.
			return true;
		}
		return false;
	}
	private boolean isEndToLeft = false;
	/**
	 * Net leftward release with the menu open.
	 */
	private boolean wantToShowContent() {
		return xUp - xDown < 0 && isMenuVisible;
	}
	/**
	 * Net rightward release with the menu hidden.
	 */
	private boolean wantToShowMenu() {
		return xUp - xDown > 0 && !isMenuVisible;
	}
	
	/**
	 * With an 864 px menu, opening needs a drag over 432 px or a fling over 200 px/s.
	 */
	private boolean shouldScrollToMenu() {
		return xUp - xDown > menuParams.width / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}
	/**
	 * With an 864 px menu, closing needs a drag over 432 - 80 = 352 px or a fling over 200 px/s.
	 */
	private boolean shouldScrollToContent() {
		return xDown - xUp + menuPadding > menuParams.width / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}
	/**
	 * Positive speed moves the margin toward rightEdge; the negative speed in scrollToContent
	 * moves it toward leftEdge.
	 */
	private void scrollToMenu() {
		new ScrollTask().execute(30);
	}
	private void scrollToContent() {
		new ScrollTask().execute(-30);
	}
	
	/**
	 * Moves the margin from its current value by the given step every 20 ms, publishing each
	 * value, until it passes an edge, then clamps it. From -864 at +30 this publishes 28 values up
	 * to -24 (about 560 ms) and finishes at 0.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				sleep(20);
			}
			// The sign of the step alone decides the final state. This is set on the worker
			// thread, before onPostExecute applies the last margin.
			if (speed[0] > 0) {
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
		}
		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
		}
		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
		}
	}
	private VelocityTracker mVelocityTracker;
	/**
	 * Created on the first event after a recycle, and fed every event while scrolling is enabled.
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
	/**
	 * Pixels per second with the sign dropped. Direction comes from xUp - xDown, and this only
	 * measures speed.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	/**
	 * Runs on every release path, so the next gesture starts a fresh tracker.
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	
	/**
	 * An interrupt is printed and ignored, and the slide carries on.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after the clicked item is highlighted and before the menu toggles.
	 */
	public interface MenuListener {
		public void clickHome();
		public void clickMap();
		public void clickTrend();
		public void clickRank();
		public void clickChoseCity();
		public void clickAboutUs();
	}
	
	/**
	 * doStart follows a long leftward swipe while the menu is hidden. doPre follows a long
	 * rightward release on a non-home index while the menu is hidden.
	 */
	public interface EndToLeftStartActivityListener {
		public void doStart();
		public void doPre();
	}
	
	/**
	 * close is called for every event that reaches onTouchEvent.
	 */
	public interface CloseTrendPopListener {
		public void close();
	}

}
