/*
 * Wraps a mutable list of longs, used here for job ids.
 */
package com.misadex.elevate.client;

import java.util.ArrayList;
import java.util.List;

public class ArrayOflong
{
	private List<Long> longs = new ArrayList<Long>();

	public List<Long> getLong() { return longs; }
}
