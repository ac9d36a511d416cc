/*
 * Carries the options for starting a file download: a part size and a hash algorithm. The part
 * size is a JAXBElement wrapper, so a new value is built with
 * ObjectFactory.createGetJobFileOptionsFilePartSizeBytes and read back through getValue().
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

public class GetJobFileOptions
{
	@XmlElementRef(name = "filePartSizeBytes", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<Integer> filePartSizeBytes;
	private HashAlgorithm hashAlgorithm;

	public JAXBElement<Integer> getFilePartSizeBytes() { return filePartSizeBytes; }

	public void setFilePartSizeBytes(JAXBElement<Integer> filePartSizeBytes) { this.filePartSizeBytes = filePartSizeBytes; }

	public HashAlgorithm getHashAlgorithm() { return hashAlgorithm; }

	public void setHashAlgorithm(HashAlgorithm hashAlgorithm) { this.hashAlgorithm = hashAlgorithm; }
}
