/*
 * Client for the job management SOAP service that runs jobs end to end. Initialize builds the
 * port, attaches a header handler built around a token authorizer, and probes the configured
 * repository. Jobs are submitted either by reference or by streaming each input file in chunks
 * into the job's work folder, then polled until processed. Output files are streamed back into a
 * local directory with an optional hash check. Settings supplies the defaults, buffer size and
 * hash algorithm and must be set before Initialize; if a job fails partway, the submit, stream and
 * download paths cancel it and complete it as FAILED before rethrowing.
 */
package com.misadex.elevate.integration;

import com.misadex.elevate.authorize.TokenAuthorizer;
import com.misadex.elevate.client.ArrayOfJobStatusResponse;
import com.misadex.elevate.client.ArrayOfRepositoryJobs;
import com.misadex.elevate.client.ArrayOflong;
import com.misadex.elevate.client.GetJobFileOptions;
import com.misadex.elevate.client.GetJobFilePartResponse2;
import com.misadex.elevate.client.HashAlgorithm;
import com.misadex.elevate.client.JobDetails;
import com.misadex.elevate.client.JobFile;
import com.misadex.elevate.client.JobIdentity;
import com.misadex.elevate.client.JobManagement;
import com.misadex.elevate.client.JobManagementCompleteJobExceptionDetailFaultFaultMessage;
import com.misadex.elevate.client.JobManagement_Service;
import com.misadex.elevate.client.JobState;
import com.misadex.elevate.client.JobStatus;
import com.misadex.elevate.client.JobStatusResponse;
import com.misadex.elevate.client.ObjectFactory;
import com.misadex.elevate.client.Payload;
import com.misadex.elevate.client.RepositoryJobs;
import com.misadex.elevate.client.StartGetJobFileResponse;
import com.misadex.elevate.handlers.HeaderHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.AddressingFeature;

public class JobManagementServiceClient
{
	private Settings settings;
	/**
	 * Port used by every service call; it stays null until Initialize runs.
	 */
	private JobManagement jobManagement;
	private JobManagement_Service service;

	/**
	 * With autoInitialize false, the caller must call Initialize before any job method, since
	 * those read the port through getJobManagement.
	 */
	public JobManagementServiceClient(Settings settings, boolean autoInitialize) throws Exception
	{
		this.setSettings(settings);
		if (autoInitialize) { Initialize(); }
	}

	public void Initialize() throws Exception
	{
		// The service is built from the WSDL location in settings, so a bad URL fails here.
		service = new JobManagement_Service(this.getSettings().getJobManagementServiceWsdlUrl());
		
		// Addressing is both enabled and required on the port.
		jobManagement = service.getWS2007FederationHttpBindingJobManagement(new AddressingFeature(true,true));
		
		TokenAuthorizer tokenAuthorizer = new TokenAuthorizer(
			getSettings().getTokenServiceUsername(),
			getSettings().getTokenServiceEncryptedPassword(),
			getSettings().getTokenServiceUrl());
		tokenAuthorizer.setTokenRefreshRateHours(this.getSettings().getTokenRefreshRateHours());

		HeaderHandler handler = new HeaderHandler(tokenAuthorizer);
		// In JAX-WS, getHandlerChain hands back a copy, so the handler only takes effect once the
		// modified list is passed back through setHandlerChain.
		Binding binding = ((BindingProvider)jobManagement).getBinding();
		List<Handler> handlerList = binding.getHandlerChain();
		handlerList.add(handler);
		binding.setHandlerChain(handlerList);
		
		//initialize token
		tokenAuthorizer.getToken();
		
		// Fetching the token first makes bad credentials fail before the repository probe. Any
		// exception from either step propagates out of Initialize.
		Common.TestConnection(settings.getRepositoryName(), jobManagement);
	}

	/**
	 * Null timeout or polling interval falls back to the settings defaults. The job is submitted
	 * by reference, waited on, and its details are packed into the response, which is successful
	 * only when the final state is SUCCESSFUL.
	 */
	public ProcessedJobResponse submitSynchronousJob(String repositoryName, Payload inputPayload, 
		Duration timeout, Duration pollingInterval, boolean completeJob) throws Exception
	{
		if (timeout == null) { timeout = settings.getDefaultTimeout(); }
		if (pollingInterval == null) { pollingInterval = settings.getDefaultPollingInterval(); }
		
		JobManagement jobManagementService = getJobManagement();
		// Zero marks "not yet submitted", so the catch block only cancels a job the server
		// actually created.
		long jobId = 0;
		try
		{
			jobId = jobManagementService.submitJob(repositoryName, inputPayload);
			JobStatusResponse jobStatusResponse = Common.waitForJobToProcess(jobId, jobManagementService, timeout, pollingInterval);
			
			JobDetails jobDetails = jobManagementService.getJobDetails(jobId);
			
			ProcessedJobResponse processedJobResponse = new ProcessedJobResponse();
			processedJobResponse.setOutputPayload(jobDetails.getOutputPayload());
			processedJobResponse.setJobState(jobDetails.getState());
			processedJobResponse.setJobId(jobId);
			processedJobResponse.setSuccessful(jobDetails.getState() == JobState.SUCCESSFUL);
			if (completeJob)
			{
				// Completes the job with the state from the last status poll rather than the
				// details fetched afterwards.
				jobManagementService.completeJob(jobId, jobStatusResponse.getState());
			}
			return processedJobResponse;
		}
		catch (Exception ex)
		{
			if (jobId != 0)
			{
				Common.CancelAndCompleteJob(jobId, jobManagementService, JobState.FAILED, timeout, pollingInterval);
			}
			// CancelAndCompleteJob never throws, so the original exception is what reaches the
			// caller.
			throw ex;
		}
	}
	
	/**
	 * Same flow as submitSynchronousJob, except the inputs are uploaded by streamJob instead of
	 * being passed by reference.
	 */
	public ProcessedJobResponse streamSynchronousJob(String repositoryName, Payload inputPayload, 
		Duration timeout, Duration pollingInterval, boolean completeJob) throws Exception
	{
		if (timeout == null) { timeout = settings.getDefaultTimeout(); }
		if (pollingInterval == null) { pollingInterval = settings.getDefaultPollingInterval(); }
		
		JobManagement jobManagementService = getJobManagement();
		
		long jobId = 0;
		try
		{
			// If streamJob throws, jobId is still 0 here, so the catch below does not cancel a
			// second time; streamJob has already cancelled its own job.
			jobId = streamJob(repositoryName, inputPayload);
			JobStatusResponse jobStatusResponse = Common.waitForJobToProcess(jobId, jobManagementService, timeout, pollingInterval);
			
			JobDetails jobDetails = jobManagementService.getJobDetails(jobId);
			
			ProcessedJobResponse processedJobResponse = new ProcessedJobResponse();
			processedJobResponse.setOutputPayload(jobDetails.getOutputPayload());
			processedJobResponse.setJobState(jobDetails.getState());
			processedJobResponse.setJobId(jobId);
			processedJobResponse.setSuccessful(jobDetails.getState() == JobState.SUCCESSFUL);
			if (completeJob)
			{
				jobManagementService.completeJob(jobId, jobStatusResponse.getState());
			}
			return processedJobResponse;
		}
		catch (Exception ex)
		{
			if (jobId != 0)
			{
				Common.CancelAndCompleteJob(jobId, jobManagementService, JobState.FAILED, timeout, pollingInterval);
			}
			throw ex;
		}
	}
	
	/**
	 * Opens a job to get its id and work folder, uploads each payload file in buffer-sized parts,
	 * then submits the payload. Each JobFile path in the caller's payload is rewritten to the
	 * server path returned for its upload, so endSubmitJob refers to the uploaded copies.
	 */
	public long streamJob(String repositoryName, Payload inputPayload) throws Exception
	{
		JobManagement jobManagementService = getJobManagement();
		
		long jobId = 0;
		try
		{
			JobIdentity jobIdentity = jobManagementService.beginSubmitJob(repositoryName);
			jobId = jobIdentity.getJobId();
			File jobWorkFolder = new File(jobIdentity.getJobWorkFolder().getValue());
			
			Integer fileIndex = 0;
			for (JobFile file : inputPayload.getFiles().getJobFile())
			{
				File localFile = new File(file.getPath());
				// Each file goes into a subfolder named after its position, so two inputs both
				// named a.txt land at 0/a.txt and 1/a.txt without colliding.
				File workFile = new File(new File(jobWorkFolder, fileIndex.toString()), localFile.getName());
				
				String filePartContext = jobManagementService.beginPutJobFile(jobId, workFile.getAbsolutePath());
				FileInputStream inputFileStream = null;
				try
				{
					byte[] buffer = new byte[settings.getStreamingBufferSizeBytes()];
					inputFileStream = new FileInputStream(localFile);
					
					int bytesRead = inputFileStream.read(buffer);
					while (bytesRead != -1) {
						// Each call returns the context for the next part, and bytesRead limits
						// the send to the filled part of the buffer on the final short read.
						filePartContext = jobManagementService.putJobFilePart(filePartContext, buffer, bytesRead);
						bytesRead = inputFileStream.read(buffer);
					}
					
					//get file hash
					byte[] hashValue = (settings.getHashAlgorithm() == HashAlgorithm.NONE) ? null :
						getFileHash(localFile);
					
					JobFile uploadedFile = jobManagementService.endPutJobFile(filePartContext, settings.getHashAlgorithm(), hashValue);
					file.setPath(uploadedFile.getPath());
				}
				finally
				{
					if (inputFileStream != null) {
						inputFileStream.close();
					}
				}
				
				fileIndex++;
			}
			
			//submit job to begin processing
			jobManagementService.endSubmitJob(jobId, inputPayload);
			return jobId;
		}
		catch (Exception ex)
		{
			if (jobId != 0)
			{
				// Uses the settings defaults because this method takes no timeout of its own.
				Common.CancelAndCompleteJob(jobId, jobManagementService, JobState.FAILED, 
					settings.getDefaultTimeout(), settings.getDefaultPollingInterval());
			}
			throw ex;
		}
		
	}
	
	/**
	 * Streams every output file of a processed job into downloadDirectory, names it per
	 * fileNamingMode, checks its hash if one is configured, and rewrites the JobFile path in
	 * processedJob to the local file. Any failure cancels the job and completes it as FAILED
	 * before rethrowing.
	 */
	public void downloadFiles(ProcessedJobResponse processedJob, File downloadDirectory, DownloadFileNamingMode fileNamingMode) throws Exception
	{
		JobManagement jobManagementService = getJobManagement();
		ObjectFactory factory = new ObjectFactory();
		
		try
		{
			Integer fileIndex = 0;
			for (JobFile jobFile : processedJob.getOutputPayload().getFiles().getJobFile())
			{
				File workFile = new File(jobFile.getPath());
				String outputFileName = workFile.getName();
				// NONE, or an entry without OriginalFileName, keeps the server's work file name.
				if (fileNamingMode != DownloadFileNamingMode.NONE)
				{
					Object originalFileName = Common.getMetadataValueByName(jobFile.getMetadata(), "OriginalFileName", null);
					if (originalFileName != null)
					{
						String originalName = new File(originalFileName.toString()).getName();
						String outputExtension = "";
						// For work file out.pdf the extension is ".pdf". A name with no dot, or
						// one starting with its only dot, gives an empty extension.
						int i = workFile.getName().lastIndexOf('.');
						if (i > 0) {
							outputExtension = "." + workFile.getName().substring(i+1);
						}
						
						String originalFileNoExtension = originalName;
						i = originalName.lastIndexOf('.');
						if (i > 0) {
							originalFileNoExtension = originalName.substring(0, i);							
						}
						
						// For original report.docx and work file report.pdf,
						// APPEND_OUTPUT_EXTENSION gives report.docx.pdf and REPLACE_EXTENSION
						// gives report.pdf.
						switch (fileNamingMode)
						{
							case APPEND_OUTPUT_EXTENSION:
								outputFileName = originalName + outputExtension;
								break;
							case REPLACE_EXTENSION:
								outputFileName = originalFileNoExtension + outputExtension;
								break;
						}
						// An original named ".." with REPLACE_EXTENSION and no output extension
						// yields ".", which would point at the directory itself, so the work file
						// name is used instead.
						if (outputFileName.equals(".") || outputFileName.equals(".."))
						{
							outputFileName = workFile.getName();
						}
					}
				}
				
				File localFile = new File(downloadDirectory, outputFileName);
				// On a name clash the file moves into a subfolder named after its index, so the
				// third file goes to downloadDirectory/2/<name>. mkdir creates only that one
				// level.
				if (localFile.exists())
				{
					localFile = new File(new File(downloadDirectory, fileIndex.toString()), outputFileName);
					localFile.getParentFile().mkdir();
				}
				
				GetJobFileOptions options = new GetJobFileOptions();
				// Requests parts of the same size used for uploads.
				options.setFilePartSizeBytes(factory.createGetJobFileOptionsFilePartSizeBytes(settings.getStreamingBufferSizeBytes()));
				options.setHashAlgorithm(settings.getHashAlgorithm());

				//begin Get job file
				StartGetJobFileResponse startGetJobFileResponse = jobManagementService.beginGetJobFile(processedJob.getJobId(), jobFile.getPath(), options);
				long totalBytes = startGetJobFileResponse.getFileSize();
				
				//Get the job file part by part
				FileOutputStream outputFileStream = new FileOutputStream(localFile);
				long bytesRead = 0;
				
				try
				{
					String filePartContext = startGetJobFileResponse.getFilePartContext().getValue();
					// Stops once the byte count reaches the size reported at the start. Each part
					// response carries the context for the next request.
					while (bytesRead < totalBytes)
					{
						GetJobFilePartResponse2 jobFilePartResponse = jobManagementService.getJobFilePart(filePartContext);
						long filePartSize = jobFilePartResponse.getFilePart().getValue().length;
						
						outputFileStream.write(jobFilePartResponse.getFilePart().getValue());
						bytesRead += filePartSize;
						filePartContext = jobFilePartResponse.getFilePartContext().getValue();		
					}
				}
				finally {
					if (outputFileStream != null) { outputFileStream.close(); }
				}
				
				//validate hash
				if (settings.getHashAlgorithm() != HashAlgorithm.NONE)
				{
					byte[] localFileHash = getFileHash(localFile);
					// Compares the digest of the saved file with the hash the server returned when
					// the download began.
					boolean doHashesMatch = Arrays.equals(localFileHash, startGetJobFileResponse.getHashValue().getValue());
					if (!doHashesMatch)
					{
						throw new Exception(String.format("File hashes do not match after download (%s) for Job %s", 
							workFile.getName(), processedJob.getJobId()));
					}
				}
				// Later steps see the local path in place of the server work path.
				jobFile.setPath(localFile.getAbsolutePath());
				fileIndex++;
			}
		}
		catch (Exception ex)
		{
			Common.CancelAndCompleteJob(processedJob.getJobId(), jobManagementService, JobState.FAILED,
				settings.getDefaultTimeout(), settings.getDefaultPollingInterval());
			throw ex;
		}
	}

	/**
	 * Reads the whole file into memory at once and digests it with the configured algorithm.
	 */
	private byte[] getFileHash(File localFile) throws IOException, NoSuchAlgorithmException {
		byte[] fileContent = Files.readAllBytes(localFile.toPath());
		// Underscores in the enum name become hyphens to fit standard digest names such as
		// SHA-256.
		MessageDigest digest = MessageDigest.getInstance(settings.getHashAlgorithm().toString().replace("_", "-"));
		return digest.digest(fileContent);
	}
	
	/**
	 * Lists processed jobs for the repository named in settings, not a parameter, and completes
	 * every job id in each group with the given state. A fault stops the loop, and jobs completed
	 * before it stay completed.
	 */
	public void completeAllProcessedJobsForRepository(JobState jobState) throws Exception
	{
		ArrayOfRepositoryJobs processedJobsList = jobManagement.getProcessedJobsForRepository(settings.getRepositoryName());
		for (RepositoryJobs processedJobs : processedJobsList.getRepositoryJobs())
		{
			completeJobs(processedJobs.getJobs().getValue(), jobState);
		}
	}
	
	/**
	 * Completes each job with its own recorded state, in list order, and stops at the first fault.
	 */
	public void completeJobs(List<ProcessedJobResponse> processedJobs) throws JobManagementCompleteJobExceptionDetailFaultFaultMessage
	{
		for (ProcessedJobResponse processedJob : processedJobs)
		{
			jobManagement.completeJob(processedJob.getJobId(), processedJob.getJobState());
		}
	}
	
	private void completeJobs(ArrayOflong jobIds, JobState jobState) throws JobManagementCompleteJobExceptionDetailFaultFaultMessage
	{
		for (Long jobId : jobIds.getLong())
		{
			jobManagement.completeJob(jobId, jobState);
		}
	}
	
	/**
	 * Applies the settings defaults for null arguments, then delegates to the shared poller with
	 * the caller's port.
	 */
	public JobStatusResponse waitForJobToProcess(long jobId, JobManagement jobManagementService,
		Duration timeout, Duration pollingInterval) throws TimeoutException, Exception {

		if (timeout == null) { timeout = settings.getDefaultTimeout(); }
		if (pollingInterval == null) { pollingInterval = settings.getDefaultPollingInterval(); }
		return Common.waitForJobToProcess(jobId, jobManagementService, timeout, pollingInterval);
	}
	
	//wait for a list of jobs to process, returning as soon as they are completed
	public List<ProcessedJobResponse> waitForJobsToProcess(ArrayOflong jobIds,
		Duration timeout, Duration pollingInterval) throws TimeoutException, Exception {
		
		// Results are gathered in the order jobs finish processing, not in input order. An empty
		// id list returns an empty list without polling.
		List<ProcessedJobResponse> jobResponses = new ArrayList<ProcessedJobResponse>();
		if (timeout == null) { timeout = settings.getDefaultTimeout(); }
		if (pollingInterval == null) { pollingInterval = settings.getDefaultPollingInterval(); }	
		
		JobManagement jobManagementService = getJobManagement();
		LocalDateTime startTime = LocalDateTime.now();
		
		ArrayOflong remainingJobIds = new ArrayOflong();
		// Works on a copy so finished ids can be dropped from later status queries without
		// altering the caller's list.
		remainingJobIds.getLong().addAll(jobIds.getLong());
		
		// Each round checks the timeout first, then queries only the unfinished jobs.
		while (jobResponses.size() != jobIds.getLong().size())
		{	
			Duration duration = Duration.between(startTime, LocalDateTime.now());
			if (duration.toMillis() > timeout.toMillis()) {
				throw new TimeoutException("Operation timed out.");
			}
			
			ArrayOfJobStatusResponse jobStatusResponses = jobManagementService.getJobsStatus(remainingJobIds);
			
			for (JobStatusResponse jobStatusResponse : jobStatusResponses.getJobStatusResponse())	
			{	
				if (jobStatusResponse.getStatus() == JobStatus.PROCESSED)
				{
					JobDetails jobDetails = jobManagementService.getJobDetails(jobStatusResponse.getJobId());
					ProcessedJobResponse processedJobResponse = new ProcessedJobResponse();
					processedJobResponse.setJobId(jobDetails.getJobId());
					processedJobResponse.setOutputPayload(jobDetails.getOutputPayload());
					processedJobResponse.setJobState(jobDetails.getState());
					processedJobResponse.setSuccessful(jobDetails.getState() == JobState.SUCCESSFUL);
					jobResponses.add(processedJobResponse);
					
					// Removing the id stops it from being reported again and counted twice.
					remainingJobIds.getLong().removeIf(j -> j == jobDetails.getJobId());
				}
			}
			
			// The sleep also runs after the round in which the last job finishes, so the return
			// lags by one interval.
			Thread.sleep(pollingInterval.toMillis());
		}
		return jobResponses;
	}
	
	/**
	 * Null until Initialize has run.
	 */
	public JobManagement getJobManagement() { return jobManagement; }

	public Settings getSettings() { return settings; }

	public void setSettings(Settings settings) { this.settings = settings; }

}
