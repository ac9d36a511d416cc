/*
 * Holds an ordered, mutable list of job files; callers add to the returned list.
 */
package com.misadex.elevate.client;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfJobFile
{
	private List<JobFile> jobFiles = new ArrayList<JobFile>();

	public List<JobFile> getJobFile() { return jobFiles; }
}
