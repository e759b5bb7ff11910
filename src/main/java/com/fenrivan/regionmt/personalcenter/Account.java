/*
 * Keeps one lazily created Account per process, with plain string fields filled by setters. Three
 * maps are shared state: the getters return the live maps, so callers read and write them
 * directly. clearAccount nulls the login fields and empties the maps, but leaves clientTypeId,
 * mobileUserId and mobileAppId as they were.
 */
package com.fenrivan.regionmt.personalcenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user, one per process. Login fills the fields, clearAccount empties them; the
 * params map is the scratch space screens and runnables pass values through.
 */
public class Account {
	/**
	 * Stays null until the first getInstance call.
	 */
	private static Account instance = null;

	private String accountId;
	private String loginName;
	private String realName;
	private String birthday;
	private String sex;
	private String idCard;
	private String phoneNo;
	private String ssCard;
	private String patientId;
	private String loginflag;
	// No caller sets these three; they go out as sent by the runnables that read them.
	private String clientTypeId;
	private String mobileUserId;
	private String mobileAppId;

	/**
	 * Values are put and removed by whichever screens share them. NavigationGpsActivity, for
	 * example, removes "orgName" as it reads it.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private Map<String, String> appointMentMap = new HashMap<String, String>();
	private Map<String, String> collectDoctor = new HashMap<String, String>();

	/**
	 * Private, so getInstance is the only way to get an Account.
	 */
	private Account() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static Account getInstance() {
		if (instance == null) {
			instance = new Account();
		}
		return instance;
	}

	/**
	 * Logout: forgets the user, the login button text and every shared value.
	 */
	public void clearAccount() {
		accountId = null;
		loginName = null;
		realName = null;
		birthday = null;
		sex = null;
		idCard = null;
		phoneNo = null;
		ssCard = null;
		patientId = null;
		loginflag = null;
		// The maps are cleared in place rather than replaced, so references obtained earlier
		// through the getters see them empty too.
		params.clear();
		appointMentMap.clear();
		collectDoctor.clear();
	}

	/**
	 * Returns the live map, not a copy, so writes go straight into the shared state.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getAppointMentMap() {
		return appointMentMap;
	}

	public Map<String, String> getCollectDoctor() {
		return collectDoctor;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getSsCard() {
		return ssCard;
	}

	public void setSsCard(String ssCard) {
		this.ssCard = ssCard;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getLoginflag() {
		return loginflag;
	}

	public void setLoginflag(String loginflag) {
		this.loginflag = loginflag;
	}

	public String getClientTypeId() {
		return clientTypeId;
	}

	public String getMobileUserId() {
		return mobileUserId;
	}

	public String getMobileAppId() {
		return mobileAppId;
	}
}
