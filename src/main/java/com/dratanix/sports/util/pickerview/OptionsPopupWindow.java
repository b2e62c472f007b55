/*
 * Builds a picker of up to three dependent wheels on top of WheelPopupWindow. setPicker stores the
 * second- and third-level lists and calls updateWheel2, which rebuilds wheel 2 and then wheel 3
 * from the current choices. While linkage is on, change listeners on wheels 1 and 2 repeat that
 * cascade. onConfirm hands the wheels' current indexes to the listener.
 */
package com.dratanix.sports.util.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One to three option wheels. Linked: wheel 2 shows l2.get(i1) and wheel 3 shows
 * l3.get(i1).get(i2), and moving a wheel resets the wheels after it to their first item. Not
 * linked: wheel 2 always shows l2.get(0) and wheel 3 l3.get(0).get(0). Confirm reports the three
 * indexes (0 for unused wheels).
 */
public class OptionsPopupWindow extends WheelPopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final WheelView[] mWheels = new WheelView[3];
	/**
	 * Second-level lists indexed by the first wheel's choice; null hides wheel 2.
	 */
	private ArrayList<ArrayList<String>> mItems2;
	private ArrayList<ArrayList<ArrayList<String>>> mItems3;
	private boolean mLinkage;
	private OnOptionsSelectListener mListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		// All three wheels exist from the start, hidden, so setPicker only has to change their
		// visibility.
		for (int i = 0; i < 3; i++) {
			mWheels[i] = addWheel();
			mWheels[i].setVisibility(View.GONE);
		}
		mWheels[0].addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mLinkage) {
					updateWheel2();
				}
			}
		});
		mWheels[1].addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mLinkage) {
					updateWheel3();
				}
			}
		});
	}

	public void setPicker(ArrayList<String> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
			boolean linkage) {
		setPicker(options1Items, options2Items, null, linkage);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
			ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
		mItems2 = options2Items;
		mItems3 = options3Items;
		mLinkage = linkage;
		// setAdapter keeps wheel 1's old index, clamped to the new items, so updateWheel2 builds
		// the lower wheels from that index.
		mWheels[0].setAdapter(new WheelView.ItemsAdapter(options1Items));
		mWheels[0].setVisibility(View.VISIBLE);
		mWheels[1].setVisibility(mItems2 == null ? View.GONE : View.VISIBLE);
		mWheels[2].setVisibility(mItems3 == null ? View.GONE : View.VISIBLE);
		updateWheel2();
	}

	public void setLabels(String label1) {
		mWheels[0].setLabel(label1);
	}

	public void setLabels(String label1, String label2) {
		setLabels(label1);
		mWheels[1].setLabel(label2);
	}

	public void setLabels(String label1, String label2, String label3) {
		setLabels(label1, label2);
		mWheels[2].setLabel(label3);
	}

	/**
	 * When linked, setting wheel 1 rebuilds wheel 2 and resets it to 0, which is why each longer
	 * overload sets the earlier wheels first.
	 */
	public void setSelectOptions(int option1) {
		mWheels[0].setCurrentItem(option1);
	}

	public void setSelectOptions(int option1, int option2) {
		setSelectOptions(option1);
		mWheels[1].setCurrentItem(option2);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		setSelectOptions(option1, option2);
		mWheels[2].setCurrentItem(option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	@Override
	void onConfirm() {
		if (mListener != null) {
			mListener.onOptionsSelect(mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(),
					mWheels[2].getCurrentItem());
		}
	}

	private void updateWheel2() {
		if (mItems2 != null) {
			// With linkage, l2 = [[a, b], [c, d, e]] and wheel 1 at index 1 fill wheel 2 with c,
			// d, e; an index past the end of l2 gives an empty wheel.
			mWheels[1].setAdapter(new WheelView.ItemsAdapter(at(mItems2, mLinkage ? mWheels[0].getCurrentItem() : 0)));
			mWheels[1].setCurrentItem(0);
		}
		// Called even when wheel 2 did not move, since setCurrentItem(0) on a wheel already at 0
		// fires no listener.
		updateWheel3();
	}

	private void updateWheel3() {
		if (mItems3 != null) {
			int i1 = mLinkage ? mWheels[0].getCurrentItem() : 0;
			int i2 = mLinkage ? mWheels[1].getCurrentItem() : 0;
			// at() turns a null or too-short list at either level into null, which ItemsAdapter
			// shows as no items.
			mWheels[2].setAdapter(new WheelView.ItemsAdapter(at(at(mItems3, i1), i2)));
			mWheels[2].setCurrentItem(0);
		}
	}

	/** list.get(index), or null when the list is null or too short. */
	private static <E> E at(List<E> list, int index) {
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}
}
