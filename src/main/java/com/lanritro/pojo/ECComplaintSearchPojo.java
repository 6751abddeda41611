/*
 * Holds the two search inputs, a citizen mobile number and a complaint number, as strings that
 * start as null until set.
 */
package com.lanritro.pojo;

/*
 * This bean class holds the Search details.
 */


public class ECComplaintSearchPojo {
	
	String citizen_mobileno,complaint_number;

	public String getCitizen_mobileno() {
		return citizen_mobileno;
	}

	public void setCitizen_mobileno(String citizen_mobileno) {
		this.citizen_mobileno = citizen_mobileno;
	}

	public String getComplaint_number() {
		return complaint_number;
	}

	public void setComplaint_number(String complaint_number) {
		this.complaint_number = complaint_number;
	}
	
	

}
