/*
 * Lets header views scroll with a GridView's items by placing them inside its adapter. setAdapter
 * wraps the caller's adapter in a HeaderAdapter, which puts a block of header cells (one row of
 * cells per header) before the inner items and passes on the inner adapter's change events.
 * Because the header cell count depends on the column count, onMeasure re-notifies when the
 * measured count differs from the one the adapter last used. Each header lives in a cached
 * FullWidthCell, and the rest of its row are Spacers that copy the cell's height.
 */
package com.dratanix.sports.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views scroll with the items. Each header fills one row: its first cell
 * spans the grid's full width and the other cells of that row are invisible spacers of the same
 * height. Header cells are disabled, so item positions seen by listeners include them
 * (header count times column count).
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * In order of adding; a header's index is its row.
	 */
	private final List<View> mHeaders = new ArrayList<View>();
	private HeaderAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		mHeaders.add(v);
		// Before an adapter is set the header is only stored, and the next setAdapter picks it up.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregisters from the old inner adapter so its changes no longer refresh this grid.
			mAdapter.detach();
		}
		mAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAdapter != null && mAdapter.mColumns != columns()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Counts of zero or less become one column, so division by mColumns never divides by zero.
	 */
	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mInner;
		/**
		 * One cached cell per header row, indexed by row; slots are filled when first needed.
		 */
		private final List<FullWidthCell> mCells = new ArrayList<FullWidthCell>();
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		/**
		 * Snapshot used by all position maths until the next notifyDataSetChanged.
		 */
		int mColumns = columns();

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
			inner.registerDataSetObserver(mObserver);
		}

		void detach() {
			mInner.unregisterDataSetObserver(mObserver);
		}

		@Override
		public void notifyDataSetChanged() {
			// Refreshed before observers re-query counts, so they see the new layout.
			mColumns = columns();
			super.notifyDataSetChanged();
		}

		private int headerCells() {
			return mHeaders.size() * mColumns;
		}

		@Override
		public int getCount() {
			// With 2 headers, 3 columns and 10 items this gives 6 + 10 = 16, and position 6 maps
			// to inner position 0.
			return headerCells() + mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : mInner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled, so any header makes this false.
			return mHeaders.isEmpty() && mInner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && mInner.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
					: mInner.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return mInner.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, position 4 is row 1, and 4 % 3 = 1 makes it a spacer.
			int row = position / mColumns;
			while (mCells.size() <= row) {
				mCells.add(null);
			}
			FullWidthCell cell = mCells.get(row);
			// The cell is rebuilt when none is cached or it no longer holds this row's header.
			if (cell == null || cell.getChildAt(0) != mHeaders.get(row)) {
				View header = mHeaders.get(row);
				// A view can have only one parent, so the header leaves its old cell first.
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				cell = new FullWidthCell(getContext());
				cell.addView(header);
				mCells.set(row, cell);
			}
			if (position % mColumns == 0) {
				return cell;
			}
			// Spacers are made fresh on each call; INVISIBLE keeps their space in the row.
			Spacer spacer = new Spacer(getContext(), cell);
			spacer.setVisibility(INVISIBLE);
			return spacer;
		}
	}

	/** Measures its header at the grid's full inner width. */
	private class FullWidthCell extends FrameLayout {
		FullWidthCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			// Before the grid is measured this is zero or less, and the incoming spec is kept.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Takes the height of the header cell in its row. */
	private static class Spacer extends View {
		private final View mCell;

		Spacer(Context context, View cell) {
			super(context);
			mCell = cell;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the cell's last measured height, which is 0 if the cell has not been measured
			// yet.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCell.getMeasuredHeight());
		}
	}
}
