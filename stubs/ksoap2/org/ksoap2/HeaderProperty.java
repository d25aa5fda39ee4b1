/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * Only what the app calls: an HTTP request header handed to HttpTransportSE.call.
 */
package org.ksoap2;

public class HeaderProperty {
	private String key;
	private String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	// used by HttpTransportSE
	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
