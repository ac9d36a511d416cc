/*
 * Holds a content type name; it has a setter but no getter.
 */
package com.misadex.elevate.client;

public class ContentType
{
	private String name;

	public void setName(String name) { this.name = name; }
}
