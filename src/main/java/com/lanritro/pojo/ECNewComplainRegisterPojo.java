/*
 * Collects what a new complaint registration needs: citizen name and mobile number, category,
 * description, device IMEI, district, assembly constituency, and incident location. It also holds
 * a flag for whether the complaint comes from a mobile device. All values are stored and returned
 * unchanged through getter and setter pairs.
 */
package com.lanritro.pojo;

/*
 * This bean class holds new complain registration  data.
 */

public class ECNewComplainRegisterPojo {

	/**
	 * Package-private Strings that default to null, so any field the caller never sets stays null.
	 */
	String citizen_name , citizen_mobileno, complaint_Category, complaint_description, mobile_details_imei, district, assembly_constitution, incident_location;
	/**
	 * A boxed Boolean with three states, true, false or null when never set; testing it directly
	 * in an if statement unboxes it and throws NullPointerException on null.
	 */
	private Boolean isMobile;

	public Boolean getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(Boolean isMobile) {
		this.isMobile = isMobile;
	}
	
	/*
	 * citizen name
	 */
	
	public String getCitizen_name() {
		return citizen_name;
	}
	public void setCitizen_name(String citizen_name) {
		this.citizen_name = citizen_name;
	}

	/*
	 * Citizen mobile no
	 */
	public String getCitizen_mobileno() {
		return citizen_mobileno;
	}
	public void setCitizen_mobileno(String citizen_mobileno) {
		this.citizen_mobileno = citizen_mobileno;
	}
	
	/*
	 * complaint category
	 */
	public String getComplaint_Category() {
		return complaint_Category;
	}
	
	public void setComplaint_Category(String complaint_Category) {
		this.complaint_Category = complaint_Category;
	}
	
	/*
	 * Complaint description
	 */
	public String getComplaint_description() {
		return complaint_description;
	}
	public void setComplaint_description(String complaint_description) {
		this.complaint_description = complaint_description;
	}
	
	/*
	 * IMEI no of ec mobile App
	 */
	public String getMobile_details_imei() {
		return mobile_details_imei;
	}
	public void setMobile_details_imei(String mobile_details_imei) {
		this.mobile_details_imei = mobile_details_imei;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getAssembly_constitution() {
		return assembly_constitution;
	}
	/**
	 * The constituency is kept as free text alongside district; nothing here checks that the two
	 * agree.
	 */
	public void setAssembly_constitution(String assembly_constitution) {
		this.assembly_constitution = assembly_constitution;
	}
	public String getIncident_location() {
		return incident_location;
	}
	public void setIncident_location(String incident_location) {
		this.incident_location = incident_location;
	}
	
	

}
