package com.ixvonia.dynamicfarm.webservices;

import android.os.AsyncTask;

import com.ixvonia.dynamicfarm.SOAP.WSSoap;

import org.ksoap2.serialization.SoapObject;

/**
 * Client of the title and escrow rate service. Each call sends one SOAP request off the UI thread
 * and reports to the IWsdl2CodeEvents on the UI thread: started, then finished with the method's
 * name and its answer as a String (an amount, or "No" when the service has no rate), or finished
 * with the exception, then ended. The service's address is a setting: the system property
 * dynamicfarm.title.url, else the given host.
 */
public class wsTitle {

	private final String url = System.getProperty("dynamicfarm.title.url", "http://title.example/wsTitle.asmx");

	private final IWsdl2CodeEvents eventHandler;

	public wsTitle(IWsdl2CodeEvents eventHandler) {
		this.eventHandler = eventHandler;
	}

	public void getEscrowAsync(String APIKey, String price) {
		callAsync("getEscrow", "APIKey", APIKey, "price", price);
	}

	public void getAltaAsync(String APIKey, String loanAmount) {
		callAsync("getAlta", "APIKey", APIKey, "loanAmount", loanAmount);
	}

	public void getHomeOwnerAsync(String APIKey, String price) {
		callAsync("getHomeOwner", "APIKey", APIKey, "price", price);
	}

	/** properties holds name, value, name, value ... */
	private void callAsync(final String methodName, final String... properties) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected Object doInBackground(Void... params) {
				SoapObject request = new SoapObject(WSSoap.NAMESPACE, methodName);
				for (int i = 0; i < properties.length; i += 2)
					request.addProperty(properties[i], properties[i + 1]);
				try {
					return new WSSoap(url).call(methodName, request).toString();
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception)
					eventHandler.Wsdl2CodeFinishedWithException((Exception) result);
				else
					eventHandler.Wsdl2CodeFinished(methodName, result);
				eventHandler.Wsdl2CodeEndedRequest();
			}
		}.execute();
	}
}
