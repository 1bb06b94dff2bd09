package org.ow2.petals.databinding.jaxb.tools;

import java.io.File;
import java.util.List;

import org.objectweb.fractal.juliac.Juliac;
import org.objectweb.fractal.juliac.JuliacConfig;

public class DataBindingCompiler {
    /**
     * @param baseDirPath
     * @param srcpath
     * @param classPaths
     * @exception CompilationException
     */
    public static void compile(String baseDirPath,String srcpath,List<String> classPaths) throws CompilationException {
        // Absolute so the relative target directories below resolve against it, not the working
        // directory.
        File baseDir = (new File(baseDirPath)).getAbsoluteFile();

        // If no dest dir, sources are generated in target/generated-sources/main/java
        String genDirName = null;
        // Always true, so the default directory names are always used.
        if (genDirName == null) {
            genDirName = "target/generated-sources/main/java"; 
        }

        // If no dest dir, classes are generated in target/classes
        String classDirName = null;
        if (classDirName == null) {
            classDirName = "target/classes"; 
        }

        // Gets the list of sources to compile
        String srcPath = srcpath;
        // A null source path yields no sources; otherwise it is split on the platform path
        // separator.
        String[] src = (srcPath == null)?new String[0]:srcPath.split(File.pathSeparator);

        // Gets the list of source libs
        srcPath = "";
        // An empty string splits into one empty element, so one empty source library entry is
        // passed on.
        String[] srclib = (srcPath == null)?new String[0]:srcPath.split(File.pathSeparator);

        // Set the class path of Juliac.
        if (classPaths.size() != 0) {
        	String newjcp = "";
            for(String classPath:classPaths) {
                if (newjcp.length() != 0) {
                    newjcp += File.pathSeparatorChar;
                }
                newjcp += classPath;
            }
            // Overwrites the JVM-wide class path property, affecting everything else in this
            // process.
            System.setProperty("java.class.path", newjcp);
        }

        try {
            // Creates the Juliac object
            Juliac jc = new Juliac();

            // Creates the config
            JuliacConfig juliacConfig = new JuliacConfig(jc);

            // Sets the base directory
            juliacConfig.setBaseDir(baseDir);

            // Sets the base directory of the generated files
            juliacConfig.setGenDirName(genDirName);

            // Sets the base directory of generated classes
            juliacConfig.setClassDirName(classDirName);

            // Adds sources
            juliacConfig.addSrcs(src);

            // Adds "source libraries"
            juliacConfig.addSrclibs(srclib);
            // Sets the config
            jc.setJuliacConfig(juliacConfig);
            // Compiles all sources
            jc.compile();
            
        } catch (Exception e) {
            // Every failure, including runtime ones, is rethrown as a checked
            // CompilationException.
            throw new CompilationException(e);
        }
    }
}
