/*
 * Builds the JAXBElement wrappers that the client classes use for their wrapped fields, each tied
 * to the service namespace, an element name and the one class it may appear in. The @XmlRegistry
 * and @XmlElementDecl annotations let JAXB find these declarations when binding, and JobManagement
 * points JAXB here through @XmlSeeAlso. Every public method goes through create, so the namespace
 * is written once.
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
	private static final String NAMESPACE = "http://adlibsoftware.com/";

	/**
	 * The scope class limits an element to one enclosing type, which is why filePartContext needs
	 * two methods, one scoped to StartGetJobFileResponse and one to GetJobFilePartResponse2.
	 */
	private static <T> JAXBElement<T> create(String name, Class<T> type, Class<?> scope, T value)
	{
		return new JAXBElement<T>(new QName(NAMESPACE, name), type, scope, value);
	}

	@XmlElementDecl(name = "jobWorkFolder", scope = JobIdentity.class)
	public JAXBElement<String> createJobIdentityJobWorkFolder(String value) { return create("jobWorkFolder", String.class, JobIdentity.class, value); }

	@XmlElementDecl(name = "jobs", scope = RepositoryJobs.class)
	public JAXBElement<ArrayOflong> createRepositoryJobsJobs(ArrayOflong value) { return create("jobs", ArrayOflong.class, RepositoryJobs.class, value); }

	@XmlElementDecl(name = "filePartSizeBytes", scope = GetJobFileOptions.class)
	public JAXBElement<Integer> createGetJobFileOptionsFilePartSizeBytes(Integer value) { return create("filePartSizeBytes", Integer.class, GetJobFileOptions.class, value); }

	@XmlElementDecl(name = "filePartContext", scope = StartGetJobFileResponse.class)
	public JAXBElement<String> createStartGetJobFileResponseFilePartContext(String value) { return create("filePartContext", String.class, StartGetJobFileResponse.class, value); }

	@XmlElementDecl(name = "hashValue", scope = StartGetJobFileResponse.class)
	public JAXBElement<byte[]> createStartGetJobFileResponseHashValue(byte[] value) { return create("hashValue", byte[].class, StartGetJobFileResponse.class, value); }

	@XmlElementDecl(name = "filePart", scope = GetJobFilePartResponse2.class)
	public JAXBElement<byte[]> createGetJobFilePartResponse2FilePart(byte[] value) { return create("filePart", byte[].class, GetJobFilePartResponse2.class, value); }

	@XmlElementDecl(name = "filePartContext", scope = GetJobFilePartResponse2.class)
	public JAXBElement<String> createGetJobFilePartResponse2FilePartContext(String value) { return create("filePartContext", String.class, GetJobFilePartResponse2.class, value); }
}
