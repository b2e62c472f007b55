package com.dratanix.sports.database;

import android.database.Cursor;
import android.util.Log;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportVIPEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

public class CacheDbAgentImpl extends AbstractDatabaseAgent implements
		CacheDbAgent {
	@Override
	public boolean insertSportRoles(final List<SportRoleEntity> sportroles) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// Deleting and then inserting in one transaction replaces the whole table with
					// the given list. An empty list leaves the table empty.
					db.execSQL("delete from sportrole");
					for (int i = 0; i < sportroles.size(); i++) {
						String sql = "insert into sportrole(roleid,rolename,rolecss,mans) values(?,?,?,?)";
						db.execSQL(sql, new Object[] { sportroles.get(i).getRoleId(),
								sportroles.get(i).getRoleName(),
								sportroles.get(i).getRoleCss(),
								sportroles.get(i).getRoleMans()});
					}
					// endTransaction commits only if setTransactionSuccessful was called first, so
					// these two lines must stay in this order.
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					// Any failure inside the loop makes the whole call report false.
					return false;
				}
				return true;
			}
		};

		// The task is built before this check but only runs after it, so a null list returns false
		// without touching the database.
		if (sportroles == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	@Override
	public List<SportRoleEntity> getSportRoles() {
		SqlTask<List<SportRoleEntity>> task = new SqlTask<List<SportRoleEntity>>() {
			@Override
			protected List<SportRoleEntity> doExecute() {
				List<SportRoleEntity> list = new ArrayList<SportRoleEntity>();
				String sql = "select roleid,rolename,rolecss,mans from sportrole order by id";
				// An empty table, or an error while reading, gives an empty list rather than null.
				Cursor cursor = db.rawQuery(sql, new String[] {});
				try {
					while (cursor.moveToNext()) {
						SportRoleEntity info = new SportRoleEntity();
						info.setRoleId(cursor.getString(0));
						info.setRoleName(cursor.getString(1));
						info.setRoleCss(cursor.getString(2));
						// The mans column is read as a string and converted with getStrToInt.
						info.setRoleMans(FunctionUtil.getStrToInt(cursor.getString(3)));
						list.add(info);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
				return list;
			}
		};
		return task.execute();
	}

	@Override
	public SportRoleEntity getOneSportRole(String _id) {
		final String auditId = _id;
		SqlTask<SportRoleEntity> task = new SqlTask<SportRoleEntity>() {
			@Override
			protected SportRoleEntity doExecute() {
				SportRoleEntity cat = new SportRoleEntity();
				String sql = "";
			    sql = "select roleid, rolename,rolecss,mans from sportrole where roleid = ?";
			    Cursor cursor = db.rawQuery(sql, new String[] { auditId });
			    try {
			    	// If several rows share the role id, the last row read wins. If no row
			    	// matches, a new entity with unset fields is returned, never null.
			    	while (cursor.moveToNext()) {
			    		cat.setRoleId(cursor.getString(0));
			    		cat.setRoleName(cursor.getString(1));
			    		cat.setRoleCss(cursor.getString(2));
			    		cat.setRoleMans(FunctionUtil.getStrToInt(cursor.getString(3)));
			    	}
			    } catch (final Exception e) {
			    	e.printStackTrace();
			    } finally {
			        cursor.close();
			    }
			    return cat;
			}
		};
		return task.execute();
	}

	@Override
	public boolean insertSportVIPs(final List<SportVIPEntity> sportvips) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// Replaces all VIP rows with the given list, in the same way as
					// insertSportRoles.
					db.execSQL("delete from sportvip");
					for (int i = 0; i < sportvips.size(); i++) {
						String sql = "insert into sportvip(vipid,vipname) values(?,?)";
						db.execSQL(sql, new Object[] { sportvips.get(i).getVIPId(),
								sportvips.get(i).getVIPName() });
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					return false;
				}
				return true;
			}
		};

		// A null list returns false and leaves the table unchanged.
		if (sportvips == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	@Override
	public List<SportVIPEntity> getSportVIPs() {
		SqlTask<List<SportVIPEntity>> task = new SqlTask<List<SportVIPEntity>>() {
			@Override
			protected List<SportVIPEntity> doExecute() {
				List<SportVIPEntity> list = new ArrayList<SportVIPEntity>();
				String sql = "select vipid,vipname from sportvip order by id";
				Cursor cursor = db.rawQuery(sql, new String[] {});
				try {
					while (cursor.moveToNext()) {
						SportVIPEntity info = new SportVIPEntity();
						info.setVIPId(cursor.getString(0));
						info.setVIPName(cursor.getString(1));
						list.add(info);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
				return list;
			}
		};
		return task.execute();
	}

	@Override
	public SportVIPEntity getOneSportVIP(String _id) {
		final String auditId = _id;
		SqlTask<SportVIPEntity> task = new SqlTask<SportVIPEntity>() {
			@Override
			protected SportVIPEntity doExecute() {
				SportVIPEntity cat = new SportVIPEntity();
				String sql = "";
			    sql = "select vipid,vipname from sportvip where vipid = ?";
			    Cursor cursor = db.rawQuery(sql, new String[] { auditId });
			    try {
			    	// The last matching row wins. With no match, an unfilled entity is returned
			    	// rather than null.
			    	while (cursor.moveToNext()) {
			    		cat.setVIPId(cursor.getString(0));
			    		cat.setVIPName(cursor.getString(1));
			    	}
			    } catch (final Exception e) {
			    	e.printStackTrace();
			    } finally {
			        cursor.close();
			    }
			    return cat;
			}
		};
		return task.execute();
	}	
	
	@Override
	public boolean insertSportCitys(final List<ActivityCatEntity> sportcitys) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// Replaces all city rows with the given list.
					db.execSQL("delete from sportcity");
					for (int i = 0; i < sportcitys.size(); i++) {
						String sql = "insert into sportcity(cityid,cityname,lat,lng) values(?,?,?,?)";
						// Latitude and longitude are passed through Double.valueOf before binding.
						// Any exception here returns false.
						db.execSQL(sql, new Object[] { sportcitys.get(i).getCatId(),
								sportcitys.get(i).getCatName(), Double.valueOf(sportcitys.get(i).getCatLat()), Double.valueOf(sportcitys.get(i).getCatLng()) });
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					return false;
				}
				return true;
			}
		};

		if (sportcitys == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	@Override
	public List<ActivityCatEntity> getSportCitys() {
		SqlTask<List<ActivityCatEntity>> task = new SqlTask<List<ActivityCatEntity>>() {
			@Override
			protected List<ActivityCatEntity> doExecute() {
				List<ActivityCatEntity> list = new ArrayList<ActivityCatEntity>();
				// Cities are sorted by cityid, not by id as roles and VIPs are.
				String sql = "select cityid,cityname,lat,lng from sportcity order by cityid";
				Cursor cursor = db.rawQuery(sql, new String[] {});
				try {
					while (cursor.moveToNext()) {
						ActivityCatEntity info = new ActivityCatEntity();
						info.setCatId(cursor.getString(0));
						info.setCatName(cursor.getString(1));
						// Coordinates are read back as strings and converted with getStrToFloat.
						info.setCatLat(FunctionUtil.getStrToFloat(cursor.getString(2)));
						info.setCatLng(FunctionUtil.getStrToFloat(cursor.getString(3)));
						list.add(info);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
				return list;
			}
		};
		return task.execute();
	}

	@Override
	public ActivityCatEntity getOneSportCity(String _id) {
		final String auditId = _id;
		SqlTask<ActivityCatEntity> task = new SqlTask<ActivityCatEntity>() {
			@Override
			protected ActivityCatEntity doExecute() {
				ActivityCatEntity cat = new ActivityCatEntity();
				String sql = "";
			    sql = "select cityid,cityname,lat,lng from sportcity where cityid = ?";
			    Cursor cursor = db.rawQuery(sql, new String[] { auditId });
			    try {
			    	// The last matching city row wins. With no match, an unfilled entity is
			    	// returned.
			    	while (cursor.moveToNext()) {
			    		cat.setCatId(cursor.getString(0));
			    		cat.setCatName(cursor.getString(1));
			    		cat.setCatLat(FunctionUtil.getStrToFloat(cursor.getString(2)));
			    		cat.setCatLng(FunctionUtil.getStrToFloat(cursor.getString(3)));
			    	}
			    } catch (final Exception e) {
			    	e.printStackTrace();
			    } finally {
			        cursor.close();
			    }
			    return cat;
			}
		};
		return task.execute();
	}	
	
	@Override
	public boolean insertSportRecordHeader(final SportRecordEntity sportRecord) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// Records of an activity are keyed by activity and user, all others by record id
					if (!"".equals(sportRecord.getActivityId()) && !"0".equals(sportRecord.getActivityId())) {
						// The old header for this activity and user is deleted first, so the
						// insert below replaces it instead of adding a second header.
						db.execSQL("delete from sportrecord_head where activity_id = ?  and username = ? ", new Object[] { sportRecord.getActivityId(), sportRecord.getUsername() });
					} else {
						// Without an activity, the existing header with the same record id is
						// replaced.
						db.execSQL("delete from sportrecord_head where record_id = ? ", new Object[] { sportRecord.getRecordId() });
					}
					
					// Twenty columns and twenty placeholders. The argument array below must list
					// values in exactly this column order.
					String sql = "insert into sportrecord_head(record_id,activity_id,username,     record_date,record_sport_cat,record_sport_distance,     record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,     record_sport_totaltime,record_sport_avapeisu,record_sport_karo,     record_lastimage,record_sport_status,record_sport_currentspeed,     record_sport_temperature,record_sport_heartrate,record_lat,record_lng,record_type) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { sportRecord.getRecordId(), sportRecord.getActivityId(), sportRecord.getUsername(), 
							       sportRecord.getRecord_Date(), sportRecord.getRecord_Sport_Cat(), sportRecord.getRecord_Sport_Distance(), 
							       sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
							       sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), 
							       sportRecord.getLastImage(), sportRecord.getStatus(),sportRecord.getRecord_Sport_CurrentSpeed(),
							       sportRecord.getRecord_Sport_Temperature(),sportRecord.getRecord_Sport_HeartRate(),sportRecord.getRecord_Sport_Lat(),sportRecord.getRecord_Sport_Lng(),sportRecord.getRecordType() });
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					return false;
				}
				return true;
			}
		};

		// A null record returns false before any SQL runs.
		if (sportRecord == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}	
	
	@Override
	public boolean updateSportRecordHeader2(final SportRecordEntity sportRecord, final boolean hasRecord) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();

					Log.v("mypoint to save", sportRecord.getActivityId()+":"+sportRecord.getRecord_Sport_Lat()+","+sportRecord.getRecord_Sport_Lng());	
					// Same keying rule as insertSportRecordHeader. With a real activity id (not
					// empty, not "0") the header row is found by activity and user, and this
					// branch also overwrites record_id. Otherwise it is found by record_id alone.
					if (!"".equals(sportRecord.getActivityId()) && !"0".equals(sportRecord.getActivityId())) {
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=?, record_id=? where activity_id=? and username=? ",
								new Object[] { sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
								sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), sportRecord.getLastImage(), sportRecord.getStatus(),
								sportRecord.getRecord_Sport_CurrentSpeed(), sportRecord.getRecord_Sport_Temperature(), sportRecord.getRecord_Sport_HeartRate(), sportRecord.getRecord_Sport_Lat(), sportRecord.getRecord_Sport_Lng(),
								sportRecord.getActivityId(), sportRecord.getRecord_Uploaded(), sportRecord.getRecordId(), sportRecord.getActivityId(), sportRecord.getUsername()});
					} else {
						// Without an activity, only the row with this record id is updated, and
						// record_id itself is not changed.
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=? where record_id=? ",
								new Object[] { sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
								sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), sportRecord.getLastImage(), sportRecord.getStatus(),
								sportRecord.getRecord_Sport_CurrentSpeed(), sportRecord.getRecord_Sport_Temperature(), sportRecord.getRecord_Sport_HeartRate(), sportRecord.getRecord_Sport_Lat(), sportRecord.getRecord_Sport_Lng(),
								sportRecord.getActivityId(), sportRecord.getRecord_Uploaded(), sportRecord.getRecordId() });
					}

					// Each call updates the single header row and appends one new row to
					// sportrecord_detail. The header keeps the latest values and the detail table
					// keeps every saved point. Both statements run in one transaction.
					String sql = "insert into sportrecord_detail(record_id,activity_id,username,     record_date,record_sport_cat,record_sport_distance,     record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,     record_sport_totaltime,record_sport_avapeisu,record_sport_karo,     record_lastimage,record_sport_status,record_sport_currentspeed,     record_sport_temperature,record_sport_heartrate,record_lat,record_lng,record_uploaded) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { sportRecord.getRecordId(), sportRecord.getActivityId(), sportRecord.getUsername(), 
							       sportRecord.getRecord_Date(), sportRecord.getRecord_Sport_Cat(), sportRecord.getRecord_Sport_Distance(), 
							       sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
							       sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), 
							       sportRecord.getLastImage(), sportRecord.getStatus(),sportRecord.getRecord_Sport_CurrentSpeed(),
							       sportRecord.getRecord_Sport_Temperature(),sportRecord.getRecord_Sport_HeartRate(),sportRecord.getRecord_Sport_Lat(),sportRecord.getRecord_Sport_Lng(),
							       sportRecord.getRecord_Uploaded()});
					
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					// The stack trace is printed and the call reports false.
					e.printStackTrace();
					return false;
				}
			    return true;
			}
		};

		// A null record returns false and writes neither the header nor a detail row.
		if (sportRecord == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}	
	
}
