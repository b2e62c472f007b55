/*
 * Shows categories as single-line text cells with a check icon and a colour, and flips the
 * entity's own check flag when a cell is tapped. The check state lives in the list's entities, so
 * it survives scrolling and cell recycling. After each toggle, checkedIds walks the whole list and
 * the listener gets the joined ids.
 */
package com.dratanix.sports.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;

import java.util.List;

/**
 * Category names as tappable cells. A tap toggles the category's check and reports the ids of all
 * checked categories, comma separated (e.g. "3,7").
 */
public class TextAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ActivityCatEntity> mItems;
	private float textSize = 14f;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<ActivityCatEntity> items) {
		mContext = context;
		mItems = items;
	}

	public void setTextSize(float size) {
		textSize = size;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view asks for no cells.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		// Any TextView handed back is reused. Anything else is replaced by a new cell with 8dp
		// padding, converted to pixels for the screen density, and half that padding between icon
		// and text.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(mContext);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					mContext.getResources().getDisplayMetrics());
			view.setPadding(pad, pad, pad, pad);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setCompoundDrawablePadding(pad / 2);
			view.setSingleLine(true);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ActivityCatEntity item = mItems.get(position);
		// Size, text and check state are set on every call, because a recycled cell still shows
		// the values of its previous row.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(item.getCatName());
		bindCheck(view, item.getIsCheck());
		// The listener is bound again on each call so a recycled cell toggles its current row. At
		// tap time it reads the entity again from the list.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCatEntity clicked = mItems.get(position);
				clicked.setIsCheck(!clicked.getIsCheck());
				bindCheck((TextView) v, clicked.getIsCheck());
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position, checkedIds());
				}
			}
		});
		return view;
	}

	private void bindCheck(TextView view, boolean checked) {
		view.setCompoundDrawablesWithIntrinsicBounds(
				checked ? R.drawable.sportcat_seleted : R.drawable.sportcat_unseleted, 0, 0, 0);
		view.setTextColor(mContext.getResources().getColor(checked ? R.color.green : R.color.darkgrey));
	}

	/**
	 * Joins the ids of checked entries in list order, writing a comma only before the second and
	 * later ids. For example, checked ids 2, 5 and 9 give "2,5,9", and no checked entry gives an
	 * empty string.
	 */
	private String checkedIds() {
		StringBuilder sb = new StringBuilder();
		for (ActivityCatEntity item : mItems) {
			if (item.getIsCheck()) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(item.getCatId());
			}
		}
		return sb.toString();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, String sIds);
	}
}
