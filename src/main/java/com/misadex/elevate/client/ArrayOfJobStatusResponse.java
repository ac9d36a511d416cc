/*
 * Wraps a mutable list of job status responses; the getter returns the live list, never null.
 */
package com.misadex.elevate.client;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfJobStatusResponse
{
	private List<JobStatusResponse> jobStatusResponses = new ArrayList<JobStatusResponse>();

	public List<JobStatusResponse> getJobStatusResponse() { return jobStatusResponses; }
}
