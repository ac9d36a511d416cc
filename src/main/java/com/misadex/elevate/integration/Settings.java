/*
 * Holds the connection and behaviour values that the example and the tests fill in one setter at a
 * time before building the client. Nothing is checked or defaulted here: numbers start at 0 and
 * references at null, so any value a caller leaves unset reaches its reader that way.
 */
package com.misadex.elevate.integration;

import com.misadex.elevate.client.HashAlgorithm;

import java.net.URL;
import java.time.Duration;

public class Settings
{
	private URL jobManagementServiceWsdlUrl;
	private URL tokenServiceUrl;
	private String tokenServiceUsername;
	/**
	 * TokenAuthorizer takes a password of this kind as given and URL-encodes it into its form
	 * body, so characters such as & or = need no escaping by the caller.
	 */
	private String tokenServiceEncryptedPassword;
	private String repositoryName;
	/**
	 * Read as whole hours; the tests never set it, so there it stays 0, and TokenAuthorizer given
	 * 0 fetches a new token whenever any time has passed since the last one.
	 */
	private int tokenRefreshRateHours;
	/**
	 * The example sets 65536 and the tests 4, far below the 10 bytes of a test body such as "first
	 * file".
	 */
	private int streamingBufferSizeBytes;
	private Duration defaultTimeout;
	private Duration defaultPollingInterval;
	/**
	 * HashAlgorithm offers only NONE and SHA_256; left unset this is null, which is neither.
	 */
	private HashAlgorithm hashAlgorithm;

	public URL getJobManagementServiceWsdlUrl() { return jobManagementServiceWsdlUrl; }

	public void setJobManagementServiceWsdlUrl(URL jobManagementServiceWsdlUrl) { this.jobManagementServiceWsdlUrl = jobManagementServiceWsdlUrl; }

	public URL getTokenServiceUrl() { return tokenServiceUrl; }

	public void setTokenServiceUrl(URL tokenServiceUrl) { this.tokenServiceUrl = tokenServiceUrl; }

	public String getTokenServiceUsername() { return tokenServiceUsername; }

	public void setTokenServiceUsername(String tokenServiceUsername) { this.tokenServiceUsername = tokenServiceUsername; }

	public String getTokenServiceEncryptedPassword() { return tokenServiceEncryptedPassword; }

	public void setTokenServiceEncryptedPassword(String tokenServiceEncryptedPassword) { this.tokenServiceEncryptedPassword = tokenServiceEncryptedPassword; }

	public String getRepositoryName() { return repositoryName; }

	public void setRepositoryName(String repositoryName) { this.repositoryName = repositoryName; }

	public int getTokenRefreshRateHours() { return tokenRefreshRateHours; }

	public void setTokenRefreshRateHours(int tokenRefreshRateHours) { this.tokenRefreshRateHours = tokenRefreshRateHours; }

	public int getStreamingBufferSizeBytes() { return streamingBufferSizeBytes; }

	public void setStreamingBufferSizeBytes(int streamingBufferSizeBytes) { this.streamingBufferSizeBytes = streamingBufferSizeBytes; }

	public Duration getDefaultTimeout() { return defaultTimeout; }

	public void setDefaultTimeout(Duration defaultTimeout) { this.defaultTimeout = defaultTimeout; }

	public Duration getDefaultPollingInterval() { return defaultPollingInterval; }

	public void setDefaultPollingInterval(Duration defaultPollingInterval) { this.defaultPollingInterval = defaultPollingInterval; }

	public HashAlgorithm getHashAlgorithm() { return hashAlgorithm; }

	public void setHashAlgorithm(HashAlgorithm hashAlgorithm) { this.hashAlgorithm = hashAlgorithm; }
}
