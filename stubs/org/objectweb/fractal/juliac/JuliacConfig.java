/*
 * Stand-in for the Fractal Juliac configuration: the versions of that package which this library
 * imports are not served, and the served one cannot run on current JDKs. It only holds what
 * DataBindingCompiler sets.
 */
package org.objectweb.fractal.juliac;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JuliacConfig {

    private File baseDir;

    private String classDirName;

    final List<String> srcs = new ArrayList<String>();

    final List<String> srclibs = new ArrayList<String>();

    public JuliacConfig(Juliac juliac) {
    }

    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * This stand-in generates no source, so the folder for them is not used.
     */
    public void setGenDirName(String genDirName) {
    }

    public void setClassDirName(String classDirName) {
        this.classDirName = classDirName;
    }

    public void addSrcs(String[] srcs) {
        this.srcs.addAll(Arrays.asList(srcs));
    }

    /**
     * Empty entries are ignored.
     */
    public void addSrclibs(String[] srclibs) {
        for (String srclib : srclibs) {
            if (srclib.length() != 0) {
                this.srclibs.add(srclib);
            }
        }
    }

    File getClassDir() {
        return resolve(classDirName);
    }

    /**
     * A relative path is taken against the base directory.
     */
    File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(baseDir, path);
    }
}
