/*
 * Fetches the token from TokenAuthorizer on each outbound message, so the authorizer's cache
 * decides when a new sign-in happens; inbound messages and faults pass through unchanged.
 */
package com.misadex.elevate.handlers;

import com.misadex.elevate.authorize.TokenAuthorizer;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Adds the sign-in token as a Token header to every outbound SOAP message.
 */
public class HeaderHandler implements SOAPHandler<SOAPMessageContext>
{
	private final TokenAuthorizer tokenAuthorizer;

	public HeaderHandler(TokenAuthorizer tokenAuthorizer)
	{
		this.tokenAuthorizer = tokenAuthorizer;
	}

	public boolean handleMessage(SOAPMessageContext context)
	{
		// MESSAGE_OUTBOUND_PROPERTY is true for requests leaving the client, so replies coming
		// back are left as they are.
		if ((Boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))
		{
			try
			{
				context.getMessage().getSOAPHeader().addHeaderElement(new QName("http://adlibsoftware.com/", "Token"))
					.addTextNode(tokenAuthorizer.getToken());
			}
			catch (Exception ex)
			{
				// handleMessage cannot throw the checked IOException of a failed token fetch, so
				// it is wrapped in WebServiceException and the call fails.
				throw new WebServiceException(ex);
			}
		}
		return true;
	}

	public boolean handleFault(SOAPMessageContext context) { return true; }

	public void close(MessageContext context) { }

	/**
	 * Returning no header names means the handler claims no mustUnderstand headers as its own.
	 */
	public Set<QName> getHeaders() { return Collections.emptySet(); }
}
