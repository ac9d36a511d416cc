/*
 * Holds one repository's job ids inside a JAXBElement, so callers read them as
 * getJobs().getValue().getLong().
 */
package com.misadex.elevate.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

public class RepositoryJobs
{
	@XmlElementRef(name = "jobs", namespace = "http://adlibsoftware.com/", type = JAXBElement.class)
	private JAXBElement<ArrayOflong> jobs;

	public JAXBElement<ArrayOflong> getJobs() { return jobs; }

	public void setJobs(JAXBElement<ArrayOflong> jobs) { this.jobs = jobs; }
}
