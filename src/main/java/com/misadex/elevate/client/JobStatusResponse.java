/*
 * Reports one job's stage and its state together, one entry per id asked of getJobsStatus. The id
 * is a primitive, so an unset one reads as 0.
 */
package com.misadex.elevate.client;

public class JobStatusResponse
{
	private long jobId;
	private JobStatus status;
	private JobState state;

	public long getJobId() { return jobId; }

	public void setJobId(long jobId) { this.jobId = jobId; }

	public JobStatus getStatus() { return status; }

	public void setStatus(JobStatus status) { this.status = status; }

	public JobState getState() { return state; }

	public void setState(JobState state) { this.state = state; }
}
