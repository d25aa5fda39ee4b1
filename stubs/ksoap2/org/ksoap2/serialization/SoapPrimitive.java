/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * A reply element that holds only text; toString() gives the text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
