/*
 * Checked exception that completeJob declares, carrying only a message.
 */
package com.misadex.elevate.client;

public class JobManagementCompleteJobExceptionDetailFaultFaultMessage extends Exception
{
	public JobManagementCompleteJobExceptionDetailFaultFaultMessage(String message)
	{
		super(message);
	}
}
