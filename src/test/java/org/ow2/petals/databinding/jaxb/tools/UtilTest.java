/*
 * Checks Util's static helpers one by one on JDK classes and a small nested bean, without the
 * generated classes or setup that DataBindingTest needs.
 */
package org.ow2.petals.databinding.jaxb.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class UtilTest {

    /**
     * One field is bound under a different element name through XmlElement and one has no
     * annotation, so both ways of matching in getJaxbField get checked.
     */
    static class JaxbBean {
        @XmlElement(name = "Customer")
        String customerName;

        String plain;
    }

    @Test
    public void firstLetterCase() {
        assertEquals("Name", Util.upperFirstCase("name"));
        assertEquals("name", Util.lowerFirstCase("Name"));
    }

    @Test
    public void primitiveArraysAndLists() {
        assertEquals(Arrays.asList(1, 2), Util.parimitiveArrayToList(new int[] { 1, 2 }));
        assertArrayEquals(new int[] { 1, 2 }, (int[]) Util.ListToprimitiveArray(Arrays.asList(1, 2), int.class));
        // A boolean array and a String element type both give null, while int converts both ways.
        assertNull(Util.parimitiveArrayToList(new boolean[] { true }));
        assertNull(Util.ListToprimitiveArray(Arrays.asList("a"), String.class));
    }

    @Test
    public void simpleTypes() {
        assertTrue(Util.isSimpleType(Integer.class));
        // A wrapper class counts as simple, but the primitive int does not.
        assertFalse(Util.isSimpleType(int.class));
        assertFalse(Util.isSimpleType(JaxbBean.class));
    }

    @Test
    public void jaxbFieldMatchedByElementNameOrPlainName() throws Exception {
        // The annotated field is found by its element name, not its field name.
        assertEquals(JaxbBean.class.getDeclaredField("customerName"),
                Util.getJaxbField("Customer", JaxbBean.class.getDeclaredFields()));
        assertEquals(JaxbBean.class.getDeclaredField("plain"),
                Util.getJaxbField("plain", JaxbBean.class.getDeclaredFields()));
        assertNull(Util.getJaxbField("unknown", JaxbBean.class.getDeclaredFields()));
    }

    @Test
    public void methodFoundInSuperClass() {
        // Stack inherits elementAt from Vector, so finding it shows the search climbs to
        // superclasses; a missing name gives null.
        assertEquals(Vector.class,
                Util.getMethodFomBeanClassOrSuperClass("elementAt", Stack.class, int.class).getDeclaringClass());
        assertNull(Util.getMethodFomBeanClassOrSuperClass("unknown", Stack.class));
    }

    @Test
    public void sourceGivesBackItsText() throws Exception {
        // The returned Source is a StreamSource whose input stream yields exactly the original
        // text.
        InputStream stream = ((StreamSource) Util.createSourceFromString("<a>text</a>")).getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        stream.transferTo(text);
        assertEquals("<a>text</a>", text.toString());
    }
}
