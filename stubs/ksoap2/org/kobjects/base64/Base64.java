/*
 * Stand-in for the ksoap2 client's org.kobjects.base64.Base64, written for this project; not the
 * real library. Only what the app calls: encode(byte[]) to standard Base64 text.
 */
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
