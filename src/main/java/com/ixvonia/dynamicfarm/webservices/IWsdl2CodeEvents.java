package com.ixvonia.dynamicfarm.webservices;

/**
 * Callbacks of a web service call, all delivered on the UI thread: started, finished with the
 * answer of the named method, finished with an exception, ended.
 */
public interface IWsdl2CodeEvents {

	public void Wsdl2CodeStartedRequest();

	public void Wsdl2CodeFinished(String methodName, Object Data);

	public void Wsdl2CodeFinishedWithException(Exception ex);

	public void Wsdl2CodeEndedRequest();
}
