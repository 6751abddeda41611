package com.lanritro.pojo;

/*
 * This bean class holds one evidence file stored for a complaint.
 */
public class DocumentBean {

	String documentPath;

	public String getDocumentPath() {
		return documentPath;
	}

}
