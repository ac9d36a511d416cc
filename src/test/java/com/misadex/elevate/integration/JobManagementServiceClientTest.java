/*
 * Runs the client against a local server started once on a free port for the whole class, with one
 * shared client signed in as user. Each test writes its inputs under a temporary folder, submits
 * or streams jobs to the Default repository, waits for them and checks the status the service
 * reports. Tests share one server and one client, so jobs from earlier tests stay on the server.
 */
package com.misadex.elevate.integration;

import static com.misadex.elevate.integration.DownloadFileNamingMode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.misadex.elevate.client.ArrayOfMetadataItem;
import com.misadex.elevate.client.ArrayOflong;
import com.misadex.elevate.client.HashAlgorithm;
import com.misadex.elevate.client.JobFile;
import com.misadex.elevate.client.JobState;
import com.misadex.elevate.client.JobStatus;
import com.misadex.elevate.client.JobStatusResponse;
import com.misadex.elevate.client.MetadataItem;
import com.misadex.elevate.client.Payload;
import com.misadex.elevate.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobManagementServiceClientTest
{
	@TempDir
	static Path folder;
	private static HttpServer server;
	private static JobManagementServiceClient client;

	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 lets the system pick a free port; settings reads the real port back from this
		// server, so start must run before any settings call.
		server = StandInServer.start(0, "user", "secret", "Default");
		// The constructor is expected to connect and sign in, since connectError expects it to
		// throw on bad settings.
		client = new JobManagementServiceClient(settings("secret", "Default"), true);
	}

	@AfterAll
	static void stop() { server.stop(0); }

	static Settings settings(String password, String repositoryName) throws Exception
	{
		String address = "http://localhost:" + server.getAddress().getPort();
		Settings settings = new Settings();
		settings.setJobManagementServiceWsdlUrl(new URL(address + "/JobManagement?wsdl"));
		settings.setTokenServiceUrl(new URL(address + "/token"));
		settings.setTokenServiceUsername("user");
		settings.setTokenServiceEncryptedPassword(password);
		settings.setRepositoryName(repositoryName);
		// A 4-byte buffer is well below test bodies such as the 10 bytes of "first file", so those
		// need several buffer fills.
		settings.setStreamingBufferSizeBytes(4);
		settings.setDefaultTimeout(Duration.ofSeconds(20));
		settings.setDefaultPollingInterval(Duration.ofMillis(20));
		settings.setHashAlgorithm(HashAlgorithm.SHA_256);
		return settings;
	}

	static File file(String path, String content) throws Exception
	{
		File file = folder.resolve(path).toFile();
		// Creating parent folders makes a path like a/doc.txt work; Files.writeString truncates an
		// existing file, so reusing a path replaces its content.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	static Payload payload(File... files)
	{
		Payload payload = new Payload();
		payload.setFiles(Common.setInputFiles(files));
		return payload;
	}

	static ArrayOflong ids(Long... jobIds)
	{
		ArrayOflong ids = new ArrayOflong();
		// List.of rejects null elements, so a null id throws NullPointerException here.
		ids.getLong().addAll(List.of(jobIds));
		return ids;
	}

	static JobStatusResponse status(long jobId) throws Exception
	{
		// Asks the service proxy directly for one id and takes the first response, bypassing the
		// client's waiting logic.
		return client.getJobManagement().getJobsStatus(ids(jobId)).getJobStatusResponse().get(0);
	}

	static String connectError(Settings settings)
	{
		// The constructor is expected to throw; its exception becomes the friendly text whose code
		// prefix the callers check.
		return Common.getFriendlyError(assertThrows(Exception.class, () -> new JobManagementServiceClient(settings, true)));
	}

	@Test
	void connectFailsWithFriendlyErrors() throws Exception
	{
		// A wrong password expects E100, which CommonTest ties to the HTTP 400 message; an unknown
		// repository expects E200; a WSDL on port 1, where nothing listens, expects E103.
		assertTrue(connectError(settings("wrong", "Default")).startsWith("E100"));
		assertTrue(connectError(settings("secret", "Missing")).startsWith("E200"));
		Settings closedPort = settings("secret", "Default");
		closedPort.setJobManagementServiceWsdlUrl(new URL("http://localhost:1/JobManagement?wsdl"));
		assertTrue(connectError(closedPort).startsWith("E103"));
	}

	@Test
	void streamSynchronousJobThenDownloadInEachNamingMode() throws Exception
	{
		// Two inputs share the name doc.txt in different folders; the expected names below put the
		// second under a 1/ subfolder to keep them apart.
		Payload input = payload(file("a/doc.txt", "first file"), file("b/doc.txt", "second file"));
		MetadataItem originalName = new MetadataItem();
		originalName.setName("OriginalFileName");
		originalName.setValue("README");
		ArrayOfMetadataItem metadata = new ArrayOfMetadataItem();
		metadata.getMetadataItem().add(originalName);
		input.getFiles().getJobFile().add(Common.makeJobFile(file("b/notes.txt", "third"), metadata));
		ProcessedJobResponse job = client.streamSynchronousJob("Default", input, null, null, false);
		assertTrue(job.isSuccessful());

		// Expected local names per mode, in input order: NONE keeps the output's own name,
		// APPEND_OUTPUT_EXTENSION adds .pdf to the input name (doc.txt gives doc.txt.pdf),
		// REPLACE_EXTENSION swaps the extension (doc.txt gives doc.pdf), and the last two take
		// README from the third file's OriginalFileName metadata instead of notes.
		Map<DownloadFileNamingMode, List<String>> names = Map.of(
			NONE, List.of("doc.pdf", "1/doc.pdf", "notes.pdf"),
			APPEND_OUTPUT_EXTENSION, List.of("doc.txt.pdf", "1/doc.txt.pdf", "README.pdf"),
			REPLACE_EXTENSION, List.of("doc.pdf", "1/doc.pdf", "README.pdf"));
		// Map.of gives no fixed iteration order, so each pass fetches its own outputs and uses its
		// own folder and must not depend on the pass before.
		for (DownloadFileNamingMode mode : names.keySet())
		{
			// Outputs are fetched again each pass because downloadFiles rewrites the paths in the
			// response it is given, as the assertion below expects.
			ProcessedJobResponse outputs = client.waitForJobsToProcess(ids(job.getJobId()), null, null).get(0);
			File downloadFolder = folder.resolve(mode.name()).toFile();
			downloadFolder.mkdir();
			client.downloadFiles(outputs, downloadFolder, mode);
			List<String> paths = outputs.getOutputPayload().getFiles().getJobFile().stream().map(JobFile::getPath).collect(Collectors.toList());
			assertEquals(names.get(mode).stream().map(name -> new File(downloadFolder, name).getPath()).collect(Collectors.toList()), paths, mode.name());
			// The second output must hold exactly the second input's text, so its content came
			// through the transfer unchanged.
			assertEquals("second file", Files.readString(Path.of(paths.get(1))));
		}

		ProcessedJobResponse outputs = client.waitForJobsToProcess(ids(job.getJobId()), null, null).get(0);
		// A download folder that does not exist is expected to throw FileNotFoundException rather
		// than be created.
		assertThrows(FileNotFoundException.class, () -> client.downloadFiles(outputs, folder.resolve("absent").toFile(), NONE));
		// After the failed download the job is expected to be completed with state FAILED, though
		// the test never calls completeJobs itself.
		assertEquals(JobStatus.COMPLETED, status(job.getJobId()).getStatus());
		assertEquals(JobState.FAILED, status(job.getJobId()).getState());
	}

	@Test
	void submitSynchronousJobOnServerPaths() throws Exception
	{
		// Unlike the streaming test, this passes true as the last argument and expects the job
		// already COMPLETED when the call returns.
		ProcessedJobResponse job = client.submitSynchronousJob("Default", payload(file("server/in.txt", "on the server")), null, null, true);
		assertTrue(job.isSuccessful());
		assertEquals(JobStatus.COMPLETED, status(job.getJobId()).getStatus());

		// An input path that was never written is expected to give an unsuccessful response with
		// state FAILED, not an exception.
		ProcessedJobResponse missing = client.submitSynchronousJob("Default", payload(folder.resolve("missing.txt").toFile()), null, null, true);
		assertFalse(missing.isSuccessful());
		assertEquals(JobState.FAILED, missing.getJobState());
	}

	@Test
	void streamJobsWaitForBothAndCompleteThem() throws Exception
	{
		// Two jobs are streamed back to back without waiting, so one waitForJobsToProcess call
		// must cover both; the results are sorted before comparing, which allows any result order
		// but needs the submitted ids in ascending order.
		ArrayOflong jobIds = ids(client.streamJob("Default", payload(file("c/one.txt", "one"))),
			client.streamJob("Default", payload(file("c/two.txt", "two"))));
		List<ProcessedJobResponse> jobs = client.waitForJobsToProcess(jobIds, null, null);
		assertEquals(jobIds.getLong(), jobs.stream().map(ProcessedJobResponse::getJobId).sorted().collect(Collectors.toList()));
		client.completeJobs(jobs);
		for (Long jobId : jobIds.getLong())
		{
			assertEquals(JobStatus.COMPLETED, status(jobId).getStatus());
		}
	}

	@Test
	void completeAllProcessedJobsAndCancelANewJob() throws Exception
	{
		long jobId = client.streamJob("Default", payload(file("d/left.txt", "left")));
		// Waiting first makes sure the job is processed before the bulk completion runs.
		client.waitForJobToProcess(jobId, client.getJobManagement(), null, null);
		client.completeAllProcessedJobsForRepository(JobState.SUCCESSFUL);
		// The processed list must then be empty, which also covers jobs other tests left processed
		// on the shared server.
		assertEquals(List.of(), client.getJobManagement().getProcessedJobsForRepository("Default").getRepositoryJobs().get(0).getJobs().getValue().getLong());

		// beginSubmitJob without endSubmitJob leaves a job that was never fully submitted;
		// CancelAndCompleteJob is expected to cancel and complete it within 5 seconds, polling
		// every 20 ms.
		long newJobId = client.getJobManagement().beginSubmitJob("Default").getJobId();
		assertTrue(Common.CancelAndCompleteJob(newJobId, client.getJobManagement(), JobState.CANCELLED, Duration.ofSeconds(5), Duration.ofMillis(20)));
		assertEquals(JobStatus.COMPLETED, status(newJobId).getStatus());
	}
}
