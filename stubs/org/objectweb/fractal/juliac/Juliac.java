/*
 * Stand-in for the Fractal Juliac compiler: the versions of that package which this library
 * imports are not served, and the served one cannot run on current JDKs. It compiles every Java
 * source under the configured source folders with the JDK's own compiler, against the class path
 * held by the java.class.path property.
 */
package org.objectweb.fractal.juliac;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class Juliac {

    private JuliacConfig juliacConfig;

    public void setJuliacConfig(JuliacConfig juliacConfig) {
        this.juliacConfig = juliacConfig;
    }

    /**
     * @exception IOException carrying the compiler's messages when the compilation fails
     */
    public void compile() throws IOException {
        List<File> sources = new ArrayList<File>();
        for (String src : juliacConfig.srcs) {
            addSources(juliacConfig.resolve(src), sources);
        }
        File classDir = juliacConfig.getClassDir();
        classDir.mkdirs();

        List<String> options = new ArrayList<String>();
        options.add("-d");
        options.add(classDir.getPath());
        options.add("-classpath");
        options.add(System.getProperty("java.class.path"));
        if (!juliacConfig.srclibs.isEmpty()) {
            StringBuilder sourcePath = new StringBuilder();
            for (String srclib : juliacConfig.srclibs) {
                if (sourcePath.length() != 0) {
                    sourcePath.append(File.pathSeparatorChar);
                }
                sourcePath.append(juliacConfig.resolve(srclib).getPath());
            }
            options.add("-sourcepath");
            options.add(sourcePath.toString());
        }

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StringWriter messages = new StringWriter();
        try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null)) {
            if (!compiler.getTask(messages, fileManager, null, options, null,
                    fileManager.getJavaFileObjectsFromFiles(sources)).call()) {
                throw new IOException(messages.toString());
            }
        }
    }

    private static void addSources(File file, List<File> sources) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addSources(child, sources);
            }
        } else if (file.getName().endsWith(".java")) {
            sources.add(file);
        }
    }
}
