/*
 * Identifies a job started by beginSubmitJob: its id and a work folder path. The folder is a
 * JAXBElement wrapper, built with ObjectFactory.createJobIdentityJobWorkFolder and read through
 * getValue().
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

public class JobIdentity
{
	private long jobId;
	@XmlElementRef(name = "jobWorkFolder", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<String> jobWorkFolder;

	public long getJobId() { return jobId; }

	public void setJobId(long jobId) { this.jobId = jobId; }

	public JAXBElement<String> getJobWorkFolder() { return jobWorkFolder; }

	public void setJobWorkFolder(JAXBElement<String> jobWorkFolder) { this.jobWorkFolder = jobWorkFolder; }
}
