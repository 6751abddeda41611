/*
 * Holds one complaint as a Serializable bean of text fields and boxed integer fields, read and
 * written through getters and setters. Being Serializable lets a whole bean travel as an Intent
 * extra, as the status-screen test does under the key "ComplaintBean". Each Integer stays null
 * until it is set, so a value the service never sent can be told apart from 0. Some fields have
 * only a setter and some only a getter.
 */
package com.lanritro.pojo;

import java.io.Serializable;

/*
 * This bean class holds a complaint as the complaint service sends and receives it.
 */
public class ComplaintBean implements Serializable {

	/**
	 * Java serialization compares this value when it reads a bean back, so changing it makes beans
	 * serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Dates and times are kept as text in whatever form they were given. The registration test
	 * finds incidentDate, incidentTime and locationID as keys in the JSON the server stores, so
	 * these names match what goes over the wire.
	 */
	String complaintNumber, complaintSubmitterName, complaintSubmitterMobileNo, complaintSubmitterEmailID,
			complaintContent, location, complaintSourceName, assignedOfficerComments, createdDate, incidentDate, incidentTime;
	/**
	 * Boxed so an unset value is null. Unboxing a null one into an int throws
	 * NullPointerException.
	 */
	Integer complaintID, complaintStatus, complaintPriority, complaintCategoryID, complaintViolationTypeID,
			locationID, complaintSource, accessTypeID, assignedOfficerID;

	public Integer getComplaintID() {
		return complaintID;
	}

	public void setComplaintID(Integer complaintID) {
		this.complaintID = complaintID;
	}

	public String getComplaintNumber() {
		return complaintNumber;
	}

	public void setComplaintNumber(String complaintNumber) {
		this.complaintNumber = complaintNumber;
	}

	/*
	 * 1 = Open, 2 = Assigned, 3 = Rejected, 5 = Acknowledged, 6 = Closed
	 */
	public Integer getComplaintStatus() {
		return complaintStatus;
	}

	/**
	 * The status-screen test sets each of 1, 2, 3, 5 and 6 here and expects both 2 and 5 to be
	 * shown as "On Progress".
	 */
	public void setComplaintStatus(Integer complaintStatus) {
		this.complaintStatus = complaintStatus;
	}

	/*
	 * 1023 = High, 1024 = Medium, 1025 = Low
	 */
	public Integer getComplaintPriority() {
		return complaintPriority;
	}

	public String getComplaintSubmitterName() {
		return complaintSubmitterName;
	}

	public void setComplaintSubmitterName(String complaintSubmitterName) {
		this.complaintSubmitterName = complaintSubmitterName;
	}

	public String getComplaintSubmitterMobileNo() {
		return complaintSubmitterMobileNo;
	}

	public void setComplaintSubmitterMobileNo(String complaintSubmitterMobileNo) {
		this.complaintSubmitterMobileNo = complaintSubmitterMobileNo;
	}

	public void setComplaintSubmitterEmailID(String complaintSubmitterEmailID) {
		this.complaintSubmitterEmailID = complaintSubmitterEmailID;
	}

	public String getComplaintContent() {
		return complaintContent;
	}

	public void setComplaintContent(String complaintContent) {
		this.complaintContent = complaintContent;
	}

	public Integer getComplaintCategoryID() {
		return complaintCategoryID;
	}

	public void setComplaintCategoryID(Integer complaintCategoryID) {
		this.complaintCategoryID = complaintCategoryID;
	}

	public Integer getComplaintViolationTypeID() {
		return complaintViolationTypeID;
	}

	public void setComplaintViolationTypeID(Integer complaintViolationTypeID) {
		this.complaintViolationTypeID = complaintViolationTypeID;
	}

	public Integer getLocationID() {
		return locationID;
	}

	public void setLocationID(Integer locationID) {
		this.locationID = locationID;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setIncidentDate(String incidentDate) {
		this.incidentDate = incidentDate;
	}

	public void setIncidentTime(String incidentTime) {
		this.incidentTime = incidentTime;
	}

	public Integer getComplaintSource() {
		return complaintSource;
	}

	public void setComplaintSource(Integer complaintSource) {
		this.complaintSource = complaintSource;
	}

	public String getComplaintSourceName() {
		return complaintSourceName;
	}

	public void setAccessTypeID(Integer accessTypeID) {
		this.accessTypeID = accessTypeID;
	}

	public Integer getAssignedOfficerID() {
		return assignedOfficerID;
	}

	public void setAssignedOfficerID(Integer assignedOfficerID) {
		this.assignedOfficerID = assignedOfficerID;
	}

	public void setAssignedOfficerComments(String assignedOfficerComments) {
		this.assignedOfficerComments = assignedOfficerComments;
	}

	public String getCreatedDate() {
		return createdDate;
	}

}
