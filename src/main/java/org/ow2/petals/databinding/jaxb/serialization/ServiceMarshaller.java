package org.ow2.petals.databinding.jaxb.serialization;

/**
 * Marshaller of a service. The service only stores it: no member of it is called yet, so it has
 * none.
 */
public class ServiceMarshaller {
}
