/*
 * Locates the service named JobManagement in the WSDL at the given URL and hands out a
 * JobManagement proxy for its federation binding port. Any WebServiceFeature passed to the getter
 * is applied to that proxy.
 */
package com.misadex.elevate.client;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;

public class JobManagement_Service extends Service
{
	private static final String NAMESPACE = "http://adlibsoftware.com/";

	public JobManagement_Service(URL wsdlLocation)
	{
		super(wsdlLocation, new QName(NAMESPACE, "JobManagement"));
	}

	public JobManagement getWS2007FederationHttpBindingJobManagement(WebServiceFeature... features)
	{
		return getPort(new QName(NAMESPACE, "WS2007FederationHttpBinding_JobManagement"), JobManagement.class, features);
	}
}
