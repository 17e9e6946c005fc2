// Stand-in for the ksoap2 library (not served by any registry here): written for this app from
// its callers, with only the members that the app calls.
package org.ksoap2.serialization;

/** An element of an answer that holds text only. */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
