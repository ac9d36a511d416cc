/*
 * Carries a job's id, its state and the payload of output files, the result of getJobDetails. The
 * id is a primitive, so an unset one reads as 0.
 */
package com.misadex.elevate.client;

public class JobDetails
{
	private long jobId;
	private JobState state;
	private Payload outputPayload;

	public long getJobId() { return jobId; }

	public void setJobId(long jobId) { this.jobId = jobId; }

	public JobState getState() { return state; }

	public void setState(JobState state) { this.state = state; }

	public Payload getOutputPayload() { return outputPayload; }

	public void setOutputPayload(Payload outputPayload) { this.outputPayload = outputPayload; }
}
