/*
 * Declares the SOAP operations of the job management service for JAX-WS, which builds a proxy from
 * it. A job is submitted either by one submitJob call or by beginSubmitJob, file uploads and
 * endSubmitJob; an upload threads a String context from beginPutJobFile through each
 * putJobFilePart into endPutJobFile. A download likewise threads the context from beginGetJobFile
 * through getJobFilePart calls. completeJob alone declares a checked fault.
 */
package com.misadex.elevate.client;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "JobManagement", targetNamespace = "http://adlibsoftware.com/")
@XmlSeeAlso(ObjectFactory.class)
public interface JobManagement
{
	ArrayOfRepositoryJobs getProcessedJobsForRepository(String repositoryName);

	void cancelJob(long jobId);

	ArrayOfJobStatusResponse getJobsStatus(ArrayOflong jobIds);

	void completeJob(long jobId, JobState jobState) throws JobManagementCompleteJobExceptionDetailFaultFaultMessage;

	long submitJob(String repositoryName, Payload inputPayload);

	JobDetails getJobDetails(long jobId);

	JobIdentity beginSubmitJob(String repositoryName);

	String beginPutJobFile(long jobId, String path);

	String putJobFilePart(String filePartContext, byte[] filePart, int filePartSize);

	JobFile endPutJobFile(String filePartContext, HashAlgorithm hashAlgorithm, byte[] hashValue);

	void endSubmitJob(long jobId, Payload inputPayload);

	StartGetJobFileResponse beginGetJobFile(long jobId, String path, GetJobFileOptions options);

	GetJobFilePartResponse2 getJobFilePart(String filePartContext);
}
