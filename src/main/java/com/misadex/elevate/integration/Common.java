/*
 * Static helpers shared by the job client. They build job input entries with default metadata,
 * poll the job service until a job reaches a target status or state, cancel and finalize jobs
 * after failures, and turn service exceptions into coded messages. Both polling helpers follow the
 * same cycle: query one job's status, compare elapsed wall-clock time with the timeout, sleep for
 * the polling interval, and repeat. makeJobFile writes the OriginalFileName metadata item that the
 * client's download naming reads back.
 */
package com.misadex.elevate.integration;

import com.misadex.elevate.client.ArrayOfJobFile;
import com.misadex.elevate.client.ArrayOfMetadataItem;
import com.misadex.elevate.client.ArrayOflong;
import com.misadex.elevate.client.ContentType;
import com.misadex.elevate.client.JobFile;
import com.misadex.elevate.client.JobManagement;
import com.misadex.elevate.client.JobState;
import com.misadex.elevate.client.JobStatus;
import com.misadex.elevate.client.JobStatusResponse;
import com.misadex.elevate.client.MetadataItem;
import com.misadex.elevate.client.MetadataType;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.concurrent.TimeoutException;

public class Common {

	/**
	 * Uses the processed-jobs query only as a probe. The result is discarded, and only a thrown
	 * fault signals a failed connection or repository.
	 */
	public static void TestConnection(String repositoryName, JobManagement jobManagementService) throws Exception {
		jobManagementService.getProcessedJobsForRepository(repositoryName);
	}
	
	/**
	 * Matches names case-insensitively and returns the value of the first match, so a list holding
	 * both "Name" and "name" yields the earlier one. defaultValue is returned when nothing
	 * matches, including for an empty list.
	 */
	public static Object getMetadataValueByName(ArrayOfMetadataItem metadataList, String name, Object defaultValue) {
		for (MetadataItem item : metadataList.getMetadataItem())
		{
			if (item.getName().equalsIgnoreCase(name))
			{
				return item.getValue();
			}
		}
		return defaultValue;
	}
	
	/**
	 * Requests cancellation, then polls until the job reports CANCELLED, FAILED or SUCCESSFUL, and
	 * only then completes it with stateToComplete. Every error, including a TimeoutException from
	 * the poll, is printed and turned into a false return, so callers in catch blocks can use it
	 * without replacing their own exception.
	 */
	public static boolean CancelAndCompleteJob(long jobId, JobManagement jobManagementService, JobState stateToComplete, Duration timeout, Duration pollingInterval)
	{
		try
		{
			// The status query takes a list, so the single id is wrapped, and get(0) below reads
			// the one response back.
			ArrayOflong jobIds = new ArrayOflong();
			jobIds.getLong().add(jobId);
			
			jobManagementService.cancelJob(jobId);
			
			LocalDateTime startTime = LocalDateTime.now();
			JobStatusResponse jobStatusResponse = jobManagementService.getJobsStatus(jobIds).getJobStatusResponse().get(0);
			while (jobStatusResponse.getState() != JobState.CANCELLED && jobStatusResponse.getState() != JobState.FAILED && jobStatusResponse.getState() != JobState.SUCCESSFUL)
			{
				Duration duration = Duration.between(startTime, LocalDateTime.now());
				if (duration.toMillis() > timeout.toMillis()) {
					throw new TimeoutException("Cancel operation timed out.");
				}
				Thread.sleep(pollingInterval.toMillis());
				
				jobStatusResponse = jobManagementService.getJobsStatus(jobIds).getJobStatusResponse().get(0);
			}
			
			jobManagementService.completeJob(jobId, stateToComplete);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the last status response once the status is PROCESSED. The timeout is checked before
	 * each sleep, so with a 10 s timeout and a 3 s interval the checks fall near 0, 3, 6, 9 and 12
	 * s and it throws at 12 s, overshooting by up to one interval.
	 */
	public static JobStatusResponse waitForJobToProcess(long jobId, JobManagement jobManagementService, 
			Duration timeout, Duration pollingInterval) throws TimeoutException, Exception
	{
		ArrayOflong jobIds = new ArrayOflong();
		jobIds.getLong().add(jobId);
		
		LocalDateTime startTime = LocalDateTime.now();

		JobStatusResponse jobStatusResponse = jobManagementService.getJobsStatus(jobIds).getJobStatusResponse().get(0);
		while (jobStatusResponse.getStatus() != JobStatus.PROCESSED)
		{
			Duration duration = Duration.between(startTime, LocalDateTime.now());
			if (duration.toMillis() > timeout.toMillis()) {
				throw new TimeoutException("Operation timed out.");
			}
			Thread.sleep(pollingInterval.toMillis());
			
			jobStatusResponse = jobManagementService.getJobsStatus(jobIds).getJobStatusResponse().get(0);
		}
		return jobStatusResponse;
	}
	
	/**
	 * Every entry gets the content type name "Unknown" and the file's absolute path. With no
	 * metadata supplied, a single string item OriginalFileName holding the bare file name is
	 * created; a supplied list is attached as given, so it carries OriginalFileName only if the
	 * caller added it.
	 */
	public static JobFile makeJobFile(File file, ArrayOfMetadataItem metadataList)
	{
		JobFile jobFile = new JobFile();
		ContentType contentType = new ContentType();
		contentType.setName("Unknown");
		jobFile.setContentType(contentType);
		jobFile.setPath(file.getAbsolutePath());
		if (metadataList == null)
		{
			ArrayOfMetadataItem fileMetadata = new ArrayOfMetadataItem();
			MetadataItem metadata = new MetadataItem();
			metadata.setName("OriginalFileName");
			metadata.setValue(file.getName());
			metadata.setType(MetadataType.STRING);
			fileMetadata.getMetadataItem().add(metadata);
			jobFile.setMetadata(fileMetadata);			
		}
		else
		{
			jobFile.setMetadata(metadataList);
		}
		return jobFile;
	}
	
	/**
	 * Passes recurse as false, so a directory in the array becomes a job file entry itself rather
	 * than being expanded. Entries keep the array's order.
	 */
	public static ArrayOfJobFile setInputFiles(File[] files)
	{
		ArrayOfJobFile inputFiles = new ArrayOfJobFile();
		setInputFiles(files, inputFiles, false);
		return inputFiles;
	}
	
	private static void setInputFiles(File[] files, ArrayOfJobFile inputFiles, boolean recurse)
	{
		for (File file : files)
		{
			if (file.isDirectory() && recurse)
			{
				// Appends into the same shared list, so a directory's files take its place in the
				// order.
				setInputFiles(file.listFiles(), inputFiles, recurse);
			}
			else
			{
				JobFile jobFile = makeJobFile(file, null);
				inputFiles.getJobFile().add(jobFile);
			}
		}
	}
	
	/**
	 * Fragments are checked in order and the first match wins. Messages matching none are returned
	 * unchanged; an exception with no message gives its own description.
	 */
	public static String getFriendlyError(Exception ex)
	{
		if (ex.getMessage() == null)
		{
			return ex.toString();
		}
		
		if (ex.getMessage().contains("Connection timed out"))
		{
			return "E105: Connection timed out (Misadex server is not reachable).";
		}
		
		if (ex.getMessage().contains("Server returned HTTP response code: 400 for URL"))
		{
			return "E100: Invalid username and/or password for Token Service.";
		}
		
		if (ex.getMessage().contains("unable to find valid certification path to requested target"))
		{
			return "E102: Misadex Server Certificate is not trusted.  If it is self-signed, please add it to keystore using keytool";
		}
		
		if (ex.getMessage().contains("Failed to access the WSDL at:"))
		{
			return "E103: Invalid Server Name for Job Management Service (or cannot access service).";
		}
		
		if (ex.getMessage().contains("unable to find valid certification path to requested target"))
		{
			return "E104: Misadex Server certificate is not trusted.  If it is self-signed, please add the .cer to JVM keystore using keytool";
		}
		
		// Both fragments must appear, anywhere in the message and in either order.
		if (ex.getMessage().contains("Repository") && ex.getMessage().contains("does not exist"))
		{
			return "E200: Invalid Repository Name";
		}
		
		if (ex.getMessage().contains("does not have access permissions for repository"))
		{
			return "E201: User does not have sufficient rights for repository";
		}
		
		if (ex.getMessage().contains("A workflow must first be assigned to the repository"))
		{
			return "E202: A workflow must first be assigned to this repository in Misadex Vision Console.";
		}
		
		return ex.getMessage();
	}
}
