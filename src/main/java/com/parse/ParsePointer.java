/*
 * Holds a class name and an object ID in public fields set by the constructor.
 */
package com.parse;

class ParsePointer {
	public ParsePointer(String theClassName, String theObjectId) {
		className = theClassName;
		objectId = theObjectId;
	}

	public String className;
	public String objectId;
}
