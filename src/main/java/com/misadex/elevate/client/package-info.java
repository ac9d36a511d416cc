/**
 * Makes JAXB bind classes in this package by their fields and qualify their elements with the
 * service namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSchema(namespace = "http://adlibsoftware.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.misadex.elevate.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
