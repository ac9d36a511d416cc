/*
 * Names the stage a job has reached in the service.
 */
package com.misadex.elevate.client;

public enum JobStatus
{
	SUBMITTED,
	PROCESSED,
	COMPLETED
}
