/*
 * Posts the username and password, each URL-encoded, as a form body to the token service and keeps
 * the response text as the token. getToken is synchronized, so concurrent callers share one cached
 * value and at most one fetch runs at a time.
 */
package com.misadex.elevate.authorize;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDateTime;

/**
 * Signs in at the token service and keeps the token until it is older than the refresh rate.
 */
public class TokenAuthorizer
{
	private final String username;
	private final String encryptedPassword;
	private final URL tokenServiceUrl;
	/**
	 * Stays 0 unless the setter is called, and with 0 a new token is fetched on any call made
	 * after the instant of the last fetch.
	 */
	private int tokenRefreshRateHours;
	private String token;
	private LocalDateTime tokenTime;

	public TokenAuthorizer(String username, String encryptedPassword, URL tokenServiceUrl)
	{
		this.username = username;
		this.encryptedPassword = encryptedPassword;
		this.tokenServiceUrl = tokenServiceUrl;
	}

	public synchronized String getToken() throws IOException
	{
		// Example: a token fetched at 10:00 with a rate of 1 hour is reused up to 11:00 and
		// refetched on the first call after that.
		if (token == null || tokenTime.plusHours(tokenRefreshRateHours).isBefore(LocalDateTime.now()))
		{
			HttpURLConnection connection = (HttpURLConnection)tokenServiceUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream output = connection.getOutputStream())
			{
				output.write(("username=" + URLEncoder.encode(username, UTF_8) + "&password=" + URLEncoder.encode(encryptedPassword, UTF_8)).getBytes(UTF_8));
			}
			// getInputStream throws IOException on an error status such as 400, so a rejected
			// sign-in fails the call and leaves the earlier token and time untouched.
			try (InputStream input = connection.getInputStream())
			{
				token = new String(input.readAllBytes(), UTF_8);
			}
			tokenTime = LocalDateTime.now();
		}
		return token;
	}

	public void setTokenRefreshRateHours(int tokenRefreshRateHours) { this.tokenRefreshRateHours = tokenRefreshRateHours; }
}
