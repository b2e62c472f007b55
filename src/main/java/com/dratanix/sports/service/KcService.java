/*
 * Declares the operations the app calls for users, friends, stories, activities, sport records and
 * more, each as one method that takes its inputs mostly as strings and returns a parsed entity, a
 * list of entities, a raw string or nothing. Every method is abstract and declares throws
 * Exception, so each caller must catch or rethrow a checked exception. Most methods take a token
 * first and often a user id second. The ones without a token are EditPsw, getAthleteInfo,
 * getMessageCode, loadDateAll, login, login3Party, register and updateUserJifen. Many list methods
 * also take an int page.
 */
package com.dratanix.sports.service;

import com.dratanix.sports.entity.AccessoryEntity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityLocationHeadEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.ApkUpGrade;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.ChallengeEntity;
import com.dratanix.sports.entity.ChongZhiEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.MaskEntity;
import com.dratanix.sports.entity.MedalEntity;
import com.dratanix.sports.entity.MicVoiceEntity;
import com.dratanix.sports.entity.MySportCatInfo;
import com.dratanix.sports.entity.MyTaskEntity;
import com.dratanix.sports.entity.NewsEntity;
import com.dratanix.sports.entity.SportCatInfoList;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryDetailEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.entity.SubscriptionDetailEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.entity.VCodeEntity;

import java.util.List;

public abstract interface KcService {
    /**
     * Flag values such as allow and verifyType travel as strings, so the implementation, not the
     * type system, decides which values are accepted; like most write calls here it returns a
     * UserEntity.
     */
    public abstract UserEntity AllowAddFriend(String token, String userId, String allow, String verifyType)
            throws Exception;

    /**
     * One of the few calls combining a token with a device id; code and type are plain strings
     * whose accepted values are set by the implementation.
     */
    public abstract UserEntity CheckMobile(String token, String mobile, String code, String type, String deviceId)
            throws Exception;

    public abstract UserEntity DeleteMyStory(String token, String userId, String storyId, String activityId, String type)
            throws Exception;

    /**
     * Takes no token, only a mobile number and a password, and returns a VCodeEntity like
     * getMessageCode rather than a UserEntity.
     */
    public abstract VCodeEntity EditPsw(String mobile, String password)
            throws Exception;

    /**
     * Differs from getMySportCatInfo only by the capital G and its return type: this one returns a
     * single SportCatInfoList, the other a List of MySportCatInfo, for the same two arguments.
     */
    public abstract SportCatInfoList GetMySportCatInfo(String token, String userId)
            throws Exception;

    /**
     * Unlike the other friend lists it takes no page or keyword, so one call returns the whole
     * list.
     */
    public abstract List<AthleteEntity> LoadBlackFriendList(String token, String userId)
            throws Exception;

    /**
     * Phone numbers and names arrive as single strings rather than lists, so any joining format
     * must be agreed between caller and implementation.
     */
    public abstract List<AthleteEntity> LocalPhoneListUpdate(String token, String userId, String phoneList, String nameList, String type, String keyword)
            throws Exception;

    public abstract UserEntity MakeBlackFriend(String token, String friendId)
            throws Exception;

    public abstract UserEntity SubscriptionUpdate(String token, String userId, String subscriptionId, String catId, String status, String type)
            throws Exception;

    /**
     * count is a string, so the caller formats it; targetId and activityId let one call name both
     * a target and an activity.
     */
    public abstract UserEntity UseMyDaoJu(String token, String userId, String daoJuId, String targetId, String activityId, String count, String type, String remark)
            throws Exception;

    public abstract UserEntity allowVisitMyStory(String token, String userId, String allow, String type)
            throws Exception;

    /**
     * Takes the same third-party identity fields as login3Party (openId, platform, nickname,
     * avatar, gender, unionId, deviceId) plus a token and user id, and omits mobile and location.
     */
    public abstract UserEntity bind3Party(String token, String userId, String openId, String platform, String nickname, String avatar, String gender, String unionId, String deviceId)
            throws Exception;

    /**
     * price and count are strings, so no numeric conversion or rounding happens at this boundary;
     * orderId and payType are passed through as given.
     */
    public abstract UserEntity buyDaoJu(String token, String userId, String daoJuId, String count, String price, String payType, String orderId, String remark)
            throws Exception;

    /**
     * One of four calls returning a MicVoiceEntity; this and getMicVoiceSort take only a token and
     * activity id, while putMicVoiceSort and resMicVoiceSort add a sort string.
     */
    public abstract MicVoiceEntity callCaptainImp(String token, String activityId)
            throws Exception;

    public abstract UserEntity captainChange(String token, String userId, String activityId, String newCaptainId, String type)
            throws Exception;

    public abstract UserEntity checkIn(String token, String userId, String activityId, String location)
            throws Exception;

    /**
     * Takes an int position alongside the string ids, the only such parameter among the comment
     * calls.
     */
    public abstract UserEntity deleteComment(String token, String userId, String storyId, String commentId, String replyId, String type, int position)
            throws Exception;

    public abstract UserEntity deleteFriends(String token, String userId, String friendId)
            throws Exception;

    /**
     * Differs from feedback below only in letter case; Java treats the two as unrelated methods,
     * and this form takes just token, user id and content.
     */
    public abstract UserEntity feedBack(String token, String userId, String content)
            throws Exception;

    /**
     * The longer form adds contact, type, deviceInfo and version strings.
     */
    public abstract UserEntity feedback(String token, String userId, String content, String contact, String type, String deviceInfo, String version)
            throws Exception;

    /**
     * versionCode is a string here, so any numeric comparison of versions is left to the
     * implementation.
     */
    public abstract ApkUpGrade getAPKVersion(String token, String userId, String versionCode, String channel)
            throws Exception;

    public abstract UserEntity getActivityStatus(String token, String userId, String activityId, String type, String status)
            throws Exception;

    /**
     * Needs only an athlete id, with no token or user id.
     */
    public abstract AthleteEntity getAthleteInfo(String athleteId)
            throws Exception;

    public abstract UserEntity getChallenge(String token, String userId, String challengeId, String type)
            throws Exception;

    /**
     * getFriendsPHList has the identical parameter list and return type, so calling the wrong one
     * compiles without any warning.
     */
    public abstract List<AthleteEntity> getFriendsList(String token, String userId, String type, int page, String keyword, String sort)
            throws Exception;

    /**
     * Same first four parameters as getFriendsList without keyword and sort, returning
     * FriendEntity items instead of AthleteEntity.
     */
    public abstract List<FriendEntity> getFriendsListSimple(String token, String userId, String type, int page)
            throws Exception;

    public abstract List<AthleteEntity> getFriendsPHList(String token, String userId, String type, int page, String keyword, String sort)
            throws Exception;

    public abstract List<AthleteEntity> getFriendsRequestList(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract List<AthleteEntity> getInviteFriendsList(String token, String userId, String activityId, int page, String keyword, String type)
            throws Exception;

    /**
     * Takes only a mobile number, with no token, and returns a VCodeEntity.
     */
    public abstract VCodeEntity getMessageCode(String mobile)
            throws Exception;

    public abstract MicVoiceEntity getMicVoiceSort(String token, String activityId)
            throws Exception;

    public abstract List<StoryAdEntity> getMyActivityList(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract List<MySportCatInfo> getMySportCatInfo(String token, String userId)
            throws Exception;

    /**
     * Returns a raw String rather than an entity, so the caller parses it; dates and period are
     * strings in whatever format the implementation accepts.
     */
    public abstract String getMySportSummary(String token, String userId, String sportType, String startDate, String endDate, String period)
            throws Exception;

    public abstract List<String> getPBMessage(String token, String userId, String type)
            throws Exception;

    public abstract List<ActivityCatEntity> getSportCatList(String token, String userId, String type, int page)
            throws Exception;

    /**
     * Returns void, so nothing it fetches comes back through this signature; only a thrown
     * exception tells the caller it failed.
     */
    public abstract void getSystemSetting(String token, String userId, String type, int page)
            throws Exception;

    public abstract MaskEntity getUserMaskInfo(String token, String userId, String targetId, String type)
            throws Exception;

    public abstract ActivityEntity loadAcceptRejectActivityDetail(String token, String userId, String activityId, String type, int page)
            throws Exception;

    public abstract List<AccessoryEntity> loadAccessory(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract ActivityEntity loadActivityDetail(String token, String userId, String activityId, int page)
            throws Exception;

    /**
     * Here page comes before activityId, whereas loadActivityDetail takes activityId before page;
     * latitude and longitude are strings, unlike the doubles in updateUserLocation.
     */
    public abstract List<StoryEntity> loadActivityStories(String token, String userId, int page, String activityId, String type, String latitude, String longitude)
            throws Exception;

    public abstract List<AthleteEntity> loadAllGuanZhu(String token, String userId, String type, int page, String keyword, String latitude, String longitude)
            throws Exception;

    public abstract List<ChongZhiEntity> loadChongZhiList(String token, String userId, String type, int page)
            throws Exception;

    /**
     * Takes only a user id, with no token or page, and returns the dates as strings.
     */
    public abstract List<String> loadDateAll(String userId)
            throws Exception;

    /**
     * Same parameters as loadAllGuanZhu and loadMyGuanZhu plus a trailing sort string.
     */
    public abstract List<AthleteEntity> loadGuanZhuList(String token, String userId, String type, int page, String keyword, String latitude, String longitude, String sort)
            throws Exception;

    /**
     * Combines keyword, type, string coordinates and a start and end date in one call, the widest
     * of the story queries.
     */
    public abstract List<StoryEntity> loadInquiryStories(String token, String userId, int page, String keyword, String type, String latitude, String longitude, String startDate, String endDate)
            throws Exception;

    /**
     * loadJoinedConfirmedActivityList has the identical parameter list and return type, so the two
     * are told apart only by name.
     */
    public abstract List<AthleteEntity> loadJoinedActivityList(String token, String userId, String activityId, int page, String type, String keyword)
            throws Exception;

    public abstract List<AthleteEntity> loadJoinedConfirmedActivityList(String token, String userId, String activityId, int page, String type, String keyword)
            throws Exception;

    /**
     * Same inputs as loadJoinedActivityList plus string coordinates, but returns one
     * ActivityLocationHeadEntity instead of a list.
     */
    public abstract ActivityLocationHeadEntity loadJoinedPersonalPositionActivityList(String token, String userId, String activityId, int page, String type, String keyword, String latitude, String longitude)
            throws Exception;

    /**
     * Shares its parameter list and DaoJuHeadEntity return type with loadMyDaoJus.
     */
    public abstract DaoJuHeadEntity loadMallDaoJus(String token, String userId, String type, int page, String keyword)
            throws Exception;

    /**
     * Takes page before activityId, the reverse of loadActivityDetail; the types differ, so
     * swapping them fails to compile.
     */
    public abstract ActivityEntity loadMyActiveActivityDetail(String token, String userId, int page, String activityId)
            throws Exception;

    public abstract List<ActivityEntity> loadMyActivities(String token, String userId, int page, String type, String keyword)
            throws Exception;

    public abstract List<ChallengeEntity> loadMyChallenge(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract DaoJuHeadEntity loadMyDaoJus(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract List<AthleteEntity> loadMyGuanZhu(String token, String userId, String type, int page, String keyword, String latitude, String longitude)
            throws Exception;

    public abstract List<MedalEntity> loadMyMedals(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract List<StoryEntity> loadMyStories(String token, String userId, int page, String type, String keyword)
            throws Exception;

    public abstract SubscriptionDetailEntity loadMySubscriptionSelections(String token, String userId, String type, int page)
            throws Exception;

    public abstract List<MyTaskEntity> loadMyTasks(String token, String userId, String type, int page, String keyword)
            throws Exception;

    public abstract List<AthleteEntity> loadMyZhuanLan(String token, String userId, String type, int page)
            throws Exception;

    /**
     * distance is a string like the coordinates, so its units and format are whatever the
     * implementation parses.
     */
    public abstract List<StoryEntity> loadNeartStories(String token, String userId, int page, String type, String latitude, String longitude, String distance)
            throws Exception;

    public abstract ActivityNewestEntity loadNewestActivities(String token, String userId, int page, String type, String latitude, String longitude)
            throws Exception;

    public abstract StoryGroupEntity loadNewestStories(String token, String userId, int page, String type)
            throws Exception;

    /**
     * Returns the detail as a raw String, as loadSportHistoryDetail does, instead of an entity.
     */
    public abstract String loadNewsDetail(String token, String userId, String newsId, int page, String type)
            throws Exception;

    public abstract List<NewsEntity> loadNewsList(String token, String userId, String type, int page)
            throws Exception;

    public abstract List<AthleteEntity> loadNiuRen(String token, String userId, String type, int page, String keyword, String latitude, String longitude, String sort)
            throws Exception;

    public abstract List<SportRecordEntity> loadSportHistory(String token, String userId, String type, int page)
            throws Exception;

    public abstract String loadSportHistoryDetail(String token, String userId, String recordId, int page, String type)
            throws Exception;

    public abstract StoryDetailEntity loadStoryDetail(String token, String userId, String storyId, int page)
            throws Exception;

    public abstract List<AthleteEntity> loadSupplier(String token, String userId, String type, int page)
            throws Exception;

    public abstract List<SportRecordEntity> loadTeamSportUserLocation(String token, String userId, String activityId, int page, String latitude, String longitude)
            throws Exception;

    public abstract List<AthleteEntity> loadZanList(String token, String userId, String storyId, int page, String type)
            throws Exception;

    /**
     * Takes a user name and password and no token; like register and login3Party it returns a
     * UserEntity.
     */
    public abstract UserEntity login(String userName, String password)
            throws Exception;

    /**
     * Adds mobile and location to the identity fields that bind3Party takes, and needs no token or
     * user id.
     */
    public abstract UserEntity login3Party(String openId, String platform, String nickname, String avatar, String gender, String unionId, String deviceId, String mobile, String location)
            throws Exception;

    public abstract MicVoiceEntity putMicVoiceSort(String token, String activityId, String sort)
            throws Exception;

    /**
     * All nine inputs, including gender and birthday, are strings, and the code is sent in the
     * same call as the account details.
     */
    public abstract UserEntity register(String mobile, String password, String nickname, String code, String gender, String birthday, String deviceId, String inviteCode, String location)
            throws Exception;

    public abstract MicVoiceEntity resMicVoiceSort(String token, String activityId, String sort)
            throws Exception;

    public abstract UserEntity saveOpenPOS(String token, String userId, String activityId, String isOpen, String type)
            throws Exception;

    public abstract UserEntity sendSos(String token, String userId, String location, String message)
            throws Exception;

    public abstract UserEntity shieldStoryInfo(String token, String userId, String storyId)
            throws Exception;

    public abstract UserEntity sportEvalue(String token, String userId, String recordId, String score, String content)
            throws Exception;

    public abstract UserEntity updateActivityStatus(String token, String userId, String activityId, String status, String type, String remark)
            throws Exception;

    public abstract UserEntity updateComment(String token, String userId, String storyId, String commentId, String replyToId, String content, String type)
            throws Exception;

    /**
     * Takes the record as one string and type as an int, unlike uploadUserSportRecords, which
     * takes a List of SportRecordEntity and a string type; nothing is returned.
     */
    public abstract void updatePersonalSportRecord(String token, String userId, String record, int type)
            throws Exception;

    public abstract UserEntity updateStoryGuanZhu(String token, String userId, String storyId, String targetId, String status)
            throws Exception;

    public abstract UserEntity updateStoryZan(String token, String userId, String storyId, String commentId, String status, String type)
            throws Exception;

    /**
     * One of two methods taking coordinates as double; the other location calls pass them as
     * strings.
     */
    public abstract UserEntity updateSupplier(String token, String userId, String name, String address, double latitude, double longitude, String phone, String contact, String type, String description, String imageUrl)
            throws Exception;

    /**
     * Same signature as updatePersonalSportRecord, so only the method name selects team rather
     * than personal.
     */
    public abstract void updateTeamSportRecord(String token, String userId, String record, int type)
            throws Exception;

    /**
     * Sends string coordinates plus one SportRecordEntity and returns a list of SportRecordEntity,
     * the same type loadTeamSportUserLocation returns.
     */
    public abstract List<SportRecordEntity> updateTeamSportUserLocation(String token, String userId, String activityId, String latitude, String longitude, SportRecordEntity record)
            throws Exception;

    public abstract UserEntity updateUserFriend(String token, String userId, String friendId, String status, String remark, String type, String group)
            throws Exception;

    /**
     * Same parameters as updateUserFriend with an extra message string at the end.
     */
    public abstract UserEntity updateUserFriendRequest(String token, String userId, String friendId, String status, String remark, String type, String group, String message)
            throws Exception;

    public abstract UserEntity updateUserInfo(String token, String userId, String nickname, String gender, String birthday, String height, String weight, String signature, String avatar, String city, String mobile)
            throws Exception;

    /**
     * jifen is a boxed Float, so passing null compiles; no token is taken.
     */
    public abstract UserEntity updateUserJifen(String userId, Float jifen)
            throws Exception;

    /**
     * Uses double coordinates, like updateSupplier, unlike the string coordinates elsewhere.
     */
    public abstract UserEntity updateUserLocation(String token, String userId, String activityId, String type, double latitude, double longitude, String address)
            throws Exception;

    /**
     * The only method with a List parameter; records go in as SportRecordEntity objects rather
     * than a prebuilt string.
     */
    public abstract UserEntity uploadUserSportRecords(String token, String userId, String activityId, String type, String sportCat, List<SportRecordEntity> records)
            throws Exception;
}
