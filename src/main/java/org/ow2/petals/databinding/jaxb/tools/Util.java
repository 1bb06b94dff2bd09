package org.ow2.petals.databinding.jaxb.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Util class that holds some commun methods
 */
public class Util {
	/**
	 * Get a word and convert first letter to Upper Case
	 * 
	 * @param word :word to be converted to upper case
	 * @return converted word
	 */
	public static String upperFirstCase(String word) {

		// An empty word throws StringIndexOutOfBoundsException; "name" becomes "Name".
		String firstCase = word.substring(0, 1);
		String tempWord = word.substring(1);
		firstCase = firstCase.toUpperCase();
		word = firstCase.concat(tempWord);
		return word;
	}

	/**
	 * Get a word and convert first letter to lower Case
	 * 
	 * @param word :word to be converted to lower case
	 * @return converted word
	 */
	public static String lowerFirstCase(String word) {

		// Same empty-word rule; "Name" becomes "name".
		String firstCase = word.substring(0, 1);
		String tempWord = word.substring(1);
		firstCase = firstCase.toLowerCase();
		word = firstCase.concat(tempWord);
		return word;
	}

	/**
	 * Create a directory if it does not already exist .
	 * 
	 * @param directoryPath : the directory path which has to created if it does
	 *            not already exist.
	 */
	public static void createDirectory(String directoryPath) {
		File directory = new File(directoryPath);
		if (!directory.exists()) {
			// The result of mkdirs is ignored, so a failed creation is silent.
			directory.mkdirs();
		}
	}

	/**
	 * @param messageContent create an input stream
	 * @return this input stream
	 */
	public static Source createSourceFromString(String messageContent) {

		Source content = null;
		try {
			// Each call has a temporary file of its own. Content is encoded in UTF-8, which the
			// parser assumes when the message has no XML declaration.
			File file = File.createTempFile("temp", ".xml");
			FileOutputStream output = new FileOutputStream(file);
			output.write(messageContent.getBytes(StandardCharsets.UTF_8));
			output.flush();
			output.close();
			FileInputStream stream = new FileInputStream(file);
			content = new StreamSource(stream);
			// Delete runs while the input stream is still open.
			file.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if writing or reading the file failed.
		return content;
	}

	/**
	 * Given a class check if this class is Simpletype.
	 * 
	 * @param clazz : checked class.
	 * @return is recieved class a wraped java type.
	 */
	public static boolean isSimpleType(Class<?> clazz) {
		// Wrapper types and String only; primitives, dates and BigDecimal return false.
		if (clazz.equals(String.class) || clazz.equals(Integer.class)
				|| clazz.equals(Double.class) || clazz.equals(Boolean.class)
				|| clazz.equals(Long.class) || clazz.equals(Character.class)
				|| clazz.equals(Short.class) || clazz.equals(Byte.class)
				|| clazz.equals(Float.class)) {
			return true;
		}
		return false;
	}

	/**
	 * Search for reccived method in this bean class or in the super class. If its not
	 * foud by the time that all super classes are visited, null is returned.
	 * 
	 * @param methoName :method name to be found.
	 * @param beanClass :class in which we search for the specified  merhod.
	 * @param methodParamTypes :parameter types for the specified  method.
	 * @return the found method or null
	 */
	public static Method getMethodFomBeanClassOrSuperClass(String methoName,
			Class<?> beanClass, Class<?>... methodParamTypes) {
		Class<?> currentBeanClass = beanClass;
		while (currentBeanClass != null) {
			try {
				// Finds methods of any visibility, walking up the hierarchy until Object is
				// passed.
				Method method = currentBeanClass.getDeclaredMethod(methoName,
						methodParamTypes);
				return method;
			} catch (SecurityException e) {
				// A security refusal stops the search rather than trying superclasses.
				return null;
			} catch (NoSuchMethodException e) {
				currentBeanClass = currentBeanClass.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param beanClass :bean class from which the fields has to be returned
	 * @return fileds of this bean class and its super class too
	 */
	public static Field[] getFieldFormBeanClassAndSuperClass(
			Class<? extends Object> beanClass) {
		List<Field> listOfField = new ArrayList<Field>();
		Class<?> currentBeanClass = beanClass;
		while (currentBeanClass != null) {
			// Subclass fields come first, so a shadowed name resolves to the subclass field in
			// getJaxbField.
			listOfField.addAll(Arrays.asList(currentBeanClass
					.getDeclaredFields()));
			currentBeanClass = currentBeanClass.getSuperclass();
		}
		Field[] arrayOfField = new Field[listOfField.size()];
		return listOfField.toArray(arrayOfField);
	}

	/**
	 * Given a fiedl name and a set of jaxb fiedlds, you can determine the
	 * correct Jaxb field relatif to the given field name by its field name or
	 * its XmlElement or XmlElementRef annotation
	 * 
	 * @param originalBeanFieldName :original field from the user POJO.
	 * @param jaxbFields
	 * @return the matching jaxb field or null
	 */
	public static Field getJaxbField(String originalBeanFieldName,
			Field[] jaxbFields) {
		for (Field field : jaxbFields) {
			XmlElementRef elmentRefAnnotation = field.getAnnotation(XmlElementRef.class);
			XmlElement elementAnnotation = field.getAnnotation(XmlElement.class);
			// Plain fields match by Java name only.
			if (elmentRefAnnotation == null && elementAnnotation == null
					&& originalBeanFieldName.equals(field.getName())) {
				return field;
			} else if (elementAnnotation != null && (elementAnnotation.name().equals(originalBeanFieldName) || originalBeanFieldName.equals( field.getName())	)) {
				return field;
			} else if (elmentRefAnnotation != null
					&& (elmentRefAnnotation.name()
							.equals(originalBeanFieldName))) {
				return field;
			}
		}
		return null;
	}
	
	public static List<?> parimitiveArrayToList(Object array){
		
		// A non-array argument gives a null component type and throws here.
		Class<?> componentType = array.getClass().getComponentType();
		if(componentType.equals(int.class)){
			int[] arrayOfPrimitiveType = (int[]) array;
			List<Integer> listOfWrappedType = new ArrayList<Integer>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(double.class)){
			double[] arrayOfPrimitiveType = (double[]) array;
			List<Double> listOfWrappedType = new ArrayList<Double>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(long.class)){
			long[] arrayOfPrimitiveType = (long[]) array;
			List<Long> listOfWrappedType = new ArrayList<Long>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(float.class)){
			float[] arrayOfPrimitiveType = (float[]) array;
			List<Float> listOfWrappedType = new ArrayList<Float>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(byte.class)){
			byte[] arrayOfPrimitiveType = (byte[]) array;
			List<Byte> listOfWrappedType = new ArrayList<Byte>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(char.class)){
			char[] arrayOfPrimitiveType = (char[]) array;
			List<Character> listOfWrappedType = new ArrayList<Character>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}else if(componentType.equals(short.class)){
			short[] arrayOfPrimitiveType = (short[]) array;
			List<Short> listOfWrappedType = new ArrayList<Short>();
			for (int i = 0; i < arrayOfPrimitiveType.length; i++) {
				listOfWrappedType.add(arrayOfPrimitiveType[i]);
			}
			return listOfWrappedType;
		}
		// Null for boolean arrays and for arrays of objects.
		return null;	
	}
	
	public static Object ListToprimitiveArray(List<?> list, Class<?> elementArrayType){
		if(elementArrayType.equals(int.class)){
			int[] arrayOfPrimitiveType = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Each element is unboxed; a null or a wrong wrapper type throws.
				arrayOfPrimitiveType[i] = (Integer) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(double.class)){
			double[] arrayOfPrimitiveType = new double[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Double) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(long.class)){
			long[] arrayOfPrimitiveType = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Long) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(float.class)){
			float[] arrayOfPrimitiveType = new float[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Float) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(byte.class)){
			byte[] arrayOfPrimitiveType = new byte[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Byte) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(char.class)){
			char[] arrayOfPrimitiveType = new char[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Character) list.get(i);
			}
			return arrayOfPrimitiveType;
		}else if(elementArrayType.equals(short.class)){
			short[] arrayOfPrimitiveType = new short[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrayOfPrimitiveType[i] = (Short) list.get(i);
			}
			return arrayOfPrimitiveType;
		}
		// Null for boolean and any non-primitive element type.
		return null;
	}
}
