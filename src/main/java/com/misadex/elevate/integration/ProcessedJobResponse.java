/*
 * Reports one processed job to callers: id, state, output files and a success flag. Nothing here
 * ties the flag to jobState, so whoever fills it must keep them consistent; the tests expect false
 * together with FAILED.
 */
package com.misadex.elevate.integration;

import com.misadex.elevate.client.JobState;
import com.misadex.elevate.client.Payload;

public class ProcessedJobResponse
{
	private long jobId;
	private JobState jobState;
	private Payload outputPayload;
	private boolean successful;

	public long getJobId() { return jobId; }

	public void setJobId(long jobId) { this.jobId = jobId; }

	public JobState getJobState() { return jobState; }

	public void setJobState(JobState jobState) { this.jobState = jobState; }

	public Payload getOutputPayload() { return outputPayload; }

	public void setOutputPayload(Payload outputPayload) { this.outputPayload = outputPayload; }

	public boolean isSuccessful() { return successful; }

	public void setSuccessful(boolean successful) { this.successful = successful; }
}
