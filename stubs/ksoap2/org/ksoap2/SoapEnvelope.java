// Stand-in for the ksoap2 library (not served by any registry here): written for this app from
// its callers, with only the members that the app calls.
package org.ksoap2;

/** A SOAP envelope of a given version; only SOAP 1.1 is spoken. */
public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The element of the answer's body, as read by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
