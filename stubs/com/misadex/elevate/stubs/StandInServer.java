/*
 * Stand-in for the job management SOAP server and its token service, which can't be had here. It
 * serves both on one localhost port for the tests and the example. The renderer is not rebuilt: a
 * job copies each input to an output named like it with the extension .pdf.
 */
package com.misadex.elevate.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.misadex.elevate.client.*;
import com.sun.net.httpserver.HttpServer;
import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.MessageHeaders;
import com.sun.xml.ws.developer.JAXWSProperties;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.Addressing;

/**
 * Holds issued tokens and jobs only in memory, and every job call first checks that the SOAP Token
 * header matches an issued token. Submitted jobs run one at a time on a single worker thread,
 * which marks each job processed even when copying fails. Upload and download contexts carry the
 * byte offset and path themselves, so the server keeps no per-transfer state, and a returned
 * context must be passed to the next part call.
 */
@WebService(endpointInterface = "com.misadex.elevate.client.JobManagement", targetNamespace = "http://adlibsoftware.com/",
	serviceName = "JobManagement", portName = "WS2007FederationHttpBinding_JobManagement")
@Addressing
public class StandInServer implements JobManagement
{
	private final ObjectFactory factory = new ObjectFactory();
	private final Map<Long, Job> jobs = new ConcurrentHashMap<Long, Job>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final AtomicLong lastJobId = new AtomicLong();
	private final List<String> repositories;
	private final File folder;
	@Resource
	private WebServiceContext context;

	private static class Job
	{
		String repository;
		File folder;
		Payload input;
		JobStatus status = JobStatus.SUBMITTED;
		JobState state = JobState.NONE;
		Payload output = new Payload();
	}

	private StandInServer(List<String> repositories, File folder)
	{
		this.repositories = repositories;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port, args.length > 1 ? args[1] : "user", args.length > 2 ? args[2] : "password",
			args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[] { "Default" });
		System.out.println("Stand-in server at http://localhost:" + port + "/JobManagement?wsdl and /token");
	}

	/**
	 * Port 0 takes a free port; the returned server tells which.
	 */
	public static HttpServer start(int port, String username, String password, String... repositories) throws IOException
	{
		StandInServer standIn = new StandInServer(Arrays.asList(repositories), Files.createTempDirectory("stand-in").toFile());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		Endpoint.create(standIn).publish(server.createContext("/JobManagement"));
		server.createContext("/token", exchange ->
		{
			List<String> fields = Arrays.asList(new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"));
			boolean valid = fields.contains("username=" + URLEncoder.encode(username, UTF_8))
				&& fields.contains("password=" + URLEncoder.encode(password, UTF_8));
			String token = UUID.randomUUID().toString();
			if (valid)
			{
				standIn.tokens.add(token);
			}
			byte[] body = (valid ? token : "Invalid username or password.").getBytes(UTF_8);
			exchange.sendResponseHeaders(valid ? 200 : 400, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private void signedIn()
	{
		MessageHeaders headers = (MessageHeaders)context.getMessageContext().get(JAXWSProperties.INBOUND_HEADER_LIST_PROPERTY);
		Header token = headers.get("http://adlibsoftware.com/", "Token", true);
		if (token == null || !tokens.contains(token.getStringContent()))
		{
			throw new WebServiceException("The call carries no token that the token service issued.");
		}
	}

	private void repository(String repositoryName)
	{
		signedIn();
		if (!repositories.contains(repositoryName))
		{
			throw new WebServiceException("Repository '" + repositoryName + "' does not exist.");
		}
	}

	private Job job(long jobId)
	{
		signedIn();
		Job job = jobs.get(jobId);
		if (job == null)
		{
			throw new WebServiceException("Job " + jobId + " does not exist.");
		}
		return job;
	}

	private static <T> T io(Callable<T> action)
	{
		try
		{
			return action.call();
		}
		catch (Exception ex)
		{
			throw new WebServiceException(ex.getMessage(), ex);
		}
	}

	private static byte[] hash(File file, HashAlgorithm hashAlgorithm)
	{
		return hashAlgorithm == HashAlgorithm.NONE ? null : io(() ->
			MessageDigest.getInstance(hashAlgorithm.name().replace('_', '-')).digest(Files.readAllBytes(file.toPath())));
	}

	public synchronized ArrayOfRepositoryJobs getProcessedJobsForRepository(String repositoryName)
	{
		repository(repositoryName);
		ArrayOflong jobIds = new ArrayOflong();
		jobs.forEach((jobId, job) ->
		{
			if (job.repository.equals(repositoryName) && job.status == JobStatus.PROCESSED)
			{
				jobIds.getLong().add(jobId);
			}
		});
		RepositoryJobs repositoryJobs = new RepositoryJobs();
		repositoryJobs.setJobs(factory.createRepositoryJobsJobs(jobIds));
		ArrayOfRepositoryJobs result = new ArrayOfRepositoryJobs();
		result.getRepositoryJobs().add(repositoryJobs);
		return result;
	}

	public synchronized void cancelJob(long jobId)
	{
		Job job = job(jobId);
		if (job.status == JobStatus.SUBMITTED)
		{
			job.status = JobStatus.PROCESSED;
			job.state = JobState.CANCELLED;
		}
	}

	public synchronized ArrayOfJobStatusResponse getJobsStatus(ArrayOflong jobIds)
	{
		ArrayOfJobStatusResponse result = new ArrayOfJobStatusResponse();
		for (long jobId : jobIds.getLong())
		{
			Job job = job(jobId);
			JobStatusResponse response = new JobStatusResponse();
			response.setJobId(jobId);
			response.setStatus(job.status);
			response.setState(job.state);
			result.getJobStatusResponse().add(response);
		}
		return result;
	}

	public synchronized void completeJob(long jobId, JobState jobState) throws JobManagementCompleteJobExceptionDetailFaultFaultMessage
	{
		Job job = job(jobId);
		if (job.status != JobStatus.PROCESSED)
		{
			throw new JobManagementCompleteJobExceptionDetailFaultFaultMessage("Job " + jobId + " is not processed.");
		}
		job.status = JobStatus.COMPLETED;
		job.state = jobState;
	}

	public long submitJob(String repositoryName, Payload inputPayload)
	{
		long jobId = beginSubmitJob(repositoryName).getJobId();
		endSubmitJob(jobId, inputPayload);
		return jobId;
	}

	public synchronized JobDetails getJobDetails(long jobId)
	{
		Job job = job(jobId);
		JobDetails details = new JobDetails();
		details.setJobId(jobId);
		details.setState(job.state);
		details.setOutputPayload(job.output);
		return details;
	}

	public JobIdentity beginSubmitJob(String repositoryName)
	{
		repository(repositoryName);
		Job job = new Job();
		long jobId = lastJobId.incrementAndGet();
		job.repository = repositoryName;
		job.folder = new File(folder, String.valueOf(jobId));
		jobs.put(jobId, job);
		JobIdentity identity = new JobIdentity();
		identity.setJobId(jobId);
		identity.setJobWorkFolder(factory.createJobIdentityJobWorkFolder(job.folder.getAbsolutePath()));
		return identity;
	}

	// An upload context is "<offset>|<path>": each part is written at the offset its context names.
	public String beginPutJobFile(long jobId, String path)
	{
		job(jobId);
		new File(path).getParentFile().mkdirs();
		io(() -> Files.write(new File(path).toPath(), new byte[0]));
		return "0|" + path;
	}

	public String putJobFilePart(String filePartContext, byte[] filePart, int filePartSize)
	{
		signedIn();
		String[] context = filePartContext.split("\\|", 2);
		long offset = Long.parseLong(context[0]);
		return io(() ->
		{
			try (RandomAccessFile file = new RandomAccessFile(context[1], "rw"))
			{
				file.seek(offset);
				file.write(filePart, 0, filePartSize);
			}
			return (offset + filePartSize) + "|" + context[1];
		});
	}

	public JobFile endPutJobFile(String filePartContext, HashAlgorithm hashAlgorithm, byte[] hashValue)
	{
		signedIn();
		File file = new File(filePartContext.split("\\|", 2)[1]);
		if (hashAlgorithm != HashAlgorithm.NONE && !Arrays.equals(hash(file, hashAlgorithm), hashValue))
		{
			throw new WebServiceException("File hash does not match for " + file);
		}
		JobFile jobFile = new JobFile();
		jobFile.setPath(file.getAbsolutePath());
		return jobFile;
	}

	public void endSubmitJob(long jobId, Payload inputPayload)
	{
		Job job = job(jobId);
		job.input = inputPayload;
		worker.submit(() -> process(job));
	}

	private synchronized void process(Job job)
	{
		if (job.status != JobStatus.SUBMITTED)
		{
			return;
		}
		ArrayOfJobFile outputs = new ArrayOfJobFile();
		job.state = JobState.SUCCESSFUL;
		try
		{
			int index = 0;
			for (JobFile input : job.input.getFiles().getJobFile())
			{
				File source = new File(input.getPath());
				String name = source.getName();
				int dot = name.lastIndexOf('.');
				File target = new File(job.folder, "output/" + index++ + "/" + (dot > 0 ? name.substring(0, dot) : name) + ".pdf");
				target.getParentFile().mkdirs();
				Files.copy(source.toPath(), target.toPath());
				JobFile output = new JobFile();
				output.setPath(target.getAbsolutePath());
				output.setMetadata(input.getMetadata());
				outputs.getJobFile().add(output);
			}
		}
		catch (IOException ex)
		{
			outputs.getJobFile().clear();
			job.state = JobState.FAILED;
		}
		job.output.setFiles(outputs);
		job.status = JobStatus.PROCESSED;
	}

	// A download context is "<offset>|<part size>|<path>".
	public StartGetJobFileResponse beginGetJobFile(long jobId, String path, GetJobFileOptions options)
	{
		job(jobId);
		File file = new File(path);
		StartGetJobFileResponse response = new StartGetJobFileResponse();
		response.setFileSize(file.length());
		response.setHashValue(factory.createStartGetJobFileResponseHashValue(hash(file, options.getHashAlgorithm())));
		response.setFilePartContext(factory.createStartGetJobFileResponseFilePartContext("0|" + options.getFilePartSizeBytes().getValue() + "|" + path));
		return response;
	}

	public GetJobFilePartResponse2 getJobFilePart(String filePartContext)
	{
		signedIn();
		String[] context = filePartContext.split("\\|", 3);
		long offset = Long.parseLong(context[0]);
		byte[] part = io(() ->
		{
			try (RandomAccessFile file = new RandomAccessFile(context[2], "r"))
			{
				byte[] bytes = new byte[(int)Math.min(Integer.parseInt(context[1]), file.length() - offset)];
				file.seek(offset);
				file.readFully(bytes);
				return bytes;
			}
		});
		GetJobFilePartResponse2 response = new GetJobFilePartResponse2();
		response.setFilePart(factory.createGetJobFilePartResponse2FilePart(part));
		response.setFilePartContext(factory.createGetJobFilePartResponse2FilePartContext((offset + part.length) + "|" + context[1] + "|" + context[2]));
		return response;
	}
}
