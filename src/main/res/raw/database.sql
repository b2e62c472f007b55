# Local cache schema of kcsports.db, run once when the database is created.
# One statement per line, each ending with ';'. Lines starting with '#' are skipped,
# except the '#INSERT INTO' seed lines, which run after the tables exist.

# Lookup tables filled from the server settings
CREATE TABLE sportcat (id INTEGER PRIMARY KEY AUTOINCREMENT, catid TEXT, catname TEXT, catimage TEXT, catdistance REAL);
CREATE TABLE sportlevel (id INTEGER PRIMARY KEY AUTOINCREMENT, levelid TEXT, levelname TEXT);
CREATE TABLE sportrole (id INTEGER PRIMARY KEY AUTOINCREMENT, roleid TEXT, rolename TEXT, rolecss TEXT, mans TEXT);
CREATE TABLE sportvip (id INTEGER PRIMARY KEY AUTOINCREMENT, vipid TEXT, vipname TEXT);
CREATE TABLE sportcity (id INTEGER PRIMARY KEY AUTOINCREMENT, cityid TEXT, cityname TEXT, lat REAL, lng REAL);

# Server rates; the app only updates this single row
CREATE TABLE setting (karo_rate REAL, sport_type1_rate1 REAL, sport_type1_rate2 REAL, sport_type1_rate1_vip REAL, sport_type1_rate2_vip REAL, sport_type1_rate3_vip REAL, sport_type2_rate1 REAL, sport_type2_rate2 REAL, sport_type2_rate3 REAL, sport_type2_rate1_vip REAL, sport_type2_rate2_vip REAL, sport_type2_rate3_vip REAL, sport_type2_rate4_vip REAL, offline_hours REAL, offline_rate1 REAL, offline_rate1_vip REAL, online_hours REAL, online_rate1 REAL, online_rate1_vip REAL);

# Friends of the logged-in user
CREATE TABLE friends (id INTEGER PRIMARY KEY AUTOINCREMENT, friendid TEXT, friendname TEXT);

# Sport records: one head row per run, detail rows per location fix, totals per category
CREATE TABLE sportrecord_head (id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT, activity_id TEXT, username TEXT, record_date TEXT, record_sport_cat TEXT, record_sport_distance REAL, record_sport_maxspeed REAL, record_sport_minspeed REAL, record_sport_avaspeed REAL, record_sport_totaltime REAL, record_sport_avapeisu REAL, record_sport_karo REAL, record_lastimage TEXT, record_sport_status TEXT, record_sport_currentspeed REAL, record_sport_temperature REAL, record_sport_heartrate REAL, record_lat REAL, record_lng REAL, record_type TEXT, record_uploaded INTEGER DEFAULT 0);
CREATE TABLE sportrecord_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT, activity_id TEXT, username TEXT, record_date TEXT, record_sport_cat TEXT, record_sport_distance REAL, record_sport_maxspeed REAL, record_sport_minspeed REAL, record_sport_avaspeed REAL, record_sport_totaltime REAL, record_sport_avapeisu REAL, record_sport_karo REAL, record_lastimage TEXT, record_sport_status TEXT, record_sport_currentspeed REAL, record_sport_temperature REAL, record_sport_heartrate REAL, record_lat REAL, record_lng REAL, record_uploaded INTEGER DEFAULT 0);
CREATE INDEX idx_sportrecord_detail_record ON sportrecord_detail (record_id);
CREATE TABLE sportrecord_cat (id INTEGER PRIMARY KEY AUTOINCREMENT, catid TEXT, username TEXT, totaldistance REAL, totalhours REAL, totaltimes INTEGER);

# Per-run or per-category sport settings (targets, reminders, alert switches)
CREATE TABLE sport_setting (sport_cat INTEGER, record_id TEXT DEFAULT '', expect_type TEXT, expect_value REAL, remind_type TEXT, remind_value REAL, SystemAlert INTEGER, BusinessVoiceBroadcast INTEGER, OverrunAlert INTEGER, GPS_Alert INTEGER, DangerZoneAlert INTEGER, IM_Sound INTEGER, CalorieConsumptionRemind INTEGER);

# Story tab caches
CREATE TABLE kc_story_activity_athletes_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, Athlete_Id TEXT, Athlete_Name TEXT, Athlete_Nick TEXT, Athlete_Email TEXT, Athlete_StoryCount TEXT, Athlete_ActivityCount TEXT, Athlete_RuningCount TEXT, Athlete_SportDays TEXT, Athlete_VipCount TEXT, Athlete_LevelCount TEXT, Athlete_Image TEXT, Athlete_Role TEXT, Athlete_Vip TEXT, Athlete_Level TEXT, Athlete_Sex TEXT);
CREATE TABLE kc_story_activity_story_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, Storyid TEXT, StoryAthleteid TEXT, StoryAthletenick TEXT, StoryAthleteicon TEXT, StoryAthleteLevel TEXT, StoryAthleteTeamLeader TEXT, StoryAthleteVIP TEXT, StoryAthleteSex TEXT, StoryDetail TEXT, StoryLocation TEXT, StorySportDays TEXT, StoryDate TEXT, StoryMessageCount TEXT, StoryZanCount TEXT, StoryImage_1 TEXT, StoryImage_2 TEXT, StoryImage_3 TEXT, StoryImage_4 TEXT, StoryImage_5 TEXT, StoryImage_6 TEXT, StoryImage_7 TEXT, StoryImage_8 TEXT, StoryImage_9 TEXT, isZan TEXT, isGuanZhu TEXT);
CREATE TABLE kc_story_nearby_story_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, Storyid TEXT, StoryAthleteid TEXT, StoryAthletenick TEXT, StoryAthleteicon TEXT, StoryAthleteLevel TEXT, StoryAthleteTeamLeader TEXT, StoryAthleteVIP TEXT, StoryAthleteSex TEXT, StoryDetail TEXT, StoryLocation TEXT, StorySportDays TEXT, StoryDate TEXT, StoryMessageCount TEXT, StoryZanCount TEXT, StoryImage_1 TEXT, StoryImage_2 TEXT, StoryImage_3 TEXT, StoryImage_4 TEXT, StoryImage_5 TEXT, StoryImage_6 TEXT, StoryImage_7 TEXT, StoryImage_8 TEXT, StoryImage_9 TEXT, isZan TEXT, isGuanZhu TEXT);
CREATE TABLE kc_story_activity_ads_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, StoryAdId TEXT, StoryAdLink TEXT, StoryAdImage TEXT);

# Activity tab caches
CREATE TABLE kc_activity_newest_activity_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, ActivityId TEXT, ActivityTitle TEXT, ActivityDetail TEXT, ActivityThumb TEXT, ActivityBigImage TEXT, AthleteId TEXT, Athletenick TEXT, ActivityStatus TEXT, ActivityAllowMans TEXT, ActivityJoinedMans TEXT, ActivityCharge REAL, ActivityStartJoinDate TEXT, ActivityEndJoinDate TEXT, ActivityStartDate TEXT, ActivityEndDate TEXT, ActivityLocation TEXT, ActivityCat TEXT, ActivityJoined TEXT, IsHot TEXT);
CREATE TABLE kc_activity_create_activity_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, ActivityId TEXT, ActivityTitle TEXT, ActivityDetail TEXT, ActivityThumb TEXT, ActivityBigImage TEXT, AthleteId TEXT, Athletenick TEXT, ActivityStatus TEXT, ActivityAllowMans TEXT, ActivityJoinedMans TEXT, ActivityCharge REAL, ActivityStartJoinDate TEXT, ActivityEndJoinDate TEXT, ActivityStartDate TEXT, ActivityEndDate TEXT, ActivityLocation TEXT, ActivityCat TEXT, ActivityJoined TEXT);
CREATE TABLE kc_activity_attend_activity_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, ActivityId TEXT, ActivityTitle TEXT, ActivityDetail TEXT, ActivityThumb TEXT, ActivityBigImage TEXT, AthleteId TEXT, Athletenick TEXT, ActivityStatus TEXT, ActivityAllowMans TEXT, ActivityJoinedMans TEXT, ActivityCharge REAL, ActivityStartJoinDate TEXT, ActivityEndJoinDate TEXT, ActivityStartDate TEXT, ActivityEndDate TEXT, ActivityLocation TEXT, ActivityCat TEXT, ActivityJoined TEXT);

# Message tab caches
CREATE TABLE kc_messager_my_guanzhu_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, Athlete_Id TEXT, Athlete_Name TEXT, Athlete_Nick TEXT, Athlete_Email TEXT, Athlete_StoryCount TEXT, Athlete_ActivityCount TEXT, Athlete_RuningCount TEXT, Athlete_SportDays TEXT, Athlete_VipCount TEXT, Athlete_LevelCount TEXT, Athlete_Image TEXT, Athlete_Role TEXT, Athlete_Vip TEXT, Athlete_Level TEXT, Athlete_Sex TEXT, Athlete_LastSportDate TEXT, Athlete_LastSportDistance TEXT, Athlete_LastCat TEXT, Athlete_Lat REAL, Athlete_Lng REAL, Athlete_FavoriteSportCats TEXT, Athlete_IsMyFriend TEXT);
CREATE TABLE kc_messager_my_zhuanlan_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, Athlete_Id TEXT, Athlete_Name TEXT, Athlete_Nick TEXT, Athlete_Email TEXT, Athlete_StoryCount TEXT, Athlete_ActivityCount TEXT, Athlete_RuningCount TEXT, Athlete_SportDays TEXT, Athlete_VipCount TEXT, Athlete_LevelCount TEXT, Athlete_Image TEXT, Athlete_Role TEXT, Athlete_Vip TEXT, Athlete_Level TEXT, Athlete_Sex TEXT, Athlete_LastSportDate TEXT, Athlete_LastSportDistance TEXT, Athlete_LastCat TEXT, Athlete_Lat REAL, Athlete_Lng REAL, Athlete_FavoriteSportCats TEXT, Athlete_IsMyFriend TEXT, Athlete_Signiture TEXT);

# Phone contacts matched against app users
CREATE TABLE kc_local_phonelist (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, friendid TEXT, friendname TEXT, friendnick TEXT, friendicon TEXT, mobilename TEXT, ismyfriend TEXT);

#INSERT INTO setting (karo_rate, sport_type1_rate1, sport_type1_rate2, sport_type1_rate1_vip, sport_type1_rate2_vip, sport_type1_rate3_vip, sport_type2_rate1, sport_type2_rate2, sport_type2_rate3, sport_type2_rate1_vip, sport_type2_rate2_vip, sport_type2_rate3_vip, sport_type2_rate4_vip, offline_hours, offline_rate1, offline_rate1_vip, online_hours, online_rate1, online_rate1_vip) VALUES (0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
