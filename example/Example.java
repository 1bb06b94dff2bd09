/*
 * Drives the whole library once on the orders WSDL. It generates JAXB sources from the WSDL and
 * compiles them, then compiles the service-side sources into a separate folder. Each folder is
 * loaded through its own URLClassLoader. It builds an Operation by hand from the service interface
 * and wires it into a Service, with a Registry and a ServiceUnmarshaller that know both loaders.
 * It then prints what a sample request, response and fault unmarshal to. Generation must run
 * before compilation, and the operation must be added to the service before getOperationByName can
 * find it.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.namespace.QName;

import org.ow2.petals.databinding.jaxb.DataBindingException;
import org.ow2.petals.databinding.jaxb.Registry;
import org.ow2.petals.databinding.jaxb.serialization.ServiceUnmarshaller;
import org.ow2.petals.databinding.jaxb.service.Message;
import org.ow2.petals.databinding.jaxb.service.Operation;
import org.ow2.petals.databinding.jaxb.service.Service;
import org.ow2.petals.databinding.jaxb.tools.DataBindingCompiler;
import org.ow2.petals.databinding.jaxb.tools.JaxbClassGenerator;
import org.ow2.petals.databinding.jaxb.tools.Util;

/**
 * Runs each job of the library on example/orders.wsdl, doing the host's part. Run it from the
 * project's root, with the library and its dependencies on the class path.
 */
public class Example {

    /**
     * Used for the QName of each message and the xmlns of each sample document, so the documents
     * name the same elements the messages declare.
     */
    static final String NS = "http://example.org/orders";

    public static void main(String[] args) throws Exception {
        String workDir = new File("target/example").getAbsolutePath();
        // One entry holding this JVM's whole class path string, handed to both compilations so
        // they compile against the classes this program runs with.
        List<String> classPath = List.of(System.getProperty("java.class.path"));

        // JAXB classes from the WSDL, and the service side's own classes, each in a folder of its own
        JaxbClassGenerator.generateJaxbClass("example/orders.wsdl", workDir, "gen");
        JaxbClassGenerator.compileJaxbClass(workDir, "gen", classPath);
        DataBindingCompiler.compile(workDir + "/service", new File("example/service").getAbsolutePath(), classPath);

        // Two loaders, since the JAXB classes and the service's classes share their names
        ClassLoader parent = Example.class.getClassLoader();
        // Each loader reads one output folder over a common parent. So Order resolves to the JAXB
        // class through jaxbLoader and to the service bean through serviceLoader.
        ClassLoader jaxbLoader = new URLClassLoader(new URL[] { new File(workDir, "target/classes").toURI().toURL() },
                parent);
        ClassLoader serviceLoader = new URLClassLoader(
                new URL[] { new File(workDir, "service/target/classes").toURI().toURL() }, parent);

        // The service model, from the service interface's method and the WSDL's names
        Method method = serviceLoader.loadClass("org.example.orders.OrderService").getMethods()[0];
        // Filled from the first method of the interface, which declares only placeOrder; the SOAP
        // action gives a second key to find it by.
        Operation operation = new Operation();
        operation.setOperationName(method.getName());
        operation.setSoapActionName("urn:placeOrder");
        operation.setParameterTypes(method.getParameterTypes());
        operation.setGenericParameterTypes(method.getGenericParameterTypes());
        operation.setReturnType(method.getReturnType());
        operation.setGenericReturnType(method.getGenericReturnType());
        operation.setExceptionType(method.getExceptionTypes());
        // Part names follow the method's parameter order, since message pairs each name with the
        // type at the same index.
        operation.setInputMessage(message("placeOrder", new String[] { "order", "quantity", "sizes", "deliveryDate",
                "gift" }, method.getParameterTypes()));
        operation.setOutputMessage(message("placeOrderResponse", new String[] { "return" }, method.getReturnType()));
        operation.getOperationFaults().add(message("OrderRefused", new String[] { "reason" }, String.class));

        Service service = new Service();
        service.setRegistry(new Registry(jaxbLoader));
        ServiceUnmarshaller unmarshaller = new ServiceUnmarshaller();
        unmarshaller.setJaxbClassLoader(jaxbLoader);
        unmarshaller.setServiceClassLoader(serviceLoader);
        service.setServiceUnmarshaller(unmarshaller);
        operation.setServiceOfOperation(service);
        service.getOperations().add(operation);

        // A request, a response and a fault, as the host receives them
        Operation placeOrder = service.getOperationByName("placeOrder");
        // Each element returned is one argument for the service method, in part order.
        for (Object param : unmarshaller.unmarshallMethodParam(placeOrder, Util.createSourceFromString(
                "<placeOrder xmlns='" + NS + "'><order><customer>Ada</customer><created>2026-12-01T10:00:00Z</created>"
                        + "<confirmed>2026-12-01T10:05:00Z</confirmed><reminders>2026-12-20T08:00:00Z</reminders></order>"
                        + "<quantity>3</quantity><sizes>38</sizes><sizes>42</sizes>"
                        + "<deliveryDate>2026-12-24T09:30:00Z</deliveryDate><gift>true</gift></placeOrder>"))) {
            System.out.println("parameter: " + show(param));
        }
        System.out.println("return value: " + show(unmarshaller.unmarshallMethodResult(placeOrder,
                Util.createSourceFromString("<placeOrderResponse xmlns='" + NS + "'><return>order 17 placed</return>"
                        + "</placeOrderResponse>"))));
        System.out.println("exception: " + show(unmarshaller.unmarshallException(placeOrder,
                Util.createSourceFromString("<OrderRefused xmlns='" + NS + "'><reason>out of stock</reason>"
                        + "</OrderRefused>"))));

        // Two harmless mistakes
        System.out.println("unknown operation: " + service.getOperationByName("cancelOrder"));
        // A request whose root element is not the operation's input element ends in
        // DataBindingException, caught here so main still finishes.
        try {
            unmarshaller.unmarshallMethodParam(placeOrder,
                    Util.createSourceFromString("<cancelOrder xmlns='" + NS + "'/>"));
        } catch (DataBindingException e) {
            System.out.println("request that does not fit: " + e);
        }
    }

    /**
     * Pairs partNames[i] with partTypes[i]. partTypes needs at least as many entries as partNames,
     * or the loop throws ArrayIndexOutOfBoundsException; extra types are ignored. A single type,
     * as for the response and fault, arrives as a one-element array.
     */
    static Message message(String element, String[] partNames, Class<?>... partTypes) {
        Message message = new Message();
        message.setMessageName(new QName(NS, element));
        for (int i = 0; i < partNames.length; i++) {
            message.getMessageParts().put(partNames[i], partTypes[i]);
        }
        return message;
    }

    /**
     * Shows int arrays element by element and a Calendar as its instant, then prefixes the runtime
     * type name, so sizes 38 and 42 print as "int[] [38, 42]". The value must not be null, since
     * getClass is called on it.
     */
    static String show(Object value) {
        String text = value instanceof int[] ? Arrays.toString((int[]) value)
                : value instanceof Calendar ? ((Calendar) value).toInstant().toString() : String.valueOf(value);
        return value.getClass().getTypeName() + " " + text;
    }
}
