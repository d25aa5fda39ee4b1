/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * Only what the app calls: the SOAP 1.1 version constant.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
