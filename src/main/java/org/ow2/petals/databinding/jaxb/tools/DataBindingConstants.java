package org.ow2.petals.databinding.jaxb.tools;

/**
 * Constants declared in this interface aims to retrive field from Jaxb and
 * bean. The constant JAXB_FACTORY_CLASS_NAME is used to get the generated
 * ObjectFactory from Jaxb.
 */
public interface DataBindingConstants {

	/**
	 * Name of the Objectfactory class that is generated from Jaxb.
	 */
	String JAXB_FACTORY_CLASS_NAME = "ObjectFactory";

	/**
	 * Fully qualified names so types can be compared by name without loading them.
	 */
	String DATE_CLASS_NAME = "java.util.Date";

	String CALENDAR_CLASS_NAME = "java.util.Calendar";

	String XMLCALENDAR_CLASS_NAME = "javax.xml.datatype.XMLGregorianCalendar";

	String SQL_DATE_CLASS_NAME = "java.sql.Date";

}
