/*
 * Caches app data in a local SQLite database: reference tables (categories, levels, roles, VIP
 * tiers, cities, rates), friends, sport records split into a header, per-update detail rows and
 * per-category totals, sport settings, and feed caches for stories, activities, athletes and phone
 * contacts. Each method wraps its SQL in an anonymous SqlTask; its doExecute works on the
 * inherited db handle, and execute() hands back its result. KCSportsApplication holds the shared
 * state: LoadSetting fills its static maps and currentSetting, finishPsersonalSport updates
 * currentUserInfo, and many methods either scope rows to its logged-in user or refuse to work
 * without one. Record writers key a header by record id when the activity id is "" or "0", and by
 * activity id plus username otherwise.
 */
package com.dratanix.sports.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.SettingEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportVIPEntity;
import com.dratanix.sports.util.FunctionUtil;
import java.util.ArrayList;
import java.util.List;
import com.dratanix.sports.entity.SportRecordEntity;
import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.entity.SportSettingEntity;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordDetailEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.ActivityEntity;
import android.text.TextUtils;
import com.dratanix.sports.yuntongxun.core.ECArrayLists;
import com.dratanix.sports.yuntongxun.core.Phone;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;
/**
 * The implements of {@code CacheDbAgent}.
 */
public class  CacheDbAgentImpl extends AbstractDatabaseAgent implements CacheDbAgent {
    private static final String BASE_QUERY_SQL = "select [COLUMES] from ";

    private static final String TAG = "CacheDbAgentImpl";

    /**
     * Created in the constructor from mContext and never replaced; openSQLiteDatabase takes its
     * database from this helper.
     */
    private final CacheDbOpenHelper mHelper;

    /**
     * The context of this instance.
     */
    private final Context mContext;

    /**
     * {@inheritDoc}
     */
    @Override
    protected SQLiteDatabase openSQLiteDatabase() {
        // Returns a writable handle for every task, read-only ones included, because the writers
        // here call beginTransaction and execSQL on the same handle.
        return mHelper.getWritableDatabase();
    }

    /**
     * Creates an instance with specified context.
     * 
     * @param context the context of the instance.
     */
    public CacheDbAgentImpl(Context context) {
        // The context is stored before the helper is built because the helper is constructed from
        // it. Both fields are final, so an instance stays bound to one helper for its whole life.
        mContext = context;
        mHelper = new CacheDbOpenHelper(mContext);
    }


    /**
     * Reloads five reference tables into KCSportsApplication's shared state. sportcat, sportlevel,
     * sportrole and sportvip go into map_sportCats, map_sportLevels, map_sportRoles and
     * map_sportVIPs, each keyed by its id column, and the setting row goes into the fields of
     * currentSetting. Each block catches and prints its own errors, so one failing table does not
     * stop the next. The method returns false only when something throws outside those inner
     * blocks, for example a rawQuery call itself.
     */
    @Override
    public boolean LoadSetting() {
        SqlTask<Boolean> task = new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {
                try {
                    Cursor cursor;
                    cursor = db.rawQuery("select catid, catname,catdistance,catimage from sportcat order by catid ",
                            new String[] {});
                    try {
                    	// The map is cleared only after rawQuery has returned, so a failed query
                    	// leaves the old entries in place. A failure part-way through the loop
                    	// leaves a partly filled map.
                    	KCSportsApplication.map_sportCats.clear();
                        while (cursor.moveToNext()) {
                            ActivityCatEntity entity = new ActivityCatEntity();
                            entity.setCatId(cursor.getString(0));
                            entity.setCatName(cursor.getString(1));                   
                            // The distance is read straight from the column as a float here,
                            // whereas getSportCats reads the same column as text and converts it
                            // through FunctionUtil.getStrToFloat.
                            entity.setCatDistance(cursor.getFloat(2));  
                            entity.setCatImage(cursor.getString(3));                            
                            // Entries are keyed by catid. getMessagerMyGuanZhuCache and
                            // getMessagerMyZhuanLanCache later look categories up here by that id
                            // to turn a stored category id into its display name.
                            KCSportsApplication.map_sportCats.put(cursor.getString(0), entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    
                    
                    // Levels are loaded exactly like categories: the map is emptied, then refilled
                    // in levelid order, with the id as key and an entity holding id and name as
                    // value.
                    cursor = db.rawQuery("select levelid, levelname from sportlevel order by levelid ",
                            new String[] {});
                    try {
                    	KCSportsApplication.map_sportLevels.clear();
                        while (cursor.moveToNext()) {
                        	SportLevelEntity entity = new SportLevelEntity();
                            entity.setLevelId(cursor.getString(0));
                            entity.setLevelName(cursor.getString(1));                            
                            KCSportsApplication.map_sportLevels.put(cursor.getString(0), entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    
                    // The mans column is read as text and converted with FunctionUtil.getStrToInt,
                    // the same way getSportRoles and getOneSportRole read it.
                    cursor = db.rawQuery("select roleid, rolename,rolecss,mans from sportrole order by roleid ",
                            new String[] {});
                    try {
                    	KCSportsApplication.map_sportRoles.clear();
                        while (cursor.moveToNext()) {
                        	SportRoleEntity entity = new SportRoleEntity();
                            entity.setRoleId(cursor.getString(0));
                            entity.setRoleName(cursor.getString(1));                   
                            entity.setRoleCss(cursor.getString(2));  
                            entity.setRoleMans(FunctionUtil.getStrToInt(cursor.getString(3)));                            
                            KCSportsApplication.map_sportRoles.put(cursor.getString(0), entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    
                    // VIP tiers follow the same clear-then-refill pattern. They are keyed by
                    // vipid, and only the id and name are kept.
                    cursor = db.rawQuery("select vipid, vipname from sportvip order by vipid ",
                            new String[] {});
                    try {
                    	KCSportsApplication.map_sportVIPs.clear();
                        while (cursor.moveToNext()) {
                        	SportVIPEntity entity = new SportVIPEntity();
                            entity.setVIPId(cursor.getString(0));
                            entity.setVIPName(cursor.getString(1));                                               
                            KCSportsApplication.map_sportVIPs.put(cursor.getString(0), entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    
                    // There is no WHERE clause. Each returned row overwrites the same
                    // currentSetting fields, so with several rows the last one read wins, and with
                    // no rows currentSetting keeps whatever values it already had.
                    cursor = db.rawQuery("select karo_rate,sport_type1_rate1,sport_type1_rate2,sport_type1_rate1_vip,sport_type1_rate2_vip,sport_type1_rate3_vip,sport_type2_rate1,sport_type2_rate2,sport_type2_rate3,sport_type2_rate1_vip,sport_type2_rate2_vip,sport_type2_rate3_vip,sport_type2_rate4_vip,offline_hours,offline_rate1,offline_rate1_vip,online_hours,online_rate1,online_rate1_vip from setting ",
                            new String[] {});
                    try {
                        while (cursor.moveToNext()) {
                            // Column indexes follow the select list: 0 is karo_rate, 1 to 5 the
                            // five sport_type1 rates, 6 to 12 the seven sport_type2 rates, 13 to
                            // 15 the offline fields and 16 to 18 the online fields. Reordering the
                            // select means renumbering every getFloat below.
                            KCSportsApplication.currentSetting.setKaro_rate(cursor.getFloat(0));
                            KCSportsApplication.currentSetting.setSport_type1_rate1(cursor.getFloat(1)); 
                            KCSportsApplication.currentSetting.setSport_type1_rate2(cursor.getFloat(2));
                            KCSportsApplication.currentSetting.setSport_type1_rate1_vip(cursor.getFloat(3)); 
                            KCSportsApplication.currentSetting.setSport_type1_rate2_vip(cursor.getFloat(4));
                            KCSportsApplication.currentSetting.setSport_type1_rate3_vip(cursor.getFloat(5)); 
                            
                            KCSportsApplication.currentSetting.setSport_type2_rate1(cursor.getFloat(6)); 
                            KCSportsApplication.currentSetting.setSport_type2_rate2(cursor.getFloat(7));
                            KCSportsApplication.currentSetting.setSport_type2_rate3(cursor.getFloat(8));
                            KCSportsApplication.currentSetting.setSport_type2_rate1_vip(cursor.getFloat(9)); 
                            KCSportsApplication.currentSetting.setSport_type2_rate2_vip(cursor.getFloat(10));
                            KCSportsApplication.currentSetting.setSport_type2_rate3_vip(cursor.getFloat(11)); 
                            KCSportsApplication.currentSetting.setSport_type2_rate4_vip(cursor.getFloat(12));
                            
                            KCSportsApplication.currentSetting.setOffline_hours(cursor.getFloat(13)); 
                            KCSportsApplication.currentSetting.setOffline_rate1(cursor.getFloat(14)); 
                            KCSportsApplication.currentSetting.setOffline_rate1_vip(cursor.getFloat(15)); 
                            
                            KCSportsApplication.currentSetting.setOnline_hours(cursor.getFloat(16)); 
                            KCSportsApplication.currentSetting.setOnline_rate1(cursor.getFloat(17));
                            KCSportsApplication.currentSetting.setOnline_rate1_vip(cursor.getFloat(18));     
                            
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    // Reached even when an inner block caught an error, so true means only that
                    // every query could be issued, not that every row loaded.
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        };
        
        return task.execute();
    }

	/**
	 * Writes all nineteen rate and hour fields of the given SettingEntity into the setting table.
	 * Each value is joined into the SQL text by string concatenation. Returns true once execSQL
	 * returns and false if it throws. KCSportsApplication.currentSetting is not touched, so the
	 * in-memory copy changes only if the caller updates it or calls LoadSetting again.
	 */
	@Override
	public boolean updateSetting(final SettingEntity setting) {
SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					// No WHERE clause: every row of setting receives the same nineteen values, and
					// LoadSetting reads them back into one object.
					db.execSQL("update setting set karo_rate = "+setting.getKaro_rate()+
							",sport_type1_rate1 = "+setting.getSport_type1_rate1()+
							",sport_type1_rate2 = "+setting.getSport_type1_rate2()+
							",sport_type1_rate1_vip = "+setting.getSport_type1_rate1_vip()+
							",sport_type1_rate2_vip = "+setting.getSport_type1_rate2_vip()+
							",sport_type1_rate3_vip = "+setting.getSport_type1_rate3_vip()+
							",sport_type2_rate1 = "+setting.getSport_type2_rate1()+
							",sport_type2_rate2 = "+setting.getSport_type2_rate2()+
							",sport_type2_rate3 = "+setting.getSport_type2_rate3()+
							",sport_type2_rate1_vip = "+setting.getSport_type2_rate1_vip()+
							",sport_type2_rate2_vip = "+setting.getSport_type2_rate2_vip()+
							",sport_type2_rate3_vip = "+setting.getSport_type2_rate3_vip()+
							",sport_type2_rate4_vip = "+setting.getSport_type2_rate4_vip()+
							",offline_hours = "+setting.getOffline_hours()+
							",offline_rate1 = "+setting.getOffline_rate1()+
							",offline_rate1_vip = "+setting.getOffline_rate1_vip()+
							",online_hours = "+setting.getOnline_hours()+
							",online_rate1 = "+setting.getOnline_rate1()+
							",online_rate1_vip  = "+setting.getOnline_rate1_vip()+" ");
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	/**
	 * Sets one column on every row of a caller-named table. The table and column names are spliced
	 * into the SQL text, and only the value is bound. For sType "int" or "boolean" the value first
	 * goes through toNumericArg, so "42" binds as 42L and "true" as 1L; any other sType binds the
	 * string unchanged. A null sType throws inside the try and therefore yields false, as does any
	 * execSQL failure.
	 */
	@Override
	public boolean updateField(final String sTable,final String sField,final String sValue,final String sType){
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// The sType test is case-sensitive: "Int" or "BOOLEAN" fall to the text branch
					// and are stored as strings.
					if(sType.equals("int") || sType.equals("boolean")){
						db.execSQL("update " + sTable + " set " + sField + "=?", new Object[] { toNumericArg(sValue) });
						}else{
						db.execSQL("update " + sTable + " set " + sField + "=?", new Object[] { sValue });
						
						}
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}

	/**
	 * Converts text into the value to bind for a numeric or boolean field, trying in order. A null
	 * stays null. The trimmed text is tried as a Long (" 7 " gives 7L), then as a Double ("2.5"
	 * gives 2.5, "1e3" gives 1000.0), then as "true" or "false" in any case, giving 1L or 0L.
	 * Anything else, such as "abc", comes back as the original string and is bound as text.
	 */
	private static Object toNumericArg(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		try {
			// Long is tried before Double so whole numbers stay integers: "10" binds as 10L, not
			// 10.0.
			return Long.valueOf(v);
		} catch (NumberFormatException e) {
		}
		try {
			return Double.valueOf(v);
		} catch (NumberFormatException e) {
		}
		if ("true".equalsIgnoreCase(v)) {
			return 1L;
		}
		if ("false".equalsIgnoreCase(v)) {
			return 0L;
		}
		// Returns value, not the trimmed v, so text that matched nothing keeps its original
		// spacing.
		return value;
	}
	/**
	 * Replaces the whole friends table with the given list: all rows are deleted, then friendid
	 * and friendname are inserted for each entry in list order. A null list is refused before the
	 * task runs, with a log line and stack trace, and false is returned. An empty list simply
	 * clears the table. Unlike insertFriend, no name check is made, so repeated names in the list
	 * become repeated rows.
	 */
	@Override
	public boolean insertFriends(final List<FriendEntity> friends) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// The delete and all inserts share one transaction; they are committed
					// together by the endTransaction that follows setTransactionSuccessful.
					db.beginTransaction();
					db.execSQL("delete from friends");
					for (int i = 0; i < friends.size(); i++) {
						String sql = "insert into friends(friendid,friendname) " 
								  + "values(?,?)";		
						db.execSQL(sql, new Object[] {
								friends.get(i).getFriendId(),
								friends.get(i).getFriendName()
								});
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		// The null check comes after the task is built but before it is executed, so doExecute
		// never sees a null list.
		if (null == friends) {
			Log.i(TAG, "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}
	/**
	 * Adds one friend unless a row with the same friendname already exists. If one does, nothing
	 * is written and true is still returned, so true means "present afterwards", not "inserted".
	 * The lookup and the insert run as separate statements, without a transaction around them.
	 */
	@Override
	public boolean insertFriend(final FriendEntity friend) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { friend.getFriendName()});
					// Any match counts as present, even several. The cursor is closed on both
					// paths before the method either returns or inserts.
					if (cursor.moveToNext()) {
						cursor.close();
						return true;
					}
					cursor.close();

					String sql = "insert into friends(friendid,friendname) " 
							  + "values(?,?)";				
					db.execSQL(sql, new Object[] {
							friend.getFriendId(),
							friend.getFriendName()
							});
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
		
	}
	/**
	 * Applies the same present-or-insert rule as the FriendEntity overload, storing the athlete's
	 * name as friendname and its id as friendid. Lookups, deleteFriend and existFriend all match
	 * on the name, so the name is the effective key of the friends table.
	 */
	@Override
	public boolean insertFriend(final AthleteEntity athlete) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { athlete.getAthleteName()});
					if (cursor.moveToNext()) {
						cursor.close();
						return true;
					}
					cursor.close();

					String sql = "insert into friends(friendid,friendname) " 
							  + "values(?,?)";				
					db.execSQL(sql, new Object[] {
							athlete.getAthleteId(),
							athlete.getAthleteName()
							});
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	/**
	 * Removes every friends row whose friendname equals the bound value. Having no matching row is
	 * not an error and still returns true.
	 */
	@Override
	public boolean deleteFriend(final String friendname) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					db.execSQL("delete from friends where friendname = ?", new Object[] { friendname });
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	/**
	 * Empties the friends table. This is the same delete that insertFriends runs before it
	 * rewrites the list.
	 */
	@Override
	public boolean deleteFriends() {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					db.execSQL("delete from friends");
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	/**
	 * Reports whether any friends row has this name. A query error is folded into false, so a
	 * caller cannot tell an absent friend from a failed lookup.
	 */
	@Override
	public boolean existFriend(final String friendname) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { friendname});
					// Only the presence of a first row matters; the id column is selected but
					// never read.
					boolean found = cursor.moveToNext();
					cursor.close();
					return found;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	/**
	 * Rewrites sportcat from the list in one transaction: delete everything, then insert each
	 * entry's id, name, image and distance. A null list is logged and refused with false before
	 * the task runs, leaving the table untouched. LoadSetting must run again afterwards for
	 * map_sportCats to reflect the new rows.
	 */
	@Override
	public boolean insertSportCats(final List<ActivityCatEntity> sportcats) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from sportcat");
					for (int i = 0; i < sportcats.size(); i++) {
						String sql = "insert into sportcat(catid,catname,catimage,catdistance) " 
								  + "values(?,?,?,?)";		
						
						
						db.execSQL(sql, new Object[] {
								sportcats.get(i).getCatId(),
								sportcats.get(i).getCatName(),
								sportcats.get(i).getCatImage(),
								sportcats.get(i).getCatDistance()
								});
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		if (null == sportcats) {
			Log.i(TAG, "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}
	/**
	 * Reads all categories ordered by the table's id column, which is not one of the four columns
	 * insertSportCats writes. Distance is read as text and converted with getStrToFloat. An empty
	 * table gives an empty list. An error during the loop is printed, and the rows read so far are
	 * returned.
	 */
	@Override
	public List<ActivityCatEntity> getSportCats() {
		SqlTask<List<ActivityCatEntity>> task = new SqlTask<List<ActivityCatEntity>>() {

			@Override
			protected List<ActivityCatEntity> doExecute() {
				List<ActivityCatEntity> results = new ArrayList<ActivityCatEntity>();
				String sql = "select catid, catname,catimage,catdistance from sportcat order by id";

				Cursor cursor = db.rawQuery(sql, new String[] { });

				try {
					while (cursor.moveToNext()) {
						ActivityCatEntity entity = new ActivityCatEntity();
						entity.setCatId(cursor.getString(0));
						entity.setCatName(cursor.getString(1));
						entity.setCatImage(cursor.getString(2));
						entity.setCatDistance(FunctionUtil.getStrToFloat(cursor.getString(3)));	
						
						results.add(entity);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return results;
			}
		};

		return task.execute();
	}
	/**
	 * Looks up one category by catid and never returns null. With no match, the result is a newly
	 * constructed ActivityCatEntity carrying whatever defaults its constructor sets. With several
	 * matches, each row overwrites the same object, so the last row read wins.
	 */
	@Override
	public ActivityCatEntity getOneSportCat(final String _id) {
		SqlTask<ActivityCatEntity> task = new SqlTask<ActivityCatEntity>() {

			@Override
			protected ActivityCatEntity doExecute() {
				ActivityCatEntity entity = new ActivityCatEntity();
				String sql = "select catid, catname,catimage,catdistance from sportcat where catid = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { _id });
				try {
					while (cursor.moveToNext()) {
						entity.setCatId(cursor.getString(0));
						entity.setCatName(cursor.getString(1));
						entity.setCatImage(cursor.getString(2));
						entity.setCatDistance(cursor.getFloat(3));	

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return entity;
			}
		};

		return task.execute();
	}
	/**
	 * Replaces the contents of sportlevel with the given list in one transaction, inserting
	 * levelid and levelname for each entry in list order. A null list is refused with false before
	 * any delete happens.
	 */
	@Override
	public boolean insertSportLevels(final List<SportLevelEntity> sportlevels) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from sportlevel");
					for (int i = 0; i < sportlevels.size(); i++) {
						String sql = "insert into sportlevel(levelid,levelname) " 
								  + "values(?,?)";		
						
						
						db.execSQL(sql, new Object[] {
								sportlevels.get(i).getLevelId(),
								sportlevels.get(i).getLevelName()
								});
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		if (null == sportlevels) {
			Log.i(TAG, "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}
	/**
	 * Returns all levels as new entities in id order. The list is empty for an empty table, and
	 * partial if the loop hits an error, which is only printed.
	 */
	@Override
	public List<SportLevelEntity> getSportLevels() {
		SqlTask<List<SportLevelEntity>> task = new SqlTask<List<SportLevelEntity>>() {

			@Override
			protected List<SportLevelEntity> doExecute() {
				List<SportLevelEntity> results = new ArrayList<SportLevelEntity>();
				String sql = "select levelid, levelname from sportlevel order by id";

				Cursor cursor = db.rawQuery(sql, new String[] { });

				try {
					while (cursor.moveToNext()) {
						SportLevelEntity entity = new SportLevelEntity();
						entity.setLevelId(cursor.getString(0));
						entity.setLevelName(cursor.getString(1));							
						
						results.add(entity);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return results;
			}
		};

		return task.execute();
	}
	/**
	 * Same lookup contract as getOneSportCat: a non-null entity every time, left unfilled when
	 * levelid matches nothing and holding the last row's values when several match.
	 */
	@Override
	public SportLevelEntity getOneSportLevel(final String _id) {
		SqlTask<SportLevelEntity> task = new SqlTask<SportLevelEntity>() {

			@Override
			protected SportLevelEntity doExecute() {
				SportLevelEntity entity = new SportLevelEntity();
				String sql = "select levelid, levelname from sportlevel where levelid = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { _id });
				try {
					while (cursor.moveToNext()) {
						entity.setLevelId(cursor.getString(0));
						entity.setLevelName(cursor.getString(1));							
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return entity;
			}
		};

		return task.execute();
	}
	/**
	 * Rewrites sportrole in one transaction. Here true is returned after the try block, so any
	 * exception returns false from the catch and otherwise the method reports success. Role mans
	 * is stored from getRoleMans and later read back as text through getStrToInt.
	 */
	@Override
	public boolean insertSportRoles(final List<SportRoleEntity> sportroles) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from sportrole");
					for (int i = 0; i < sportroles.size(); i++) {
						String sql = "insert into sportrole(roleid,rolename,rolecss,mans) values(?,?,?,?)";
						db.execSQL(sql, new Object[] { sportroles.get(i).getRoleId(),
								sportroles.get(i).getRoleName(),
								sportroles.get(i).getRoleCss(),
								sportroles.get(i).getRoleMans()});
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (final Exception e) {
					return false;
				}
				return true;
			}
		};

		if (sportroles == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	/**
	 * Lists every role in id order. The mans column passes through getStrToInt, so whatever that
	 * helper returns for unparsable or null text is what the entity receives.
	 */
	@Override
	public List<SportRoleEntity> getSportRoles() {
		SqlTask<List<SportRoleEntity>> task = new SqlTask<List<SportRoleEntity>>() {
			@Override
			protected List<SportRoleEntity> doExecute() {
				List<SportRoleEntity> list = new ArrayList<SportRoleEntity>();
				String sql = "select roleid,rolename,rolecss,mans from sportrole order by id";
				Cursor cursor = db.rawQuery(sql, new String[] {});
				try {
					while (cursor.moveToNext()) {
						SportRoleEntity info = new SportRoleEntity();
						info.setRoleId(cursor.getString(0));
						info.setRoleName(cursor.getString(1));
						info.setRoleCss(cursor.getString(2));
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

	/**
	 * The parameter is not declared final, so it is copied into a final local that the anonymous
	 * task can capture.
	 */
	@Override
	public SportRoleEntity getOneSportRole(String _id) {
		final String auditId = _id;
		SqlTask<SportRoleEntity> task = new SqlTask<SportRoleEntity>() {
			@Override
			protected SportRoleEntity doExecute() {
				// The entity is created before the query, so a roleid with no row yields an
				// unfilled object rather than null; several rows leave the last one's values.
				SportRoleEntity cat = new SportRoleEntity();
				String sql = "";
			    sql = "select roleid, rolename,rolecss,mans from sportrole where roleid = ?";
			    Cursor cursor = db.rawQuery(sql, new String[] { auditId });
			    try {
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

	/**
	 * Rewrites sportvip in one transaction, inserting vipid and vipname per entry. A null list is
	 * refused before the task, so the table keeps its old rows.
	 */
	@Override
	public boolean insertSportVIPs(final List<SportVIPEntity> sportvips) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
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

		if (sportvips == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	/**
	 * Lists VIP tiers in id order; errors inside the loop are printed and the rows read so far are
	 * returned.
	 */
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

	/**
	 * Copies the id into a final local for the anonymous task. The result is never null: it is
	 * unfilled when no vipid matches.
	 */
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
	
	/**
	 * Cities reuse ActivityCatEntity: catId and catName fill cityid and cityname, and catLat and
	 * catLng go to lat and lng. Both coordinates are passed through Double.valueOf before binding,
	 * so they are stored as doubles. The whole table is replaced in one transaction, and a null
	 * list is refused beforehand.
	 */
	@Override
	public boolean insertSportCitys(final List<ActivityCatEntity> sportcitys) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from sportcity");
					for (int i = 0; i < sportcitys.size(); i++) {
						String sql = "insert into sportcity(cityid,cityname,lat,lng) values(?,?,?,?)";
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

	/**
	 * Lists cities ordered by cityid. The coordinates are read as text and converted with
	 * getStrToFloat before being handed to the entity setters.
	 */
	@Override
	public List<ActivityCatEntity> getSportCitys() {
		SqlTask<List<ActivityCatEntity>> task = new SqlTask<List<ActivityCatEntity>>() {
			@Override
			protected List<ActivityCatEntity> doExecute() {
				List<ActivityCatEntity> list = new ArrayList<ActivityCatEntity>();
				String sql = "select cityid,cityname,lat,lng from sportcity order by cityid";
				Cursor cursor = db.rawQuery(sql, new String[] {});
				try {
					while (cursor.moveToNext()) {
						ActivityCatEntity info = new ActivityCatEntity();
						info.setCatId(cursor.getString(0));
						info.setCatName(cursor.getString(1));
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

	/**
	 * Looks up a city by cityid through a final copy of the parameter. The returned entity is
	 * empty when nothing matches, and holds the last row's values when several do.
	 */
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
	
	/**
	 * Stores one record header, first deleting any earlier header with the same key in the same
	 * transaction. For a personal record (activity id "" or "0") the key is record_id; for
	 * anything else it is activity_id plus username, so a user keeps at most one header per
	 * activity. Example: activity "0" with record "r1" deletes the r1 row and inserts; activity
	 * "A5" for user u deletes the A5/u row, whatever record_id it held.
	 */
	@Override
	public boolean insertSportRecordHeader(final SportRecordEntity sportRecord) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// Records of an activity are keyed by activity and user, all others by record id
					if (!"".equals(sportRecord.getActivityId()) && !"0".equals(sportRecord.getActivityId())) {
						// A null activity id takes this branch as well, because neither equals
						// test matches null. Since activity_id = NULL matches no row in SQL,
						// nothing is deleted in that case before the insert.
						db.execSQL("delete from sportrecord_head where activity_id = ?  and username = ? ", new Object[] { sportRecord.getActivityId(), sportRecord.getUsername() });
					} else {
						db.execSQL("delete from sportrecord_head where record_id = ? ", new Object[] { sportRecord.getRecordId() });
					}
					
					// record_date, record_sport_cat, username and record_type are written only by
					// this insert. The later header updates in updateSportRecordHeader2 and
					// finishPsersonalSport leave them as first stored.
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

		// A null record is refused before the task runs, so the activity-id tests inside doExecute
		// never see a null entity.
		if (sportRecord == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}	
	
	/**
	 * Refreshes the header's running figures and appends a snapshot of the same values as a new
	 * sportrecord_detail row, both in one transaction. The header is matched by the same two-way
	 * key as insertSportRecordHeader. On failure the exception is printed and false is returned.
	 */
	@Override
	public boolean updateSportRecordHeader2(final SportRecordEntity sportRecord, final boolean hasRecord) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();

					Log.v("mypoint to save", sportRecord.getActivityId()+":"+sportRecord.getRecord_Sport_Lat()+","+sportRecord.getRecord_Sport_Lng());	
					if (!"".equals(sportRecord.getActivityId()) && !"0".equals(sportRecord.getActivityId())) {
						// The activity branch matches on activity_id and username, and also sets
						// record_id, so the header takes the record id of the latest call for that
						// activity. Setting activity_id to the value it was matched on leaves that
						// column unchanged.
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=?, record_id=? where activity_id=? and username=? ",
								new Object[] { sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
								sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), sportRecord.getLastImage(), sportRecord.getStatus(),
								sportRecord.getRecord_Sport_CurrentSpeed(), sportRecord.getRecord_Sport_Temperature(), sportRecord.getRecord_Sport_HeartRate(), sportRecord.getRecord_Sport_Lat(), sportRecord.getRecord_Sport_Lng(),
								sportRecord.getActivityId(), sportRecord.getRecord_Uploaded(), sportRecord.getRecordId(), sportRecord.getActivityId(), sportRecord.getUsername()});
					} else {
						// With no activity, the header is found by record_id, and activity_id is
						// overwritten with the passed "" or "0".
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=? where record_id=? ",
								new Object[] { sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Maxspeed(), sportRecord.getRecord_Sport_Minspeed(), sportRecord.getRecord_Sport_Avaspeed(),
								sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Avapeisu(), sportRecord.getRecord_Sport_Karo(), sportRecord.getLastImage(), sportRecord.getStatus(),
								sportRecord.getRecord_Sport_CurrentSpeed(), sportRecord.getRecord_Sport_Temperature(), sportRecord.getRecord_Sport_HeartRate(), sportRecord.getRecord_Sport_Lat(), sportRecord.getRecord_Sport_Lng(),
								sportRecord.getActivityId(), sportRecord.getRecord_Uploaded(), sportRecord.getRecordId() });
					}

					// The detail row takes record_uploaded from the entity, whereas
					// insertSportRecordDetail always writes 0; getSportRecordDetailStringNOUpload
					// picks only rows whose flag is 0. If the update above matched no header, it
					// changed nothing, but this row is still inserted and true is returned.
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
					e.printStackTrace();
					return false;
				}
			    return true;
			}
		};

		if (sportRecord == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}

	/**
	 * Closes a sport session. It writes the final figures into the header using the same two-way
	 * key as the other header writers, adds the session to the user's per-category totals in
	 * sportrecord_cat, and commits. Then, if a user is logged in, it folds the session into
	 * KCSportsApplication.currentUserInfo and stores that object through setUserInfo. hasRecord
	 * must say whether a sportrecord_cat row for this category and user already exists, which is
	 * what checkExistSportRecordCat reports.
	 */
	@Override
	public boolean finishPsersonalSport(final SportRecordEntity sportRecord,final boolean hasRecord) {
		AbstractDatabaseAgent.SqlTask<Boolean> sqlTask = new AbstractDatabaseAgent.SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				boolean flag=true;
				try{
					db.beginTransaction();
					// Records without an activity are matched by record id, the others by activity and user
					if ("".equals(sportRecord.getActivityId()) || "0".equals(sportRecord.getActivityId())) {
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=? where record_id=? ",
								new Object[]{sportRecord.getRecord_Sport_Distance(),
										sportRecord.getRecord_Sport_Maxspeed(),
										sportRecord.getRecord_Sport_Minspeed(),
										sportRecord.getRecord_Sport_Avaspeed(),
										sportRecord.getRecord_Sport_Totaltime(),
										sportRecord.getRecord_Sport_Avapeisu(),
										sportRecord.getRecord_Sport_Karo(),
										sportRecord.getLastImage(),
										sportRecord.getStatus(),
										sportRecord.getRecord_Sport_CurrentSpeed(),
										sportRecord.getRecord_Sport_Temperature(),
										sportRecord.getRecord_Sport_HeartRate(),
										sportRecord.getRecord_Sport_Lat(),
										sportRecord.getRecord_Sport_Lng(),
										sportRecord.getActivityId(),
										sportRecord.getRecord_Uploaded(),
										sportRecord.getRecordId(),
										});
					}else{
						db.execSQL("update sportrecord_head set record_sport_distance=?,record_sport_maxspeed=?,record_sport_minspeed=?,record_sport_avaspeed=?,record_sport_totaltime=?,record_sport_avapeisu=?,record_sport_karo=?,record_lastimage=?,record_sport_status=?, record_sport_currentspeed=?, record_sport_temperature=?, record_sport_heartrate=?, record_lat=?, record_lng=?, activity_id=?, record_uploaded=?, record_id=? where activity_id=? and username=? ",
								new Object[]{sportRecord.getRecord_Sport_Distance(),
										sportRecord.getRecord_Sport_Maxspeed(),
										sportRecord.getRecord_Sport_Minspeed(),
										sportRecord.getRecord_Sport_Avaspeed(),
										sportRecord.getRecord_Sport_Totaltime(),
										sportRecord.getRecord_Sport_Avapeisu(),
										sportRecord.getRecord_Sport_Karo(),
										sportRecord.getLastImage(),
										sportRecord.getStatus(),
										sportRecord.getRecord_Sport_CurrentSpeed(),
										sportRecord.getRecord_Sport_Temperature(),
										sportRecord.getRecord_Sport_HeartRate(),
										sportRecord.getRecord_Sport_Lat(),
										sportRecord.getRecord_Sport_Lng(),
										sportRecord.getActivityId(),
										sportRecord.getRecord_Uploaded(),
										sportRecord.getRecordId(),
										sportRecord.getActivityId(),
										sportRecord.getUsername()});
					}
					// ifnull treats a missing total as 0. A row with totaldistance NULL and a 3.2
					// session becomes 3.2; one already at 10.0 becomes 13.2, and totaltimes goes
					// from 4 to 5. If hasRecord is true but no row exists, the update matches
					// nothing and the session is not counted in the table.
					if(hasRecord){
						String sql = "update sportrecord_cat set totaldistance=ifnull(totaldistance,0) + ?,totalhours=ifnull(totalhours,0) + ?,totaltimes= ifnull(totaltimes,0) + 1 where catid=? and username=?";
                    	db.execSQL(sql, new Object[]{sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Cat(), sportRecord.getUsername()});
					}
                    else	{
                    	// Starts the category's totals at this session's distance and time, with a
                    	// session count of 1, for the record's category and username.
                    	String sql = "insert into sportrecord_cat(catid,username,totaldistance,totalhours,totaltimes) values (?,?,?,?,?)";
                    	db.execSQL(sql, new Object[]{sportRecord.getRecord_Sport_Cat(), sportRecord.getUsername(), sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Totaltime(), 1});
                    }

					db.setTransactionSuccessful();
					db.endTransaction();

					// These in-memory changes happen after the commit. An exception here is caught
					// below and makes the method return false, while the committed rows stay as
					// written.
					if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
						KCSportsApplication.currentUserInfo.setAthleteRuningCount(KCSportsApplication.currentUserInfo.getAthleteRuningCount()+sportRecord.getRecord_Sport_Distance());
						// Sport days count distinct calendar days. With no last date the count is
						// set to 1 outright. Otherwise both dates are reduced to yyyy-MM-dd by
						// FunctionUtil.getFormatDate, and the count rises by one only when they
						// differ: two sessions on the same day leave it unchanged, and a session
						// on the next day adds one.
						if(KCSportsApplication.currentUserInfo.getLastSportDate()==null||KCSportsApplication.currentUserInfo.getLastSportDate().equals("")){
							KCSportsApplication.currentUserInfo.setAthleteSportDays(1);
						}else{
							String lastSportDate=FunctionUtil.getFormatDate(KCSportsApplication.currentUserInfo.getLastSportDate(), "yyyy-MM-dd");
							String currenSportDate=FunctionUtil.getFormatDate(sportRecord.getRecord_Date(),"yyyy-MM-dd");
							if(!lastSportDate.equals(currenSportDate)){
								KCSportsApplication.currentUserInfo.setAthleteSportDays(KCSportsApplication.currentUserInfo.getAthleteSportDays()+1);
							}
						}

						// The last-sport fields are overwritten only after the day comparison
						// above, because that comparison needs the previous date.
						KCSportsApplication.currentUserInfo.setLastCat(sportRecord.getRecord_Sport_Cat());
						KCSportsApplication.currentUserInfo.setLastSportDistance(sportRecord.getRecord_Sport_Distance());
						KCSportsApplication.currentUserInfo.setLastSportDate(sportRecord.getRecord_Date());

						// The session count, karo total and the distance total added earlier are
						// all plain running sums on the user object; nothing here recomputes them
						// from the database.
						KCSportsApplication.currentUserInfo.setSportTotalTimes(KCSportsApplication.currentUserInfo.getSportTotalTimes()+1);

						KCSportsApplication.currentUserInfo.setKaroCount(KCSportsApplication.currentUserInfo.getKaroCount()+sportRecord.getRecord_Sport_Karo());

						// The same object that was just modified is passed back, so setUserInfo
						// receives the updated totals.
						KCSportsApplication.setUserInfo(KCSportsApplication.currentUserInfo);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					flag=false;
				}
				return flag;
			}
		};
		if (sportRecord == null) {
			Log.i(CacheDbAgentImpl.class.getSimpleName(), "music is NULL!",
					new Exception());
			return false;
		} else {
			return sqlTask.execute();
		}
	}



	/**
	 * Sets record_uploaded on every detail row whose record_id appears in a comma-separated list.
	 * Each entry is trimmed, and blank ones are dropped. For example, "r1, ,r2" yields the
	 * placeholders "?,?" and the args [uploaded, "r1", "r2"]. uploaded comes first because the SET
	 * placeholder precedes the IN list. A null list is refused before the task runs.
	 */
	@Override
	public boolean updateSportRecordUploadStatus(final String recordids, final int uploaded,String activity_id) {
		AbstractDatabaseAgent.SqlTask<Boolean> sqlTask = new AbstractDatabaseAgent.SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				boolean flag = true;
				try {
					db.beginTransaction();
					List<Object> args = new ArrayList<Object>();
					args.add(uploaded);
					StringBuilder placeholders = new StringBuilder();
					// split drops trailing empty strings, and the blank check below removes empty
					// entries from the middle, so stray commas add no placeholders.
					String[] rIds = recordids.split("\\,");
					for (int i = 0; i < rIds.length; i++) {
						String rId = rIds[i].trim();
						if (!rId.equals("")) {
							if (placeholders.length() > 0) {
								placeholders.append(",");
							}
							placeholders.append("?");
							args.add(rId);
						}
					}
					String sql = "update sportrecord_detail set record_uploaded=?  where record_id in ( " + placeholders + " )";
					db.execSQL(sql, args.toArray());
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (Exception ex) {
					flag = false;
				}
				return flag;
			}
		};
		if (recordids == null) {
			Log.i(CacheDbAgentImpl.class.getSimpleName(), "music is NULL!",
					new Exception());
			return false;
		} else {
			return sqlTask.execute();
		}
	}


	/**
	 * Marks each listed record as finished. The header status becomes 'updated', so
	 * getSportRecords and getSportRecordsString, which select only 'saved', stop returning it. Its
	 * detail rows get record_uploaded = 1. Entries are used exactly as split, without trimming, so
	 * the list must not have spaces around ids; empty entries are skipped. All the updates share
	 * one transaction.
	 */
	@Override
	public boolean updateSportRecordHeaderStatus(final String recordids) {
		AbstractDatabaseAgent.SqlTask<Boolean> sqlTask = new AbstractDatabaseAgent.SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				boolean flag = true;
				try {
					db.beginTransaction();
					String[] rIds = recordids.split("\\,");
					for(int i=0;i<rIds.length;i++){
						if(!rIds[i].equals("")){
							String sql = "update sportrecord_head set record_sport_status='updated' where record_id=?";
							db.execSQL(sql, new Object[]{rIds[i]});
							sql = "update sportrecord_detail set record_uploaded=1 where record_id=?";
							db.execSQL(sql, new Object[]{rIds[i]});
						}
					}
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (Exception ex) {
					flag = false;
				}
				return flag;
			}
		};
		if (recordids == null) {
			Log.i(CacheDbAgentImpl.class.getSimpleName(), "music is NULL!",
					new Exception());
			return false;
		} else {
			return sqlTask.execute();
		}
	}



	/**
	 * Returns the logged-in user's headers that are still 'saved', each carrying its
	 * not-yet-uploaded detail points as the string built by getSportRecordDetailStringNOUpload.
	 * Returns null, not an empty list, when no one is logged in. The detail string comes from a
	 * separate task started for each row while this task's cursor is still open.
	 */
	@Override
	public List<SportRecordEntity> getSportRecords() {
		AbstractDatabaseAgent.SqlTask<List<SportRecordEntity>> sqlTask = new AbstractDatabaseAgent.SqlTask<List<SportRecordEntity>>() {
			@Override
			protected List<SportRecordEntity> doExecute() {
				List<SportRecordEntity> listSportRecords = null;
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String username = KCSportsApplication.currentUserInfo.getUsername();
					listSportRecords = new ArrayList<SportRecordEntity>();
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng from sportrecord_head where record_sport_status='saved' and username=?";
					// String.valueOf turns a null username into the text "null", which is then
					// compared against the username column.
					Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(username)});
					try {
						while (cursor.moveToNext()) {
							SportRecordEntity info = new SportRecordEntity();
							info.setRecordId(cursor.getString(0));
							info.setRecord_Date(cursor.getString(1));
							info.setRecord_Sport_Cat(FunctionUtil.getStrToInt(cursor.getString(2)));
							info.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(cursor.getString(3)));
							info.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(cursor.getString(4)));
							info.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(cursor.getString(5)));
							info.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(cursor.getString(6)));
							info.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(cursor.getString(7)));
							info.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(cursor.getString(8)));
							info.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(cursor.getString(9)));

							String sRecordDetail = CacheDbAgentImpl.this.getSportRecordDetailStringNOUpload(cursor.getString(0));
							info.setDetailRecordsString(sRecordDetail);

							info.setActivityId(cursor.getString(10));
							info.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(11)));
							info.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(12)));
							info.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(13)));
							// The coordinates are read with getDouble directly, unlike the other
							// numeric columns, which go through text and getStrToFloat.
							info.setRecord_Sport_Lat(cursor.getDouble(14));
							info.setRecord_Sport_Lng(cursor.getDouble(15));

							listSportRecords.add(info);
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}finally{
						cursor.close();
					}
				}
				return listSportRecords;
			}
		};
		return sqlTask.execute();
	}


	/**
	 * Builds a JSON-style array for the logged-in user's 'saved' headers of the given record_type.
	 * Each element is {"header":"...","detail":"..."}, where header is eighteen comma-joined
	 * columns and detail is the pipe-separated string from getSportRecordDetailStringNOUpload.
	 * Returns null when no one is logged in, and "[]" when no header matches.
	 */
	@Override
	public String getSportRecordsString(final String record_type) {
		AbstractDatabaseAgent.SqlTask<String> sqlTask = new AbstractDatabaseAgent.SqlTask<String>() {
			@Override
			protected String doExecute() {
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String username = KCSportsApplication.currentUserInfo.getUsername();
					String list = "";
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo,record_sport_temperature,record_sport_heartrate,record_sport_status,record_lat,record_lng,record_type,activity_id,record_sport_currentspeed from sportrecord_head where record_sport_status='saved' and record_type=? and username=?";
					Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(record_type), String.valueOf(username)});
					// cou is the 1-based number of the current row, so it equals getCount only on
					// the last row. With three rows, only the first two elements are followed by a
					// comma.
					int cou =1;
					try {
						while (cursor.moveToNext()) {
							// Header fields in order: record_id, record_date, cat, distance,
							// maxspeed, minspeed, avaspeed, totaltime, avapeisu, karo,
							// temperature, heartrate, status, lat, lng, record_type, activity_id,
							// currentspeed. A NULL in any column after the first two is written as
							// "0"; the id and date are written as returned.
							String temp = cursor.getString(0) + "," + cursor.getString(1) + "," + (cursor.getString(2)==null?"0":cursor.getString(2))+ "," + (cursor.getString(3)==null?"0":cursor.getString(3))
									+ "," +(cursor.getString(4)==null?"0":cursor.getString(4))+ "," + (cursor.getString(5)==null?"0":cursor.getString(5)) + "," + (cursor.getString(6)==null?"0":cursor.getString(6))
									+ "," + (cursor.getString(7)==null?"0":cursor.getString(7)) + "," + (cursor.getString(8)==null?"0":cursor.getString(8))  + "," + (cursor.getString(9)==null?"0":cursor.getString(9)) + "," + (cursor.getString(10)==null?"0":cursor.getString(10))
									+ "," + (cursor.getString(11)==null?"0":cursor.getString(11))  + "," + (cursor.getString(12)==null?"0":cursor.getString(12)) + "," + (cursor.getString(13)==null?"0":cursor.getString(13))
									+ "," + (cursor.getString(14)==null?"0":cursor.getString(14))  + "," + (cursor.getString(15)==null?"0":cursor.getString(15)) + "," + (cursor.getString(16)==null?"0":cursor.getString(16))
									+ "," + (cursor.getString(17)==null?"0":cursor.getString(17));
							String sRecordDetail = CacheDbAgentImpl.this.getSportRecordDetailStringNOUpload(cursor.getString(0));
							// The last record gets no trailing comma
							if(cursor.getCount()==cou){
								temp = "{ \"header\":\""+ temp +"\",\"detail\":\""+sRecordDetail+"\"}";
							}else{
								temp = "{ \"header\":\""+ temp +"\",\"detail\":\""+sRecordDetail+"\"},";
							}
							list+=temp;
							cou++;
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}finally{
						cursor.close();
					}
					Log.e("TAG",list);
					return "["+list+"]";
				}else{
					return null;
				}
			}
		};
		return sqlTask.execute();
	}


	/**
	 * Appends one detail snapshot with record_uploaded fixed at 0, so it shows up in
	 * getSportRecordDetailStringNOUpload until one of the upload-status methods sets it to 1.
	 * Nothing is deleted first, so each call adds a new row. The single insert is wrapped in a
	 * transaction, and a null record is refused beforehand.
	 */
	@Override
	public boolean insertSportRecordDetail(final SportRecordEntity sportRecord) {
		AbstractDatabaseAgent.SqlTask<Boolean> sqlTask = new AbstractDatabaseAgent.SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				boolean flag=true;
				try{
					db.beginTransaction();

					db.execSQL("insert into sportrecord_detail(record_id,activity_id,username," +
											"record_date,record_sport_cat,record_sport_distance," +
											"record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed," +
											"record_sport_totaltime,record_sport_avapeisu,record_sport_karo," +
											"record_lastimage,record_sport_status,record_sport_currentspeed," +
											"record_sport_temperature,record_sport_heartrate,record_lat,record_lng,record_uploaded) " +
											"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { sportRecord.getRecordId(),
									sportRecord.getActivityId(),
									sportRecord.getUsername(),
									sportRecord.getRecord_Date(),
									sportRecord.getRecord_Sport_Cat(),
									sportRecord.getRecord_Sport_Distance(),
									sportRecord.getRecord_Sport_Maxspeed(),
									sportRecord.getRecord_Sport_Minspeed(),
									sportRecord.getRecord_Sport_Avaspeed(),
									sportRecord.getRecord_Sport_Totaltime(),
									sportRecord.getRecord_Sport_Avapeisu(),
									sportRecord.getRecord_Sport_Karo(),
									sportRecord.getLastImage(),
									sportRecord.getStatus(),
									sportRecord.getRecord_Sport_CurrentSpeed(),
									sportRecord.getRecord_Sport_Temperature(),
									sportRecord.getRecord_Sport_HeartRate(),
									sportRecord.getRecord_Sport_Lat(),
									sportRecord.getRecord_Sport_Lng(),
									0});

					db.setTransactionSuccessful();
					db.endTransaction();
				}catch (Exception ex){
					flag=false;
				}

				return flag;
			}
		};
		if (sportRecord == null) {
			Log.i(CacheDbAgentImpl.class.getSimpleName(), "music is NULL!",
					new Exception());
			return false;
		} else {
			return sqlTask.execute();
		}
	}

    /**
     * Upserts sport settings at up to two scopes in one transaction. One is a row for this record
     * when the record id is non-empty; the other is a category-default row (record_id '' plus this
     * sport_cat) when sport_cat > 0. Each scope runs an insert guarded by WHERE NOT EXISTS, then
     * an unconditional update, so the row is created once and afterwards overwritten with the
     * current values. Returns false without writing when the record id is "" and sport_cat <= 0,
     * and false whenever an exception is thrown.
     */
    @Override
    public boolean updateSportSetting(final SportSettingEntity setting) {
        return new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {
                try {
                    String sportid=setting.getRecord_id();
                    int sport_cat=setting.getSport_cat();
                    if(!"".equals(sportid) || sport_cat>0){
                        db.beginTransaction();
                        String sql="";
                        if(!"".equals(sportid)){
                            // Numeric values enter the SQL text through String.format slots: %1$s
                            // is sport_cat, %4$s expect_value, and %6$s to %13$s the remaining
                            // numbers. The record id, expect_type and remind_type stay as ?
                            // placeholders; format arguments 2, 3 and 5 are passed but not
                            // referenced in this text. The four binds below match the four ?s:
                            // record id, expect_type, remind_type, then the record id again for
                            // NOT EXISTS.
                            sql=" insert into sport_setting (sport_cat,record_id, expect_type, expect_value, remind_type, remind_value, " +
                                    " SystemAlert, BusinessVoiceBroadcast, OverrunAlert, GPS_Alert, DangerZoneAlert, " +
                                    "IM_Sound, CalorieConsumptionRemind" +
                                    " )  " +
                                    " select %1$s,?,?,%4$s,?,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s " +
                                    " WHERE NOT EXISTS (SELECT 1 FROM sport_setting WHERE record_id = ?) ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    sportid,
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                                );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{sportid, setting.getExpect_type(), setting.getRemind_type(), sportid});

                            // The ?s here are expect_type, remind_type and the record id in WHERE,
                            // matching the three binds below. sport_cat is rewritten as well, so a
                            // record's row follows the latest category passed.
                            sql=" update sport_setting set sport_cat = %1$s, " +
                                    "expect_type = ?, expect_value = %4$s, remind_type = ?, remind_value = %6$s, " +
                                    " SystemAlert = %7$s, BusinessVoiceBroadcast = %8$s, OverrunAlert = %9$s, " +
                                    "GPS_Alert = %10$s, DangerZoneAlert = %11$s, IM_Sound = %12$s, " +
                                    "CalorieConsumptionRemind = %13$s " +
                                    " WHERE record_id = ? ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    sportid,
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type(), sportid});
                        }

                        // When both keys are given, both branches run, so saving a record's
                        // settings also makes them the default for its category. The default row
                        // is identified by sport_cat plus an empty record_id, written as the
                        // quoted literal '' through %2$s with "" passed. For example, sport_cat 3
                        // gives WHERE sport_cat=3 and record_id = ''.
                        if(sport_cat>0){
                            sql=" insert into sport_setting (sport_cat,record_id, expect_type, expect_value, remind_type, remind_value, " +
                                    " SystemAlert, BusinessVoiceBroadcast, OverrunAlert, GPS_Alert, DangerZoneAlert, " +
                                    "IM_Sound, CalorieConsumptionRemind" +
                                    " )  " +
                                    " select %1$s,'%2$s',?,%4$s,?,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s " +
                                    " WHERE NOT EXISTS (SELECT 1 FROM sport_setting WHERE sport_cat=%1$s and record_id = '%2$s') ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    "",
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type()});

                            // This update leaves sport_cat alone because it is part of the WHERE
                            // match. Only the two ?s, expect_type and remind_type, are bound.
                            sql=" update sport_setting set " +
                                    "expect_type = ?, expect_value = %4$s, remind_type = ?, remind_value = %6$s, " +
                                    " SystemAlert = %7$s, BusinessVoiceBroadcast = %8$s, OverrunAlert = %9$s, " +
                                    "GPS_Alert = %10$s, DangerZoneAlert = %11$s, IM_Sound = %12$s, " +
                                    "CalorieConsumptionRemind = %13$s " +
                                    " WHERE sport_cat = %1$s and record_id = '%2$s' ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    "",
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type()});


                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }

                } catch (Exception e) {

                }

                // Reached when neither key was given, or after the catch above swallowed an
                // exception.
                return false;
            }
        }.execute();
    }

    /**
     * Finds the single best-matching settings row, ranked by a computed seq and then by the newest
     * rowid. With both keys, seq is 0 for the record's own row, 1 for any row of that category and
     * 2 for anything else, and "or rowid>0" lets every row qualify. So with no r9 row but some
     * category-3 rows, the newest category-3 row is returned; with neither, the newest row
     * overall. Returns null only when the table is empty.
     */
    @Override
    public SportSettingEntity getSportSetting(final String sportid,final int sport_cat) {
        return new SqlTask<SportSettingEntity>() {
            @Override
            protected SportSettingEntity doExecute() {
                SportSettingEntity setting = null;

                String sql = "";
                String[] args = new String[]{};

                if (!"".equals(sportid) && sport_cat>0) {
                    // The record id is passed to format as argument 1, but the text never uses
                    // %1$s; it reaches the query only through the two ? binds. Only sport_cat is
                    // formatted in, as %2$s.
                    sql = String.format(" select sport_cat,record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind " +
                            ", case when record_id = ? then 0 when sport_cat=%2$s then 1 else 2 end as seq " +
                            " from sport_setting where record_id = ? or sport_cat=%2$s or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ",
                            sportid,String.valueOf(sport_cat));
                    args = new String[]{sportid, sportid};


                } else if (!"".equals(sportid)) {

                    // Record-only lookup: seq is 0 for the record's own row and 2 for everything
                    // else. Without a match, the newest row of any kind is returned.
                    sql = String.format("select sport_cat,record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  case when record_id = ? then 0  else 2 end as seq " +
                            " from sport_setting " +
                            " where record_id = ? or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ");
                    args = new String[]{sportid, sportid};

                } else if (sport_cat>0) {

                    // Category-only lookup: seq 1 goes only to the category's default row
                    // (record_id ''). A record-specific row of the same category ranks with all
                    // others at 2. args stays empty because this text has no ?.
                    sql = String.format("select sport_cat,record_id," +
                            "expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  case when sport_cat=%1$s and record_id ='' then 1 else 2 end as seq " +
                            " from sport_setting where  (sport_cat= %1$s and record_id ='') or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ",
                            String.valueOf(sport_cat));

                } else {

                    // With neither key, the most recently inserted row is returned.
                    sql = String.format("select sport_cat, record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  2 as seq " +
                            " from sport_setting "  +
                            " order by rowid DESC limit 0,1 ");
                }


                Log.v("sql", sql);

                Cursor cursor = db.rawQuery(sql, args);
                try {
                    while (cursor.moveToNext()) {
                        setting = new SportSettingEntity();
                        // The result carries the requested sport_cat and record id, not the
                        // matched row's columns 0 and 1. A fallback row therefore comes back
                        // labelled as the caller's own record and category.
                        setting.setSport_cat(sport_cat);
                        setting.setRecord_id(sportid);
                        setting.setExpect_type(cursor.getString(2));
                        setting.setExpect_value(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        setting.setRemind_type(cursor.getString(4));
                        setting.setRemind_value(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        setting.setSystemAlert(FunctionUtil.getStrToInt(cursor.getString(6)));
                        setting.setBusinessVoiceBroadcast(FunctionUtil.getStrToInt(cursor.getString(7)));
                        setting.setOverrunAlert(FunctionUtil.getStrToInt(cursor.getString(8)));
                        setting.setGPS_Alert(FunctionUtil.getStrToInt(cursor.getString(9)));
                        setting.setDangerZoneAlert(FunctionUtil.getStrToInt(cursor.getString(10)));
                        setting.setIM_Sound(FunctionUtil.getStrToInt(cursor.getString(11)));
                        setting.setCalorieConsumptionRemind(FunctionUtil.getStrToInt(cursor.getString(12)));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }


                return setting;
            }
        }.execute();
    }

    /**
     * Returns the logged-in user's points for an activity as LatLng values taken from
     * sportrecord_detail, in record_date order. Each call to updateSportRecordHeader2 or
     * insertSportRecordDetail adds one such row. Returns null when no one is logged in, and an
     * empty list when the activity has no rows.
     */
    @Override
    public List<LatLng> getMyActivityLocations( final String activity_id) {
        return new SqlTask<List<LatLng>>() {

            @Override
            protected List<LatLng> doExecute() {


                List<LatLng> list = null;

                if (KCSportsApplication.currentUserInfo != null
                    && KCSportsApplication.currentUserInfo.isLoginState()) {

                    Cursor cursor = null;
                    String username=KCSportsApplication.currentUserInfo.getUsername();

                    list = new ArrayList<LatLng>();

                    String sql = "select record_lat,record_lng from sportrecord_detail where activity_id =? and username= ? Order by record_date ";

                    cursor =  db.rawQuery(sql, new String[]{activity_id,username});

                    try {
                        while (cursor.moveToNext()) {
                            LatLng info = new LatLng(cursor.getDouble(0),cursor.getDouble(1));
                            list.add(info);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }
                }
                return list;
            }
        }.execute();
    }

    /**
     * Looks up the header for an activity and user. Like the other single-row lookups, it returns
     * a new, unfilled SportRecordEntity when nothing matches and the last row when several do.
     * Callers therefore detect "not found" from the fields, not from null. This overload also
     * selects and sets username.
     */
    @Override
    public SportRecordEntity getOneSportRecord(final String activity_id, final String username) {
        return new SqlTask<SportRecordEntity>() {
            @Override
            protected SportRecordEntity doExecute() {
                Cursor cursor = null;
                SportRecordEntity sportrecord=new SportRecordEntity();
                String sql="";

                sql="select record_id,record_date,record_sport_cat,record_sport_distance," +
                        "record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime," +
                        "record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng ,record_type, username from sportrecord_head where activity_id = ? and username=? ";

                cursor =  db.rawQuery(sql, new String[]{activity_id,username});

                try{
                    while(cursor.moveToNext()){
                        sportrecord.setRecordId(cursor.getString(0));
                        sportrecord.setRecord_Date(cursor.getString(1));
                        sportrecord.setRecord_Sport_Cat(FunctionUtil.getStrToInt(cursor.getString(2)));
                        sportrecord.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        sportrecord.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(cursor.getString(4)));
                        sportrecord.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        sportrecord.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        sportrecord.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        sportrecord.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        sportrecord.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        sportrecord.setStatus(cursor.getString(10));
                        sportrecord.setActivityId(cursor.getString(11));
                        sportrecord.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(12)));
                        sportrecord.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(13)));
                        sportrecord.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(14)));
                        sportrecord.setRecord_Sport_Lat(cursor.getDouble(15));
                        sportrecord.setRecord_Sport_Lng(cursor.getDouble(16));
                        sportrecord.setRecordType(cursor.getString(17));
                        sportrecord.setUsername(cursor.getString(18));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    cursor.close();
                }
                return sportrecord;
            }
        }.execute();
    }

    /**
     * Looks a header up by record_id. Unlike the activity overload, it neither selects nor sets
     * username, so the result's username keeps the entity's default.
     */
    @Override
    public SportRecordEntity getOneSportRecord(final String sportid) {
        Log.v("sportID",sportid);
        return new SqlTask<SportRecordEntity>() {
            @Override
            protected SportRecordEntity doExecute() {
                Cursor cursor = null;
                SportRecordEntity sportrecord=new SportRecordEntity();
                String sql="";

                sql="select record_id,record_date,record_sport_cat,record_sport_distance," +
                        "record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime," +
                        "record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng ,record_type  from sportrecord_head where record_id = ? ";

                cursor =  db.rawQuery(sql, new String[]{sportid});
                Log.v("sportID",sportid);
                try{
                    while(cursor.moveToNext()){
                        sportrecord.setRecordId(cursor.getString(0));
                        sportrecord.setRecord_Date(cursor.getString(1));
                        sportrecord.setRecord_Sport_Cat(FunctionUtil.getStrToInt(cursor.getString(2)));
                        sportrecord.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        sportrecord.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(cursor.getString(4)));
                        sportrecord.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        sportrecord.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        sportrecord.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        sportrecord.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        sportrecord.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        sportrecord.setStatus(cursor.getString(10));
                        sportrecord.setActivityId(cursor.getString(11));
                        sportrecord.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(12)));
                        sportrecord.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(13)));
                        sportrecord.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(14)));
                        sportrecord.setRecord_Sport_Lat(cursor.getDouble(15));
                        sportrecord.setRecord_Sport_Lng(cursor.getDouble(16));
                        sportrecord.setRecordType(cursor.getString(17));

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    cursor.close();
                }
                return sportrecord;
            }
        }.execute();
    }

    /**
     * Returns the record_id of the existing header under the same key the writers use: the record
     * id when the activity id is "" or "0", otherwise the username plus activity. Returns "" when
     * no header exists or the query fails. For a personal record this echoes _id when present; for
     * an activity it yields whatever record id the header currently holds, which
     * updateSportRecordHeader2 may have rewritten.
     */
    @Override
    public String getExistSportRecordId(final String _id,final String activityid,final String username) {
        return new SqlTask<String>() {
            @Override
            protected String doExecute() {
                Cursor cursor = null;
                String s = "";

                try {

                    String sql = "";
                    if ("".equals(activityid) || "0".equals(activityid)) {

                        sql = "select record_id from sportrecord_head where record_id=?";


                        cursor = db.rawQuery(sql, new String[]{_id});
                    } else {

                        sql = "select record_id from sportrecord_head where username=? and activity_id=? ";


                        cursor = db.rawQuery(sql, new String[]{username,activityid});
                    }

                    // Only the first row is read. The activity query has no ORDER BY, so if
                    // several rows match, SQLite decides which one comes first.
                    s = cursor.moveToNext() ? cursor.getString(0) : "";
                    cursor.close();


                } catch (Exception e) {

                }

                return s;
            }
        }.execute();
    }

	/*
	 * 表sportrecord_detail
	 */
	@Override
	public List<SportRecordDetailEntity> getSportRecordDetail(String sportid) {
		// Returns every detail row for a record in record_date order, whether uploaded or not,
		// building each entity field by field like the header readers. The login check decides
		// only whether a list is produced (null when no one is logged in); the query itself
		// filters by record_id alone, so rows stored under any username are included.
		SqlTask<List<SportRecordDetailEntity>> task = new SqlTask<List<SportRecordDetailEntity>>() {
			@Override
			protected List<SportRecordDetailEntity> doExecute() {
				List<SportRecordDetailEntity> retVal = null;
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					KCSportsApplication.currentUserInfo.getUsername();
					retVal = new ArrayList<SportRecordDetailEntity>();
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng from sportrecord_detail where record_id = ? Order by record_date";
					Cursor cursor = db.rawQuery(sql,
							new String[] { sportid });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							SportRecordDetailEntity sportrecord = new SportRecordDetailEntity();
							sportrecord.setRecordId(cursor.getString(0));
							sportrecord.setRecord_Date(cursor.getString(1));
							sportrecord.setRecord_Sport_Cat(FunctionUtil
									.getStrToInt(cursor.getString(2)));
							sportrecord.setRecord_Sport_Distance(FunctionUtil
									.getStrToFloat(cursor.getString(3)));
							sportrecord.setRecord_Sport_Maxspeed(FunctionUtil
									.getStrToFloat(cursor.getString(4)));
							sportrecord.setRecord_Sport_Minspeed(FunctionUtil
									.getStrToFloat(cursor.getString(5)));
							sportrecord.setRecord_Sport_Avaspeed(FunctionUtil
									.getStrToFloat(cursor.getString(6)));
							sportrecord.setRecord_Sport_Totaltime(FunctionUtil
									.getStrToFloat(cursor.getString(7)));
							sportrecord.setRecord_Sport_Avapeisu(FunctionUtil
									.getStrToFloat(cursor.getString(8)));
							sportrecord.setRecord_Sport_Karo(FunctionUtil
									.getStrToFloat(cursor.getString(9)));
							sportrecord.setStatus(cursor.getString(10));
							sportrecord.setActivityId(cursor.getString(11));
							sportrecord
									.setRecord_Sport_CurrentSpeed(FunctionUtil
											.getStrToFloat(cursor.getString(12)));
							sportrecord
									.setRecord_Sport_Temperature(FunctionUtil
											.getStrToFloat(cursor.getString(13)));
							sportrecord
									.setRecord_Sport_HeartRate(FunctionUtil
											.getStrToFloat(cursor.getString(14)));
							sportrecord.setRecord_Sport_Lat(cursor
									.getDouble(15));
							sportrecord.setRecord_Sport_Lng(cursor
									.getDouble(16));

							retVal.add(sportrecord);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	/*
	 * 表sportrecord_detail
	 */
	@Override
	public String getSportRecordDetailStringNOUpload(String sportid) {
		// Serialises the record's detail rows that still have record_uploaded = 0, oldest first,
		// as one string: thirteen comma-separated fields per row, each row ending in "|". Two rows
		// give "d1,...,lng1|d2,...,lng2|", and no rows give "". Any error returns "" rather than a
		// partial string.
		SqlTask<String> task = new SqlTask<String>() {
			@Override
			protected String doExecute() {
				String retVal = "";
				String sql = "select "
						+ "record_date"
						+ ",record_sport_distance"
						+ ",record_sport_maxspeed"
						+ ",record_sport_minspeed"
						+ ",record_sport_avaspeed"
						+ ",record_sport_currentspeed"
						+ ",record_sport_totaltime"
						+ ",record_sport_avapeisu"
						+ ",record_sport_karo"
						+ ",record_sport_temperature"
						+ ",record_sport_heartrate,record_lat,record_lng from sportrecord_detail where record_id=?"
						+ " and record_uploaded = 0 order by record_date";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sportid) });
				try {
					// 遍历结果
					while (cursor.moveToNext()) {
						// Field order: record_date, distance, maxspeed, minspeed, avaspeed,
						// currentspeed, totaltime, avapeisu, karo, temperature, heartrate, lat,
						// lng. currentspeed sits sixth here, but last in the header string of
						// getSportRecordsString. NULLs after the date become "0".
						retVal += cursor.getString(0)
								+ ","
								+ (cursor.getString(1) == null ? "0" : cursor
										.getString(1))
								+ ","
								+ (cursor.getString(2) == null ? "0" : cursor
										.getString(2))
								+ ","
								+ (cursor.getString(3) == null ? "0" : cursor
										.getString(3))
								+ ","
								+ (cursor.getString(4) == null ? "0" : cursor
										.getString(4))
								+ ","
								+ (cursor.getString(5) == null ? "0" : cursor
										.getString(5))
								+ ","
								+ (cursor.getString(6) == null ? "0" : cursor
										.getString(6))
								+ ","
								+ (cursor.getString(7) == null ? "0" : cursor
										.getString(7))
								+ ","
								+ (cursor.getString(8) == null ? "0" : cursor
										.getString(8))
								+ ","
								+ (cursor.getString(9) == null ? "0" : cursor
										.getString(9))
								+ ","
								+ (cursor.getString(10) == null ? "0" : cursor
										.getString(10))
								+ ","
								+ (cursor.getString(11) == null ? "0" : cursor
										.getString(11))
								+ ","
								+ (cursor.getString(12) == null ? "0" : cursor
										.getString(12)) + "|";
						Log.v("getting", "getting " + retVal);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				} finally {
					cursor.close();
				}
				return retVal;

			}
		};
		return task.execute();
	}

	/*
	 * 表sportrecord_cat
	 */
	@Override
	public boolean insertSportRecordCats(final List<SportRecordCatEntity> sportrecordcats) {
		// Replaces only the logged-in user's category totals: that user's sportrecord_cat rows are
		// deleted and one row is inserted per entry. Every row is stamped with the current
		// username, not any name held in the entities. Returns false without writing when no one
		// is logged in; other users' rows stay as they are.
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal;
				String name; // user name
				try {
					if (KCSportsApplication.currentUserInfo != null
							&& KCSportsApplication.currentUserInfo
									.isLoginState()) {
						name = KCSportsApplication.currentUserInfo.getUsername();
						db.beginTransaction(); // 开始事务
						db.execSQL("delete from sportrecord_cat where username=?", new Object[] { name }); // 删除原有的数据
						for (int i = 0; i < sportrecordcats.size(); i++) {
							db.execSQL(
									"insert into sportrecord_cat(catid,username,totaldistance,totalhours,totaltimes) values(?,?,?,?,?)",
									new Object[] { sportrecordcats.get(i).getCatId(), name, 
											sportrecordcats.get(i).getCatTotalDistance(),
											sportrecordcats.get(i).getCatTotalHours(),
											sportrecordcats.get(i).getCatTotalTimes() });
						}

						db.setTransactionSuccessful(); // 设置事务成功完成
						db.endTransaction(); // 结束事务
						retVal = true;
					} else {
						retVal = false;
					}
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		boolean retVal;
		if (sportrecordcats == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			retVal = false;
		} else
			retVal = task.execute().booleanValue();
		return retVal;
	}

	@Override
	public List<SportRecordCatEntity> getSportRecordCats() {
		SqlTask<List<SportRecordCatEntity>> task = new SqlTask<List<SportRecordCatEntity>>() {
			@Override
			protected List<SportRecordCatEntity> doExecute() {
				// Returns null when no one is logged in. A null username is replaced by the text
				// "null" before binding. Rows come back in id order, and totaltimes is converted
				// with getStrToFloat like the other two totals.
				List<SportRecordCatEntity> retVal = null;
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					String name; // user name
					if (KCSportsApplication.currentUserInfo.getUsername() == null)
						name = "null";
					else
						name = KCSportsApplication.currentUserInfo
								.getUsername();

					retVal = new ArrayList<SportRecordCatEntity>();
					String sql = "select catid,totaldistance,totalhours,totaltimes from sportrecord_cat where username=?"
							+ " order by id";
					Cursor cursor = db.rawQuery(sql, new String[] { name });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							SportRecordCatEntity _info = new SportRecordCatEntity();
							_info.setCatId(cursor.getString(0));
							_info.setCatTotalDistance(FunctionUtil
									.getStrToFloat(cursor.getString(1)));
							_info.setCatTotalHours(FunctionUtil
									.getStrToFloat(cursor.getString(2)));
							_info.setCatTotalTimes(FunctionUtil
									.getStrToFloat(cursor.getString(3)));
							retVal.add(_info);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	@Override
	public SportRecordCatEntity getOneSportRecordCat(final String _id) {
		SqlTask<SportRecordCatEntity> task = new SqlTask<SportRecordCatEntity>() {
			@Override
			protected SportRecordCatEntity doExecute() {
				// Returns null when no one is logged in; otherwise a non-null entity that stays
				// unfilled when the user has no row for that category.
				SportRecordCatEntity retVal = null;
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String name = KCSportsApplication.currentUserInfo.getUsername();
					retVal = new SportRecordCatEntity();
					String sql = "select catid,totaldistance,totalhours,totaltimes from sportrecord_cat where username=? and catid=?";
					Cursor cursor = db.rawQuery(sql, new String[] { name,_id });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							retVal.setCatId(cursor.getString(0));
							retVal.setCatTotalDistance(FunctionUtil.getStrToFloat(cursor.getString(1)));
							retVal.setCatTotalHours(FunctionUtil.getStrToFloat(cursor.getString(2)));
							retVal.setCatTotalTimes(FunctionUtil.getStrToFloat(cursor.getString(3)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	@Override
	public boolean checkExistSportRecordCat(String _id, String username) {
		// Takes the username as a parameter instead of reading currentUserInfo, so it can check
		// any user. Its answer matches the meaning of finishPsersonalSport's hasRecord flag. A
		// query error counts as "not existing".
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal = true;
				try {
					String sql = "select catid from sportrecord_cat where username=? and catid=?";
					Cursor cursor = db.rawQuery(sql, new String[] { username,_id });
					if (cursor.moveToNext()) {
						retVal = true;
					}
					else{
						retVal = false;
					}
					cursor.close();
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		return task.execute();
	}

	/**
	 * Replaces the whole story-activity cache from one StoryGroupEntity. It clears the athletes,
	 * stories and ads tables, then inserts the group's new athletes (15 columns), new stories (25
	 * columns) and new ads (3 columns), all in one transaction. A null group is refused; a null
	 * sub-list throws inside the task, and false is returned.
	 */
	@Override
	public boolean insertStoryActivityCache(final StoryGroupEntity storyGroup) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal;
				try {
					db.beginTransaction(); // 开始事务
					// All three tables are cleared even when the matching list is empty, so the
					// cache always holds exactly the last group written.
					db.execSQL("delete from kc_story_activity_athletes_cache"); // 删除原有的数据
					db.execSQL("delete from kc_story_activity_story_cache"); // 删除原有的数据
					db.execSQL("delete from kc_story_activity_ads_cache"); // 删除原有的数据
					for (int i = 0; i < storyGroup.getNewAthletes().size(); i++) {
						db.execSQL(
								"insert into kc_story_activity_athletes_cache(Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										storyGroup.getNewAthletes().get(i).getAthleteId(),
										storyGroup.getNewAthletes().get(i).getAthleteName(),
										storyGroup.getNewAthletes().get(i).getAthleteNick(),
										storyGroup.getNewAthletes().get(i).getAthleteEmail(),
										storyGroup.getNewAthletes().get(i).getAthleteStoryCount(),
										storyGroup.getNewAthletes().get(i).getAthleteActivityCount(),
										storyGroup.getNewAthletes().get(i).getAthleteRuningCount(),
										storyGroup.getNewAthletes().get(i).getAthleteSportDays(),
										storyGroup.getNewAthletes().get(i).getAthleteVipCount(),
										storyGroup.getNewAthletes().get(i).getAthleteLevelCount(),
										storyGroup.getNewAthletes().get(i).getAthleteImage(),
										storyGroup.getNewAthletes().get(i).getAthleteRole(),
										storyGroup.getNewAthletes().get(i).getAthleteVip(),
										storyGroup.getNewAthletes().get(i).getAthleteLevel(),
										storyGroup.getNewAthletes().get(i).getAthleteSex()});
					}
					for (int i = 0; i < storyGroup.getNewStories().size(); i++) {
						db.execSQL(
								"insert into kc_story_activity_story_cache(Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										storyGroup.getNewStories().get(i).getStoryid(),
										storyGroup.getNewStories().get(i).getStoryAthleteid(),
										storyGroup.getNewStories().get(i).getStoryAthletenick(),
										storyGroup.getNewStories().get(i).getStoryAthleteicon(),
										storyGroup.getNewStories().get(i).getStoryAthleteLevel(),
										storyGroup.getNewStories().get(i).getStoryAthleteTeamLeader(),
										storyGroup.getNewStories().get(i).getStoryAthleteVIP(),
										storyGroup.getNewStories().get(i).getStoryAthleteSex(),
										storyGroup.getNewStories().get(i).getStoryDetail(),
										storyGroup.getNewStories().get(i).getStoryLocation(),
										storyGroup.getNewStories().get(i).getStorySportDays(),
										storyGroup.getNewStories().get(i).getStoryDate(),
										storyGroup.getNewStories().get(i).getStoryMessageCount(),
										storyGroup.getNewStories().get(i).getStoryZanCount(),
										storyGroup.getNewStories().get(i).getStoryImage_1(),
										storyGroup.getNewStories().get(i).getStoryImage_2(),
										storyGroup.getNewStories().get(i).getStoryImage_3(),
										storyGroup.getNewStories().get(i).getStoryImage_4(),
										storyGroup.getNewStories().get(i).getStoryImage_5(),
										storyGroup.getNewStories().get(i).getStoryImage_6(),
										storyGroup.getNewStories().get(i).getStoryImage_7(),
										storyGroup.getNewStories().get(i).getStoryImage_8(),
										storyGroup.getNewStories().get(i).getStoryImage_9(),
										storyGroup.getNewStories().get(i).getIsZan(),
										storyGroup.getNewStories().get(i).getIsGuanZhu()});
					}
					for (int i = 0; i < storyGroup.getNewStoryAds().size(); i++) {
						db.execSQL(
								"insert into kc_story_activity_ads_cache(StoryAdId,StoryAdLink,StoryAdImage) values(?,?,?)",
								new Object[] {
										storyGroup.getNewStoryAds().get(i).getStoryAdId(),
										storyGroup.getNewStoryAds().get(i).getStoryAdLink(),
										storyGroup.getNewStoryAds().get(i).getStoryAdImage()});
					}

					db.setTransactionSuccessful(); // 设置事务成功完成
					db.endTransaction(); // 结束事务
					retVal = true;
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		boolean retVal;
		if (storyGroup == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			retVal = false;
		} else
			retVal = task.execute().booleanValue();
		return retVal;
	}
	
	

	/**
	 * Rebuilds a StoryGroupEntity from the three cache tables and always returns a group with
	 * three non-null lists, which are empty when the cache is. Each table is read in its own try
	 * block, so an error in one still lets the others load. There is no ORDER BY, so row order is
	 * whatever SQLite returns.
	 */
	@Override
	public StoryGroupEntity getStoryActivityCache() {
		SqlTask<StoryGroupEntity> task = new SqlTask<StoryGroupEntity>() {

			@Override
			protected StoryGroupEntity doExecute() {

				StoryGroupEntity storyGroup = new StoryGroupEntity();
				storyGroup.setNewAthletes(new ArrayList<AthleteEntity>());
				storyGroup.setNewStories(new ArrayList<StoryEntity>());
				storyGroup.setNewStoryAds(new ArrayList<StoryAdEntity>());

				String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex from kc_story_activity_athletes_cache";
				Cursor cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						AthleteEntity ath = new AthleteEntity();
						ath.setAthleteId(cursor.getString(0));
						ath.setAthleteName(cursor.getString(1));
						ath.setAthleteNick(cursor.getString(2));
						ath.setAthleteEmail(cursor.getString(3));
						ath.setAthleteStoryCount(FunctionUtil
								.getStrToInt(cursor.getString(4)));
						ath.setAthleteActivityCount(FunctionUtil
								.getStrToInt(cursor.getString(5)));
						ath.setAthleteRuningCount(FunctionUtil
								.getStrToFloat(cursor.getString(6)));
						ath.setAthleteSportDays(FunctionUtil
								.getStrToFloat(cursor.getString(7)));
						ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor
								.getString(8)));
						ath.setAthleteLevelCount(FunctionUtil
								.getStrToFloat(cursor.getString(9)));
						ath.setAthleteImage(cursor.getString(10));
						ath.setAthleteRole(cursor.getString(11));
						ath.setAthleteVip(cursor.getString(12));
						ath.setAthleteLevel(cursor.getString(13));
						ath.setAthleteSex(cursor.getString(14));
						storyGroup.getNewAthletes().add(ath);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				sql = "select Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu from kc_story_activity_story_cache";
				cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryEntity story = new StoryEntity();
						story.setStoryid(cursor.getString(0));
						story.setStoryAthleteid(cursor.getString(1));
						story.setStoryAthletenick(cursor.getString(2));
						story.setStoryAthleteicon(cursor.getString(3));
						story.setStoryAthleteLevel(cursor.getString(4));
						story.setStoryAthleteTeamLeader(cursor.getString(5));
						// Column 7 (sex) is read before column 6 (VIP). The indexes still match
						// the select list; only the order of the statements differs.
						story.setStoryAthleteSex(cursor.getString(7));

						story.setStoryAthleteVIP(cursor.getString(6));
						story.setStoryDetail(cursor.getString(8));
						story.setStoryLocation(cursor.getString(9));
						story.setStorySportDays(FunctionUtil.getStrToInt(cursor
								.getString(10)));
						story.setStoryDate(cursor.getString(11));
						story.setStoryMessageCount(FunctionUtil
								.getStrToInt(cursor.getString(12)));
						story.setStoryZanCount(FunctionUtil.getStrToInt(cursor
								.getString(13)));
						story.setStoryImage_1(cursor.getString(14));
						story.setStoryImage_2(cursor.getString(15));
						story.setStoryImage_3(cursor.getString(16));
						story.setStoryImage_4(cursor.getString(17));
						story.setStoryImage_5(cursor.getString(18));
						story.setStoryImage_6(cursor.getString(19));
						story.setStoryImage_7(cursor.getString(20));
						story.setStoryImage_8(cursor.getString(21));
						story.setStoryImage_9(cursor.getString(22));
						story.setIsZan(cursor.getString(23));
						story.setIsGuanZhu(cursor.getString(24));
						storyGroup.getNewStories().add(story);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				sql = "select StoryAdId,StoryAdLink,StoryAdImage from kc_story_activity_ads_cache";
				cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryAdEntity storyad = new StoryAdEntity();
						storyad.setStoryAdId(cursor.getString(0));
						storyad.setStoryAdLink(cursor.getString(1));
						storyad.setStoryAdImage(cursor.getString(2));
						storyGroup.getNewStoryAds().add(storyad);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return storyGroup;
			}

		};

		return task.execute();
	}

	/**
	 * Replaces the nearby-story cache with the given list in one transaction, using the same 25
	 * columns as the story-activity cache. A null list is refused before the task runs and leaves
	 * the old cache in place.
	 */
	@Override
	public boolean insertStoryNearByCache(final List<StoryEntity> storyNearBy) {

		SqlTask<Boolean> task = new SqlTask<Boolean>() {

			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from kc_story_nearby_story_cache");
					for (int i = 0; i < storyNearBy.size(); i++) {

						db.execSQL(
								"insert into kc_story_nearby_story_cache(Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { storyNearBy.get(i).getStoryid(),
										storyNearBy.get(i).getStoryAthleteid(),
										storyNearBy.get(i).getStoryAthletenick(),
										storyNearBy.get(i).getStoryAthleteicon(),
										storyNearBy.get(i).getStoryAthleteLevel(),
										storyNearBy.get(i)
												.getStoryAthleteTeamLeader(),
										storyNearBy.get(i)
												.getStoryAthleteVIP(),
										storyNearBy.get(i)
												.getStoryAthleteSex(),
										storyNearBy.get(i).getStoryDetail(),
										storyNearBy.get(i).getStoryLocation(),
										storyNearBy.get(i).getStorySportDays(),
										storyNearBy.get(i).getStoryDate(),
										storyNearBy.get(i)
												.getStoryMessageCount(),
										storyNearBy.get(i).getStoryZanCount(),
										storyNearBy.get(i).getStoryImage_1(),
										storyNearBy.get(i).getStoryImage_2(),
										storyNearBy.get(i).getStoryImage_3(),
										storyNearBy.get(i).getStoryImage_4(),
										storyNearBy.get(i).getStoryImage_5(),
										storyNearBy.get(i).getStoryImage_6(),
										storyNearBy.get(i).getStoryImage_7(),
										storyNearBy.get(i).getStoryImage_8(),
										storyNearBy.get(i).getStoryImage_9(),
										storyNearBy.get(i).getIsZan(),
										storyNearBy.get(i).getIsGuanZhu() });
					}
					db.setTransactionSuccessful();
					db.endTransaction();

					return true;
				} catch (Exception e) {
					return false;
				}

			}

		};

		if (storyNearBy == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		}

		return task.execute();
	}

	@Override
	public List<StoryEntity> getStoryNearByCache() {
		// Reads every cached nearby story into a new list; the three counters pass through
		// getStrToInt. Errors are printed, and whatever was read so far is returned.
		SqlTask<List<StoryEntity>> task = new SqlTask<List<StoryEntity>>() {

			@Override
			protected List<StoryEntity> doExecute() {

				List<StoryEntity> storyList = new ArrayList<StoryEntity>();

				String sql = "select Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu from kc_story_nearby_story_cache";
				Cursor cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryEntity story = new StoryEntity();
						story.setStoryid(cursor.getString(0));
						story.setStoryAthleteid(cursor.getString(1));
						story.setStoryAthletenick(cursor.getString(2));
						story.setStoryAthleteicon(cursor.getString(3));
						story.setStoryAthleteLevel(cursor.getString(4));
						story.setStoryAthleteTeamLeader(cursor.getString(5));
						story.setStoryAthleteSex(cursor.getString(7));
						story.setStoryAthleteVIP(cursor.getString(6));
						story.setStoryDetail(cursor.getString(8));
						story.setStoryLocation(cursor.getString(9));
						story.setStorySportDays(FunctionUtil.getStrToInt(cursor
								.getString(10)));
						story.setStoryDate(cursor.getString(11));
						story.setStoryMessageCount(FunctionUtil
								.getStrToInt(cursor.getString(12)));
						story.setStoryZanCount(FunctionUtil.getStrToInt(cursor
								.getString(13)));
						story.setStoryImage_1(cursor.getString(14));
						story.setStoryImage_2(cursor.getString(15));
						story.setStoryImage_3(cursor.getString(16));
						story.setStoryImage_4(cursor.getString(17));
						story.setStoryImage_5(cursor.getString(18));
						story.setStoryImage_6(cursor.getString(19));
						story.setStoryImage_7(cursor.getString(20));
						story.setStoryImage_8(cursor.getString(21));
						story.setStoryImage_9(cursor.getString(22));
						story.setIsZan(cursor.getString(23));
						story.setIsGuanZhu(cursor.getString(24));
						storyList.add(story);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return storyList;
			}

		};

		return task.execute();
	}

	/**
	 * The hot and newest lists share one table and are told apart by IsHot: hot activities are
	 * written with "1" and newest ones with "0", and getActivityNewestCache splits them back by
	 * that flag. The table is cleared first, so an activity in both lists is stored twice, once
	 * per flag. ActivityCharge is passed through Double.valueOf before binding.
	 */
	@Override
	public boolean insertActivityNewestCache(
			final ActivityNewestEntity activityNewest) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {

			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					db.execSQL("delete from kc_activity_newest_activity_cache");
					for (int i = 0; i < activityNewest.getHotActivities()
							.size(); i++) {
						db.execSQL(
								"insert into kc_activity_newest_activity_cache(ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined,IsHot) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										activityNewest.getHotActivities()
												.get(i).getActivityId(),
										activityNewest.getHotActivities()
												.get(i).getActivityTitle(),
										activityNewest.getHotActivities()
												.get(i).getActivityDetail(),
										activityNewest.getHotActivities()
												.get(i).getActivityThumb(),
										activityNewest.getHotActivities()
												.get(i).getActivityBigImage(),
										activityNewest.getHotActivities()
												.get(i).getAthleteId(),
										activityNewest.getHotActivities()
												.get(i).getAthletenick(),
										activityNewest.getHotActivities()
												.get(i).getActivityStatus(),
										activityNewest.getHotActivities()
												.get(i).getActivityAllowMans(),
										activityNewest.getHotActivities()
												.get(i)
												.getActivityJoinedMans(),
										Double.valueOf(activityNewest.getHotActivities()
												.get(i).getActivityCharge()),
										activityNewest.getHotActivities()
												.get(i)
												.getActivityStartJoinDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityEndJoinDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityStartDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityEndDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityLocation(),
										activityNewest.getHotActivities()
												.get(i).getActivityCat(),
										activityNewest.getHotActivities()
												.get(i).getActivityJoined(),
										"1" });
					}
					for (int i = 0; i < activityNewest.getNewestActivities()
							.size(); i++) {
						db.execSQL(
								"insert into kc_activity_newest_activity_cache(ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined,IsHot) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										activityNewest.getNewestActivities()
												.get(i).getActivityId(),
										activityNewest.getNewestActivities()
												.get(i).getActivityTitle(),
										activityNewest.getNewestActivities()
												.get(i).getActivityDetail(),
										activityNewest.getNewestActivities()
												.get(i).getActivityThumb(),
										activityNewest.getNewestActivities()
												.get(i).getActivityBigImage(),
										activityNewest.getNewestActivities()
												.get(i).getAthleteId(),
										activityNewest.getNewestActivities()
												.get(i).getAthletenick(),
										activityNewest.getNewestActivities()
												.get(i).getActivityStatus(),
										activityNewest.getNewestActivities()
												.get(i).getActivityAllowMans(),
										activityNewest.getNewestActivities()
												.get(i)
												.getActivityJoinedMans(),
										Double.valueOf(activityNewest.getNewestActivities()
												.get(i).getActivityCharge()),
										activityNewest.getNewestActivities()
												.get(i)
												.getActivityStartJoinDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityEndJoinDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityStartDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityEndDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityLocation(),
										activityNewest.getNewestActivities()
												.get(i).getActivityCat(),
										activityNewest.getNewestActivities()
												.get(i).getActivityJoined(),
										"0" });
					}
					db.setTransactionSuccessful();
					db.endTransaction();

					return true;
				} catch (Exception e) {
					return false;
				}

			}

		};

		if (activityNewest == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		}

		return task.execute();
	}

    /**
     * Runs two queries over the same table, one per IsHot flag, each in id order. Charges come
     * back through getStrToDouble. Always returns an entity with both lists set, even when the
     * cache is empty.
     */
    public ActivityNewestEntity getActivityNewestCache() {
        SqlTask<ActivityNewestEntity> task = new SqlTask<ActivityNewestEntity>() {

            protected ActivityNewestEntity doExecute() {
                ActivityNewestEntity activityNewest = new ActivityNewestEntity();
                activityNewest.setHotActivities(new ArrayList<ActivityEntity>());
                activityNewest.setNewestActivities(new ArrayList<ActivityEntity>());
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_newest_activity_cache where IsHot='1' order by id";
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityNewest.getHotActivities().add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_newest_activity_cache where IsHot='0' order by id";
                cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityNewest.getNewestActivities().add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An error during the second read returns what has been loaded so far; finally
                    // still closes the cursor.
                    return activityNewest;
                } finally {
                    cursor.close();
                }
                return activityNewest;
            }
        };
        return task.execute();
    }

    /**
     * Clears the whole table, not only this user's rows, then stores each activity stamped with
     * the current username. getActivityCreateCache reads every row without a username filter,
     * which works because each write leaves only one user's rows. Returns false without touching
     * the table when no one is logged in.
     */
    public boolean insertActivityCreateCache(final List<ActivityEntity> activityCreate) {
        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        db.execSQL("delete from kc_activity_create_activity_cache");
                        for (int i = 0; i < activityCreate.size(); i++) {
                            db.execSQL("insert into kc_activity_create_activity_cache(username,ActivityId,ActivityTitle,"
                                    + "ActivityDetail,ActivityThumb,ActivityBigImage,"
                                    + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                                    + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                                    + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined)"
                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            activityCreate.get(i).getActivityId(),
                                            activityCreate.get(i).getActivityTitle(),
                                            activityCreate.get(i).getActivityDetail(),
                                            activityCreate.get(i).getActivityThumb(),
                                            activityCreate.get(i).getActivityBigImage(),
                                            activityCreate.get(i).getAthleteId(),
                                            activityCreate.get(i).getAthletenick(),
                                            activityCreate.get(i).getActivityStatus(),
                                            activityCreate.get(i).getActivityAllowMans(),
                                            activityCreate.get(i).getActivityJoinedMans(),
                                            activityCreate.get(i).getActivityCharge(),
                                            activityCreate.get(i).getActivityStartJoinDate(),
                                            activityCreate.get(i).getActivityEndJoinDate(),
                                            activityCreate.get(i).getActivityStartDate(),
                                            activityCreate.get(i).getActivityEndDate(),
                                            activityCreate.get(i).getActivityLocation(),
                                            activityCreate.get(i).getActivityCat(),
                                            activityCreate.get(i).getActivityJoined()});
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }
        };
        if (activityCreate == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

    /**
     * Reads all cached created activities in id order, converting counts with getStrToInt and the
     * charge with getStrToDouble. On an error, the partial list is returned.
     */
    public List<ActivityEntity> getActivityCreateCache() {
        SqlTask<List<ActivityEntity>> task = new SqlTask<List<ActivityEntity>>() {

            protected List<ActivityEntity> doExecute() {
                List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_create_activity_cache order by id";
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityList.add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return activityList;
                } finally {
                    cursor.close();
                }
                return activityList;
            }
        };
        return task.execute();
    }

    /**
     * Same clear-all-then-stamp scheme as insertActivityCreateCache, writing to the
     * attended-activity table; false when no one is logged in, and a null list is refused before
     * the task runs.
     */
    public boolean insertActivityAttendCache(final List<ActivityEntity> activityAttend) {
        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        db.execSQL("delete from kc_activity_attend_activity_cache");
                        for (int i = 0; i < activityAttend.size(); i++) {
                            db.execSQL("insert into kc_activity_attend_activity_cache(username,ActivityId,ActivityTitle,"
                                    + "ActivityDetail,ActivityThumb,ActivityBigImage,"
                                    + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                                    + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                                    + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined)"
                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            activityAttend.get(i).getActivityId(),
                                            activityAttend.get(i).getActivityTitle(),
                                            activityAttend.get(i).getActivityDetail(),
                                            activityAttend.get(i).getActivityThumb(),
                                            activityAttend.get(i).getActivityBigImage(),
                                            activityAttend.get(i).getAthleteId(),
                                            activityAttend.get(i).getAthletenick(),
                                            activityAttend.get(i).getActivityStatus(),
                                            activityAttend.get(i).getActivityAllowMans(),
                                            activityAttend.get(i).getActivityJoinedMans(),
                                            activityAttend.get(i).getActivityCharge(),
                                            activityAttend.get(i).getActivityStartJoinDate(),
                                            activityAttend.get(i).getActivityEndJoinDate(),
                                            activityAttend.get(i).getActivityStartDate(),
                                            activityAttend.get(i).getActivityEndDate(),
                                            activityAttend.get(i).getActivityLocation(),
                                            activityAttend.get(i).getActivityCat(),
                                            activityAttend.get(i).getActivityJoined()});
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }
        };
        if (activityAttend == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

    /**
     * Reads every cached attended activity in id order, with no username filter; it relies on the
     * writer clearing the table on each save.
     */
    public List<ActivityEntity> getActivityAttendCache() {
        SqlTask<List<ActivityEntity>> task = new SqlTask<List<ActivityEntity>>() {

            protected List<ActivityEntity> doExecute() {
                List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_attend_activity_cache order by id";
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityList.add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return activityList;
                } finally {
                    cursor.close();
                }
                return activityList;
            }
        };
        return task.execute();
    }

    /**
     * Clears kc_messager_my_guanzhu_cache and stores each athlete with the current username, 23
     * columns per row, in one transaction. Returns false without writing when no one is logged in;
     * a null list is refused before the task runs.
     */
    @Override
    public boolean insertMessagerMyGuanZhuCache(final List<AthleteEntity> messagerAthlete) {

        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        db.execSQL("delete from kc_messager_my_guanzhu_cache");
                        for (int i = 0; i < messagerAthlete.size(); i++) {
                            db.execSQL("insert into kc_messager_my_guanzhu_cache(username,Athlete_Id,Athlete_Name,"
                                            + "Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,"
                                            + "Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,"
                                            + "Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,"
                                            + "Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance,Athlete_LastCat,"
                                            + "Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend)"
                                            + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            messagerAthlete.get(i).getAthleteId(),
                                            messagerAthlete.get(i).getAthleteName(),
                                            messagerAthlete.get(i).getAthleteNick(),
                                            messagerAthlete.get(i).getAthleteEmail(),
                                            messagerAthlete.get(i).getAthleteStoryCount(),
                                            messagerAthlete.get(i).getAthleteActivityCount(),
                                            messagerAthlete.get(i).getAthleteRuningCount(),
                                            messagerAthlete.get(i).getAthleteSportDays(),
                                            messagerAthlete.get(i).getAthleteVipCount(),
                                            messagerAthlete.get(i).getAthleteLevelCount(),
                                            messagerAthlete.get(i).getAthleteImage(),
                                            messagerAthlete.get(i).getAthleteRole(),
                                            messagerAthlete.get(i).getAthleteVip(),
                                            messagerAthlete.get(i).getAthleteLevel(),
                                            messagerAthlete.get(i).getAthleteSex(),
                                            messagerAthlete.get(i).getLastSportDate(),
                                            messagerAthlete.get(i).getLastSportDistance(),
                                            messagerAthlete.get(i).getLastCat(),
                                            messagerAthlete.get(i).getLat(),
                                            messagerAthlete.get(i).getLng(),
                                            messagerAthlete.get(i).getFavoriteSportCats(),
                                            messagerAthlete.get(i).getIsMyFriend()});
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }
        };
        if (messagerAthlete == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

    /**
     * Turns cached rows into display-ready athletes. The last sport date is formatted by
     * getTimeFormatText, and an empty or null date stays "". The last category id is replaced by
     * its name from map_sportCats. The last distance is formatted by FunctionUtil.ToKM with the
     * pattern "0.000".
     */
    @Override
    public List<AthleteEntity> getMessagerMyGuanZhuCache() {

        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> myGuanZhuList = new ArrayList<AthleteEntity>();
                String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays," +
                        "Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance," +
                        "Athlete_LastCat,Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend from kc_messager_my_guanzhu_cache order by id";
                Cursor cursor = db.rawQuery(sql,new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        AthleteEntity ath = new AthleteEntity();
                        ath.setAthleteId(cursor.getString(0));
                        ath.setAthleteName(cursor.getString(1));
                        ath.setAthleteNick(cursor.getString(2));
                        ath.setAthleteEmail(cursor.getString(3));
                        ath.setAthleteStoryCount(FunctionUtil.getStrToInt(cursor.getString(4)));
                        ath.setAthleteActivityCount(FunctionUtil.getStrToInt(cursor.getString(5)));
                        ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        ath.setAthleteSportDays(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        ath.setAthleteImage(cursor.getString(10));
                        ath.setAthleteRole(cursor.getString(11));
                        ath.setAthleteVip(cursor.getString(12));
                        ath.setAthleteLevel(cursor.getString(13));
                        ath.setAthleteSex(cursor.getString(14));
                        ath.setLat(FunctionUtil.getStrToFloat(cursor.getString(18)));
                        ath.setLng(FunctionUtil.getStrToFloat(cursor.getString(19)));
                        String tdate = cursor.getString(15);
                        if(tdate == null || tdate.equals(""))
                        {
                            tdate = "";
                        }else
                        {
                            tdate = FunctionUtil.getTimeFormatText(tdate);
                        }
                        String cat = cursor.getString(17);
                        if(cat == null || cat.equals(""))
                        {
                            ath.setLastCat("");
                        }else
                        {
                            // A category id that is not in map_sportCats leaves lastCat unset
                            // rather than showing the raw id. map_sportCats is filled by
                            // LoadSetting, so before LoadSetting runs no category names appear.
                            if(KCSportsApplication.map_sportCats.containsKey(cat))
                            {
                                ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
                            }

                        }

                        ath.setLastSportDate(tdate);
                        ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(cursor.getString(16)), "0.000"));
                        ath.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(21)));
                        myGuanZhuList.add(ath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

                return myGuanZhuList;
            }
        };

        return task.execute();
    }


    /**
     * Same scheme as the followed-athletes cache, with a 24th column for the signature, written to
     * kc_messager_my_zhuanlan_cache; Lat and Lng are passed through Double.valueOf before binding.
     */
    @Override
    public boolean insertMessagerMyZhuanLanCache(List<AthleteEntity> messagerAthlete) {

        SqlTask<Boolean> task = new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {

                try {
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        db.execSQL("delete from kc_messager_my_zhuanlan_cache");

                        for (int jk = 0; jk < messagerAthlete.size(); jk++) {
                            db.execSQL("insert into kc_messager_my_zhuanlan_cache(username,Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount," +
                                            "Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip," +
                                            "Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance,Athlete_LastCat,Athlete_Lat,Athlete_Lng," +
                                            "Athlete_FavoriteSportCats,Athlete_IsMyFriend,Athlete_Signiture" +
                                            ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{username,
                                            messagerAthlete.get(jk).getAthleteId(),messagerAthlete.get(jk).getAthleteName(),messagerAthlete.get(jk).getAthleteNick(),
                                            messagerAthlete.get(jk).getAthleteEmail(),messagerAthlete.get(jk).getAthleteStoryCount(),
                                            messagerAthlete.get(jk).getAthleteActivityCount(),messagerAthlete.get(jk).getAthleteRuningCount(),
                                            messagerAthlete.get(jk).getAthleteSportDays(),messagerAthlete.get(jk).getAthleteVipCount(),
                                            messagerAthlete.get(jk).getAthleteLevelCount(),messagerAthlete.get(jk).getAthleteImage(),
                                            messagerAthlete.get(jk).getAthleteRole(),messagerAthlete.get(jk).getAthleteVip(),
                                            messagerAthlete.get(jk).getAthleteLevel(),messagerAthlete.get(jk).getAthleteSex(),
                                            messagerAthlete.get(jk).getLastSportDate(),messagerAthlete.get(jk).getLastSportDistance(),
                                            messagerAthlete.get(jk).getLastCat(),Double.valueOf(messagerAthlete.get(jk).getLat()),
                                            Double.valueOf(messagerAthlete.get(jk).getLng()),messagerAthlete.get(jk).getFavoriteSportCats(),
                                            messagerAthlete.get(jk).getIsMyFriend(),messagerAthlete.get(jk).getAthleteSigniture()
                                    });
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }catch(Exception e)
                {
                    return false;
                }


            }
        };
        if(messagerAthlete == null)
        {
            Log.i("CacheDbAgentImpl","music is NULL!",new Exception());
            return false;
        }

        return task.execute();
    }

    /**
     * Reads the cache with the same date, category and distance formatting as
     * getMessagerMyGuanZhuCache, and additionally restores the signature from column 22.
     */
    @Override
    public List<AthleteEntity> getMessagerMyZhuanLanCache() {
        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> myZhuanLanList = new ArrayList<AthleteEntity>();
                String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays," +
                        "Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance," +
                        "Athlete_LastCat,Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend,Athlete_Signiture from kc_messager_my_zhuanlan_cache order by id";
                Cursor cursor = db.rawQuery(sql,new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        AthleteEntity ath = new AthleteEntity();
                        ath.setAthleteId(cursor.getString(0));
                        ath.setAthleteName(cursor.getString(1));
                        ath.setAthleteNick(cursor.getString(2));
                        ath.setAthleteEmail(cursor.getString(3));
                        ath.setAthleteStoryCount(FunctionUtil.getStrToInt(cursor.getString(4)));
                        ath.setAthleteActivityCount(FunctionUtil.getStrToInt(cursor.getString(5)));
                        ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        ath.setAthleteSportDays(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        ath.setAthleteImage(cursor.getString(10));
                        ath.setAthleteRole(cursor.getString(11));
                        ath.setAthleteVip(cursor.getString(12));
                        ath.setAthleteLevel(cursor.getString(13));
                        ath.setAthleteSex(cursor.getString(14));
                        ath.setLat(FunctionUtil.getStrToFloat(cursor.getString(18)));
                        ath.setLng(FunctionUtil.getStrToFloat(cursor.getString(19)));
                        String tdate = cursor.getString(15);
                        if(tdate == null || tdate.equals(""))
                        {
                            tdate = "";
                        }else
                        {
                            tdate = FunctionUtil.getTimeFormatText(tdate);
                        }
                        String cat = cursor.getString(17);
                        if(cat == null || cat.equals(""))
                        {
                            ath.setLastCat("");
                        }else
                        {
                            if(KCSportsApplication.map_sportCats.containsKey(cat))
                            {
                                ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
                            }

                        }

                        ath.setLastSportDate(tdate);
                        ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(cursor.getString(16)), "0.000"));
                        ath.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(21)));
                        ath.setAthleteSigniture(cursor.getString(22));
                        myZhuanLanList.add(ath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

                return myZhuanLanList;
            }
        };

        return task.execute();
    }


    /**
     * Rebuilds kc_local_phonelist from the device contacts for the logged-in user and returns the
     * kept numbers as a comma-terminated string, such as "A,B," for two numbers. Each number is
     * stored with friendid, friendicon and ismyfriend "0", the number as both friendname and
     * friendnick, and the contact's nickname as mobilename. Returns null when no one is logged in,
     * and "" on error or for null contacts.
     */
    @Override
    public String insertLocalPhoneList(final ECArrayLists<ECContacts> contacts) {

        SqlTask<String> task = new SqlTask<String>() {
            @Override
            protected String doExecute() {

                try {
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        db.execSQL("delete from kc_local_phonelist");
                        String sPhoneList = "";
                        for (ECContacts o : contacts) {
                            List<Phone> phoneList = o.getPhoneList();
                            if(phoneList!=null){
                                for (Phone phone : phoneList) {
                                    // Only numbers longer than eight characters are kept, so a
                                    // nine-character number is stored and an eight-character one
                                    // skipped. length counts every character, spaces and dashes
                                    // included.
                                    if(!TextUtils.isEmpty(phone.getPhoneNum()) && phone.getPhoneNum().length() > 8){
                                        sPhoneList += phone.getPhoneNum() + ",";
                                        db.execSQL("insert into kc_local_phonelist(username,friendid,friendname,friendnick," +
                                                        "friendicon,mobilename,ismyfriend" +
                                                        ") values(?,?,?,?,?,?,?)",
                                                new Object[]{username,
                                                        "0",phone.getPhoneNum(),phone.getPhoneNum(),
                                                        "0",o.getNickname(),"0"
                                                });
                                    }

                                }
                            }

                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return sPhoneList;
                    }
                    else
                    {
                        return null;
                    }
                }catch(Exception e)
                {
                    return "";
                }


            }
        };
        if(contacts == null)
        {
            Log.i("CacheDbAgentImpl","contacts is NULL!",new Exception());
            return "";
        }

        return task.execute();
    }

    /**
     * Marks which stored numbers belong to app users. For each FriendEntity, the current user's
     * row whose friendname equals the entity's name, the phone number stored by
     * insertLocalPhoneList, takes the entity's friendid, friendnick, friendicon and ismyfriend.
     * The empty sPhoneList is returned on success, null when no one is logged in, and "" on error.
     */
    @Override
    public String updateLocalPhoneList(final List<FriendEntity> contacts) {

        SqlTask<String> task = new SqlTask<String>() {
            @Override
            protected String doExecute() {

                try {
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        String sPhoneList = "";
                        for (FriendEntity o : contacts) {

                            db.execSQL(" update kc_local_phonelist set friendid =?,friendnick=?,friendicon=?,ismyfriend=? where friendname=? and username =?;",
                                    new Object[]{o.getFriendId(),o.getFriendNick(),
                                            o.getFriendIcon(),o.getFriendStatus(),o.getFriendName(),username});
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return sPhoneList;
                    }
                    else
                    {
                        return null;
                    }
                }catch(Exception e)
                {
                    return "";
                }


            }
        };
        if(contacts == null)
        {
            Log.i("CacheDbAgentImpl","contacts is NULL!",new Exception());
            return "";
        }

        return task.execute();
    }

    /**
     * Returns the user's stored contacts sorted by friendicon in descending order, each tagged
     * with a group header built from the count of its group. Returns null when no one is logged
     * in.
     */
    @Override
    public List<AthleteEntity> getLocalPhoneList() {
        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> list = new ArrayList<AthleteEntity>();
                if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){

                    String username = KCSportsApplication.currentUserInfo.getUsername();
                    int countFriend = 0;
                    int countNoFriend = 0;
                    // contacts that already have an account (friendicon set)
                    String sql = "select count(*) as c from kc_local_phonelist where username=? and friendicon<>'0' ";
                    Cursor cursor = db.rawQuery(sql,new String[]{username});
                    try {
                        while (cursor.moveToNext()) {
                            countFriend = cursor.getInt(0);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }

                    // contacts without an account
                    sql = "select count(*) as c from kc_local_phonelist where username=? and friendicon='0' ";
                    cursor = db.rawQuery(sql,new String[]{username});

                    try {
                        while (cursor.moveToNext()) {
                            countNoFriend = cursor.getInt(0);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }
                    // Each header is its group's count followed by a fixed label. With 3
                    // registered rows and 5 unregistered ones, every registered row gets the
                    // string starting with "3" and every other row the one starting with "5".
                    String friendHeader = String.valueOf(countFriend)+"个好友待添加";
                    String noFriendHeader = String.valueOf(countNoFriend)+"个好友待邀请";

                    sql = "select friendid,friendname,friendnick,friendicon,mobilename,ismyfriend from kc_local_phonelist where username=? order by friendicon desc";
                    cursor = db.rawQuery(sql, new String[]{username});

                    try {
                        while (cursor.moveToNext()) {
                            AthleteEntity info = new AthleteEntity();
                            info.setAthleteId(cursor.getString(0));
                            info.setAthleteName(cursor.getString(1));
                            info.setAthleteNick(cursor.getString(2));
                            info.setAthleteImage(cursor.getString(3));
                            // mobilename, the contact's nickname from the device, is carried in
                            // athleteReqMsg.
                            info.setAthleteReqMsg(cursor.getString(4));
                            // friendicon "0" is the marker insertLocalPhoneList writes and that
                            // updateLocalPhoneList replaces for numbers belonging to app users.
                            if(cursor.getString(3).equals("0"))
                            {
                                info.setAthleteReqStatus(noFriendHeader);
                            }else
                            {
                                info.setAthleteReqStatus(friendHeader);
                            }
                            info.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(5)));
                            list.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                else
                {
                    list = null;
                }
                return list;
            }
        };

        return task.execute();
    }

}
