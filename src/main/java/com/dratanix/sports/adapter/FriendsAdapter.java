/*
 * Binds AthleteEntity rows into a list whose click targets and visible fields depend on the sForm
 * string given at construction: "MessagerMyFragment", "MessagerCategoryFragment",
 * "StoryDetailZanListActivity", or any other value for the default behaviour. Each getView fills a
 * recycled row through a myFriendCacheWrapper. It reads lookup maps, the current user, the cache
 * database agent and the main activity from static fields of KCSportsApplication. Avatars load
 * through the shared ImageLoader with circular display, and a static listener fades each image URI
 * in only the first time it finishes loading.
 */
package com.dratanix.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.group.StoryInquiryResultActivity;
import com.dratanix.sports.messager.MessagerCompanyNewsActivity;
import com.dratanix.sports.myself.MySelfMyStoryActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    private static final String TAG = "FriendsAdapter";

    private LayoutInflater inflater;
    private Context mContext;

    private String sForm;
    private List<AthleteEntity> mList;

    /**
     * Viewer position is copied once in the constructor, so a later change to
     * KCSportsApplication.currentLat or currentLng only affects adapters created afterwards.
     */
    private double lng;
    private double lat;

    /**
     * Shared by every avatar load: stub, empty and error drawables, memory and disk caching, and
     * drawing through CircleBitmapDisplayer.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * s_From is compared with equals on every bind and click, so it must not be null.
     */
    public FriendsAdapter(Context context , String s_From) {
        sForm = s_From;
        //取得当前的经纬度，以便计算出距离
        lat = KCSportsApplication.currentLat;
        lng = KCSportsApplication.currentLng;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .considerExifParams(true)
                .build();

        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<AthleteEntity>();
    }

    /**
     * Swaps in the given list by reference and ignores null, leaving the previous list (initially
     * empty) in place; it does not notify the view, so redrawing is left to the caller.
     */
    public void setList(List<AthleteEntity> list) {
        if (list != null) {

            mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is taken as a final local so the click listeners below can capture it; each
        // bind installs fresh listeners for this row's athlete, replacing those from the row's
        // previous use.
        final AthleteEntity model = mList.get(position);
        myFriendCacheWrapper viewCache;
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.group_friend_act_friendadd_item,
                    null);
            viewCache = new myFriendCacheWrapper(vi);
            vi.setTag(viewCache);
        } else {
            viewCache = (myFriendCacheWrapper) vi.getTag();
        }

        // After the nickname, sex is matched against exactly two strings, "男" and "Male"; any
        // other value, including an empty string, gets the female drawable, and a null sex would
        // throw on equals.
        viewCache.getAthletenick().setText(model.getAthleteNick());

        // 性别
        if (model.getAthleteSex().equals("男")
                || model.getAthleteSex().equals("Male"))
            viewCache.getSex().setBackgroundResource(R.drawable.male);
        else
            viewCache.getSex().setBackgroundResource(R.drawable.female);

        // vip

        if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
            // The VIP label shows a name only when the athlete's VIP code is a key of
            // map_sportVIPs; otherwise it is hidden and cleared so a recycled row does not keep
            // another athlete's label.
            viewCache.getVIP().setVisibility(View.VISIBLE);
            viewCache.getVIP().setText(
                    KCSportsApplication.map_sportVIPs.get(model.getAthleteVip())
                            .getVIPName());
        } else {
            viewCache.getVIP().setVisibility(View.GONE);
            viewCache.getVIP().setText("");
        }

        // 角色
        if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
            viewCache.getTeamLeader().setText(
                    KCSportsApplication.map_sportRoles.get(
                    		 model.getAthleteRole()).getRoleName());
            // The role's css value becomes a drawable name looked up at runtime in the
            // com.dratanix.sports package, e.g. css "x" gives "round_x"; a name with no matching
            // drawable resolves to 0, which clears the background.
            viewCache.getImgIcon().setBackgroundResource(
                    mContext.getResources().getIdentifier(
                            "round_"
                                    + KCSportsApplication.map_sportRoles.get(
                                    		 model.getAthleteRole())
                                    .getRoleCss(), "drawable",
                            "com.dratanix.sports"));
        } else {
            // A role code missing from map_sportRoles gives empty role text and the round_athlete
            // background.
            viewCache.getTeamLeader().setText("");
            viewCache.getImgIcon().setBackgroundResource(
                    mContext.getResources().getIdentifier("round_athlete",
                            "drawable", "com.dratanix.sports"));
        }

        // 等级
        if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel()))
            viewCache.getLevel()
                    .setText(
                            KCSportsApplication.map_sportLevels.get(model
                                    .getAthleteLevel()).getLevelName());
        else
            viewCache.getLevel().setText("Lv1");

        // 运动历史
        if (model.getLastSportDate() == null || model.getLastSportDate().equals(""))
            viewCache.getSportHistory().setText("这家伙还没有去锻炼。");
        else
            viewCache.getSportHistory().setText(
                    model.getLastSportDate() + " " + model.getLastCat() + " "
                            + model.getLastSportDistance() + " 公里");
        // 距离

        String leaveMe = FunctionUtil.ToKMText(
                (float) FunctionUtil.computeDistance(lat, lng, model.getLat(),
                        model.getLng()), "0.000");
        // The distance is the computeDistance result between the constructor's snapshot of the
        // viewer's position and the athlete's coordinates, cast to float and formatted by ToKMText
        // with the pattern "0.000".
        viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);

        // The avatar loads into the same view whose background was just set from the role, so the
        // role drawable sits behind the image; animateFirstListener decides whether it fades in.
        ImageLoader.getInstance().displayImage(model.getAthleteImage(),
                viewCache.getImgIcon(), options, animateFirstListener);

        viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the athlete's info page only outside category mode,
                // only when currentUserInfo is set, and never for the current user's own entry.
                if ((!sForm
                        .equals("MessagerCategoryFragment"))
                        && KCSportsApplication.currentUserInfo != null
                        && !KCSportsApplication.currentUserInfo.getUsername()
                                .equals(model.getAthleteName()))
                    KCSportsApplication.mainActivity
                            .showAthleteInfoActivity(
                                    model.getAthleteName(), false);
            }
        });

        viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In "MessagerMyFragment" mode any row tap opens the athlete's info page once
                // currentUserInfo is set.
                if (sForm.equals("MessagerMyFragment")) {
                    if (KCSportsApplication.currentUserInfo != null) {
                        KCSportsApplication.mainActivity
                                .showAthleteInfoActivity(model.getAthleteName(),
 false);

                    }
                } else if (sForm.equals("MessagerCategoryFragment")) {

                    // Category mode treats the signature as the row kind. "分类" rows open a story
                    // search whose "cats" extra is the athlete id, with zero coordinates and an
                    // empty keyword. "公告" rows open MessagerCompanyNewsActivity, and other values
                    // open MySelfMyStoryActivity for this athlete when currentUserInfo is set; a
                    // null signature does nothing.
                    if (model.getAthleteSigniture() != null) {
                        if (model.getAthleteSigniture().equals("公告")
                                || model.getAthleteSigniture().equals("分类")) {
                            if (model.getAthleteSigniture().equals("分类")) {
                                // 点击快速找新闻
                                Intent intent = new Intent(
                                        mContext,
                                        StoryInquiryResultActivity.class);

                                intent.putExtra("cats", model.getAthleteId());
                                intent.putExtra("storyLat", "0");
                                intent.putExtra("storyLng", "0");
                                intent.putExtra("keyword", "");
                                mContext.startActivity(intent);
                            }
                            // 点击公告
                            else {
                                Intent intent = new Intent(mContext,
                                        MessagerCompanyNewsActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {

                            if (KCSportsApplication.currentUserInfo != null) {
                                Intent intent = new Intent(mContext,
                                        MySelfMyStoryActivity.class);
                                intent.putExtra("username",
                                        model.getAthleteName());
                                intent.putExtra("nickname",
                                        model.getAthleteNick());
                                intent.putExtra("type", "athlete_zhuanlan");
                                mContext.startActivity(intent);
                            }
                        }
                    }

                } else {
                    // Default mode: tapping another athlete's row starts a chat only if
                    // cacheDbAgent already has them as a friend, otherwise a toast is shown; the
                    // user's own row and a missing currentUserInfo do nothing.
                    if (KCSportsApplication.currentUserInfo != null
                            && !KCSportsApplication.currentUserInfo
                                    .getUsername().equals(
                                    		 model.getAthleteName())) {
                        if (KCSportsApplication.cacheDbAgent
                                .existFriend(model.getAthleteName())) {
                            KCSportsAppManager.startChattingAction(
                                
                                    mContext,
                                    		 model
                                            .getAthleteName(),
                                    		 model
                                            .getAthleteName());
                        } else {
                            KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。",
                                    3000);
                        }
                    }

                }
            }
        });

        // The request button and action date are set per mode: the button is hidden for
        // "MessagerMyFragment", replaced by the action date for "StoryDetailZanListActivity", and
        // otherwise shown only when getIsMyFriend() is 0.
        if (sForm.equals("MessagerMyFragment")) {
            viewCache.getRequestButton().setVisibility(View.GONE);
        } else if(sForm.equals("StoryDetailZanListActivity")){
            viewCache.getRequestButton().setVisibility(View.GONE);
            viewCache.getActionDate().setVisibility(View.VISIBLE);
            viewCache.getActionDate().setText(model.getAthleteActionDate());
        } else {
            viewCache.getActionDate().setVisibility(View.GONE);
            if (model.getIsMyFriend() == 0) {
                viewCache.getRequestButton().setVisibility(View.VISIBLE);
                // Its click opens the athlete's info page; the listener is re-set on every bind
                // for this row's athlete.
                viewCache.getRequestButton().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                KCSportsApplication.mainActivity
                                        .showAthleteInfoActivity(
                                        		 model
                                                        .getAthleteName(),
false);
                            }
                        });
            } else {
                viewCache.getRequestButton().setVisibility(View.GONE);

            }
        }

        // 如果是分类新闻
        if (sForm.equals("MessagerCategoryFragment")) {
            // Category mode overrides the choices above: the button is always hidden, and the
            // header starts hidden with the group name shown, which is the state kept when either
            // this row's or the previous row's signature is null.
            viewCache.getRequestButton().setVisibility(View.GONE);
            viewCache.getCat_Header().setVisibility(View.GONE);
            viewCache.getGroupName().setVisibility(View.VISIBLE);

            // A header is shown only on a row whose signature differs from the previous row's; row
            // 0 never gets one. E.g. signatures ["公告", "分类", "分类"] give a "分类" header on row 1
            // only.
            if (position == 0) {
                viewCache.getCat_Header().setVisibility(View.GONE);
            } else {
                if (model.getAthleteSigniture() != null
                        && mList.get(position - 1).getAthleteSigniture() != null) {
                    String lastCatalog = mList.get(position - 1)
                            .getAthleteSigniture();
                    if (!model.getAthleteSigniture().equals(lastCatalog)) {
                        viewCache.getCat_Header().setVisibility(View.VISIBLE);
                        viewCache.getCatName().setText(
                                model.getAthleteSigniture());
                        // A row that starts a section shows the header in place of the group name.
                        viewCache.getGroupName().setVisibility(View.GONE);

                    } else {
                        viewCache.getCat_Header().setVisibility(View.GONE);
                        // Clears the header text too, so a recycled row holds no stale section
                        // name.
                        viewCache.getCatName().setText("");
                    }
                }
            }

            // Rows signed "公告" or "分类" hide the athlete fields, and the history line gets
            // getFavoriteSportCats(), overwriting the sport-history text set earlier in this bind.
            if (model.getAthleteSigniture() != null
                    && (model.getAthleteSigniture().equals("公告") || model
                            .getAthleteSigniture().equals("分类"))) {
                viewCache.getActionDate().setVisibility(View.GONE);
                viewCache.getLevel().setVisibility(View.GONE);
                viewCache.getFarFromMe().setVisibility(View.GONE);
                viewCache.getTeamLeader().setVisibility(View.GONE);
                viewCache.getVIP().setVisibility(View.GONE);
                viewCache.getSex().setVisibility(View.GONE);
                viewCache.getLblOftenSport().setVisibility(View.GONE);
                viewCache.getSportHistory().setText(
                        model.getFavoriteSportCats());
            } else {
                // Other rows restore the fields a recycled "公告" or "分类" row may have hidden; the
                // VIP label and action date need no restore here, as both were already set earlier
                // in this bind.
                viewCache.getLevel().setVisibility(View.VISIBLE);
                viewCache.getFarFromMe().setVisibility(View.VISIBLE);
                viewCache.getTeamLeader().setVisibility(View.VISIBLE);
                viewCache.getSex().setVisibility(View.VISIBLE);
                viewCache.getLblOftenSport().setVisibility(View.VISIBLE);
            }
        }

        return vi;
    }

    /**
     * Holds one inflated row and finds each child view on first request, keeping it for later
     * binds; stored as the row's tag, so each lookup runs at most once per inflated view.
     */
    private class myFriendCacheWrapper {
        private View baseView;

        private ImageView imgIcon_add;
        private TextView lblAthletenick_add;
        private TextView lblGroupName;
        private TextView lblCatName;
        private TextView lblSportHistory_add;
        private TextView lblFarFromMe_add;
        private TextView lblLevel_add;
        private TextView lblSex_add;
        private TextView lblTeamLeader_add;
        private TextView lblVIP_add;
        private TextView lblOftenSport;
        private RelativeLayout rl_cat_header;
        private Button bntRequestAdd_add;

        private RelativeLayout rtFriend_add;
        private TextView lblActionDate;




        public myFriendCacheWrapper(View base) {
            baseView = base;
        }

        public TextView getLblOftenSport() {
            if (lblOftenSport == null) {
                lblOftenSport = (TextView) baseView
                        .findViewById(R.id.lblOftenSport);
            }
            return lblOftenSport;
        }


        public RelativeLayout getCat_Header() {
            if (rl_cat_header == null) {
                rl_cat_header = (RelativeLayout) baseView
                        .findViewById(R.id.rl_cat_header);
            }
            return rl_cat_header;
        }

        public TextView getCatName() {
            if (lblCatName == null) {
                lblCatName = (TextView) baseView.findViewById(R.id.lblCatName);
            }
            return lblCatName;
        }

        public TextView getGroupName() {
            if (lblGroupName == null) {
                lblGroupName = (TextView) baseView
                        .findViewById(R.id.lblGroupName);
            }
            return lblGroupName;
        }

        public ImageView getImgIcon() {
            if (imgIcon_add == null) {
                imgIcon_add = (ImageView) baseView
                        .findViewById(R.id.imgIcon_add);
            }
            return imgIcon_add;
        }

        public RelativeLayout getFriendRow() {
            if (rtFriend_add == null) {
                rtFriend_add = (RelativeLayout) baseView
                        .findViewById(R.id.rtFriend_add);
            }
            return rtFriend_add;
        }

        public TextView getAthletenick() {
            if (lblAthletenick_add == null) {
                lblAthletenick_add = (TextView) baseView
                        .findViewById(R.id.lblAthletenick_add);
            }
            return lblAthletenick_add;
        }

        public TextView getSex() {
            if (lblSex_add == null) {
                lblSex_add = (TextView) baseView.findViewById(R.id.lblSex_add);
            }
            return lblSex_add;
        }

        public TextView getLevel() {
            if (lblLevel_add == null) {
                lblLevel_add = (TextView) baseView
                        .findViewById(R.id.lblLevel_add);
            }
            return lblLevel_add;
        }

        public TextView getTeamLeader() {
            if (lblTeamLeader_add == null) {
                lblTeamLeader_add = (TextView) baseView
                        .findViewById(R.id.lblTeamLeader_add);
            }
            return lblTeamLeader_add;
        }

        public TextView getVIP() {
            if (lblVIP_add == null) {
                lblVIP_add = (TextView) baseView.findViewById(R.id.lblVIP_add);
            }
            return lblVIP_add;
        }

        public TextView getSportHistory() {
            if (lblSportHistory_add == null) {
                lblSportHistory_add = (TextView) baseView
                        .findViewById(R.id.lblSportHistory_add);
            }
            return lblSportHistory_add;
        }

        public TextView getFarFromMe() {
            if (lblFarFromMe_add == null) {
                lblFarFromMe_add = (TextView) baseView
                        .findViewById(R.id.lblFarFromMe_add);
            }
            return lblFarFromMe_add;
        }


        public TextView getActionDate(){
            if(lblActionDate == null){
                lblActionDate = (TextView)baseView.findViewById(R.id.lblActionDate);
            }
            return lblActionDate;
        }

        public Button getRequestButton() {
            if (bntRequestAdd_add == null) {
                bntRequestAdd_add = (Button) baseView
                        .findViewById(R.id.bntRequestAdd_add);
            }
            return bntRequestAdd_add;
        }

    }

    /**
     * Fades an avatar in over 500 ms the first time its URI finishes loading in any
     * FriendsAdapter; later loads of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so one history is shared by all instances; entries are only added, never
         * removed, so it keeps every distinct URI displayed for the life of the process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Loads that end with no bitmap are skipped, leaving their URI unrecorded so a later
            // successful load can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
