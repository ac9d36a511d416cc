/*
 * Holds one name and value pair of file metadata with a type; the type can be set but not read
 * back.
 */
package com.misadex.elevate.client;

public class MetadataItem
{
	private String name;
	private String value;
	private MetadataType type;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }

	public void setType(MetadataType type) { this.type = type; }
}
