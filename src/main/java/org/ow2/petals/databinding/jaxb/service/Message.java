package org.ow2.petals.databinding.jaxb.service;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Represents all input and output message of operation.
 */
public class Message {

	/**
	 * Jaxb class of the message.
	 */
	private Class<?> messageJaxbClass;

	/**
	 * QName of message element from wsdl.
	 */
	private QName messageName;

	/**
	 * Parts of message.
	 */
	private Map<String, Class<?>> messageParts = new LinkedHashMap<String, Class<?>>();

	public Class<?> getMessageJaxbClass() {
		return messageJaxbClass;
	}

	public void setMessageJaxbClass(Class<?> jaxbClass) {
		this.messageJaxbClass = jaxbClass;
	}

	public QName getMessageName() {
		return messageName;
	}

	public void setMessageName(QName messageName) {
		this.messageName = messageName;
	}

	/**
	 * The live map is returned, so callers may add parts directly; its insertion order is kept.
	 */
	public Map<String, Class<?>> getMessageParts() {
		return messageParts;
	}

	/**
	 * Replaces the map outright; a null here makes the getter return null.
	 */
	public void setMessageParts(Map<String, Class<?>> messageParts) {
		this.messageParts = messageParts;
	}

}
