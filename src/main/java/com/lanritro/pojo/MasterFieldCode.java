package com.lanritro.pojo;

/*
 * This bean class holds one field code of the master data: a violation category, a violation
 * type under it, or an enquiry finding text under a violation type.
 */
public class MasterFieldCode {

	Integer fieldCodeID;
	String keyValue, derivedValue;

	public Integer getFieldCodeID() {
		return fieldCodeID;
	}

	public void setFieldCodeID(Integer fieldCodeID) {
		this.fieldCodeID = fieldCodeID;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public String getDerivedValue() {
		return derivedValue;
	}

	public void setDerivedValue(String derivedValue) {
		this.derivedValue = derivedValue;
	}

}
