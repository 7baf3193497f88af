/*
 * Decides which server-supplied notices may be shown on this device now. filterNoticeList runs
 * each notice through an optional caller filter and then isAvailableShowing, which chains the
 * status, open/close window, repeat interval, version target and startup-only checks.
 * isValidNotification is a looser check: it ignores the open time, the repeat interval and the
 * startup rule, and reads version targets with checkGte false. Dates are compared on a clock
 * shifted by the server-client offset stored in preferences. Repeat intervals use the read time
 * that notifytReadNotification records in the preference database.
 */
package jp.quatenex.common.android.notice.notification.util;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationStatus;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.notification.model.NotificationTargetType;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

public class NotificationUtil {
	protected static final long ONE_HOUR = 1000 * 60 * 60;
	/**
	 * Multiplier that turns a notice's interval into milliseconds. The default is 3,600,000, so an
	 * interval of 2 means 7,200,000 ms. It is public and mutable, so changing it affects every
	 * later interval check.
	 */
	public static long intervalUnit = ONE_HOUR;
	private static LogObject log = new LogObject("LAN-NotificationUtil");
	
	public static List<NotificationData> filterNoticeList(List<NotificationData> serverNoticeList){					
		return filterNoticeList(serverNoticeList, null);
	}
	
	public static List<NotificationData> filterNoticeList(List<NotificationData> serverNoticeList, AdditionalPopupNoticeFilter additionalFilter){
		List<NotificationData> filteredList = new ArrayList<NotificationData>();
		
		// Null or empty input gives a new empty list; otherwise the notices that pass keep their
		// original order.
		if(serverNoticeList != null && serverNoticeList.size() > 0){
			for(NotificationData data : serverNoticeList){
				
				// The caller's filter runs first, so a notice it rejects is never checked against
				// the database or preferences.
				if(additionalFilter != null){
					if(!additionalFilter.isAvailable(data)){
						continue;
					}
				}
				if(!isAvailableShowing(data)){
					continue;
				}
				log.debug("filterNoticeList add"+getSimpleNotiInfo(data));
				filteredList.add(data);
			}
		}		
		
		return filteredList;
	}
	
	public static boolean isValidNotification(NotificationData data) {
		
		if(data == null) {
			log.debug("isValidNotification notice is filtered by null.");
			return false;			
		}
		
		if(!isValidStatus(data.getStatus())){
			log.debug("isValidNotification filtered by status." + getSimpleNotiInfo(data) + " status:"+data.getStatus() );
			return false;
		}		

		// Option 1 checks only the close time, so a notice that has not opened yet still counts as
		// valid here.
		if(!isValidDate(data.getOpen(), data.getClose(), 1)){
			log.debug("isValidNotification filtered by close timestamp." + getSimpleNotiInfo(data) + " open:"+data.getOpen() + " close:" + data.getClose());
			return false;			
		}	
		
		if(!isValidVersion(data, false)){
			log.debug("isValidNotification filtered by version.:" + getSimpleNotiInfo(data));
			return false;
		}
		
		return true;
	}
	
	public static boolean isAvailableShowing(NotificationData data){
		if(data == null) {
			log.debug("isAvailableShowing :  notice is filtered by null.");
			return false;			
		}
		
		if(!isValidStatus(data.getStatus())){
			log.debug("isAvailableShowing filtered by opened status:" + getSimpleNotiInfo(data));
			return false;
		}
		
		if(!isValidDate(data.getOpen(), data.getClose(), 2)){
			log.debug("isAvailableShowing filtered by date." + getSimpleNotiInfo(data));
			return false;
		}
		
		if(!isValidInterval(data.getId(), data.isRepeat(), data.getInterval())) {
			log.debug("isAvailableShowing filtered by Interval." + getSimpleNotiInfo(data));
			return false;
		}
		
		
		if(!isValidVersion(data, true)){
			log.debug("isAvailableShowing filtered by version." + getSimpleNotiInfo(data));
			return false;					
		}
		
		// Immediate notices skip the startup rule; any other notice must match the current startup
		// state.
		if(!data.isImmediately() && !isValidStartupOnly(data.isStartupOnly())) {
			log.debug("isAvailableShowing filtered by startup only." + getSimpleNotiInfo(data));
			return false;
		}
		
		return true;
	}
	
	private static boolean isValidInterval(long id, boolean isRepeat, long interval) {
		// Non-repeating notices never wait between showings.
		if( !isRepeat) {
			return true;
		}
		
		NotificationPrefDBHelper noticeDBHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		NotificationPrefDBHelper.NoticePrefData DBData = noticeDBHelper.select(id);
		// A repeating notice with no stored record is rejected, not shown.
		if(DBData != null){
			long lastReadTime = DBData.notiReadTimestamp;
			
			// A read time of zero means the notice has not been read, so it may show at once.
			if( lastReadTime == 0) {
				return true;
			}
			
			// Worked case: interval 3 gives 10,800,000 ms, so a notice read at time T shows again
			// from T + 10,800,000. This uses the device clock, which is not shifted by the server
			// offset.
			long intervalTime =  (interval * intervalUnit);
			long nowTime = System.currentTimeMillis();
			if(nowTime >= (lastReadTime + intervalTime)){
				return true;
			}
		}else{
			log.debug("isValidInterval : not exist DB!, notification id -> " + id);
		}
	
		return false;
	}
	
	private static boolean isValidStartupOnly(boolean startupOnly) {
		
		// Outside startup, only notices without the startup-only flag pass; during startup, only
		// flagged notices pass.
		if(!NotificationConfig.isStartup() ){
			return !startupOnly;
		}
		return startupOnly;
	}
	
	public static boolean isValidStatus(NotificationStatus status) {
		return status == NotificationStatus.OPENED;
	}
	
	private static String getSimpleNotiInfo(NotificationData data) {
		StringBuilder sb = new StringBuilder();
		sb.append(" id:").append(data.getId()).append(" type:").append(data.getType()).append(" title:").append(data.getTitle());
		return sb.toString();
	}
	
	public static boolean isValidDate(long openDate, long closeDate, int option){ 
		long targetTime = NotificationDataManager.getServerTimeStampAtPreference();
		long standardTime = NotificationDataManager.getClientTimeStampAtPreference();
		long currentTime = System.currentTimeMillis(); 
		// Shifts the device clock by the stored server-minus-client difference; for example,
		// server 61,000 and client 1,000 add 60,000 ms.
		currentTime += (targetTime - standardTime);
		
		// A notice is still valid at exactly its close time; only later times fail.
		if(currentTime > closeDate){
			log.debug("filtered by close timestamp!!");
			return false;
		}
		
		// Only option 2 enforces the open time; any other option value checks the close time
		// alone.
		if(option == 2 && currentTime < openDate ){
			return false;	
		}
			
		
		return true;
	}
	
	public static void notifytReadNotification(long noticeId, boolean isRepeat){
		
		NotificationPrefDBHelper noticeDBHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		// Repeating notices keep their record with a fresh read time for isValidInterval; one-off
		// notices have their record deleted.
		if(isRepeat) {
			long connectTime =  System.currentTimeMillis();	
			noticeDBHelper.insertOrUpdate(	noticeId,	null, connectTime );
		} else {
			noticeDBHelper.deleteNotification(noticeId);
			log.debug("delete db data. noticeId -> " + noticeId);
		}
	}
	
	public static boolean isValidVersion(NotificationData data , boolean checkGte){
		List<NotificationTarget> targets = data.getTargets();
		// Every target must pass; a notice with no target list passes.
		if(targets != null){
			for(NotificationTarget target : targets){
				if(!isValidTarget(target, checkGte)){
					return false;					
				}
			}
		}
		return true;
	}
	
	public static boolean isWhiteListMaintenance(NotificationData data){
		// Only maintenance notices check the stored white_list flag, which defaults to false.
		if(data.getType() == NotificationType.maintenance){
			return NoticePreference.loadBoolean("white_list", false);
		}
		
		return false;
	}
	
	public static boolean isValidTarget(NotificationTarget target , boolean checkGte) {
		// A null target imposes no limit.
		if(target != null){
			String deviceVersion = "";
			// Platform versions are compared on two parts, app versions on three.
			int versionPartCount = 2; 
			if(target.getType() == NotificationTargetType.appVer){
				deviceVersion = DeviceUtil.getAppVer(); 
				versionPartCount = 3;
			}else{
				deviceVersion = DeviceUtil.getPlatformVer();
			}
			String serverVersion = target.getValue();
			
			int diff = VersionUtil.compareVersion(deviceVersion, serverVersion, versionPartCount);
			// Conditions are matched case-insensitively; an unrecognised condition imposes no
			// limit.
			if(( (target.getCondition()).equalsIgnoreCase("le") ) ){
				if( diff > 0 ){
					log.debug("filtered by "+target.getType()+" version! " + deviceVersion + " le " + serverVersion );
					return false;
				}
			}else if( (target.getCondition()).equalsIgnoreCase("eq") ) {
				 // With checkGte false, a negative diff is let through, so eq then accepts diff <=
				 // 0; with checkGte true, only diff == 0 passes.
				 if( (!checkGte) && ( diff < 0 )){
				 }else if(diff != 0){
					log.debug("filtered by "+target.getType()+" version! " + deviceVersion + " eq " + serverVersion );
					return false;
				 }
			}else if ((target.getCondition()).equalsIgnoreCase("ge")) {
				 // ge is enforced only when checkGte is true; isValidNotification passes false, so
				 // there it never rejects.
				 if( (checkGte) && (diff < 0)){
					log.debug("filtered by "+target.getType()+" version! " + deviceVersion + " ge " + serverVersion );
					return false;
				 }
			}
		}
		return true;
	}
	
	public interface AdditionalPopupNoticeFilter {
		boolean isAvailable(NotificationData data);
	}
	
	public static class ImmediatelyFilter implements AdditionalPopupNoticeFilter {
		
		public ImmediatelyFilter() {
			
		}

		@Override
		public boolean isAvailable(NotificationData data) {

			NotificationType m = data.getType();

			// Immediate notices pass, and so do maintenance and forceupdate types whatever their
			// immediate flag.
			if(data.isImmediately() || (m == NotificationType.maintenance) || (m==NotificationType.forceupdate)){
				return true;
			}
			
			log.debug("filtered by ImmediatelyFilter. id:"+ data.getId() +" type:" + data.getType()+" title:"+data.getTitle());
    		return false;

		}
	
		
	}
	
	public static class ShowingOptionFilter implements AdditionalPopupNoticeFilter {
		
		public List<NotificationType> typeList = null;
		
		public ShowingOptionFilter(List<NotificationType> typeList) {
			this.typeList = typeList;
		}

		@Override
		public boolean isAvailable(NotificationData data) {
			
			boolean available = true; 
			
			// A null type list turns this filter off; otherwise the notice's type must be in the
			// list.
			if(typeList != null){
				if(!typeList.contains(data.getType())){
		    		available = false;
		    		log.debug("filtered by ShowingOptionFilter. id:"+data.getId() +" type:" + data.getType()+" title:"+data.getTitle());
				}
			}
			
    		return available;
		}
	}
	
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private NotificationUtil(){}
	
}
