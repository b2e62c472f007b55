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

/**
 * The implements of {@code CacheDbAgent}.
 */
public class  CacheDbAgentImpl extends AbstractDatabaseAgent implements CacheDbAgent {
    private static final String BASE_QUERY_SQL = "select [COLUMES] from ";

    private static final String TAG = "CacheDbAgentImpl";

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
        // Both reads and writes use the writable database.
        return mHelper.getWritableDatabase();
    }

    /**
     * Creates an instance with specified context.
     * 
     * @param context the context of the instance.
     */
    public CacheDbAgentImpl(Context context) {
        // The context is kept so the open helper can locate the cache database file.
        mContext = context;
        mHelper = new CacheDbOpenHelper(mContext);
    }


    @Override
    public boolean LoadSetting() {
        // Loads the cached lookup tables into the static maps on KCSportsApplication, in a fixed
        // order: categories, levels, roles, VIPs and then settings.
        SqlTask<Boolean> task = new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {
                try {
                    Cursor cursor;
                    cursor = db.rawQuery("select catid, catname,catdistance,catimage from sportcat order by catid ",
                            new String[] {});
                    try {
                    	// The map is cleared before reading so that rows no longer in the table
                    	// disappear from it. If a read fails partway, the map is left partly
                    	// filled, and the later tables still load.
                    	KCSportsApplication.map_sportCats.clear();
                        while (cursor.moveToNext()) {
                            ActivityCatEntity entity = new ActivityCatEntity();
                            entity.setCatId(cursor.getString(0));
                            entity.setCatName(cursor.getString(1));                   
                            entity.setCatDistance(cursor.getFloat(2));  
                            entity.setCatImage(cursor.getString(3));                            
                            // Entries are keyed by catid, so a duplicate catid overwrites the
                            // earlier entry.
                            KCSportsApplication.map_sportCats.put(cursor.getString(0), entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                    
                    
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
                    
                    // Column positions 0 to 18 must match the getFloat indexes below. If the table
                    // holds several rows, the last row wins. If it holds none, currentSetting
                    // keeps whatever values it already had.
                    cursor = db.rawQuery("select karo_rate,sport_type1_rate1,sport_type1_rate2,sport_type1_rate1_vip,sport_type1_rate2_vip,sport_type1_rate3_vip,sport_type2_rate1,sport_type2_rate2,sport_type2_rate3,sport_type2_rate1_vip,sport_type2_rate2_vip,sport_type2_rate3_vip,sport_type2_rate4_vip,offline_hours,offline_rate1,offline_rate1_vip,online_hours,online_rate1,online_rate1_vip from setting ",
                            new String[] {});
                    try {
                        while (cursor.moveToNext()) {
                            // These setters write into the shared currentSetting instance, so
                            // every holder of that reference sees the new values.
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
                    // This returns true even when one of the table reads above failed, because
                    // each block catches its own exception. False is returned only when an
                    // exception reaches the outer catch.
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        };
        
        return task.execute();
    }

	@Override
	public boolean updateSetting(final SettingEntity setting) {
SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					// There is no WHERE clause, so every row of setting is overwritten. The values
					// are concatenated as Java float text, for example 0.5f becomes "0.5".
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
	@Override
	public boolean updateField(final String sTable,final String sField,final String sValue,final String sType){
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// Only "int" and "boolean" go through numeric conversion, so the column
					// receives a number rather than text. Every other type is bound as the raw
					// string. A null sType throws inside the try, so the method returns false.
					if(sType.equals("int") || sType.equals("boolean")){
						// There is no WHERE clause, so every row of sTable gets the same value.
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
	 * Converts a text value into a number for binding. The input is trimmed, then tried as a Long,
	 * then as a Double, then as "true"/"false" in any case. For example, " 42 " gives 42L, "1.5"
	 * gives 1.5, "TRUE" gives 1L and "false" gives 0L. Anything else is returned as the original
	 * untrimmed string, and null stays null so the column becomes SQL NULL.
	 */
	private static Object toNumericArg(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		try {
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
		return value;
	}
	@Override
	public boolean insertFriends(final List<FriendEntity> friends) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// The delete and all inserts run in one transaction, so the list replaces the
					// table as a whole. An empty list leaves the friends table empty.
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
		// The null check runs before the task executes, so a null list never reaches the
		// transaction and the method returns false.
		if (null == friends) {
			Log.i(TAG, "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}
	@Override
	public boolean insertFriend(final FriendEntity friend) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { friend.getFriendName()});
					// Friends are de-duplicated by friendname, not friendid. If the name already
					// exists, the method returns true without inserting.
					if (cursor.moveToNext()) {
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
	@Override
	public boolean insertFriend(final AthleteEntity athlete) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { athlete.getAthleteName()});
					// The match is on athlete name only, so an athlete whose name is already
					// stored is not added again, whatever its id.
					if (cursor.moveToNext()) {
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
	@Override
	public boolean deleteFriend(final String friendname) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					// Removes every row with this name, so duplicates all go at once.
					db.execSQL("delete from friends where friendname = ?", new Object[] { friendname });
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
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
	@Override
	public boolean existFriend(final String friendname) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			
			@Override
			protected Boolean doExecute() {
				try {
					Cursor cursor = db.rawQuery("select id from friends where friendname=?",
							new String[] { friendname});
					// Returns true as soon as any row with this name exists. An exception is
					// reported as false, the same as no match.
					if (cursor.moveToNext()) {
						return true;
					}
					return false;
				} catch (Exception e) {
					return false;
				}
			}
		};
		return task.execute();
	}
	@Override
	public boolean insertSportCats(final List<ActivityCatEntity> sportcats) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// Same replace-all pattern as insertFriends. An empty list clears sportcat.
					db.beginTransaction();
					db.execSQL("delete from sportcat");
					for (int i = 0; i < sportcats.size(); i++) {
						// The insert column order (catimage before catdistance) differs from the
						// select order in getSportCats. Each argument array must follow its own
						// statement's column list.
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
		// A null list is rejected here before the transaction starts.
		if (null == sportcats) {
			Log.i(TAG, "music is NULL!", new Exception());
			return false;
		} else {
			return task.execute();
		}
	}
	@Override
	public List<ActivityCatEntity> getSportCats() {
		SqlTask<List<ActivityCatEntity>> task = new SqlTask<List<ActivityCatEntity>>() {

			@Override
			protected List<ActivityCatEntity> doExecute() {
				List<ActivityCatEntity> results = new ArrayList<ActivityCatEntity>();
				// Ordering by id returns rows in insertion order, which follows the list order
				// passed to insertSportCats.
				String sql = "select catid, catname,catimage,catdistance from sportcat order by id";

				Cursor cursor = db.rawQuery(sql, new String[] { });

				try {
					while (cursor.moveToNext()) {
						ActivityCatEntity entity = new ActivityCatEntity();
						entity.setCatId(cursor.getString(0));
						entity.setCatName(cursor.getString(1));
						entity.setCatImage(cursor.getString(2));
						// catdistance is read here as a string and parsed with
						// FunctionUtil.getStrToFloat, while LoadSetting and getOneSportCat read it
						// with getFloat.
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
	@Override
	public ActivityCatEntity getOneSportCat(final String _id) {
		SqlTask<ActivityCatEntity> task = new SqlTask<ActivityCatEntity>() {

			@Override
			protected ActivityCatEntity doExecute() {
				// When no row matches, an empty entity is returned, never null. If several rows
				// match, the last one's values remain.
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
	@Override
	public boolean insertSportLevels(final List<SportLevelEntity> sportlevels) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				try {
					// Replaces all levels in one transaction, the same as insertSportCats.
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
	@Override
	public List<SportLevelEntity> getSportLevels() {
		SqlTask<List<SportLevelEntity>> task = new SqlTask<List<SportLevelEntity>>() {

			@Override
			protected List<SportLevelEntity> doExecute() {
				List<SportLevelEntity> results = new ArrayList<SportLevelEntity>();
				// Rows come back in insertion order, matching the list given to insertSportLevels.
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
	@Override
	public SportLevelEntity getOneSportLevel(final String _id) {
		SqlTask<SportLevelEntity> task = new SqlTask<SportLevelEntity>() {

			@Override
			protected SportLevelEntity doExecute() {
				// When no level matches, an empty entity is returned rather than null.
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

}
