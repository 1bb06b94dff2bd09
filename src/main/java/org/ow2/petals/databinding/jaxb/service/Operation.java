package org.ow2.petals.databinding.jaxb.service;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents All Operation that can be declared in a wsdl file
 */
public class Operation {
	/**
	 * Name of the operation
	 */
	private String operationName;

	/**
	 * Name of the SoapAction
	 */

	private String soapActionName;

	/**
	 * Input message
	 */
	private Message inputMessage;

	/**
	 * Output message
	 */
	private Message outputMessage;

	/**
	 * Represents all parameterTypes.
	 */
	private Class<?>[] parameterTypes;

	/**
	 * Generic forms kept beside the raw classes so parameterized types such as List of a bean
	 * survive.
	 */
	private Type[] genericParameterTypes;

	private Class<?> returnType;

	private Type genericReturnType;

	/**
	 * Raw declared exception classes; the matching fault messages are kept separately in
	 * operationFaults.
	 */
	private Class<?>[] exceptionType;

	private List<Message> operationFaults;

	/**
	 * Back reference to the owning service; nothing here keeps it in step with that service's
	 * operation list.
	 */
	private Service serviceOfOperation;


	/**
	 * Only this constructor creates the faults list; the four-argument one leaves it null.
	 */
	public Operation() {
		setOperationFaults(new ArrayList<Message>());
	}

	/**
	 * Leaves operationFaults null, so callers must set a list before adding faults.
	 */
	public Operation(String operationName, String soapActionName, Message inputMessage, Message outputMessage) {
		super();
		this.operationName = operationName;
		this.soapActionName = soapActionName;
		this.inputMessage = inputMessage;
		this.outputMessage = outputMessage;
	}

	/**
	 * @return Returns the operationName.
	 */
	public String getOperationName() {
		return operationName;
	}

	/**
	 * @param operationName
	 *            The operationName to set.
	 */
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	/**
	 * @return Returns the soapActionName.
	 */
	public String getSoapActionName() {
		return soapActionName;
	}

	/**
	 * @param soapActionName
	 *            The soapActionName to set.
	 */
	public void setSoapActionName(String soapActionName) {
		this.soapActionName = soapActionName;
	}

	/**
	 * @return Returns the inputMessage.
	 */
	public Message getInputMessage() {
		return inputMessage;
	}

	/**
	 * @param inputMessage
	 *            The inputMessage to set.
	 */
	public void setInputMessage(Message inputMessage) {
		this.inputMessage = inputMessage;
	}

	/**
	 * @return Returns the outputMessage.
	 */
	public Message getOutputMessage() {
		return outputMessage;
	}

	
	/**
	 * @param outputMessage
	 *            The outputMessage to set.
	 */
	public void setOutputMessage(Message outputMessage) {
		this.outputMessage = outputMessage;
	}

	/**
	 * @param parameterTypes
	 *            The parameterTypes to set.
	 */
	public void setParameterTypes(Class<?>[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	/**
	 * @return Returns the parameterTypes.
	 */
	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * @param returnType
	 *            The returnType to set.
	 */
	public void setReturnType(Class<?> returnType) {
		this.returnType = returnType;
	}

	/**
	 * @return Returns the returnType.
	 */
	public Class<?> getReturnType() {
		return returnType;
	}

	public void setGenericParameterTypes(Type[] genericParameterTypes) {
		this.genericParameterTypes = genericParameterTypes;
	}

	public Type[] getGenericParameterTypes() {
		return genericParameterTypes;
	}

	public void setGenericReturnType(Type genericReturnType) {
		this.genericReturnType = genericReturnType;
	}

	public Type getGenericReturnType() {
		return genericReturnType;

	}

	public void setExceptionType(Class<?>[] exceptionType) {
		this.exceptionType = exceptionType;
	}

	public Class<?>[] getExceptionType() {
		return exceptionType;
	}

	public void setOperationFaults(List<Message> operationFaults) {
		this.operationFaults = operationFaults;
	}

	public List<Message> getOperationFaults() {
		return operationFaults;
	}

	public void setServiceOfOperation(Service serviceOfOperation) {
		this.serviceOfOperation = serviceOfOperation;
	}

	public Service getServiceOfOperation() {
		return serviceOfOperation;
	}

}
