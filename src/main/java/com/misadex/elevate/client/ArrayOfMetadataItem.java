/*
 * Wraps a mutable list of metadata items; the getter returns the live list.
 */
package com.misadex.elevate.client;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfMetadataItem
{
	private List<MetadataItem> metadataItems = new ArrayList<MetadataItem>();

	public List<MetadataItem> getMetadataItem() { return metadataItems; }
}
