/*
 * Chooses how downloadFiles names each output file it saves locally.
 */
package com.misadex.elevate.integration;

public enum DownloadFileNamingMode {
	APPEND_OUTPUT_EXTENSION,
	REPLACE_EXTENSION,
	NONE
}
