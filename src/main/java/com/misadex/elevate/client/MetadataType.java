/*
 * Lists metadata value types; only STRING is defined.
 */
package com.misadex.elevate.client;

public enum MetadataType
{
	STRING
}
