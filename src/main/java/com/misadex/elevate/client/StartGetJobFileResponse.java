/*
 * Answers the start of a file download with the file size in bytes, a context string for fetching
 * the parts and a hash value of the file. Context and hash are JAXBElement wrappers, read through
 * getValue() and built with the ObjectFactory methods scoped to this class; the size is a
 * primitive and reads 0 when unset.
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

public class StartGetJobFileResponse
{
	private long fileSize;
	@XmlElementRef(name = "filePartContext", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<String> filePartContext;
	@XmlElementRef(name = "hashValue", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<byte[]> hashValue;

	public long getFileSize() { return fileSize; }

	public void setFileSize(long fileSize) { this.fileSize = fileSize; }

	public JAXBElement<String> getFilePartContext() { return filePartContext; }

	public void setFilePartContext(JAXBElement<String> filePartContext) { this.filePartContext = filePartContext; }

	public JAXBElement<byte[]> getHashValue() { return hashValue; }

	public void setHashValue(JAXBElement<byte[]> hashValue) { this.hashValue = hashValue; }
}
