/*
 * A plain bean that carries one complaint's details between layers. Each field has a getter and
 * setter pair that stores or returns the value exactly as given, with no checks or conversion.
 * Some facts are held twice in different forms: the violation type as text and as an Integer id,
 * and status as an Integer and as a status-level string. Neither form is updated from the other.
 */
package com.lanritro.pojo;

/*
 * This bean class holds the public complaint details data
 */
public class ComplaintDetailsData {
	
	/**
	 * These String fields are package-private and start as null, so a getter returns null until
	 * its setter has been called.
	 */
	String complaint_Number,complaintContent,complaint_id_data,complaint_datetime,complaint_statuslevel,complaintSource,consituencyLocation,violationType;
	/**
	 * These are boxed Integers, so an unset field reads as null rather than 0, and unboxing it
	 * into an int throws NullPointerException.
	 */
	Integer assigned_agent_id,complaintID,status,violationTypeID;
	/**
	 * Independent of violationType: setting the id does not look up or change the text, so callers
	 * must set both to keep them matching.
	 */
	public Integer getViolationTypeID() {
		return violationTypeID;
	}
	public void setViolationTypeID(Integer violationTypeID) {
		this.violationTypeID = violationTypeID;
	}
	public String getConsituencyLocation() {
		return consituencyLocation;
	}
	public void setConsituencyLocation(String consituencyLocation) {
		this.consituencyLocation = consituencyLocation;
	}
	public String getViolationType() {
		return violationType;
	}
	public void setViolationType(String violationType) {
		this.violationType = violationType;
	}
	public String getComplaintSource() {
		return complaintSource;
	}
	public void setComplaintSource(String complaintSource) {
		this.complaintSource = complaintSource;
	}
	/**
	 * The Integer status is held apart from the String complaint_statuslevel, and neither value is
	 * derived from the other.
	 */
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Declared apart from the other Strings but has the same package-private access and null
	 * default.
	 */
	String complaint_priority;
	
	/*
	 * complaint number
	 */
	public String getComplaint_Number() {
		return complaint_Number;
	}
	public void setComplaint_Number(String complaint_Number) {
		this.complaint_Number = complaint_Number;
	}
	
	
	/*
	 * assigned user 
	 */
	public Integer getAssigned_agent_id() {
		return assigned_agent_id;
	}
	public void setAssigned_agent_id(Integer assigned_agent_id) {
		this.assigned_agent_id = assigned_agent_id;
	}
	/*
	 * complaint id
	 */
	public Integer getComplaintID() {
		return complaintID;
	}
	public void setComplaintID(Integer complaintID) {
		this.complaintID = complaintID;
	}
	/*
	 * complaint_content
	 */
	public String getComplaintContent() {
		return complaintContent;
	}
	public void setComplaintContent(String complaintContent) {
		this.complaintContent = complaintContent;
	}
	/*
	 * complaint_id
	 */
	public String getComplaint_id_data() {
		return complaint_id_data;
	}
	public void setComplaint_id_data(String complaint_id_data) {
		this.complaint_id_data = complaint_id_data;
	}
	/*
	 * complaint_datetime
	 */
	public String getComplaint_datetime() {
		return complaint_datetime;
	}
	public void setComplaint_datetime(String complaint_datetime) {
		this.complaint_datetime = complaint_datetime;
	}
	/*
	 * status level
	 */
	public String getComplaint_statuslevel() {
		return complaint_statuslevel;
	}
	public void setComplaint_statuslevel(String complaint_statuslevel) {
		this.complaint_statuslevel = complaint_statuslevel;
	}
	/*
	 * complaint_priority
	 */
	public String getComplaint_priority() {
		return complaint_priority;
	}
	public void setComplaint_priority(String complaint_priority) {
		this.complaint_priority = complaint_priority;
	}
	
	

	
}
