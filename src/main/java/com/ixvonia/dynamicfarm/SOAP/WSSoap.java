package com.ixvonia.dynamicfarm.SOAP;

import com.ixvonia.dynamicfarm.utils.Utils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends SOAP 1.1 requests (namespace http://tempuri.org/) to a service. The farm service's address
 * is a setting: the system property dynamicfarm.farm.url, else the given host.
 */
public class WSSoap {

	public static final String NAMESPACE = "http://tempuri.org/";

	private final String url;

	public WSSoap() {
		this(System.getProperty("dynamicfarm.farm.url", "http://farm.example/WSSoap.asmx"));
	}

	public WSSoap(String url) {
		this.url = url;
	}

	/**
	 * Posts the request to the farm service and returns the answer's result element, or null
	 * when the call fails or the result holds no elements.
	 */
	public SoapObject makeSoapRequest(String method, SoapObject request) {
		try {
			return (SoapObject) call(method, request);
		} catch (Exception e) {
			Utils.debug(method + " failed: " + e);
			return null;
		}
	}

	/** Posts the request and returns the answer's result element: a SoapObject or a SoapPrimitive. */
	public Object call(String method, SoapObject request) throws IOException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(url).call(NAMESPACE + method, envelope);
		return envelope.getResponse();
	}
}
