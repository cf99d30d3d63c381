/*
 * Implements CIMMapping by passing each received element to one CIMXMLWriter in recording mode.
 * initialize must run first, because it creates the writer and records the non-XML files already
 * in the output tree. close finishes the combined output and then schedules deletion, at JVM exit,
 * of any non-XML files that appeared since that snapshot. Write errors are caught and printed
 * unless quiet mode is set.
 */
package com.ws.cim.xmlcim;

import com.ws.cim.CIMMapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.cim.CIMElement;
import javax.cim.CIMInstance;

public class XMLCIMMapping implements CIMMapping {

    private final static String FORMAT_XML = "XML";

    private boolean mQuiet;
    private CIMXMLWriter xw;
    private String mOutdir;
    /** The non-XML files the output tree held at initialize; close leaves them in place. */
    private List<File> mKept;

    public void initialize(String outdir) throws Exception {
        mOutdir = outdir;
        try {

            xw = new CIMXMLWriter(outdir);
            xw.recordAll();
            // The snapshot is taken after recordAll, which creates the output directory if it is
            // missing, so listFiles has a directory to read.
            mKept = getFileListing(new File(outdir));

        } catch (Exception e) {
            if (!mQuiet) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    public void close() {
        try {
            xw.closeAll();
        } catch (Exception e) {
            if (!mQuiet) {
                e.printStackTrace();
            }
        }

        // Find the non-XML files that appeared in the output tree during this run
        List<File> files = getFileListing(new File(mOutdir));
        // removeAll compares File paths, so only files absent from the snapshot remain.
        files.removeAll(mKept);
        // Remove them from the output
        for (File file : files) {
            // The deletion happens only when the JVM exits, so the files stay in place until then.
            file.deleteOnExit();
        }
    }

    /**
     * Walks the tree depth-first and returns every non-directory entry whose name does not end in
     * ".xml", sorted by path. The XML files this writer produces never appear in the list.
     */
    private List<File> getFileListing(File aStartingDir) {
        List<File> result = new ArrayList<File>();
        File[] filesAndDirs = aStartingDir.listFiles();
        List<File> filesDirs = Arrays.asList(filesAndDirs);
        for (File file : filesDirs) {
            if (file.isDirectory()) {
                // must be a directory
                // recursive call!
                List<File> deeperList = getFileListing(file);
                result.addAll(deeperList);
            } else {
                // must be a file
                if (!file.getName().endsWith(".xml")) {
                    result.add(file);
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    public void setFormat(String format) {
        // Accepts only "XML" in any letter case; any other format throws IllegalArgumentException.
        if (!format.equalsIgnoreCase(FORMAT_XML)) {
            throw new IllegalArgumentException("Format not supported.");
        }
    }

    public void produceMappedElement(CIMElement element) {
        try {
            xw.writeElement(element);
        } catch (Exception e) {
            if (!mQuiet) {
                e.printStackTrace();
            }
        }
    }

    public void produceMappedInstance(CIMInstance instance) {
        try {
            xw.writeElement(instance);
        } catch (Exception e) {
            if (!mQuiet) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "lo" calls into the writer, so it must be set after initialize; "q" affects only errors
     * reported from then on. Both names are matched ignoring case, and the value is ignored.
     */
    public void setProperty(String name, String value) {
        if (name.equalsIgnoreCase("q")) {
            mQuiet = true;
        }
        if (name.equalsIgnoreCase("lo")) {
            xw.setLocalOnly(true);
        }
    }

    public String[] getCustomPropertyNames(String format) {
        if (FORMAT_XML.equalsIgnoreCase(format)) {
            return new String[] { "lo", "q" };
        } else {
            return null;
        }
    }

    public String getCustomPropertyDescription(String name) {
        if ("q".equals(name)) {
            return "This option will supress all output (not including exceptions).";
        } else if ("lo".equals(name)) {
            return "This option will provide a local only mapping (not all inherited objects on each sub class).";
        } else {
            return null;
        }
    }
}
