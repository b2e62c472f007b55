/*
 * Lets the user set optional restrictions on who may join an activity and hands them back to the
 * caller as a result. init reads the current values from the launching Intent, wires three slide
 * switches and eight clickable rows, and shows each value in its label. Each row rebuilds the one
 * shared OptionsPopupWindow and its shared item lists before showing it, and the picker's listener
 * writes the chosen value back into the string fields. Those fields are the only state, with "0"
 * or "" standing for 不限. The header button copies them into the Intent's extras, calls setResult
 * with RESULT_OK and finishes.
 */
package com.dratanix.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.util.SlideSwitch;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明：动态限制条件设置
 */
public class ActivityAddLimitedActivity extends BaseNormalActivity {
	/**
	 * The first switch sets limited and shows or hides the llLimited block; the other two set
	 * attended and viped to "1" or "0".
	 */
	private SlideSwitch slideSwitchLimited;
	private SlideSwitch slideSwitchAttedActivity;
	private SlideSwitch slideSwitchVIP;

	private LinearLayout llLimited;
	private TextView lblSex;
	private TextView lblAge;
	private TextView lblWeight;
	private TextView lblDistance;
	private TextView lblTime;
	private TextView lblSportCat;
	private TextView lblLevel;
	private TextView lblRole;
	/**
	 * Tapping each row builds the matching picker, and the row's TextView is the anchor passed to
	 * showAtLocation.
	 */
	private RelativeLayout rt_Sex;
	private RelativeLayout rt_Age;
	private RelativeLayout rt_Weight;
	private RelativeLayout rt_Distance;
	private RelativeLayout rt_Time;
	private RelativeLayout rt_SportCat;
	private RelativeLayout rt_Level;
	private RelativeLayout rt_Role;

	/**
	 * Rebuilt by every init* method, so only the picker opened last exists. The three item lists
	 * are also cleared and refilled each time, and the picker listeners read them back when a
	 * choice is made.
	 */
	private OptionsPopupWindow pwOptions;
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

	/**
	 * Current choices as strings: "" for sex and "0" (or "") for the rest mean 不限. Level, role and
	 * cat hold ids, while ages, weights, distance and hours hold numbers as text.
	 */
	private String sex = "";
	private String age1 = "0";
	private String age2 = "0";
	private String weight1 = "0";
	private String weight2 = "0";
	private String distance = "0";
	private String hours = "0";
	private String cat1 = "0";
	private String cat2 = "0";
	private String cat3 = "0";
	private String level = "0";
	private String role = "0";

	/**
	 * Switch states, "1" for on and "0" for off.
	 */
	private String limited = "0";
	private String attended = "0";
	private String viped = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_limited_activity);

		mContext = this;

		init();
	}

	private void init() {
		slideSwitchLimited = (SlideSwitch) findViewById(R.id.slideSwitchLimited);
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		llLimited = (LinearLayout) findViewById(R.id.llLimited);
		slideSwitchAttedActivity = (SlideSwitch) findViewById(R.id.slideSwitchAttedActivity);
		slideSwitchVIP = (SlideSwitch) findViewById(R.id.slideSwitchVIP);
		lblSex = (TextView) findViewById(R.id.lblSex);
		rt_Sex = (RelativeLayout) findViewById(R.id.rt_Sex);
		lblAge = (TextView) findViewById(R.id.lblAge);
		lblWeight = (TextView) findViewById(R.id.lblWeight);
		rt_Weight = (RelativeLayout) findViewById(R.id.rt_Weight);
		rt_Age = (RelativeLayout) findViewById(R.id.rt_Age);
		lblDistance = (TextView) findViewById(R.id.lblDistance);
		rt_Distance = (RelativeLayout) findViewById(R.id.rt_Distance);
		lblTime = (TextView) findViewById(R.id.lblTime);
		rt_Time = (RelativeLayout) findViewById(R.id.rt_Time);
		lblSportCat = (TextView) findViewById(R.id.lblSportCat);
		rt_SportCat = (RelativeLayout) findViewById(R.id.rt_SportCat);
		lblLevel = (TextView) findViewById(R.id.lblLevel);
		rt_Level = (RelativeLayout) findViewById(R.id.rt_Level);
		lblRole = (TextView) findViewById(R.id.lblRole);
		rt_Role = (RelativeLayout) findViewById(R.id.rt_Role);

		mTitle.setText("动态限制");

		// An absent extra falls back to the field's default, so a missing key reads as
		// unrestricted.
		Intent intent = getIntent();
		if (intent != null) {
			limited = intent.getStringExtra("limited") != null ? intent
					.getStringExtra("limited") : "0";
			sex = intent.getStringExtra("sex") != null ? intent
					.getStringExtra("sex") : "";
			age1 = intent.getStringExtra("age1") != null ? intent
					.getStringExtra("age1") : "0";
			age2 = intent.getStringExtra("age2") != null ? intent
					.getStringExtra("age2") : "0";
			weight1 = intent.getStringExtra("weight1") != null ? intent
					.getStringExtra("weight1") : "0";
			weight2 = intent.getStringExtra("weight2") != null ? intent
					.getStringExtra("weight2") : "0";
			distance = intent.getStringExtra("distance") != null ? intent
					.getStringExtra("distance") : "0";
			hours = intent.getStringExtra("hours") != null ? intent
					.getStringExtra("hours") : "0";
			cat1 = intent.getStringExtra("cat1") != null ? intent
					.getStringExtra("cat1") : "0";
			cat2 = intent.getStringExtra("cat2") != null ? intent
					.getStringExtra("cat2") : "0";
			cat3 = intent.getStringExtra("cat3") != null ? intent
					.getStringExtra("cat3") : "0";
			level = intent.getStringExtra("level") != null ? intent
					.getStringExtra("level") : "0";
			role = intent.getStringExtra("role") != null ? intent
					.getStringExtra("role") : "0";

			attended = intent.getStringExtra("attended") != null ? intent
					.getStringExtra("attended") : "0";
			viped = intent.getStringExtra("viped") != null ? intent
					.getStringExtra("viped") : "0";
		}

		// This is overridden further down, where visibility and the switch state are both set from
		// limited.
		llLimited.setVisibility(View.GONE);

		Button header_right = (Button) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("确定");
		header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				// With the master switch off, every condition is reset so no earlier choice goes
				// back. Ages are cleared to "", while the other numeric fields go to "0".
				if (limited.equals("0")) {
					sex = "";
					age1 = "";
					age2 = "";
					weight1 = "0";
					weight2 = "0";
					distance = "0";
					hours = "0";
					cat1 = "0";
					cat2 = "0";
					cat3 = "0";
					level = "0";
					role = "0";

					attended = "0";
					viped = "0";
				} else {
					// With the switch on but nothing chosen, limited drops back to "0". The test
					// expects "" for both ages, which init produces when it loads an age of "0".
					if (sex.equals("") && age1.equals("") && age2.equals("")
							&& weight1.equals("0") && weight2.equals("0")
							&& distance.equals("0") && hours.equals("0")
							&& cat1.equals("0") && cat2.equals("0")
							&& cat3.equals("0") && level.equals("0")
							&& role.equals("0") && attended.equals("0")
							&& viped.equals("0")) {

						limited = "0";
					}
				}

				// The switch state goes back under returnLimited, not under the limited key it was
				// read from.
				bundle.putString("returnLimited", limited);
				bundle.putString("sex", sex);
				bundle.putString("age1", age1);
				bundle.putString("age2", age2);
				bundle.putString("weight1", weight1);
				bundle.putString("weight2", weight2);
				bundle.putString("distance", distance);
				bundle.putString("hours", hours);
				bundle.putString("cat1", cat1);
				bundle.putString("cat2", cat2);
				bundle.putString("cat3", cat3);
				bundle.putString("level", level);
				bundle.putString("role", role);

				bundle.putString("attended", attended);
				bundle.putString("viped", viped);

				// Reuses the launching Intent, so its other extras go back too, and these keys
				// overwrite the ones read in init.
				Intent data = getIntent();
				data.putExtras(bundle);

				setResult(RESULT_OK, data);
				finish();
			}
		});

		slideSwitchLimited.setShapeType(2);
		slideSwitchLimited
				.setSlideListener(new SlideSwitch.SlideListener() {

					@Override
					public void open() {
						limited = "1";
						llLimited.setVisibility(View.VISIBLE);
					}

					@Override
					public void close() {
						limited = "0";
						llLimited.setVisibility(View.GONE);
					}
				});

		slideSwitchAttedActivity
				.setShapeType(2);
		slideSwitchAttedActivity
				.setSlideListener(new SlideSwitch.SlideListener() {

					@Override
					public void open() {
						attended = "1";
					}

					@Override
					public void close() {
						attended = "0";
					}
				});

		slideSwitchVIP.setShapeType(2);
		slideSwitchVIP.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				viped = "1";
			}

			@Override
			public void close() {
				viped = "0";
			}
		});

		// Each row click rebuilds the picker for that field before showing it at the bottom of the
		// window.
		rt_Sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initSex();
				pwOptions.showAtLocation(lblSex, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Age.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initAge();
				pwOptions.showAtLocation(lblAge, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initWeight();
				pwOptions.showAtLocation(lblWeight, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDistance();
				pwOptions.showAtLocation(lblDistance, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initTime();
				pwOptions.showAtLocation(lblTime, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_SportCat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initSportCat();
				pwOptions.showAtLocation(lblSportCat, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLevel();
				pwOptions.showAtLocation(lblLevel, Gravity.BOTTOM, 0, 0);
			}
		});

		rt_Role.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initRole();
				pwOptions.showAtLocation(lblRole, Gravity.BOTTOM, 0, 0);
			}
		});

		// Syncs the switches and labels with the values loaded from the Intent.
		if (limited.equals("1")) {
			llLimited.setVisibility(View.VISIBLE);
			slideSwitchLimited.setState(true);
		} else {
			llLimited.setVisibility(View.GONE);
			slideSwitchLimited.setState(false);
		}
		if (sex.equals("")) {
			lblSex.setText("不限");
		} else {
			lblSex.setText(sex);
		}
		// An age or weight of "" or "0" counts as unrestricted and is normalised here: ages become
		// "" and weights become "0". Otherwise both ends are shown, e.g. age1 "18" and age2 "30"
		// read 18岁到30岁.
		if (age1.equals("") || age1.equals("0")) {
			lblAge.setText("不限");
			age1 = "";
			age2 = "";
		} else {
			lblAge.setText(age1 + "岁到" + age2 + "岁");
		}
		if (weight1.equals("") || weight1.equals("0")) {
			lblWeight.setText("不限");
			weight1 = "0";
			weight2 = "0";
		} else {
			lblWeight.setText(weight1 + "公斤到" + weight2 + "公斤");
		}
		if (distance.equals("") || distance.equals("0")) {
			lblDistance.setText("不限");
		} else {
			lblDistance.setText(distance + "公里");
		}
		if (hours.equals("") || hours.equals("0")) {
			lblTime.setText("不限");
		} else {
			lblTime.setText(hours + "小时");
		}

		// The category is unrestricted only when all three ids are "" or all are "0". Otherwise
		// each id is looked up in map_sportCats, an unknown id adds nothing, and the found names
		// are joined without a separator.
		if ((cat1.equals("") && cat2.equals("") && cat3.equals(""))
				|| (cat1.equals("0") && cat2.equals("0") && cat3.equals("0"))) {
			lblSportCat.setText("不限");
		} else {
			String r1 = "";
			String r2 = "";
			String r3 = "";
			if (KCSportsApplication.map_sportCats.containsKey(cat1)) {
				r1 = KCSportsApplication.map_sportCats.get(cat1).getCatName();
			}
			if (KCSportsApplication.map_sportCats.containsKey(cat2)) {
				r2 = KCSportsApplication.map_sportCats.get(cat2).getCatName();
			}
			if (KCSportsApplication.map_sportCats.containsKey(cat3)) {
				r3 = KCSportsApplication.map_sportCats.get(cat3).getCatName();
			}
			lblSportCat.setText((r1.equals("") || r1.equals("0") ? "" : r1)
					+ (r2.equals("") || r2.equals("0") ? "" : r2)
					+ (r3.equals("") || r3.equals("0") ? "" : r3));
		}
		if (level.equals("") || level.equals("0")) {
			lblLevel.setText("不限");
		} else {
			// An id missing from map_sportLevels leaves the label as the layout set it.
			if (KCSportsApplication.map_sportLevels.containsKey(level)) {
				lblLevel.setText(KCSportsApplication.map_sportLevels.get(level)
						.getLevelName());
			}
		}
		if (role.equals("") || role.equals("0")) {
			lblRole.setText("不限");
		} else {
			// As with level, an id missing from map_sportRoles leaves the label unchanged.
			if (KCSportsApplication.map_sportRoles.containsKey(role)) {
				lblRole.setText(KCSportsApplication.map_sportRoles.get(role)
						.getRoleName());
			}
		}

		if (attended.equals("1")) {
			slideSwitchAttedActivity.setState(true);
		} else {
			slideSwitchAttedActivity.setState(false);
		}

		if (viped.equals("1")) {
			slideSwitchVIP.setState(true);
		} else {
			slideSwitchVIP.setState(false);
		}
	}

	/**
	 * Builds a one-column picker of 不限, 男 and 女 and preselects index 0. The old popup's listener
	 * is detached first so a discarded popup cannot write into the fields. Choosing 不限 stores "",
	 * which init and the confirm button both treat as unrestricted.
	 */
	private void initSex() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options1Items.add("不限");
		options1Items.add("男");
		options1Items.add("女");

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options1Items.get(options1);
				lblSex.setText(tx);
				if (tx.equals("不限")) {
					sex = "";
				} else {
					sex = tx;
				}
			}
		});
	}

	/**
	 * First column: "不限" at index 0, then 0..99. options2Items holds, at the same index, ["不限"]
	 * and then one list per number i, running from i+1 to 99. For example, i = 20 gives 21..99,
	 * and i = 99 gives an empty list.
	 */
	private void initAge() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options2Items.clear();
		options1Items.add("不限");
		options2Items.add(new ArrayList<String>(options1Items));
		for (int i = 0; i < 100; i++) {
			options1Items.add(String.valueOf(i));

			ArrayList<String> options2Items_01 = new ArrayList<String>();
			for (int j = i + 1; j < 100; j++) {
				options2Items_01.add(String.valueOf(j));
			}
			options2Items.add(options2Items_01);
		}

		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setLabels(">=", "<=");
		// Preselects index 20 of the first column, which holds "19". The listener reads the second
		// value from the list at that same index, 20..99, where index 10 is "30".
		pwOptions.setSelectOptions(20, 10);
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						age1 = options1Items.get(options1);
						// For "99" the second list is empty, so the upper bound falls back to the
						// lower one, giving 99岁到99岁.
						age2 = options2Items.get(options1).isEmpty() ? age1
								: options2Items.get(options1).get(option2);
						// Choosing 不限 stores "0" for both ends; its second list is ["不限"], so
						// option2 still has a valid index.
						if (age1.equals("不限")) {
							lblAge.setText("不限");
							age1 = "0";
							age2 = "0";
						} else {
							lblAge.setText(age1 + "岁到" + age2 + "岁");
						}
					}
				});
	}

	/**
	 * Uses the same two-column layout as initAge. The first column is 不限 followed by 5..299, and
	 * each value w has a second list running from w+1 to 299.
	 */
	private void initWeight() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options2Items.clear();
		options1Items.add("不限");
		options2Items.add(new ArrayList<String>(options1Items));
		for (int i = 5; i < 300; i++) {
			options1Items.add(String.valueOf(i));

			ArrayList<String> options2Items_01 = new ArrayList<String>();
			for (int j = i + 1; j < 300; j++) {
				options2Items_01.add(String.valueOf(j));
			}
			options2Items.add(options2Items_01);
		}

		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setLabels(">=", "<=");
		// Index 50 of the first column holds "54", and index 10 of its second list, 55..299, holds
		// "65".
		pwOptions.setSelectOptions(50, 10);
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						weight1 = options1Items.get(options1);
						// The last value, 299, has an empty second list, so the upper bound equals
						// the lower one.
						weight2 = options2Items.get(options1).isEmpty() ? weight1
								: options2Items.get(options1).get(option2);
						if (weight1.equals("不限")) {
							lblWeight.setText("不限");
							weight1 = "0";
							weight2 = "0";
						} else {
							lblWeight.setText(weight1 + "公斤到" + weight2 + "公斤");
						}
					}
				});
	}

	/**
	 * Builds one column of 不限 followed by 1公里 to 2999公里, with index 5 (5公里) preselected.
	 */
	private void initDistance() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options1Items.add("不限");
		for (int i = 1; i < 3000; i++) {
			options1Items.add(String.valueOf(i) + "公里");
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(5);
		pwOptions.setLabels("大于");
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tx = options1Items.get(options1);
						lblDistance.setText(tx);
						if (tx.equals("不限")) {
							distance = "0";
						} else {
							// Only the number is stored, so 5公里 becomes "5", the form init later
							// turns back into 5公里.
							distance = tx.replace("公里", "");
						}
					}
				});
	}

	/**
	 * Builds one column of 不限 followed by 1小时 to 2999小时, with index 5 (5小时) preselected.
	 */
	private void initTime() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options1Items.add("不限");
		for (int i = 1; i < 3000; i++) {
			options1Items.add(String.valueOf(i) + "小时");
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(5);
		pwOptions.setLabels("大于");
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tx = options1Items.get(options1);
						lblTime.setText(tx);
						if (tx.equals("不限")) {
							hours = "0";
						} else {
							// Strips the unit, so 5小时 is stored as "5".
							hours = tx.replace("小时", "");
						}
					}
				});
	}

	/**
	 * Lists level names from cacheDbAgent after 不限 and preselects 不限.
	 */
	private void initLevel() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options1Items.add("不限");
		List<SportLevelEntity> levels = KCSportsApplication.cacheDbAgent
				.getSportLevels();
		for (int i = 0; i < levels.size(); i++) {
			options1Items.add(levels.get(i).getLevelName());
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(0);
		pwOptions.setLabels("级别");
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tx = options1Items.get(options1);
						lblLevel.setText(tx);
						if (tx.equals("不限")) {
							level = "0";
						} else {
							// Maps the chosen name back to an id by scanning the list again and
							// taking the first name that matches. If no name matches, level keeps
							// its previous value.
							List<SportLevelEntity> levels = KCSportsApplication.cacheDbAgent
									.getSportLevels();
							for (int i = 0; i < levels.size(); i++) {
								if (levels.get(i).getLevelName().equals(tx)) {
									level = levels.get(i).getLevelId();
									break;
								}
							}
						}
					}
				});
	}

	/**
	 * Lists role names from cacheDbAgent after 不限 and preselects 不限.
	 */
	private void initRole() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options1Items.add("不限");
		List<SportRoleEntity> roles = KCSportsApplication.cacheDbAgent
				.getSportRoles();
		for (int i = 0; i < roles.size(); i++) {
			options1Items.add(roles.get(i).getRoleName());
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setSelectOptions(0);
		pwOptions.setLabels("称号");
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tx = options1Items.get(options1);
						lblRole.setText(tx);
						if (tx.equals("不限")) {
							role = "0";
						} else {
							// Maps the chosen name to an id by taking the first matching role, as
							// initLevel does; with no match, role is left as it was.
							List<SportRoleEntity> roles = KCSportsApplication.cacheDbAgent
									.getSportRoles();
							for (int i = 0; i < roles.size(); i++) {
								if (roles.get(i).getRoleName().equals(tx)) {
									role = roles.get(i).getRoleId();
									break;
								}
							}
						}
					}
				});
	}

	/**
	 * Three columns offer the same category names, so up to three categories can be picked, joined
	 * with 或.
	 */
	private void initSportCat() {
		if (pwOptions != null) {
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);

		options1Items.clear();
		options2Items.clear();
		options3Items.clear();
		options1Items.add("不限");

		List<ActivityCatEntity> cats = KCSportsApplication.cacheDbAgent
				.getSportCats();
		for (int i = 0; i < cats.size(); i++) {
			options1Items.add(cats.get(i).getCatName());
		}

		// options2Items and options3Items each get one entry, the first-column list itself, so
		// every column shows the same names. This is why the listener reads index 0 of the outer
		// lists.
		options2Items.add(options1Items);
		options3Items.add(options2Items);

		pwOptions.setPicker(options1Items, options2Items, options3Items, false);
		pwOptions.setLabels("或", "或", "或");
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						cat1 = options1Items.get(options1);
						cat2 = options2Items.get(0).get(option2);
						cat3 = options3Items.get(0).get(0).get(options3);
						// The label is built from names before they become ids. For example, picks
						// A, 不限, B give "A或" plus "" plus "B", which is "A或B".
						lblSportCat.setText((cat1.equals("不限") ? "" : cat1 + "或")
								+ (cat2.equals("不限") ? "" : cat2 + "或")
								+ (cat3.equals("不限") ? "" : cat3));
						if (cat1.equals("不限"))
							cat1 = "0";
						if (cat2.equals("不限"))
							cat2 = "0";
						if (cat3.equals("不限"))
							cat3 = "0";

						List<ActivityCatEntity> cats = KCSportsApplication.cacheDbAgent
								.getSportCats();
						// Names are swapped for ids by scanning every category without stopping,
						// so if two categories share a name, the last one's id wins. A name that
						// matches none stays as a name.
						for (int i = 0; i < cats.size(); i++) {
							if (cats.get(i).getCatName().equals(cat1)) {
								cat1 = cats.get(i).getCatId();
							}
							if (cats.get(i).getCatName().equals(cat2)) {
								cat2 = cats.get(i).getCatId();
							}
							if (cats.get(i).getCatName().equals(cat3)) {
								cat3 = cats.get(i).getCatId();
							}
						}
					}
				});
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回
	 */
	public void backClick(View v) {
		// No result is set, so the caller gets RESULT_CANCELED and none of the edits.
		finish();
	}

	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On its first press, Back finishes without a result, like backClick. Repeated key events
		// and other keys go to the superclass, and a null event is reported as not handled.
		if (event != null) {
			if (event.getRepeatCount() == 0
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
