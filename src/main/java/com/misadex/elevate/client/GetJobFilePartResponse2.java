/*
 * Carries the bytes of one downloaded file part together with a context string, the same kind of
 * value getJobFilePart takes. Both fields are JAXBElement wrappers: read them through getValue()
 * and build new ones with the matching ObjectFactory methods, whose names and scope must match the
 * annotations here.
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

public class GetJobFilePartResponse2
{
	@XmlElementRef(name = "filePart", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<byte[]> filePart;
	@XmlElementRef(name = "filePartContext", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<String> filePartContext;

	public JAXBElement<byte[]> getFilePart() { return filePart; }

	public void setFilePart(JAXBElement<byte[]> filePart) { this.filePart = filePart; }

	public JAXBElement<String> getFilePartContext() { return filePartContext; }

	public void setFilePartContext(JAXBElement<String> filePartContext) { this.filePartContext = filePartContext; }
}
