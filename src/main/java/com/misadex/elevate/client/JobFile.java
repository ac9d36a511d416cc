/*
 * Describes one job file by path, content type and metadata. The content type can be set but not
 * read back, and metadata is kept by reference, so files given one ArrayOfMetadataItem share it.
 */
package com.misadex.elevate.client;

public class JobFile
{
	private String path;
	private ContentType contentType;
	private ArrayOfMetadataItem metadata;

	public String getPath() { return path; }

	public void setPath(String path) { this.path = path; }

	public void setContentType(ContentType contentType) { this.contentType = contentType; }

	public ArrayOfMetadataItem getMetadata() { return metadata; }

	public void setMetadata(ArrayOfMetadataItem metadata) { this.metadata = metadata; }
}
