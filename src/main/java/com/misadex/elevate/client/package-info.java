/**
 * Every client binding class in this package reads and writes elements qualified with this
 * namespace.
 */
@XmlSchema(namespace = "http://adlibsoftware.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.misadex.elevate.client;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
