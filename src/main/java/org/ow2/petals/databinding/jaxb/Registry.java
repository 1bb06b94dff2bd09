package org.ow2.petals.databinding.jaxb;

import com.sun.tools.xjc.api.XJC;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Gives the JAXB unmarshallers of a service, from its generated JAXB classes.
 */
public class Registry {

    /**
     * Loader of the generated JAXB classes.
     */
    private ClassLoader jaxbClassLoader;

    public Registry(ClassLoader jaxbClassLoader) {
        this.jaxbClassLoader = jaxbClassLoader;
    }

    /**
     * @param namespaceURI namespace of the message element
     * @return an unmarshaller of the package that XJC derives from this namespace
     */
    public Unmarshaller getUnmarshaller(String namespaceURI) throws JAXBException {
        return JAXBContext.newInstance(XJC.getDefaultPackageName(namespaceURI), jaxbClassLoader)
                .createUnmarshaller();
    }
}
