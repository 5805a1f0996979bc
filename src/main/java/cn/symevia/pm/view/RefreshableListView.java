/*
 * A four-state machine driven by touch. DONE hides the header with negative top padding. PULL and
 * RELEASE reveal it by half the finger distance and swap the arrow and label. REFRESHING holds it
 * fully open until onRefreshComplete. startY marks where a pull began and is only set while
 * position 0 is the first visible one. Every touch still reaches ListView, so normal scrolling
 * continues.
 */
package cn.symevia.pm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symevia.pm.R;

/**
 * ListView with a pull-down header: pulled from the top past the header's height and let go, it
 * shows the header refreshing and calls the listener until onRefreshComplete().
 */
public class RefreshableListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private LinearLayout header;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView text;
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is in progress; any value of 0 or more is the Y where the list was at its
	 * top.
	 */
	private float startY = -1;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the hidden pull header; call before setAdapter. */
	public void initialize() {
		header = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.refreshable_list_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.refreshable_list_arrow);
		progress = (ProgressBar) header.findViewById(R.id.refreshable_list_progress);
		text = (TextView) header.findViewById(R.id.refreshable_list_text);
		arrow.setImageResource(R.drawable.refreshable_listview_arrow);
		// Measured unconstrained before being attached, so headerHeight is known for the padding
		// math.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// The header carries no data object and is not selectable.
		addHeaderView(header, null, false);
		// state already starts as DONE, but setState never skips DONE, so this call applies the
		// hiding padding and labels.
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without initialize() the header is null and the view behaves as a plain ListView. While
		// REFRESHING, touches skip this logic so a second refresh cannot start.
		if (header != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch that starts away from the top records -1; the move branch can still
				// begin a pull once scrolling reaches the top.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// 拉动距离减半，头部随手指露出
					int pull = (int) ((ev.getY() - startY) / 2);
					// With headerHeight 60 and a finger 150 px below startY, pull is 75, giving
					// RELEASE and a top padding of 15, so the header is fully shown with 15 px to
					// spare.
					if (pull > 0) {
						setState(pull >= headerHeight ? RELEASE : PULL);
						header.setPadding(0, pull - headerHeight, 0, 0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared on every lift so the next gesture measures from its own start.
				startY = -1;
				if (state == RELEASE) {
					// Only a release past the header's height calls the listener; a shorter pull
					// snaps back to DONE.
					setState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		// Repeat calls for the same non-DONE state are skipped, so moves do not reset the views on
		// every event; DONE is always reapplied.
		if (state == newState && newState != DONE) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			progress.setVisibility(View.GONE);
			text.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(180);
			progress.setVisibility(View.GONE);
			text.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			text.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero top padding keeps the header fully visible while loading, whatever the pull
			// distance was.
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			progress.setVisibility(View.GONE);
			text.setText(R.string.pull_to_refresh_pull_label);
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}
}
