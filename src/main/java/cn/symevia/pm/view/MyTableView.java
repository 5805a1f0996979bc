/*
 * Draws a chart frame on a ViewGroup: an outlined plot area inset by density-scaled margins,
 * Y_COUNT+1 horizontal grid lines labelled with multiples of EVERY_Y_VALUE, and up to three x-axis
 * captions. Every draw method reads the margins and plot size that setCustomWidthAndHeight
 * computes, so until it runs they are all zero. Y_COUNT is set through its public field and
 * captions through setXInfo. Children are measured from their layout params and placed in one row
 * from the top-left corner.
 */
package cn.symevia.pm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.symevia.pm.common.GloableData;
import cn.zenvidex.manager.TLog;

import java.util.ArrayList;
import java.util.List;

public class MyTableView extends ViewGroup {
	private Context ctx;
	/**
	 * Value step between neighbouring y labels; the label on grid line i is EVERY_Y_VALUE * i.
	 */
	public int EVERY_Y_VALUE = 20;
	// x 和 y 坐标的间隔 高度
	public int mHeight;
	/**
	 * Plot area width, i.e. the view width passed in minus the left and right margins.
	 */
	public int mWidth;
	public int spaceLeft;
	public int spaceRight;
	public int spaceTop;
	public int spaceBottom;
	/**
	 * Number of grid intervals; both mark methods divide the plot size by it, so with the default
	 * 0 the integer division throws and the swallowing catch ends that drawing step.
	 */
	public int Y_COUNT = 0;
	public boolean isNeedOne = false;
	// x坐标信息
	private List<String> list_x_info = new ArrayList<String>();

	public MyTableView(Context context) {
		super(context);
		init(context);
	}

	public MyTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		ctx = context;
		// A ViewGroup skips onDraw unless told otherwise; the axes are drawn there.
		setWillNotDraw(false);
	}

	/**
	 * Replaces the captions with a copy of the list's entries; it does not invalidate, so they
	 * show at the next redraw.
	 */
	public void setXInfo(List<String> list) {
		TLog.Log("zkk---setXInfo");
		list_x_info.clear();
		list_x_info.addAll(list);

	}

	/**
	 * Margins scale with density, e.g. density 2 and width 400 give spaceLeft 60, spaceRight 20
	 * and mWidth 320.
	 */
	public void setCustomWidthAndHeight(int width,int height){
		spaceLeft = (int) (GloableData.getScreenDensity(ctx) * 30);
		spaceRight = (int) (GloableData.getScreenDensity(ctx) * 10);
		spaceTop = (int) (GloableData.getScreenDensity(ctx) * 10);
		spaceBottom = (int) (GloableData.getScreenDensity(ctx) * 10);
		mWidth = width - spaceLeft - spaceRight;
		mHeight = height - spaceTop - spaceBottom;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only logs; margins and plot size are not recomputed here on resize.
		TLog.Log("zxl---onSizeChanged---ondraw---" + spaceLeft + "---" + spaceTop + "---" + mWidth + "---" + mHeight);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		TLog.Log("zxl---mytableview---ondraw---" + spaceLeft + "---" + spaceTop + "---" + mWidth + "---" + mHeight);
		drawXYLine(canvas); // 画坐标线
		drawYMark(canvas); // 画y轴标注
		drawXMark(canvas); // 画x轴标注
	}

	/**
	 * 画坐标线
	 * 
	 * @param canvas
	 */
	public void drawXYLine(Canvas canvas) {
		try {
			if (null != canvas) {
				float startX = spaceLeft;
				float startY = spaceTop + mHeight;
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setAntiAlias(true);
				// Bottom axis plus the left and right edges; the top edge comes from drawYMark.
				canvas.drawLine(startX, startY, startX + mWidth, startY, paint);
				canvas.drawLine(startX, spaceTop, startX, startY, paint);
				canvas.drawLine(startX + mWidth, spaceTop, startX + mWidth,
						startY, paint);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 画y轴标注
	 * 
	 * @param canvas
	 */
	public void drawYMark(Canvas canvas) {
		try {
			if (null != canvas) {
				float densityValue = GloableData
						.getScreenDensity(ctx);

				Paint paint_tv = new Paint();
				paint_tv.setColor(Color.parseColor("#b3b3b3")); // b3b3b3
				paint_tv.setTextSize(10 * densityValue);

				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setTextSize(10 * densityValue);
				paint.setAntiAlias(true);
				float startX = spaceLeft;
				float startY = spaceTop + mHeight; // 开始的坐标

				float cutMaxValue = 0;
				int i = 0;
				while (true) {
					// The second test stops early if rounding ever carries a line above the top
					// margin.
					if (i >= Y_COUNT + 1 || startY < spaceTop) {
						break;
					}

					if (0 == cutMaxValue) {
						// On the last line, cutMaxValue is the gap left between it and the top
						// margin; an extra top line is drawn only if that gap exceeds spaceTop/5,
						// so a last line landing on or near the top is not doubled.
						if (i == Y_COUNT) {

							cutMaxValue = startY - spaceTop;

							if (cutMaxValue > spaceTop / 5) {

								canvas.drawLine(startX, spaceTop, startX + mWidth,
										spaceTop, paint);
							}
						}
					}

					canvas.drawLine(startX, startY, startX + mWidth, startY,
							paint);

					// Example: mHeight 200, Y_COUNT 4, spaceTop 20 give a step of 50 and lines at
					// y 220, 170, 120, 70, 20 labelled 0, 20, 40, 60, 80; the gap at i=4 is 0, so
					// no extra line.
					String tv_value = "" + (EVERY_Y_VALUE * i); // y 轴显示的字符串
					int last_x = (int) (startX - 10 * densityValue);
					// 从右往左逐个字符绘制
					for (int i_tv = 0; i_tv < tv_value.length(); i_tv++) {
						// Each character is drawn separately, starting 10dp left of the axis and
						// moving 6dp left per character, so labels are right-aligned to the axis.
						canvas.drawText(
								tv_value.substring(tv_value.length() - 1 - i_tv,
										tv_value.length() - i_tv), last_x,
								startY, paint_tv);

						last_x = (int) (last_x - 6 * densityValue);
					}

					startY = startY - mHeight / Y_COUNT;

					i++;

				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 画x轴标注
	 * 
	 * @param canvas
	 */
	public void drawXMark(Canvas canvas) {
		try {
			if (null != canvas) {
				TLog.Log("zkk---canvas画了 x");

				float densityValue = GloableData
						.getScreenDensity(ctx);

				Paint paint_x = new Paint();
				paint_x.setColor(Color.parseColor("#00000000"));
				paint_x.setTextSize(10.0f * densityValue);
				paint_x.setAntiAlias(true);

				float startX = spaceLeft + mWidth / Y_COUNT; // 开始的坐标
				float startY = spaceTop + mHeight;

				Paint paint_tv = new Paint();
				paint_tv.setColor(Color.parseColor("#b3b3b3")); // b3b3b3
				paint_tv.setTextSize(10.0f * densityValue);
				paint_tv.setAntiAlias(true);

				// Captions sit 10dp below the axis; only lists of one to three entries are drawn,
				// any other size draws none.
				if (3 == list_x_info.size()) {
					TLog.Log("zkk---canvas画了 x");

					String tv_x_value1 = list_x_info.get(0);
					canvas.drawText(tv_x_value1, spaceLeft, startY + 10.0f
							* densityValue, paint_tv);

					String tv_x_value2 = list_x_info.get(1);
					canvas.drawText(tv_x_value2, spaceLeft * 2 + mWidth / 3,
							startY + 10.0f * densityValue, paint_tv);

					String tv_x_value3 = list_x_info.get(2);
					canvas.drawText(tv_x_value3, mWidth - spaceRight * 2, startY
							+ 10.0f * densityValue, paint_tv);
				} else if (2 == list_x_info.size()) {

					String tv_x_value1 = list_x_info.get(0);
					canvas.drawText(tv_x_value1, spaceLeft, startY + 10.0f
							* densityValue, paint_tv);

					String tv_x_value2 = list_x_info.get(1);
					canvas.drawText(tv_x_value2, mWidth - spaceRight * 2, startY
							+ 10.0f * densityValue, paint_tv);

				} else if (1 == list_x_info.size()) {
					String tv_x_value = list_x_info.get(0);
					canvas.drawText(tv_x_value, spaceLeft + mWidth / 2, startY
							+ 10.0f * densityValue, paint_tv);
				}

				// Draws Y_COUNT-1 inner vertical lines, e.g. mWidth 300 and Y_COUNT 4 put them at
				// spaceLeft+75, +150 and +225.
				int i = 0;
				while (true) {
					if (i >= Y_COUNT - 1 || startX > spaceLeft + mWidth) {
						break;
					}

					canvas.drawLine(startX, startY, startX, startY - mHeight,
							paint_x);

					startX = startX + mWidth / Y_COUNT;

					i++;

				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the spec sizes as they are, whatever the spec mode.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeigth = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(sizeWidth, sizeHeigth);

		int chileCount = getChildCount();
		for (int i = 0; i < chileCount; i++) {
			View view = getChildAt(i);
			int childWidthSpec = 0;
			int childHeightSpec = 0;

			LayoutParams lp = view.getLayoutParams();
			// A child whose width or height matches none of these cases (for example 0) keeps a
			// spec of 0.
			if (lp.width > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
						MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
						MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
						MeasureSpec.AT_MOST);
			}
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height,
						MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeigth,
						MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeigth,
						MeasureSpec.AT_MOST);
			}
			view.measure(childWidthSpec, childHeightSpec);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		int cLeft = 0;
		int cTop = 0;

		// 子控件从左到右横向排列
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				int cWidth = childView.getMeasuredWidth();
				int cHeight = childView.getMeasuredHeight();
				childView.layout(cLeft, cTop, cLeft + cWidth, cTop + cHeight);
				cLeft += cWidth;
			}
		}
	}
}
