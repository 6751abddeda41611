package com.lanritro.pojo;

/*
 * This bean class holds the voter card (EPIC) details.
 */
public class EPICBean {

	String epicNumber, electoralRollDetails, pollingStationAddress, keyMap;

	public String getEpicNumber() {
		return epicNumber;
	}

	public String getElectoralRollDetails() {
		return electoralRollDetails;
	}

	public String getPollingStationAddress() {
		return pollingStationAddress;
	}

	/*
	 * file name of the polling booth map image
	 */
	public String getKeyMap() {
		return keyMap;
	}

}
