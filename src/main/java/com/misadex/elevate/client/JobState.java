/*
 * Names a job's outcome; completeJob takes one to record it.
 */
package com.misadex.elevate.client;

public enum JobState
{
	NONE,
	SUCCESSFUL,
	FAILED,
	CANCELLED
}
