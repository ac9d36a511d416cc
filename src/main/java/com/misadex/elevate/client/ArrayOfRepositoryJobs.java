/*
 * Wraps a mutable list of per-repository job lists, the result type of
 * getProcessedJobsForRepository.
 */
package com.misadex.elevate.client;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfRepositoryJobs
{
	private List<RepositoryJobs> repositoryJobss = new ArrayList<RepositoryJobs>();

	public List<RepositoryJobs> getRepositoryJobs() { return repositoryJobss; }
}
