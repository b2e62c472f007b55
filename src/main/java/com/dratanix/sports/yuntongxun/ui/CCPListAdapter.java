/*
 * A BaseAdapter base class that holds a list of rows. Subclasses fetch their rows in
 * notifyChange() and pass them to setData(), which swaps the list, redraws the view and calls the
 * optional listener.
 */
package com.dratanix.sports.yuntongxun.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that reloads its rows in notifyChange() and then tells its listener.
 */
public abstract class CCPListAdapter<T> extends BaseAdapter {

	public interface OnListAdapterCallBackListener {
		void OnListAdapterCallBack();
	}

	protected final Context mContext;
	private final OnListAdapterCallBackListener mCallBackListener;
	/**
	 * Starts empty, so getCount() is 0 until the first setData().
	 */
	private List<T> mData = new ArrayList<T>();

	public CCPListAdapter(Context context, OnListAdapterCallBackListener listener) {
		mContext = context;
		mCallBackListener = listener;
	}

	/** Reloads the rows. */
	public abstract void notifyChange();

	protected void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
		if (mCallBackListener != null) {
			mCallBackListener.OnListAdapterCallBack();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when the rows are reloaded.
		return position;
	}
}
