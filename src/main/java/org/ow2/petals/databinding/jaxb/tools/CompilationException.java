/*
 * Checked exception for failures while compiling generated data-binding sources. Its four
 * constructors pass message and cause to Exception. DataBindingCompiler.compile and
 * JaxbClassGenerator.compileJaxbClass wrap any caught exception in it through the cause-only
 * constructor.
 */
package org.ow2.petals.databinding.jaxb.tools;

public class CompilationException extends Exception {
    private static final long serialVersionUID = 1L;

    /** * Constructor CompilationException */
    public CompilationException() {
        super();
    }
    /** * Constructor CompilationException */
    public CompilationException(String message,Throwable cause) {
        super(message,cause);
    }
    /** * Constructor CompilationException */
    public CompilationException(String message) {
        super(message);
    }
    /** * Constructor CompilationException */
    public CompilationException(Throwable cause) {
        super(cause);
    }
}
