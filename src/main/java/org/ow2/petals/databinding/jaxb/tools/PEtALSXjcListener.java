/*
 * Receives the progress and diagnostics of the xjc run started by
 * JaxbClassGenerator.generateJaxbClass and writes them all to standard error. SAX parse problems
 * of every severity are printed as stack traces. Plain messages and generated file names are
 * printed as lines.
 */
package org.ow2.petals.databinding.jaxb.tools;

import com.sun.tools.xjc.XJCListener;

import org.xml.sax.SAXParseException;

/**
 * PEtALS XJC Listener that logs information.
 */
public class PEtALSXjcListener extends XJCListener {

	/**
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
	 */
	@Override
	public void error(SAXParseException exception) {
		// Nothing is thrown here, so errors do not abort the run from this listener.
		// generateJaxbClass detects failure from the nonzero result of Driver.run.
		exception.printStackTrace();
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	@Override
	public void fatalError(SAXParseException exception) {
		exception.printStackTrace();
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
	 */
	@Override
	public void warning(SAXParseException exception) {
		exception.printStackTrace();
	}

	@Override
	public void info(SAXParseException exception) {
		exception.printStackTrace();
	}

	@Override
	public void message(String message) {
		System.err.println(message);
	}

	@Override
	public void generatedFile(String file) {
		System.err.println(file);
	}

}
