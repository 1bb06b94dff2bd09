package org.ow2.petals.databinding.jaxb.tools;

import com.sun.tools.xjc.Driver;

import java.io.File;
import java.util.List;

import org.ow2.petals.databinding.jaxb.DataBindingException;

/**
 * This class automatically generate jaxb class based on a wsdl file.
 * 
 */
public class JaxbClassGenerator {

	/**
	 * This method create automatically generated jaxb classes based on the
	 * given wsdl file.
	 * 
	 * @param wsdlUrl :wsdl filepath.
	 * @param rootPath : base folder of the generated files.
	 * @param genDirName : location of generated files.
	 */
	public static void generateJaxbClass(String wsdlUrl,  String rootPath, String genDirName) throws DataBindingException {
		// A failure, or an xjc run that reports errors, is thrown to the caller.
		try {
			String generatedDir = rootPath + File.separator + genDirName;
			Util.createDirectory(generatedDir);
			String[] xjcArguments = createXjcOptions(wsdlUrl, generatedDir);
			// The listener prints xjc errors and generated file names to standard error.
			if (Driver.run(xjcArguments, new PEtALSXjcListener()) != 0) {
				throw new DataBindingException(" xjc reported errors ");
			}
		} catch (Exception e) {
			throw new DataBindingException(" Error occurs while generating the jaxb classes of " + wsdlUrl, e);
		}

	}

	/**
	 * This method compiles the generated jaxb classes.
	 * 
	 * @param baseDirPath :base directory which the source file will compiled from.
	 * @param srcDirName :directory of the source files.
	 */
	public static void compileJaxbClass(String baseDirPath, String srcDirName, List<String> classPath) throws CompilationException {
		// A failure is thrown to the caller as a CompilationException.
		try {
			DataBindingCompiler.compile(baseDirPath, srcDirName, classPath);
		} catch (Exception e) {
			throw new CompilationException(e);
		}

	}

	/**
	 * Create all required xjc options.
	 * 
	 * @param wsdlUrl : wsdl file path which jaxb classes has been found
	 * @param generatedDir : directory where the generated files will stored
	 * @return jaxb options which are neccessary for xjc
	 */
	private static String[] createXjcOptions(String wsdlUrl, String generatedDir) {
		// Builds the xjc arguments "-wsdl <wsdlUrl> -d <generatedDir>".
		String[] options = new String[4];
		options[0] = "-wsdl";
		options[1] = wsdlUrl;
		options[2] = "-d";
		options[3] = generatedDir;
		return options;
	}

}
