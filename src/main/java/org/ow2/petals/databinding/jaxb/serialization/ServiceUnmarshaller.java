/*
 * Turns XML messages from a service call back into the Java values the service's own method
 * signatures use: the argument array of a request, the return value of a response, or the
 * exception of a fault. Each public method unmarshals the Source with JAXB, unwraps a JAXBElement
 * root, then walks the message parts and reads each one from the JAXB object by reflection through
 * its getter. Simple values pass through. XMLGregorianCalendar becomes Calendar or Date.
 * Collections and arrays go through createOriginalList, and other beans through
 * createOriginalBean, which call each other for nested content. Both class loaders must be set
 * through the setters before use.
 */
package org.ow2.petals.databinding.jaxb.serialization;

import com.sun.tools.xjc.api.XJC;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.ow2.petals.databinding.jaxb.DataBindingException;
import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.tools.DataBindingConstants;
import org.ow2.petals.databinding.jaxb.tools.Util;

/**
 * Holds no per-call state apart from the two class loaders, so one instance can serve calls of any
 * operation once they are set.
 */
public class ServiceUnmarshaller {

    /**
     * Loader used by createOriginalBean to find the service-side bean classes that JAXB objects
     * are copied into; null until setServiceClassLoader is called.
     */
    private ClassLoader serviceClassLoader;

    /**
     * Loader passed to JAXBContext.newInstance when faults are unmarshalled; null until
     * setJaxbClassLoader is called.
     */
    private ClassLoader jaxbClassLoader;

    /**
     * Leaves both class loaders null; callers must set them through the setters.
     */
    public ServiceUnmarshaller() {

    }

    /**
     * Returns one array slot per input-message part, filled in the order the part map yields its
     * keys. Slot i is converted against the operation's i-th parameter type, so that order must
     * match the parameter order. Any failure, including a missing field or getter, is wrapped in
     * DataBindingException.
     */
    public Object[] unmarshallMethodParam(Operation serviceOperation, Source source) throws DataBindingException {

        Object[] methodParams = null;

        try {

            // Jaxb Message
            Message inputMessage = serviceOperation.getInputMessage();
            // The unmarshaller comes from the service registry, keyed by the namespace URI of the
            // input message name.
            Unmarshaller unmarshaller = serviceOperation.getServiceOfOperation()
                    .getRegistry().getUnmarshaller(inputMessage.getMessageName().getNamespaceURI());

            Object jaxbMessageObject = null;
            try {
                // A StreamSource that carries an InputStream is unmarshalled from the stream
                // itself; a reader-, system-id- or other-based Source goes to unmarshal(Source).
                if ((source instanceof StreamSource) && (((StreamSource) source).getInputStream() != null)) {
                    jaxbMessageObject = unmarshaller.unmarshal(((StreamSource) source).getInputStream());
                } else {
                    jaxbMessageObject = unmarshaller.unmarshal(source);
                }
            } catch (UnmarshalException e) {
                // If JAXB rejects the source, it is copied by an identity Transformer into a
                // temporary file and unmarshalled again from that file. The finally block deletes
                // the file whether or not the second attempt succeeds, and a second
                // UnmarshalException still propagates to the outer wrap.
                File request = File.createTempFile("request-temp", ".xml");
                try {
                    Result result = new StreamResult(request);
                    TransformerFactory tsfF = TransformerFactory.newInstance();
                    // Both external-access attributes are set on the factory before the
                    // transformer is created, so they apply to this copy.
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                    Transformer trsf = tsfF.newTransformer();
                    trsf.transform(source, result);
                    jaxbMessageObject = unmarshaller.unmarshal(request);
                } finally {
                    request.delete();
                }
            }
            // JAXB returns a JAXBElement when the root element maps to a type rather than to a
            // root-annotated class; the wrapped value is the object whose fields hold the parts.
            if (jaxbMessageObject instanceof JAXBElement<?>) {
                JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbMessageObject;
                jaxbMessageObject = jaxbElement.getValue();
            }

            Map<String, Class<?>> messageParts = inputMessage.getMessageParts();
            // The array size is the part count, while paramIndex also indexes the parameter type
            // arrays. More parts than parameters raises an index exception, which ends up wrapped
            // as DataBindingException.
            methodParams = new Object[inputMessage.getMessageParts().size()];
            Class<?> messageJaxbClass = jaxbMessageObject.getClass();

            // Orginal Method Params
            Class<?>[] methodParamTypes = serviceOperation.getParameterTypes();
            Type[] genericParamTypes = serviceOperation.getGenericParameterTypes();
            int paramIndex = 0;

            // Params
            for (String messgePartName : messageParts.keySet()) {

                // Each part name must match a field declared directly on the JAXB message class;
                // getDeclaredField does not look at superclasses.
                Field field = messageJaxbClass.getDeclaredField(messgePartName);
                String getterMethodName = null;
                // Boolean and boolean fields are read through an is-prefixed getter and all others
                // through a get-prefixed one, following the JavaBeans convention JAXB generates.
                if ((field.getType().equals(boolean.class)) || (field.getType().equals(Boolean.class))) {
                    getterMethodName = "is" + Util.upperFirstCase(messgePartName);
                } else {
                    getterMethodName = "get" + Util.upperFirstCase(messgePartName);
                }
                Method getterMethod = messageJaxbClass.getDeclaredMethod(getterMethodName);

                // For primitive and simple types, the getter value is used as-is. When the field
                // is declared as JAXBElement, its getValue is called to reach the wrapped value.
                if ((methodParamTypes[paramIndex].isPrimitive())
                        || (Util.isSimpleType(methodParamTypes[paramIndex]))) {
                    String getValueMethodName = "getValue";
                    Method getValueMethod = null;
                    if (field.getType().equals(JAXBElement.class)) {
                        getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                        methodParams[paramIndex] = getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
                    } else {
                        methodParams[paramIndex] = getterMethod.invoke(jaxbMessageObject);
                    }

                } else {
                    // Calendar

                    if (methodParamTypes[paramIndex].getName().equals(DataBindingConstants.CALENDAR_CLASS_NAME)) {

                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        XMLGregorianCalendar jaxbDate;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                            jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod
                                    .invoke(jaxbMessageObject));
                        } else {
                            jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
                        }

                        Calendar date = null;
                        if (jaxbDate != null) {
                            date = jaxbDate.toGregorianCalendar();
                        }
                        methodParams[paramIndex] = date;

                    } else if (methodParamTypes[paramIndex].getName().equals(DataBindingConstants.DATE_CLASS_NAME)) {
                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        XMLGregorianCalendar jaxbDate;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                            jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod
                                    .invoke(jaxbMessageObject));
                        } else {
                            jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
                        }
                        Date date = null;
                        if (jaxbDate != null) {
                            date = jaxbDate.toGregorianCalendar().getTime();
                        }
                        methodParams[paramIndex] = date;
                    } else if ((Collection.class.isAssignableFrom(methodParamTypes[paramIndex]))
                            || (methodParamTypes[paramIndex].isArray())) {
                        // The getter's result decides the path: an array is passed on unchanged,
                        // while a collection or a wrapper object is rebuilt into the parameter's
                        // own collection or array type.
                        Object jaxbArrayObject = getterMethod.invoke(jaxbMessageObject);

                        if (jaxbArrayObject.getClass().isArray()) {
                            methodParams[paramIndex] = jaxbArrayObject;
                        } else {

                            Collection<?> jaxbList = null;
                            // A value that is neither array nor collection is treated as a
                            // wrapper. The first method its class declares is invoked with no
                            // arguments, and the result is cast to Collection.
                            if (!Collection.class.isAssignableFrom(jaxbArrayObject.getClass())) {
                                Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
                                jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
                            } else {
                                jaxbList = (Collection<?>) jaxbArrayObject;
                            }

                            if (!methodParamTypes[paramIndex].isArray()) {
                                // The generic parameter type lets createOriginalList choose the
                                // concrete collection class and convert each element to the
                                // declared element type.
                                methodParams[paramIndex] = createOriginalList(jaxbList, genericParamTypes[paramIndex]);
                            } else {
                                Collection<?> originalList = createOriginalList(jaxbList,
                                        genericParamTypes[paramIndex]);

                                Class<?> elementType = methodParamTypes[paramIndex].getComponentType();

                                try {
                                    // For a reference component type, toArray fills a typed array.
                                    // For a primitive one such as int,
                                    // Array.newInstance(int.class, 3) gives an int[3], and the
                                    // cast to Object[] throws ClassCastException, so the catch
                                    // builds the primitive array from the list instead.
                                    Object[] tab = (Object[]) Array.newInstance(elementType, originalList.size());
                                    methodParams[paramIndex] = originalList.toArray(tab);
                                } catch (ClassCastException e) {
                                    methodParams[paramIndex] = Util.ListToprimitiveArray((List<?>) originalList,
                                            elementType);
                                }
                            }

                        }

                    } else {

                        // Any other type is treated as a bean and copied field by field into an
                        // instance of the parameter's class.
                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                            methodParams[paramIndex] = createOriginalBean(getValueMethod.invoke(getterMethod
                                    .invoke(jaxbMessageObject)), methodParamTypes[paramIndex]);
                        } else {

                            methodParams[paramIndex] = createOriginalBean(getterMethod.invoke(jaxbMessageObject),
                                    methodParamTypes[paramIndex]);
                        }

                    }
                }

                // Advances once per part, keeping the result slot and the parameter type in step.
                paramIndex++;
            }

        } catch (Exception e) {
            throw new DataBindingException(e);
        }

        return methodParams;
    }

    /**
     * Follows the same steps as unmarshallMethodParam, but against the output message. Every part
     * is converted against the single declared return type, and only the value built for the first
     * part is returned.
     */
    public Object unmarshallMethodResult(Operation serviceOperation, Source source) throws DataBindingException {

        Object[] methodResult = null;

        try {

            // Jaxb Message
            Message outputMessage = serviceOperation.getOutputMessage();
            Unmarshaller unmarshaller = serviceOperation.getServiceOfOperation()
                    .getRegistry().getUnmarshaller(outputMessage.getMessageName().getNamespaceURI());

            Object jaxbMessageObject = null;
            try {
                if ((source instanceof StreamSource) && (((StreamSource) source).getInputStream() != null)) {
                    jaxbMessageObject = unmarshaller.unmarshal(((StreamSource) source).getInputStream());
                } else {
                    jaxbMessageObject = unmarshaller.unmarshal(source);
                }

            } catch (UnmarshalException e) {
                File request = File.createTempFile("request-temp", ".xml");
                try {
                    Result result = new StreamResult(request);
                    TransformerFactory tsfF = TransformerFactory.newInstance();
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                    Transformer trsf = tsfF.newTransformer();
                    trsf.transform(source, result);
                    jaxbMessageObject = unmarshaller.unmarshal(request);
                } finally {
                    request.delete();
                }
            }

            if (jaxbMessageObject instanceof JAXBElement<?>) {
                JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbMessageObject;
                jaxbMessageObject = jaxbElement.getValue();
            }

            Map<String, Class<?>> messageParts = outputMessage.getMessageParts();

            // Sized to the part count; a message with no parts leaves this empty.
            methodResult = new Object[outputMessage.getMessageParts().size()];
            Class<?> messageJaxbClass = jaxbMessageObject.getClass();

            // Orginal Method Params
            Class<?> methodReturnType = serviceOperation.getReturnType();

            Type genericReturnType = serviceOperation.getGenericReturnType();
            int paramIndex = 0;

            // Params
            for (String messgePartName : messageParts.keySet()) {
                String jaxbFieldName = messgePartName;
                // JAXB cannot name a field after the Java keyword return, so it generates _return.
                // Only the field lookup uses the renamed name; the getter name is still built from
                // the part name.
                if (jaxbFieldName.equals("return")) {
                    jaxbFieldName = "_return";
                }

                Field field = messageJaxbClass.getDeclaredField(jaxbFieldName);
                String getterMethodName = null;
                if ((field.getType().equals(boolean.class)) || (field.getType().equals(Boolean.class))) {
                    getterMethodName = "is" + Util.upperFirstCase(messgePartName);
                } else {
                    getterMethodName = "get" + Util.upperFirstCase(messgePartName);
                }
                Method getterMethod = messageJaxbClass.getDeclaredMethod(getterMethodName);

                // Type dispatch here mirrors the parameter path, using the method's return type
                // and generic return type in place of the parameter types.
                if ((methodReturnType.isPrimitive()) || (Util.isSimpleType(methodReturnType))) {
                    String getValueMethodName = "getValue";
                    Method getValueMethod = null;
                    if (field.getType().equals(JAXBElement.class)) {
                        getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                        methodResult[paramIndex] = getValueMethod.invoke(getterMethod.invoke(jaxbMessageObject));
                    } else {
                        methodResult[paramIndex] = getterMethod.invoke(jaxbMessageObject);
                    }
                } else {
                    // Calendar
                    if (methodReturnType.getName().equals(DataBindingConstants.CALENDAR_CLASS_NAME)) {
                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        XMLGregorianCalendar jaxbDate;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                            jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod
                                    .invoke(jaxbMessageObject));
                        } else {
                            jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
                        }

                        Calendar date = null;
                        if (jaxbDate != null) {
                            date = jaxbDate.toGregorianCalendar();
                        }
                        methodResult[paramIndex] = date;
                    } else if (methodReturnType.getName().equals(DataBindingConstants.DATE_CLASS_NAME)) {
                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        XMLGregorianCalendar jaxbDate;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);
                            jaxbDate = (XMLGregorianCalendar) getValueMethod.invoke(getterMethod
                                    .invoke(jaxbMessageObject));
                        } else {
                            jaxbDate = (XMLGregorianCalendar) getterMethod.invoke(jaxbMessageObject);
                        }
                        Date date = null;
                        if (jaxbDate != null) {
                            date = jaxbDate.toGregorianCalendar().getTime();
                        }
                        methodResult[paramIndex] = date;
                    } else if ((Collection.class.isAssignableFrom(methodReturnType)) || (methodReturnType.isArray())) {
                        Object jaxbArrayObject = getterMethod.invoke(jaxbMessageObject);

                        if (jaxbArrayObject.getClass().isArray()) {
                            methodResult[paramIndex] = jaxbArrayObject;
                        } else {

                            Collection<?> jaxbList = null;
                            if (!Collection.class.isAssignableFrom(jaxbArrayObject.getClass())) {
                                Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
                                jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
                            } else {
                                jaxbList = (Collection<?>) jaxbArrayObject;
                            }

                            if (!methodReturnType.isArray()) {
                                methodResult[paramIndex] = createOriginalList(jaxbList, genericReturnType);
                            } else {
                                Collection<?> originalList = createOriginalList(jaxbList, genericReturnType);

                                Class<?> elementType = methodReturnType.getComponentType();

                                try {
                                    Object[] tab = (Object[]) Array.newInstance(elementType, originalList.size());
                                    methodResult[paramIndex] = originalList.toArray(tab);
                                } catch (ClassCastException e) {
                                    methodResult[paramIndex] = Util.ListToprimitiveArray((List<?>) originalList,
                                            elementType);
                                }
                            }

                        }
                    } else {
                        String getValueMethodName = "getValue";
                        Method getValueMethod = null;
                        if (field.getType().equals(JAXBElement.class)) {
                            getValueMethod = field.getType().getDeclaredMethod(getValueMethodName);

                            methodResult[paramIndex] = createOriginalBean(getValueMethod
                                    .invoke(getterMethod.invoke(jaxbMessageObject)), methodReturnType);
                        } else {
                            methodResult[paramIndex] = createOriginalBean(getterMethod.invoke(jaxbMessageObject),
                                    methodReturnType);
                        }
                    }
                }
                paramIndex++;
            }

        } catch (Exception e) {
            throw new DataBindingException(e);
        }

        // The result is always taken from the first part of the output message.
        return methodResult[0];
    }

    /**
     * Builds the fault's exception object. A new JAXBContext is created on every call, for the
     * package that XJC derives from the namespace of the first declared fault message, loaded
     * through jaxbClassLoader. This requires the operation to declare at least one fault and the
     * loader to be set.
     */
    public Object unmarshallException(Operation serviceOperation, Source source) throws DataBindingException {

        try {

            JAXBContext jaxbContext = JAXBContext
                    .newInstance(XJC.getDefaultPackageName(serviceOperation.getOperationFaults().get(0)
                            .getMessageName().getNamespaceURI()), jaxbClassLoader);

            Unmarshaller exceptionUnmarshaller = jaxbContext.createUnmarshaller();

            Object jaxbExceptionObject = null;
            try {
                // Same stream-first attempt and temp-file retry as in the other two unmarshall
                // methods.
                if ((source instanceof StreamSource) && (((StreamSource) source).getInputStream() != null)) {
                    jaxbExceptionObject = exceptionUnmarshaller.unmarshal(((StreamSource) source).getInputStream());
                } else {
                    jaxbExceptionObject = exceptionUnmarshaller.unmarshal(source);
                }
            } catch (UnmarshalException e) {
                File request = File.createTempFile("request-temp", ".xml");
                try {
                    Result result = new StreamResult(request);
                    TransformerFactory tsfF = TransformerFactory.newInstance();
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    tsfF.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                    Transformer trsf = tsfF.newTransformer();
                    trsf.transform(source, result);
                    jaxbExceptionObject = exceptionUnmarshaller.unmarshal(request);
                } finally {
                    request.delete();
                }
            }

            if (jaxbExceptionObject instanceof JAXBElement<?>) {
                JAXBElement<?> jaxbElement = (JAXBElement<?>) jaxbExceptionObject;
                jaxbExceptionObject = jaxbElement.getValue();
            }

            Class<?> exceptionClass = null;
            // Picks the declared exception class whose name equals the JAXB object's class name,
            // ignoring case. If several match, the last one wins. With no match the class stays
            // null, and createOriginalBean then fails unless the service loader can load the JAXB
            // class name itself.
            for (Class<?> clazz : serviceOperation.getExceptionType()) {
                if (clazz.getName().equalsIgnoreCase(jaxbExceptionObject.getClass().getName())) {
                    exceptionClass = clazz;
                }
            }

            // The copied bean is cast to Exception, so a class that is not a Throwable subtype of
            // Exception fails here and is reported through the wrap below.
            return (Exception) createOriginalBean(jaxbExceptionObject, exceptionClass);

        } catch (Exception e) {
            throw new DataBindingException(" Error occurs while unmarshalling the operation fault ", e);
        }

    }

    /**
     * Copies a JAXB bean into a new instance of the service-side class, matching fields by name.
     * It recurses through createOriginalList and itself for nested collections and beans. A null
     * input gives null, and every failure is rethrown as DataBindingException.
     */
    private Object createOriginalBean(Object jaxbBeanInstance, Class<?> originalBeanClazz) throws DataBindingException {
        if (jaxbBeanInstance == null) {
            return null;
        } else {
            Class<?> originalBeanClass;
            Object originalBeanInstance = null;
            try {

                try {

                    // The service-side class is first looked up under the JAXB object's own class
                    // name. This works when both sides share class names, as the fault lookup
                    // above expects.
                    originalBeanClass = serviceClassLoader.loadClass(jaxbBeanInstance.getClass().getName());

                } catch (Exception e) {
                    // Without an expected class there is nothing to fall back to, so the load
                    // failure is reported.
                    if (originalBeanClazz == null) {
                        throw new DataBindingException(e);

                    }
                    // Fall back to the expected class name when the JAXB
                    // object's class cannot be loaded by the service class
                    // loader
                    originalBeanClass = serviceClassLoader.loadClass(originalBeanClazz.getName());
                }

                // The target class needs an accessible no-argument constructor; fields that find
                // no JAXB counterpart keep the values that constructor gives them.
                originalBeanInstance = originalBeanClass.newInstance();

                // Fields declared on the target class and on its superclass are both copied.
                Field[] originalBeanFields = Util.getFieldFormBeanClassAndSuperClass(originalBeanClass);

                for (Field originalBeanField : originalBeanFields) {

                    // Get the field name of the new object
                    String fieldName = originalBeanField.getName();

                    // The serialization version constant is skipped, since it is not bean data.
                    if (!fieldName.equals("serialVersionUID")) {

                        // Get the jaxbClass fields
                        Field[] jaxbBeanFields = Util.getFieldFormBeanClassAndSuperClass(jaxbBeanInstance.getClass());
                        // Get the jaxbClass field with the same name as the
                        // fieldName ( ignore case !)
                        Field jaxbField = Util.getJaxbField(fieldName, jaxbBeanFields);
                        // A target field with no matching JAXB field is left untouched.
                        if (jaxbField != null) {

                            // Get the getter of the jaxbcClass field

                            String getterMethodName = "get" + Util.upperFirstCase(jaxbField.getName());
                            Method getterMethod = null;
                            try {
                                // getMethod finds only public getters, including inherited ones. A
                                // NoSuchMethodException from the is-prefixed retry propagates.
                                getterMethod = jaxbBeanInstance.getClass().getMethod(getterMethodName);
                            } catch (NoSuchMethodException e) {
                                getterMethodName = "is" + Util.upperFirstCase(jaxbField.getName());
                                getterMethod = jaxbBeanInstance.getClass().getMethod(getterMethodName);
                            }

                            // Get the setter of the new class field

                            String setterMethodName = "set" + Util.upperFirstCase(fieldName);
                            // The setter is looked up by its name and by the target field's
                            // declared type, on the class or its superclass.
                            Method setterMethod = Util.getMethodFomBeanClassOrSuperClass(setterMethodName,
                                    originalBeanClass, originalBeanField.getType());

                            String getValueMethodName = "getValue";
                            // Get the value
                            Object jaxbElement = getterMethod.invoke(jaxbBeanInstance);
                            // A null JAXB value means the setter is not called, so the target
                            // keeps its constructor default rather than being set to null.
                            if (jaxbElement != null) {

                                Method getValueMethod = null;
                                // getValue is only looked up for JAXBElement-wrapped values. A
                                // non-null getValueMethod then means the real value is one step
                                // further in.
                                if (jaxbElement instanceof JAXBElement<?>) {
                                    getValueMethod = jaxbElement.getClass().getDeclaredMethod(getValueMethodName);
                                }

                                if ((originalBeanField.getType().isPrimitive())
                                        || (Util.isSimpleType(originalBeanField.getType()))) {

                                    if (getValueMethod != null) {
                                        setterMethod.invoke(originalBeanInstance, getValueMethod.invoke(jaxbElement));
                                    } else {
                                        setterMethod.invoke(originalBeanInstance, jaxbElement);
                                    }
                                } else {
                                    if (originalBeanField.getType().getName()
                                            .equals(DataBindingConstants.CALENDAR_CLASS_NAME)) {

                                        // Calendar and Date targets are converted from the XML
                                        // date after any JAXBElement unwrapping.
                                        XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) ((getValueMethod != null)
                                                ? getValueMethod.invoke(jaxbElement) : jaxbElement);
                                        Calendar date = jaxbDate.toGregorianCalendar();
                                        setterMethod.invoke(originalBeanInstance, date);
                                    } else if (originalBeanField.getType().getName()
                                            .equals(DataBindingConstants.DATE_CLASS_NAME)) {
                                        // The getter returns the XMLGregorianCalendar either
                                        // directly or wrapped in a JAXBElement.
                                        XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) ((getValueMethod != null)
                                                ? getValueMethod.invoke(jaxbElement) : jaxbElement);
                                        Date date = jaxbDate.toGregorianCalendar().getTime();
                                        setterMethod.invoke(originalBeanInstance, date);
                                    } else if ((Collection.class.isAssignableFrom(originalBeanField.getType()))
                                            || (originalBeanField.getType().isArray())) {

                                        Object jaxbArrayObject;
                                        if (getValueMethod != null) {
                                            jaxbArrayObject = getValueMethod.invoke(jaxbElement);
                                            if (jaxbArrayObject == null) {
                                                continue;// n'est pas positionné
                                                // dans l'objet original.
                                            }
                                        } else {
                                            jaxbArrayObject = jaxbElement;
                                        }

                                        // Arrays from JAXB are set directly. Lists and wrapper
                                        // objects are rebuilt as for method parameters, using the
                                        // field's generic type to choose the collection and the
                                        // element conversion.
                                        if (jaxbArrayObject.getClass().isArray()) {
                                            setterMethod.invoke(originalBeanInstance, jaxbArrayObject);
                                        } else {
                                            Collection<?> jaxbList;

                                            if (!Collection.class.isAssignableFrom(jaxbArrayObject.getClass())) {
                                                // As in the parameter path, a wrapper is unwrapped
                                                // by invoking the first method its class declares.
                                                Method getListMethod = jaxbArrayObject.getClass().getDeclaredMethods()[0];
                                                jaxbList = (Collection<?>) getListMethod.invoke(jaxbArrayObject);
                                            } else {
                                                jaxbList = (Collection<?>) jaxbArrayObject;
                                            }

                                            if (!originalBeanField.getType().isArray()) {
                                                setterMethod.invoke(originalBeanInstance, createOriginalList(jaxbList,
                                                        originalBeanField.getGenericType()));
                                            } else {
                                                Collection<?> originalList = createOriginalList(jaxbList,
                                                        originalBeanField.getGenericType());

                                                Class<?> elementType = originalBeanField.getType().getComponentType();

                                                try {
                                                    Object[] tab = (Object[]) Array.newInstance(elementType, originalList
                                                            .size());

                                                    // The array is wrapped in its own Object[] so that
                                                    // Method.invoke treats it as the setter's single
                                                    // argument instead of spreading its elements as
                                                    // separate arguments.
                                                    setterMethod.invoke(originalBeanInstance,
                                                            new Object[] { originalList.toArray(tab) });
                                                } catch (ClassCastException e) {
                                                    // Reached when the component type is primitive; the
                                                    // list is turned into a primitive array for the
                                                    // setter.
                                                    setterMethod.invoke(originalBeanInstance, Util.ListToprimitiveArray(
                                                            (List<?>) originalList, elementType));
                                                }
                                            }
                                        }

                                    } else {
                                        // Nested beans are copied recursively, with the field's
                                        // declared type as the fallback class.
                                        if (getValueMethod != null) {
                                            setterMethod.invoke(originalBeanInstance, createOriginalBean(getValueMethod
                                                    .invoke(jaxbElement), originalBeanField.getType()));
                                        } else {
                                            setterMethod.invoke(originalBeanInstance, createOriginalBean(jaxbElement,
                                                    originalBeanField.getType()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return originalBeanInstance;

            } catch (Exception e) {
                throw new DataBindingException(e);
            }

        }

    }

    /**
     * Builds a collection of the service-side type from a JAXB collection and converts each
     * element. The target type can be a raw Class or a ParameterizedType. A null list gives null,
     * and failures come back as DataBindingException.
     */
    @SuppressWarnings("unchecked")
    private Collection<?> createOriginalList(Collection<?> jaxbList, Type collectionClass)
            throws DataBindingException {

        if (jaxbList == null) {
            return null;
        }

        Collection<Object> originalList = null;
        try {

            Class<?> genericTypeClass = null;
            Type genericType = null;

            // A raw Class target gives an ArrayList for arrays, with the component type as element
            // type. A concrete collection class is instantiated directly, and an interface falls
            // back to ArrayList. For raw non-array classes the element type stays unknown (null).
            if (collectionClass instanceof Class<?>) {
                if (((Class<?>) collectionClass).isArray()) {
                    originalList = ArrayList.class.newInstance();
                    genericTypeClass = ((Class<?>) collectionClass).getComponentType();
                } else {
                    if (!((Class<?>) collectionClass).isInterface()) {
                        originalList = ((Class<Collection<Object>>) collectionClass).newInstance();
                    } else {
                        originalList = ArrayList.class.newInstance();
                    }
                }

            } else if (collectionClass instanceof ParameterizedType) {
                // For a ParameterizedType, the raw type chooses the collection as above, and the
                // first type argument gives the element type. For List<List<Foo>>, an ArrayList is
                // made, genericType is List<Foo>, and genericTypeClass is List, so each element is
                // itself rebuilt as a list of Foo.
                ParameterizedType pt = (ParameterizedType) collectionClass;

                Class<?> originalListClass = (Class<?>) pt.getRawType();
                if (!originalListClass.isInterface()) {
                    originalList = (Collection<Object>) originalListClass.newInstance();
                } else {
                    originalList = ArrayList.class.newInstance();
                }

                genericType = pt.getActualTypeArguments()[0];
                if (genericType instanceof Class<?>) {
                    genericTypeClass = (Class<?>) genericType;
                } else if (genericType instanceof ParameterizedType) {
                    genericTypeClass = (Class<?>) ((ParameterizedType) genericType).getRawType();
                } else {
                    // Type arguments that are neither a Class nor a ParameterizedType, such as
                    // wildcards or type variables, are rejected.
                    throw new DataBindingException(" Unknown type :  " + genericType.getClass().getName());
                }

            } else {
                // Any other Type, such as the GenericArrayType of a List<Foo>[] declaration, is
                // rejected here.
                throw new DataBindingException(" Unknown type :  " + collectionClass.getClass().getName());
            }

            // Null elements are skipped and not copied into the target.
            for (Object listContent : jaxbList) {
                if (listContent == null) {
                    continue;
                }

                // The first non-null element decides the path for simple values. If it is
                // primitive or simple, the whole JAXB list, nulls included, is added at once and
                // the loop stops.
                if ((listContent.getClass().isPrimitive()) || (Util.isSimpleType(listContent.getClass()))) {
                    originalList.addAll(jaxbList);
                    break;
                } else {
                    // XML dates become Calendar by default, or Date when the declared element type
                    // is Date.
                    if (listContent instanceof XMLGregorianCalendar) {
                        XMLGregorianCalendar jaxbDate = (XMLGregorianCalendar) listContent;
                        Calendar date = null;
                        if (jaxbDate != null) {
                            date = jaxbDate.toGregorianCalendar();
                        }
                        if ((genericTypeClass != null)
                                && (genericTypeClass.getName().equals(DataBindingConstants.DATE_CLASS_NAME))) {
                            originalList.add(date.getTime());
                        } else {
                            originalList.add(date);
                        }
                    } else {
                        // An element type that is itself a collection triggers a recursive rebuild
                        // with the element's generic type. Any other element is copied as a bean,
                        // with the element class as the fallback class.
                        if ((genericTypeClass != null) && (Collection.class.isAssignableFrom(genericTypeClass))) {
                            originalList.add(createOriginalList(((Collection<?>) listContent), genericType));// recursivity
                        } else {
                            originalList.add(createOriginalBean(listContent, genericTypeClass));// recursive
                        }
                    }
                }
            }

            return originalList;

        } catch (Exception e) {
            throw new DataBindingException(e);
        }
    }

    /**
     * Returns the loader used to resolve service-side bean classes.
     */
    public ClassLoader getServiceClassLoader() {
        return serviceClassLoader;
    }

    /**
     * Must be called before any unmarshall method that reaches createOriginalBean.
     */
    public void setServiceClassLoader(ClassLoader serviceClassLoader) {
        this.serviceClassLoader = serviceClassLoader;
    }

    /**
     * Returns the loader used to build the fault JAXB context.
     */
    public ClassLoader getJaxbClassLoader() {
        return jaxbClassLoader;
    }

    /**
     * Must be called before unmarshallException, which passes this loader to
     * JAXBContext.newInstance.
     */
    public void setJaxbClassLoader(ClassLoader jaxbClassLoader) {
        this.jaxbClassLoader = jaxbClassLoader;
    }
}
