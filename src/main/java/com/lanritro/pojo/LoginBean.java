package com.lanritro.pojo;

/*
 * This bean class holds the field officer's login and change password request and its result.
 */
public class LoginBean {

	String loginName, loginPassword, newPassword, result;
	Integer accessTypeID, loginDetailID;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setAccessTypeID(Integer accessTypeID) {
		this.accessTypeID = accessTypeID;
	}

	/*
	 * success, failure or newuser for a login; true or false for a password change
	 */
	public String getResult() {
		return result;
	}

	public Integer getLoginDetailID() {
		return loginDetailID;
	}

}
