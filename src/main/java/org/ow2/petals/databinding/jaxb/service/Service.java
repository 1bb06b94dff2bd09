package org.ow2.petals.databinding.jaxb.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ow2.petals.databinding.jaxb.Registry;
import org.ow2.petals.databinding.jaxb.serialization.ServiceMarshaller;
import org.ow2.petals.databinding.jaxb.serialization.ServiceUnmarshaller;

/**
 * Thin class that represents common properties of a web service. By the way
 * service accepts all properties declared in a wsdl file.
 */
public class Service {

	/**
	 * general marshaller that only knows some meta data about the service
	 */
	private ServiceMarshaller serviceMarshaller;

	/**
	 * general unmarshaller that only knows some meta data about the service
	 */
	private ServiceUnmarshaller serviceUnmarshaller;

	/**
	 * operations of this service
	 */
	private List<Operation> serviceOperations = new ArrayList<Operation>();

	/**
	 * endopoint the service is exposed to
	 */
	private String endpoint;

	/**
	 * qname of the service itsef
	 */
	private QName serviceName;

	/**
	 * qname of the interface
	 */
	private QName interfaceName;

	private Map<String, String> classPackageMapping;

	private Registry registry;

	/**
	 * @param operationName
	 * @return operation mapped to an operation name or null if no operation is
	 *         found
	 */
	public Operation getOperationByName(String operationName) {
		// First pass prefers an exact name match or exact SOAP action over a case-insensitive name
		// match.
		for (Operation serviceOperation : serviceOperations) {
			// Each operation must have a non-null name or this throws a NullPointerException.
			if (serviceOperation.getOperationName().equals(operationName) 
					|| ((serviceOperation.getSoapActionName() != null) && serviceOperation.getSoapActionName().equals(operationName))) {
				return serviceOperation;
			}
		}

		// Second pass relaxes only the name comparison; the SOAP action is still compared exactly.
		for (Operation serviceOperation : serviceOperations) {
			if (serviceOperation.getOperationName().equalsIgnoreCase(operationName) 
					|| ((serviceOperation.getSoapActionName() != null) && serviceOperation.getSoapActionName().equals(operationName))) {
				return serviceOperation;
			}
		}

		// Null when neither pass matches, including when operationName is null.
		return null;
	}

	/**
	 * @return the service marshaller
	 */
	public ServiceMarshaller getServiceMarshaller() {
		return serviceMarshaller;
	}

	/**
	 * set the jaxb marshaller for this service
	 * 
	 * @param serviceMarshaller
	 */
	public void setServiceMarshaller(ServiceMarshaller serviceMarshaller) {
		this.serviceMarshaller = serviceMarshaller;
	}

	/**
	 * get the unmarshaller for this service
	 * 
	 * @return
	 */
	public ServiceUnmarshaller getServiceUnmarshaller() {
		return serviceUnmarshaller;
	}

	/**
	 * set jaxb unmarshaller for this service
	 * 
	 * @param serviceUnmarshaller
	 */
	public void setServiceUnmarshaller(ServiceUnmarshaller serviceUnmarshaller) {
		this.serviceUnmarshaller = serviceUnmarshaller;
	}

	/**
	 * @return all operation this service provides.
	 */
	public List<Operation> getOperations() {
		// Returns the same list as getServiceOperations; both setters replace that one field.
		return serviceOperations;
	}

	/**
	 * @param operations
	 *            The operations declared in the wsdl file.
	 */
	public void setOperations(List<Operation> operations) {
		this.serviceOperations = operations;
	}

	/**
	 * @return endpoint
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * @param endpoint
	 *            The endpoint to set.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * @return Returns the serviceName.
	 */
	public QName getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName
	 *            The serviceName to set.
	 */
	public void setServiceName(QName serviceName) {
		this.serviceName = serviceName;
	}

	public QName getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(QName interfaceName) {
		this.interfaceName = interfaceName;
	}

	public List<Operation> getServiceOperations() {
		return serviceOperations;
	}

	public void setServiceOperations(List<Operation> serviceOperations) {
		this.serviceOperations = serviceOperations;
	}

	/**
	 * The map is created lazily, so getClassPackageMapping returns null until the first mapping is
	 * added.
	 */
	public void addClassMapping(String className, String packageName) {
		if(classPackageMapping == null){
			classPackageMapping = new HashMap<String, String>();
		}
		// A repeated class name overwrites its earlier package.
		classPackageMapping.put(className, packageName);
	}
	
	public Map<String, String> getClassPackageMapping() {
		return classPackageMapping;
	}

	public void setRegistry(Registry registry) {
		this.registry = registry;
	}
	
	public Registry getRegistry() {
		return registry;
	}

}
