/*
 * Lists the hash choices for file transfers: none or SHA-256.
 */
package com.misadex.elevate.client;

public enum HashAlgorithm
{
	NONE,
	SHA_256
}
