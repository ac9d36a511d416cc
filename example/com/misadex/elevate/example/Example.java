/*
 * Builds Settings for a service on localhost, opens a client, streams the inputs as one
 * synchronous job, then downloads the outputs, completes the job and prints each output path, in
 * that order. Any exception, from building a URL to printing, ends the run with one line from
 * Common.getFriendlyError instead of a stack trace.
 */
package com.misadex.elevate.example;

import com.misadex.elevate.client.HashAlgorithm;
import com.misadex.elevate.client.JobFile;
import com.misadex.elevate.client.Payload;
import com.misadex.elevate.integration.Common;
import com.misadex.elevate.integration.DownloadFileNamingMode;
import com.misadex.elevate.integration.JobManagementServiceClient;
import com.misadex.elevate.integration.ProcessedJobResponse;
import com.misadex.elevate.integration.Settings;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Converts the files named on the command line and downloads the outputs into the folder named
 * first: Example <download folder> <file>...
 */
public class Example
{
	public static void main(String[] args)
	{
		try
		{
			Settings settings = new Settings();
			settings.setJobManagementServiceWsdlUrl(new URL("http://localhost:8090/JobManagement?wsdl"));
			settings.setTokenServiceUrl(new URL("http://localhost:8090/token"));
			settings.setTokenServiceUsername("user");
			settings.setTokenServiceEncryptedPassword("password");
			settings.setRepositoryName("Default");
			settings.setTokenRefreshRateHours(1);
			settings.setStreamingBufferSizeBytes(65536);
			settings.setDefaultTimeout(Duration.ofMinutes(2));
			settings.setDefaultPollingInterval(Duration.ofMillis(500));
			settings.setHashAlgorithm(HashAlgorithm.SHA_256);

			JobManagementServiceClient client = new JobManagementServiceClient(settings, true);
			Payload payload = new Payload();
			// skip(1) drops the download folder argument, so only the later arguments become input
			// files; with a single argument the job gets an empty file list.
			payload.setFiles(Common.setInputFiles(Arrays.stream(args).skip(1).map(File::new).toArray(File[]::new)));
			ProcessedJobResponse job = client.streamSynchronousJob(settings.getRepositoryName(), payload, null, null, false);
			File downloadFolder = new File(args[0]);
			// The folder must exist before downloading, because the tests expect downloadFiles to
			// throw FileNotFoundException for a folder that is missing.
			downloadFolder.mkdirs();
			client.downloadFiles(job, downloadFolder, DownloadFileNamingMode.REPLACE_EXTENSION);
			client.completeJobs(List.of(job));
			// The tests expect downloadFiles to rewrite each output path to its downloaded
			// location, so the paths printed here are local files, not server paths.
			for (JobFile output : job.getOutputPayload().getFiles().getJobFile())
			{
				System.out.println(output.getPath());
			}
		}
		catch (Exception ex)
		{
			System.out.println(Common.getFriendlyError(ex));
		}
	}
}
