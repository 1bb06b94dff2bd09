/*
 * Tests each job of the library against the example WSDL and service sources. generateAndCompile
 * runs once before all tests: it generates and compiles into target/test-work and builds one
 * Service holding one Operation. The tests share these through static fields. The generation and
 * compilation tests check the files that setup left behind, then try their own failing inputs.
 * Service classes are reached through reflection, because they exist only through serviceLoader.
 */
package org.ow2.petals.databinding.jaxb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.databinding.jaxb.serialization.ServiceUnmarshaller;
import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.service.Service;
import org.ow2.petals.databinding.jaxb.tools.CompilationException;
import org.ow2.petals.databinding.jaxb.tools.DataBindingCompiler;
import org.ow2.petals.databinding.jaxb.tools.JaxbClassGenerator;
import org.ow2.petals.databinding.jaxb.tools.Util;

/**
 * Each job of the library on the example's WSDL and service-side classes.
 */
public class DataBindingTest {

    static final String NS = "http://example.org/orders";

    static final String WORK = new File("target/test-work").getAbsolutePath();

    /**
     * Set once in generateAndCompile and read by the tests afterwards.
     */
    static List<String> classPath;

    static ClassLoader serviceLoader;

    static Service service;

    static Operation operation;

    @BeforeClass
    public static void generateAndCompile() throws Exception {
        // Surefire's class path may be a manifest-only jar, so the JAXB API jar is named too.
        classPath = Arrays.asList(System.getProperty("java.class.path"),
                new File(XmlElement.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        JaxbClassGenerator.generateJaxbClass("example/orders.wsdl", WORK, "gen");
        JaxbClassGenerator.compileJaxbClass(WORK, "gen", classPath);
        DataBindingCompiler.compile(WORK + "/service", new File("example/service").getAbsolutePath(), classPath);

        ClassLoader parent = DataBindingTest.class.getClassLoader();
        ClassLoader jaxbLoader = new URLClassLoader(new URL[] { new File(WORK, "target/classes").toURI().toURL() },
                parent);
        serviceLoader = new URLClassLoader(new URL[] { new File(WORK, "service/target/classes").toURI().toURL() },
                parent);

        // OrderService declares only placeOrder, so index 0 of getMethods is that method.
        Method method = serviceLoader.loadClass("org.example.orders.OrderService").getMethods()[0];
        operation = new Operation();
        // The name and SOAP action set here are the keys the lookup test searches by.
        operation.setOperationName("placeOrder");
        operation.setSoapActionName("urn:placeOrder");
        operation.setParameterTypes(method.getParameterTypes());
        operation.setGenericParameterTypes(method.getGenericParameterTypes());
        operation.setReturnType(method.getReturnType());
        operation.setGenericReturnType(method.getGenericReturnType());
        operation.setExceptionType(method.getExceptionTypes());
        // Every part is typed Object in this model, unlike in Example, yet the request test still
        // expects Integer, int[] and Calendar among the parameters.
        operation.setInputMessage(message("placeOrder", "order", "quantity", "sizes", "deliveryDate", "gift"));
        operation.setOutputMessage(message("placeOrderResponse", "return"));
        operation.getOperationFaults().add(message("OrderRefused", "reason"));

        service = new Service();
        service.setRegistry(new Registry(jaxbLoader));
        ServiceUnmarshaller unmarshaller = new ServiceUnmarshaller();
        unmarshaller.setJaxbClassLoader(jaxbLoader);
        unmarshaller.setServiceClassLoader(serviceLoader);
        service.setServiceUnmarshaller(unmarshaller);
        operation.setServiceOfOperation(service);
        service.getOperations().add(operation);
    }

    static Message message(String element, String... partNames) {
        Message message = new Message();
        message.setMessageName(new QName(NS, element));
        for (String partName : partNames) {
            message.getMessageParts().put(partName, Object.class);
        }
        return message;
    }

    /**
     * Calls a public no-argument method by name. This is needed because Order and OrderRefused
     * come from serviceLoader, and the test has no compile-time reference to them.
     */
    static Object get(Object bean, String getter) throws Exception {
        return bean.getClass().getMethod(getter).invoke(bean);
    }

    @Test
    public void generatesJaxbSourcesFromWsdlAndRejectsBrokenOnes() throws Exception {
        // The generated sources sit under org/example/orders, and each of these four must exist.
        for (String name : new String[] { "PlaceOrder", "Order", "OrderRefused", "ObjectFactory" }) {
            assertTrue(name, new File(WORK, "gen/org/example/orders/" + name + ".java").isFile());
        }

        File broken = new File(WORK, "broken.wsdl");
        // Stops inside the types element, so the document is not well-formed and generation must
        // throw DataBindingException.
        Files.write(broken.toPath(), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'><types>".getBytes());
        try {
            JaxbClassGenerator.generateJaxbClass(broken.getPath(), WORK, "broken-gen");
            fail("a WSDL that is not well-formed must not generate");
        } catch (DataBindingException e) {
            // expected
        }
    }

    @Test
    public void compilesGeneratedSourcesAndRejectsBrokenOnes() throws Exception {
        // The compilation in setup wrote its classes to target/classes under the work folder.
        assertTrue(new File(WORK, "target/classes/org/example/orders/PlaceOrder.class").isFile());

        File broken = new File(WORK, "broken/src/Broken.java");
        broken.getParentFile().mkdirs();
        // An unclosed class body is a syntax error, which must surface as CompilationException.
        Files.write(broken.toPath(), "class Broken {".getBytes());
        try {
            JaxbClassGenerator.compileJaxbClass(WORK + "/broken", "src", classPath);
            fail("a syntax error must not compile");
        } catch (CompilationException e) {
            // expected
        }
    }

    @Test
    public void requestGivesMethodParameters() throws Exception {
        // The child elements follow the input parts in order: an order bean, a quantity, two
        // sizes, a delivery date and a gift flag.
        Object[] params = service.getServiceUnmarshaller().unmarshallMethodParam(operation,
                Util.createSourceFromString("<placeOrder xmlns='" + NS + "'><order><customer>Ada</customer>"
                        + "<created>2026-12-01T10:00:00Z</created><confirmed>2026-12-01T10:05:00Z</confirmed>"
                        + "<reminders>2026-12-20T08:00:00Z</reminders></order><quantity>3</quantity>"
                        + "<sizes>38</sizes><sizes>42</sizes><deliveryDate>2026-12-24T09:30:00Z</deliveryDate>"
                        + "<gift>true</gift></placeOrder>"));

        Object order = params[0];
        // The bean must be the service class, not the same-named JAXB class; the loader check
        // tells them apart.
        assertSame(serviceLoader, order.getClass().getClassLoader());
        assertEquals("Ada", get(order, "getCustomer"));
        // Each date form in Order is compared against the instant written in the request: created
        // as Date, confirmed as Calendar and reminders as a one-element List of Date.
        assertEquals(Date.from(Instant.parse("2026-12-01T10:00:00Z")), get(order, "getCreated"));
        assertEquals(Instant.parse("2026-12-01T10:05:00Z"), ((Calendar) get(order, "getConfirmed")).toInstant());
        assertEquals(Arrays.asList(Date.from(Instant.parse("2026-12-20T08:00:00Z"))),
                get(order, "getReminders"));
        // Primitive parameters come back boxed, so quantity compares as Integer 3 and gift as
        // Boolean.TRUE.
        assertEquals(3, params[1]);
        // The repeated sizes elements are collected into one int array, {38, 42}.
        assertArrayEquals(new int[] { 38, 42 }, (int[]) params[2]);
        assertEquals(Instant.parse("2026-12-24T09:30:00Z"), ((Calendar) params[3]).toInstant());
        assertEquals(Boolean.TRUE, params[4]);
    }

    @Test
    public void responseGivesReturnValue() throws Exception {
        // The same response is read through Util's source and through a plain StreamSource on a
        // StringReader, and both must give the return string.
        String response = "<placeOrderResponse xmlns='" + NS + "'><return>order 17 placed</return></placeOrderResponse>";
        assertEquals("order 17 placed", service.getServiceUnmarshaller().unmarshallMethodResult(operation,
                Util.createSourceFromString(response)));
        assertEquals("order 17 placed", service.getServiceUnmarshaller().unmarshallMethodResult(operation,
                new StreamSource(new StringReader(response))));
    }

    @Test
    public void faultGivesServiceException() throws Exception {
        Object exception = service.getServiceUnmarshaller().unmarshallException(operation,
                Util.createSourceFromString("<OrderRefused xmlns='" + NS + "'><reason>out of stock</reason>"
                        + "</OrderRefused>"));

        // The fault yields the service loader's own OrderRefused class, carrying the reason from
        // the fault element.
        assertSame(serviceLoader.loadClass("org.example.orders.OrderRefused"), exception.getClass());
        assertEquals("out of stock", get(exception, "getReason"));
    }

    @Test
    public void operationIsFoundByNameOtherCaseOrSoapAction() {
        // Lookup matches the operation name ignoring case, or the SOAP action, and gives null for
        // a name matching neither.
        assertSame(operation, service.getOperationByName("placeOrder"));
        assertSame(operation, service.getOperationByName("PLACEORDER"));
        assertSame(operation, service.getOperationByName("urn:placeOrder"));
        assertNull(service.getOperationByName("cancelOrder"));
    }

    @Test
    public void malformedOrUnfitRequestGivesDataBindingException() {
        // The first request is not well-formed, as its root is never closed. The second is
        // well-formed, but its root is not the operation's input element.
        for (String request : new String[] { "<placeOrder xmlns='" + NS + "'>", "<cancelOrder xmlns='" + NS + "'/>" }) {
            try {
                service.getServiceUnmarshaller().unmarshallMethodParam(operation,
                        Util.createSourceFromString(request));
                fail(request);
            } catch (DataBindingException e) {
                // expected
            }
        }
        // Neither failing request may leave a request-temp.xml file in the working directory.
        assertFalse(new File("request-temp.xml").exists());
    }
}
