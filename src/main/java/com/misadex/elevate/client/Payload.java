/*
 * Carries a job's input or output files as one list wrapper.
 */
package com.misadex.elevate.client;

public class Payload
{
	private ArrayOfJobFile files;

	public ArrayOfJobFile getFiles() { return files; }

	public void setFiles(ArrayOfJobFile files) { this.files = files; }
}
