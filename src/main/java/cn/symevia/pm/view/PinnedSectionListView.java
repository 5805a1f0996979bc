package cn.symevia.pm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps one section header row pinned at its top, drawn over the rows, until
 * another is pinned.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter whose rows of a pinned view type are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);

		void notifyDataSetChanged();
	}

	private View pinnedView;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Pins the header row at position. */
	public void createPinnedShadow(int position) {
		ListAdapter adapter = getAdapter();
		// With no adapter or an out-of-range position, the current pinned row stays as it is.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		// With an adapter of the pinned interface, only header types pin; any other adapter pins
		// whatever row it is given.
		if (adapter instanceof PinnedSectionListAdapter
				&& !((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position))) {
			return;
		}
		// 只复用上一个置顶行
		View view = adapter.getView(position, pinnedView, this);
		// Exactly the list's inner width, and at most the list's height.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		pinnedView = view;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			// Drawn after the rows so it covers them, at the padded top-left corner.
			canvas.translate(getPaddingLeft(), getPaddingTop());
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
