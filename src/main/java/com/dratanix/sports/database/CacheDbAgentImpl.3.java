package com.dratanix.sports.database;

import android.database.Cursor;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport records for the logged-in user are stored in sportrecord_head, sportrecord_detail and
 * sportrecord_cat; each method runs its SQL through a SqlTask and reports failure as false or null
 * rather than throwing.
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent implements
		CacheDbAgent {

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
					// The caller decides whether a sportrecord_cat row already exists for this
					// catid and username; nothing here checks. If true and no row exists, the
					// update changes nothing; if false, a new row is inserted.
					if(hasRecord){
						// ifnull makes NULL totals start from zero: a NULL totaldistance plus a
						// 5.2 distance gives 5.2, and NULL totaltimes becomes 1.
						String sql = "update sportrecord_cat set totaldistance=ifnull(totaldistance,0) + ?,totalhours=ifnull(totalhours,0) + ?,totaltimes= ifnull(totaltimes,0) + 1 where catid=? and username=?";
                    	db.execSQL(sql, new Object[]{sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Totaltime(), sportRecord.getRecord_Sport_Cat(), sportRecord.getUsername()});
					}
                    else	{
                    	String sql = "insert into sportrecord_cat(catid,username,totaldistance,totalhours,totaltimes) values (?,?,?,?,?)";
                    	db.execSQL(sql, new Object[]{sportRecord.getRecord_Sport_Cat(), sportRecord.getUsername(), sportRecord.getRecord_Sport_Distance(), sportRecord.getRecord_Sport_Totaltime(), 1});
                    }

					db.setTransactionSuccessful();
					db.endTransaction();

					// The in-memory user totals change only after the commit and only for a
					// logged-in user, so a failed write leaves them untouched.
					if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
						KCSportsApplication.currentUserInfo.setAthleteRuningCount(KCSportsApplication.currentUserInfo.getAthleteRuningCount()+sportRecord.getRecord_Sport_Distance());
						// With no previous sport date, the day count restarts at 1.
						if(KCSportsApplication.currentUserInfo.getLastSportDate()==null||KCSportsApplication.currentUserInfo.getLastSportDate().equals("")){
							KCSportsApplication.currentUserInfo.setAthleteSportDays(1);
						}else{
							String lastSportDate=FunctionUtil.getFormatDate(KCSportsApplication.currentUserInfo.getLastSportDate(), "yyyy-MM-dd");
							String currenSportDate=FunctionUtil.getFormatDate(sportRecord.getRecord_Date(),"yyyy-MM-dd");
							if(lastSportDate.equals(currenSportDate)){
								KCSportsApplication.currentUserInfo.setAthleteSportDays(KCSportsApplication.currentUserInfo.getAthleteSportDays()+1);
							}
						}

						KCSportsApplication.currentUserInfo.setLastCat(sportRecord.getRecord_Sport_Cat());
						KCSportsApplication.currentUserInfo.setLastSportDistance(sportRecord.getRecord_Sport_Distance());
						// The last sport date is overwritten only after the day comparison above,
						// which needs the previous value.
						KCSportsApplication.currentUserInfo.setLastSportDate(sportRecord.getRecord_Date());

						KCSportsApplication.currentUserInfo.setSportTotalTimes(KCSportsApplication.currentUserInfo.getSportTotalTimes()+1);

						KCSportsApplication.currentUserInfo.setKaroCount(KCSportsApplication.currentUserInfo.getKaroCount()+sportRecord.getRecord_Sport_Karo());

						KCSportsApplication.setUserInfo(KCSportsApplication.currentUserInfo);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					flag=false;
				}
				return flag;
			}
		};
		// The null check runs before execute, so doExecute never sees a null record.
		if (sportRecord == null) {
			Log.i(CacheDbAgentImpl.class.getSimpleName(), "music is NULL!",
					new Exception());
			return false;
		} else {
			return sqlTask.execute();
		}
	}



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
					// Ids are trimmed and blanks are skipped, with one placeholder per kept id.
					// For "a, ,b" the SQL gets "?,?" and args become [uploaded, "a", "b"], with
					// uploaded first to match record_uploaded=?.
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
					// If no id survives, the list is empty and SQLite's IN () matches no rows.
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


	@Override
	public boolean updateSportRecordHeaderStatus(final String recordids) {
		AbstractDatabaseAgent.SqlTask<Boolean> sqlTask = new AbstractDatabaseAgent.SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				boolean flag = true;
				try {
					db.beginTransaction();
					// Unlike updateSportRecordUploadStatus, ids are not trimmed here, so "a, b"
					// looks up " b" and must be passed without spaces.
					String[] rIds = recordids.split("\\,");
					for(int i=0;i<rIds.length;i++){
						if(!rIds[i].equals("")){
							// The head is marked 'updated' so the 'saved' queries in
							// getSportRecords and getSportRecordsString no longer return it.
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



	@Override
	public List<SportRecordEntity> getSportRecords() {
		AbstractDatabaseAgent.SqlTask<List<SportRecordEntity>> sqlTask = new AbstractDatabaseAgent.SqlTask<List<SportRecordEntity>>() {
			@Override
			protected List<SportRecordEntity> doExecute() {
				// Returns null when no user is logged in and an empty list when there are no saved
				// rows. After a read error, the rows read so far are still returned.
				List<SportRecordEntity> listSportRecords = null;
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String username = KCSportsApplication.currentUserInfo.getUsername();
					listSportRecords = new ArrayList<SportRecordEntity>();
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng from sportrecord_head where record_sport_status='saved' and username=?";
					Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(username)});
					try {
						while (cursor.moveToNext()) {
							SportRecordEntity info = new SportRecordEntity();
							// Column indexes follow the select list above; activity_id is index 10
							// here but 16 in getSportRecordsString.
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

							// A detail query runs per row while this cursor is still open.
							String sRecordDetail = CacheDbAgentImpl.this.getSportRecordDetailStringNOUpload(cursor.getString(0));
							info.setDetailRecordsString(sRecordDetail);

							info.setActivityId(cursor.getString(10));
							info.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(11)));
							info.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(12)));
							info.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(13)));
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


	@Override
	public String getSportRecordsString(final String record_type) {
		AbstractDatabaseAgent.SqlTask<String> sqlTask = new AbstractDatabaseAgent.SqlTask<String>() {
			@Override
			protected String doExecute() {
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String username = KCSportsApplication.currentUserInfo.getUsername();
					String list = "";
					// The header string keeps this select order, and a consumer parsing it by
					// position depends on that order.
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo,record_sport_temperature,record_sport_heartrate,record_sport_status,record_lat,record_lng,record_type,activity_id,record_sport_currentspeed from sportrecord_head where record_sport_status='saved' and record_type=? and username=?";
					Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(record_type), String.valueOf(username)});
					int cou =1;
					try {
						while (cursor.moveToNext()) {
							// A NULL from column 2 onward is written as "0"; record_id and
							// record_date are concatenated as they come, so a NULL becomes "null".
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
					// No saved rows give "[]"; a logged-out user gives null.
					return "["+list+"]";
				}else{
					return null;
				}
			}
		};
		return sqlTask.execute();
	}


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

					// record_uploaded always starts at 0; updateSportRecordUploadStatus and
					// updateSportRecordHeaderStatus set it later.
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

}
