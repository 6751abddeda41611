/*
 * A bean for a complaint's status as shown to the public, made up of number, time, citizen,
 * status, details, officer comments, category and mobile number. Each field is a String with a
 * plain getter and setter pair.
 */
package com.lanritro.pojo;

/*
 * This bean class holds the public complaint status details
 */


public class ECComplaintStatusPojo {

	/**
	 * Every field starts as an empty string, so an unset value reads as "" rather than null. The
	 * setters still accept null, however, so a value set to null is returned as null afterwards.
	 */
	private String
	
	complaintNo = "" ,
	complaintTime = "",
	citizenName = "",
	complaintStatus = "",
	complaintDetails = "",
	officerActionCmts = "",
	complaintCategory = "", complaintMobileNo ="";

	public String getComplaintNo() {
		return complaintNo;
	}

	public void setComplaintNo(String complaintNo) {
		this.complaintNo = complaintNo;
	}

	public String getComplaintTime() {
		return complaintTime;
	}

	public void setComplaintTime(String complaintTime) {
		this.complaintTime = complaintTime;
	}

	public String getCitizenName() {
		return citizenName;
	}

	public void setCitizenName(String citizenName) {
		this.citizenName = citizenName;
	}

	public String getComplaintStatus() {
		return complaintStatus;
	}

	public void setComplaintStatus(String complaintStatus) {
		this.complaintStatus = complaintStatus;
	}

	public String getComplaintDetails() {
		return complaintDetails;
	}

	public void setComplaintDetails(String complaintDetails) {
		this.complaintDetails = complaintDetails;
	}

	public String getOfficerActionCmts() {
		return officerActionCmts;
	}

	public void setOfficerActionCmts(String officerActionCmts) {
		this.officerActionCmts = officerActionCmts;
	}

	public String getComplaintCategory() {
		return complaintCategory;
	}

	public void setComplaintCategory(String complaintCategory) {
		this.complaintCategory = complaintCategory;
	}

	public String getComplaintMobileNo() {
		return complaintMobileNo;
	}

	public void setComplaintMobileNo(String complaintMobileNo) {
		this.complaintMobileNo = complaintMobileNo;
	}

	
	
}
