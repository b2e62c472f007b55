/*
 * Shows a horizontal row of sport categories, headed by an all entry, and reports the id of the
 * tapped category. The constructor inflates the layout, sets up the RecyclerView and has
 * loadAdapter copy the categories from KCSportsApplication.map_sportCats. Each bound icon carries
 * its category id as a tag and routes its clicks to this dialog. onClick then passes that id to
 * the listener and closes the dialog.
 */
package com.dratanix.sports.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectSportCatDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener {
	private static final String TAG = "UpdateToTeamLeaderDialog";

	private OnSelectedCatListener okListener;
	private RecyclerView recyview_sporttype;

	private String Message = "";

	private Context context;

	private GalleryAdapter mAdapter;

	private List<ActivityCatEntity> roles;

	public SelectSportCatDialog(Context context, String msg) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.myself_selectsportcat_filter);
		this.context = context;
		Message = msg;
		findById();
	}

	/**
	 * 根据ID给控件定义
	 */
	private void findById() {

		recyview_sporttype = (RecyclerView) this
				.findViewById(R.id.recyview_sporttype_personal);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyview_sporttype.setLayoutManager(linearLayoutManager);

		loadAdapter();
	}

	private void loadAdapter() {
		// If no categories are loaded, or the map is empty, no adapter is set and the row stays
		// empty.
		if (KCSportsApplication.map_sportCats != null) {
			if (KCSportsApplication.map_sportCats.size() > 0) {
				roles = new ArrayList<ActivityCatEntity>();
				// The first entry has the id all, so the listener receives all when the user picks
				// every category.
				ActivityCatEntity alltype = new ActivityCatEntity();
				alltype.setCatId("all");
				alltype.setCatImage("paobu");
				alltype.setCatName("所有");
				roles.add(alltype);

				// After the first entry, the order follows the map's key iteration order.
				for (String item_key : KCSportsApplication.map_sportCats
						.keySet()) {
					roles.add(KCSportsApplication.map_sportCats.get(item_key));

				}

				mAdapter = new GalleryAdapter(context, roles);
				recyview_sporttype.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the category id set in onBindViewHolder. Only the icons carry it, so only
		// icon taps reach this method. A listener must be set beforehand, or this throws
		// NullPointerException.
		String catid = v.getTag().toString();
		okListener.returnValue(catid);
		cancel();
	}

	private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<ActivityCatEntity> mDatas;

		public GalleryAdapter(Context context, List<ActivityCatEntity> datats) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View view = mInflater.inflate(
					R.layout.sport_act_recycle_gallery_item, arg0, false);
			ViewHolder viewHolder = new ViewHolder(view);

			// The views are looked up once here and kept in the holder, so binding needs no
			// further lookups.
			viewHolder.img_Cat = (ImageView) view.findViewById(R.id.img_Cat);
			viewHolder.lbl_CatName = (TextView) view
					.findViewById(R.id.lbl_CatName);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			viewHolder.lbl_CatName.setText(mDatas.get(position).getCatName());
			viewHolder.img_Cat.setTag(mDatas.get(position).getCatId());
			viewHolder.img_Cat.setOnClickListener(SelectSportCatDialog.this);
			// The text colour is set on every bind, so a recycled holder always shows black text.
			viewHolder.lbl_CatName.setTextColor(context.getResources().getColor(R.color.black));
			if (mDatas.get(position).getCatImage() != null
					&& !"".equals(mDatas.get(position).getCatImage())) {			
				try {					
					// The image is found by its name among the app's drawables; a name with no
					// matching drawable yields resource id 0.
					viewHolder.img_Cat.setImageResource(context.getResources().getIdentifier("" + mDatas.get(position).getCatImage(), "drawable", "com.dratanix.sports"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View view) {
				super(view);
			}

			TextView lbl_CatName;
			ImageView img_Cat;
		}
	}

	public interface OnSelectedCatListener {
		void returnValue(String CatId);
	}

	public void setOnSelectedCatListener(OnSelectedCatListener v) {
		okListener = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
