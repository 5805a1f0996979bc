/*
 * Draws an animated line chart of a list of values on a translucent SurfaceView, adding one point
 * per step. Callers pass data with setData, the plot size with setCustomWidthAndHeight, bottom
 * labels with setXInfo, and set the public scale fields. When the surface is created, a thread
 * runs run(). Each pass maps the next value to pixels, redraws the axes, grid and every earlier
 * point, stores the new point and posts a message. The handler then starts another thread for the
 * next point, or calls the MyDrawEndListener when no values remain. listMyPoints and index_circle
 * carry progress between passes, and setData resets both.
 */
package cn.symevia.pm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.symevia.pm.bean.EveryPmBean;
import cn.symevia.pm.bean.EveryPmListBean;
import cn.symevia.pm.common.GloableData;
import cn.zenvidex.manager.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史查询视图界面，用于显示绘制点线
 */
public class MyTrendSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	/**
	 * The margins are in pixels and are set in setCustomWidthAndHeight; the chart origin is
	 * (spaceLeft, spaceTop + mHeight).
	 */
	public int spaceLeft;// 左边距
	public int spaceRight;// 右边距
	public int spaceTop;// 左上边距
	public int spaceBottom;// 左下边距

	/**
	 * Radius in pixels; charts with more than 30 values draw their circles at half this size.
	 */
	private static final int CIRCLE_HALF = 14;// 点的外圆大小
	/**
	 * mWidth and mHeight are the plot area inside the margins; every x and y position is scaled
	 * into them.
	 */
	public int mWidth;// 中间横坐标实际长度
	public int mHeight;// 中间纵坐标实际长度
	/**
	 * The y axis spans Y_COUNT steps of EVERY_Y_VALUE above min_value; Y_COUNT also sets how many
	 * horizontal and vertical grid lines are drawn.
	 */
	public int EVERY_Y_VALUE = 20;// 纵坐标每一个标尺实际值
	public int Y_COUNT = 0; // 纵坐标标尺个数

	/**
	 * Message codes handled by mHandler; DRAW_START has no action.
	 */
	private static final int DRAW_START = 0;
	private static final int DRAW_ING = 1;
	private static final int DRAW_END = 2;

	private Context ctx;
	/**
	 * Shared by the draw methods: it holds the canvas between lockCanvas and unlockCanvasAndPost.
	 */
	private Canvas canvas; // 利用SurfaceView的表面i绘制图形
	private SurfaceHolder sfh; // SurfaceHolder类主要是控制SurfaceView的大小和格式
	private Thread th; // 声明一个线程引用
	private boolean flag; // 线程控制的标志
	private int screenW; // 屏幕的宽度
	private int screenH; // 屏幕的高度

	/**
	 * Applied to each locked canvas so circles and lines are anti-aliased.
	 */
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private Paint paintCircle;
	private Paint paintLine;
	private int next_x = 0; // 点的x坐标移动的值
	/**
	 * Pixel positions of the points drawn so far, in data order; index i matches
	 * everyPmListBean.list index i, which supplies each point's color.
	 */
	private List<MyPoint> listMyPoints = new ArrayList<MyPoint>();

	/**
	 * A private copy of the data; setData replaces its contents instead of keeping the caller's
	 * list.
	 */
	private EveryPmListBean everyPmListBean = new EveryPmListBean();

	/**
	 * Up to three labels drawn under the x axis; drawXMark ignores other counts.
	 */
	private List<String> list_x_info = new ArrayList<String>();

	private MyDrawEndListener drawEndListener;
	/**
	 * min_value is the value at the bottom axis and is subtracted from every value before scaling.
	 */
	public double max_value = 0;
	public double min_value = 0;

	/**
	 * 内部类，负责定义点的坐标
	 * 
	 */
	class MyPoint {
		int x;
		int y;
	}

	/**
	 * Number of points drawn so far, which is also the index of the next value to draw.
	 */
	private int index_circle = 0;
	/**
	 * A Handler built with the no-argument constructor is bound to the looper of the thread that
	 * creates the view, so handleMessage runs there and not on the drawing threads.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DRAW_START:

				break;

			case DRAW_ING:
				// Each step gets its own thread, which runs run() once for the next point.
				new Thread(MyTrendSurfaceView.this).start();
				break;
			case DRAW_END:
				int total = everyPmListBean.list.size();
				// With no listener set, finishing does nothing.
				if (drawEndListener != null) {
					drawEndListener.doEnd();
				}
				break;
			}
		}
	};

	/**
	 * 该界面对外接口函数，用于设置每个点的数据
	 * 
	 * @param everyPmListBean
	 */
	public synchronized void setData(EveryPmListBean everyPmListBean) {
		// Resetting the points and index makes the next run() start again from the first point.
		// Synchronized with run(), so a drawing pass never sees the lists half changed.
		listMyPoints.clear();
		index_circle = 0;
		this.everyPmListBean.list.clear();
		this.everyPmListBean.list.addAll(everyPmListBean.list);
		for (EveryPmBean bean : this.everyPmListBean.list) {
			TLog.Log("zxl---mytrendsurfaceView setdata---" + bean.value
					+ "---" + bean.time);
		}
	}

	/**
	 * 设置自定义的宽高
	 * 
	 * @param currentWidth
	 * @param currentHeight
	 */
	public void setCustomWidthAndHeight(int currentWidth, int currentHeight) {
		// The margins scale with density; for example, density 2 and width 720 give spaceLeft 60,
		// spaceRight 20 and mWidth 640. Call this before drawing, since run() reads these fields.
		spaceLeft = (int) (30 * GloableData.getScreenDensity(ctx)); // 左边距

		spaceRight = (int) (10 * GloableData.getScreenDensity(ctx)); // 右边距
		spaceTop = (int) (10 * GloableData.getScreenDensity(ctx));// 左上边距
		spaceBottom = (int) (10 * GloableData.getScreenDensity(ctx));// 左下边距

		mWidth = currentWidth - spaceLeft - spaceRight; // xy内部实际长度

		mHeight = currentHeight - spaceTop - spaceBottom;
		TLog.Log("zxl---mytrendsurfaceView setCustomWidthAndHeight--->"
				+ spaceLeft + "--->" + spaceRight + "--->" + spaceTop + "--->"
				+ spaceBottom + "--->" + mWidth + "--->" + mHeight + "--->"
				+ everyPmListBean.list.size());
	}

	public MyTrendSurfaceView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}

	public MyTrendSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		init();
	}

	/**
	 * Setting the z-order on top with a translucent format lets the CLEAR fill in each draw method
	 * show the window behind the surface.
	 */
	private void init() {
		sfh = this.getHolder();
		// 测试SurfaceView能否遮盖界面
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The registered callback makes surfaceCreated start the drawing thread.
		sfh.addCallback(this); // 回调接口
		paintCircle = new Paint();
		paintLine = new Paint();
		setFocusable(true); // 设置可聚焦
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TLog.Log("zxl---mytrendsurfaceView surfaceCreated--->");
		screenW = this.getWidth();
		screenH = this.getHeight();
		// flag is set here and cleared on destroy; run() stops while it is false, and this new
		// thread goes on from the points already drawn.
		flag = true;
		th = new Thread(this); // 实例线程
		th.start(); // 启动线程
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing flag makes the next run() return at once without posting a message, so no
		// further thread is started.
		flag = false;
	}

	/**
	 * 当未绘制第二个点后，绘制小圆
	 * 
	 * @param sx
	 *            坐标点的x
	 * @param sy
	 *            坐标点的y
	 */
	public void myDrawOneCircle(int sx, int sy) {
		// Draws the axes, grid and only the first value's point; nothing is stored here. If
		// lockCanvas returns null, nothing is drawn or posted. Any exception is swallowed, and the
		// canvas is still posted in finally.
		try {
			canvas = sfh.lockCanvas(); // 锁定
			if (canvas != null) {
				canvas.setDrawFilter(pfd);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 恢复透明

				drawXYLine(canvas); // 绘制x和y轴
				drawYMark(canvas);
				drawXMark(canvas);

				// 外圆与pm值同色
				if (everyPmListBean.list.size() <= 30) {
					paintCircle.setColor(Color
							.parseColor(everyPmListBean.list.get(0).color));
					canvas.drawCircle(sx, sy, CIRCLE_HALF, paintCircle);
					// 中圆为深灰色
					paintCircle.setColor(Color.DKGRAY);
					canvas.drawCircle(sx, sy, CIRCLE_HALF / 2, paintCircle);
				} else {
					paintCircle.setColor(Color
							.parseColor(everyPmListBean.list.get(0).color));
					canvas.drawCircle(sx, sy, CIRCLE_HALF / 2, paintCircle);
					// 中圆为深灰色
					paintCircle.setColor(Color.DKGRAY);
					canvas.drawCircle(sx, sy, CIRCLE_HALF / 2 / 2, paintCircle);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (canvas != null)
				sfh.unlockCanvasAndPost(canvas); // 结束锁定 显示在屏幕上
		}
	}

	/**
	 * Redraws every stored point and the lines between them, then the pending point at (x, y).
	 * That point is not yet in listMyPoints, so index_circle is its index and index_circle - 1 is
	 * the previous point.
	 */
	public void myDrawCircle(int x, int y) {
		try {

			canvas = sfh.lockCanvas(); // 锁定
			if (canvas != null) {
				canvas.setDrawFilter(pfd);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 恢复透明

				drawXYLine(canvas); // 绘制x和y轴
				drawYMark(canvas);
				drawXMark(canvas);

				int size = listMyPoints.size();
				for (int i = 0; i < size; i++) {

					MyPoint myPoint = listMyPoints.get(i);
					// 外圆与pm值同色
					if (everyPmListBean.list.size() <= 30) {
						paintCircle.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						canvas.drawCircle(myPoint.x, myPoint.y, CIRCLE_HALF,
								paintCircle);
						// 中圆为深灰色
						paintCircle.setColor(Color.DKGRAY);
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2, paintCircle);
					} else {
						paintCircle.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2, paintCircle);

						// 中圆为深灰色
						paintCircle.setColor(Color.DKGRAY);
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2 / 2, paintCircle);

					}
					// Each connecting line takes the color of its later point.
					if (i > 0) {
						paintLine.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						paintLine.setStrokeWidth(6);
						canvas.drawLine(listMyPoints.get(i - 1).x,
								listMyPoints.get(i - 1).y, myPoint.x, myPoint.y,
								paintLine);
					}
				}

				// Only called after the first point is stored, so index_circle - 1 is at least 0.
				TLog.Log("zkk----index_circle"
						+ listMyPoints.get(index_circle - 1).x + "---"
						+ listMyPoints.get(index_circle - 1).y);

				// 外圆与pm值同色
				if (everyPmListBean.list.size() <= 30) {
					// The pending point is colored by the value it represents, entry index_circle.
					paintCircle.setColor(Color
							.parseColor(everyPmListBean.list
									.get(index_circle).color));
					canvas.drawCircle(x, y, CIRCLE_HALF, paintCircle);
					// 中圆为深灰色
					paintCircle.setColor(Color.DKGRAY);
					canvas.drawCircle(x, y, CIRCLE_HALF / 2, paintCircle);
				} else {
					paintCircle.setColor(Color
							.parseColor(everyPmListBean.list
									.get(index_circle).color));
					canvas.drawCircle(x, y, CIRCLE_HALF / 2, paintCircle);
					// 中圆为深灰色
					paintCircle.setColor(Color.DKGRAY);
					canvas.drawCircle(x, y, CIRCLE_HALF / 2 / 2, paintCircle);
				}

				// 避免与上一次颜色相差
				if (index_circle > 0
						&& index_circle <= listMyPoints.size()) {
					// Joins the last stored point to the pending point with the same six-pixel
					// stroke used for the stored lines.
					paintLine.setColor(Color
							.parseColor(everyPmListBean.list
									.get(index_circle).color));
					paintLine.setStrokeWidth(6);
					canvas.drawLine(
							listMyPoints.get(index_circle - 1).x,
							listMyPoints.get(index_circle - 1).y, x, y,
							paintLine);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (canvas != null)
				sfh.unlockCanvasAndPost(canvas); // 结束锁定 显示在屏幕上
		}
	}

	/**
	 * 点完成后，绘制点的点线
	 */
	public void myDrawEndCircle() {
		// Redraws all stored points and lines without adding a point. Line width is not set here,
		// so lines keep paintLine's last stroke width.
		try {
			canvas = sfh.lockCanvas(); // 锁定
			if (canvas != null) {
				canvas.setDrawFilter(pfd);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 恢复透明

				drawXYLine(canvas); // 绘制x和y轴
				drawYMark(canvas);
				drawXMark(canvas);

				int size = listMyPoints.size();
				for (int i = 0; i < size; i++) {
					MyPoint myPoint = listMyPoints.get(i);
					// 外圆与pm值同色
					if (everyPmListBean.list.size() <= 30) {
						paintCircle.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						canvas.drawCircle(myPoint.x, myPoint.y, CIRCLE_HALF,
								paintCircle);
						// 中圆为深灰色
						paintCircle.setColor(Color.DKGRAY);
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2, paintCircle);
					} else {
						paintCircle.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2, paintCircle);

						// 中圆为深灰色
						paintCircle.setColor(Color.DKGRAY);
						canvas.drawCircle(myPoint.x, myPoint.y,
								CIRCLE_HALF / 2 / 2, paintCircle);

					}
					if (i > 0) {
						paintLine.setColor(Color
								.parseColor(everyPmListBean.list.get(i).color));
						canvas.drawLine(listMyPoints.get(i - 1).x,
								listMyPoints.get(i - 1).y, myPoint.x, myPoint.y,
								paintLine);
						TLog.Log("zxl---mytrendsurfaceView myDrawEndCircle--->"
								+ myPoint.x + "--->" + myPoint.y);
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (canvas != null)
				sfh.unlockCanvasAndPost(canvas); // 结束锁定 显示在屏幕上
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch on this view.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each run() pass draws one more point and then posts DRAW_ING, whose handler starts a new
	 * thread that runs this method again; the chart animates one point per thread until
	 * index_circle reaches the list size and DRAW_END is posted. The chain stops once the surface
	 * is destroyed.
	 */
	@Override
	public synchronized void run() {
		// Synchronized with setData and with threads from earlier steps, so one pass runs at a
		// time.
		if (!flag)
			return;

		int now_x;
		int now_y;
		// The first pass with data places value 0 at the left axis. With an empty list, it posts
		// DRAW_END right away.
		if (listMyPoints.size() == 0) {
			if (everyPmListBean.list.size() <= 0) {
				mHandler.sendEmptyMessage(DRAW_END);
			} else {
				// 第一次只画一个点
				now_x = spaceLeft;
				// For example, with min_value 0, Y_COUNT 5 and EVERY_Y_VALUE 20 the range is 100.
				// A value of 40 gives ss 0.4, and with mHeight 400 and spaceTop 20, now_y is 420 -
				// 160 = 260.
				double ss = (everyPmListBean.list.get(0).value - min_value)
						/ (Y_COUNT * EVERY_Y_VALUE);
				now_y = (spaceTop + mHeight) - (int) (ss * mHeight);
				myDrawOneCircle(spaceLeft, now_y);

				MyPoint myPoint = new MyPoint();
				myPoint.x = now_x;
				myPoint.y = now_y;
				TLog.Log("zxl---mytrendsurfaceView run 0--->" + myPoint.x
						+ "--->" + myPoint.y + "--->");
				listMyPoints.add(myPoint); // 将第一个点的坐标保存
				index_circle++;
				mHandler.sendEmptyMessage(DRAW_ING);
			}
		} else {
			// X positions step by mWidth/(n-1), so the last value sits on the right axis. For
			// example, spaceLeft 60, mWidth 600, n 7 and index 3 give 60 + 1800/6 = 360. With one
			// value, index_circle is already 1 here, so n - 1 is never zero.
			if (index_circle < everyPmListBean.list.size()) {
				// 画后续的点
				now_x = spaceLeft + index_circle * mWidth
						/ (everyPmListBean.list.size() - 1);
				// The same scaling as the first point, giving the height above the bottom axis.
				double ss = (everyPmListBean.list.get(index_circle).value - min_value)
						/ (Y_COUNT * EVERY_Y_VALUE);
				int height = (int) (ss * mHeight);
				TLog.Log("zkk---height-->" + height + "--->" + height + "=="
						+ index_circle);
				int count_unit = 10;
				if (everyPmListBean.list.size() > 30) {
					count_unit = 50;
				} else if (everyPmListBean.list.size() > 7) {
					count_unit = 30;
				}
				int unit_height = height / count_unit;
				// The screen y grows downward, so the height is subtracted from the bottom axis
				// position.
				int draw_h = mHeight + spaceTop - height;
				myDrawCircle(now_x, draw_h);

				MyPoint myPoint = new MyPoint();
				myPoint.x = now_x;
				// 在点的储存上注意，当在view上画图时，坐标轴原点是在图形左上角的，而我们所画的图的原点是在图形的左下角的
				// 所以在作图的时候我们会用左上角处图形高度减去我们在作图时的预设点的高度即为我们在view上所要画的高度

				myPoint.y = mHeight + spaceTop - height;
				TLog.Log("zkk--m.y" + myPoint.y + "==" + index_circle + "---s_p"
						+ spaceTop + "m_t" + mHeight);
				listMyPoints.add(myPoint);
				index_circle++;
				// After the last value, index_circle equals the size. DRAW_ING is posted once
				// more, and the following pass takes the else branch and posts DRAW_END.
				Message message = mHandler.obtainMessage();
				if (index_circle > everyPmListBean.list.size()) {
					message.what = DRAW_END;
				} else {
					message.what = DRAW_ING;
				}
				message.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(DRAW_END);
			}
		}
	}

	/**
	 * Called on the handler's thread once run() finds no values left.
	 */
	public interface MyDrawEndListener {
		public void doEnd();
	}

	public void setMyDrawEndListener(MyDrawEndListener l) {
		drawEndListener = l;
	}

	/**
	 * Copies the labels; later changes to the caller's list do not affect the chart.
	 */
	public void setXInfo(List<String> list) {
		list_x_info.clear();
		list_x_info.addAll(list);
	}

	/**
	 * Draws the x axis along the bottom of the plot and vertical axes at its left and right edges.
	 */
	public void drawXYLine(Canvas canvas) {
		try {
			if (canvas != null) {
				// 绘制xy轴
				float startX = spaceLeft; // 起始点x坐标
				float startY = spaceTop + mHeight; // 起始点y坐标
				Paint paint = new Paint();
				paint.setColor(Color.BLACK); // 笔触颜色
				paint.setAntiAlias(true); // 去锯齿
				// 绘制x轴
				canvas.drawLine(startX, startY, startX + mWidth, startY, paint);
				// 绘制y轴
				canvas.drawLine(startX, spaceTop, startX, startY, paint);
				// 绘制第二条y轴
				canvas.drawLine(startX + mWidth, spaceTop, startX + mWidth,
						startY, paint);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Draws Y_COUNT + 1 horizontal lines upward from the bottom axis, each labelled min_value +
	 * EVERY_Y_VALUE * i as an int. With Y_COUNT 0, the step division throws after the bottom line
	 * and its label, and the catch ends drawing.
	 */
	public void drawYMark(Canvas canvas) {
		try {
			if (canvas != null) {
				float density = GloableData.getScreenDensity(ctx);
				Paint paintText = new Paint();
				paintText.setColor(Color.parseColor("#b3b3b3"));
				paintText.setTextSize(10 * density);

				Paint paintY = new Paint();
				paintY.setColor(Color.BLACK); // 笔触颜色
				paintY.setTextSize(10 * density);
				paintY.setAntiAlias(true); // 去锯齿

				float startX = spaceLeft;
				float startY = spaceTop + mHeight;
				int i = 0;
				for (; i < Y_COUNT + 1; i++) {
					if (startY < spaceTop) {
						break;
					}
					if (i == Y_COUNT) {
						// The integer step can stop short of the top. For example, mHeight 401 and
						// Y_COUNT 4 step by 100 and end 1 pixel below spaceTop, so an extra top
						// line is drawn when that gap exceeds spaceTop / 5.
						if (startY - spaceTop > spaceTop / 5) {
							canvas.drawLine(startX, spaceTop, startX + mWidth,
									spaceTop, paintY); // 从左到右
						}

					}
					canvas.drawLine(startX, startY, startX + mWidth, startY,
							paintY); // 从左到右

					String str_all = "";
					if (i == 0) {
						// 最低的纵坐标
						str_all = "" + (int) min_value;
					} else {
						str_all = ""
								+ (int) (min_value + (EVERY_Y_VALUE * i));
					}
					// Labels are drawn right to left, one character at a time, each 6 * density
					// further left, starting 10 * density left of the axis.
					int last_x = (int) (startX - 10 * density);
					for (int j = 0; j < str_all.length(); j++) {
						canvas.drawText(
								str_all.substring(
										str_all.length() - 1 - j,
										str_all.length() - j), last_x,
								startY, paintText);
						last_x -= (6 * density);
					}
					// Integer division, so rounding left over at the top is handled by the i ==
					// Y_COUNT check.
					startY -= mHeight / Y_COUNT;
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Places one, two or three text labels under the x axis and draws Y_COUNT - 1 vertical grid
	 * lines.
	 */
	public void drawXMark(Canvas canvas) {
		try {
			if (canvas != null) {
				float density = GloableData.getScreenDensity(ctx);
				// 绘制竖直网格线
				Paint paintX = new Paint();
				paintX.setColor(Color.parseColor("#00000000")); // 笔触颜色
				paintX.setTextSize(10 * density);
				paintX.setAntiAlias(true); // 去锯齿
				// Vertical lines use the same count as the horizontal rows. With Y_COUNT 0, this
				// division throws before any label is drawn, and the catch ends drawing.
				float startX = spaceLeft + mWidth / Y_COUNT;
				float startY = spaceTop + mHeight;

				// 绘制信息
				Paint paintText = new Paint();
				paintText.setColor(Color.parseColor("#b3b3b3"));
				paintText.setTextSize(10 * density);
				paintText.setAntiAlias(true); // 去锯齿

				// Three labels go at the left, near one third of the width and near the right. Two
				// go at the left and right, and one goes in the middle.
				if (3 == list_x_info.size()) {
					String str_info = list_x_info.get(0);
					// 第一条信息
					canvas.drawText(str_info, spaceLeft, startY + 10
							* density, paintText);
					// 第二条信息
					str_info = list_x_info.get(1);
					canvas.drawText(str_info, spaceLeft * 2 + mWidth / 3,
							startY + 10 * density, paintText);
					// 第三条信息
					str_info = list_x_info.get(2);
					canvas.drawText(str_info, mWidth - spaceRight * 2, startY
							+ 10 * density, paintText);
				} else if (2 == list_x_info.size()) {
					String str_info = list_x_info.get(0);
					// 第一条信息
					canvas.drawText(str_info, spaceLeft, startY + 10
							* density, paintText);
					// 第二条信息
					str_info = list_x_info.get(1);
					canvas.drawText(str_info, mWidth - spaceRight * 2, startY
							+ 10 * density, paintText);
				} else if (1 == list_x_info.size()) {
					String str_info = list_x_info.get(0);
					// 第一条信息
					canvas.drawText(str_info, spaceLeft + mWidth / 2, startY
							+ 10 * density, paintText);
				}

				int i = 0;
				// The check stops lines that would pass the right axis.
				for (; i < Y_COUNT - 1; i++) {
					if (startX > spaceLeft + mWidth) {
						break;
					}
					canvas.drawLine(startX, startY, startX, startY - mHeight,
							paintX); // 从上到下
					startX += mWidth / Y_COUNT;
				}
			}
		} catch (Exception e) {
		}
	}

}
