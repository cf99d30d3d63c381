/*
 * Writes CIM classes, qualifier types and instances as JSON files in one output directory through
 * a single CIMRSElementsWriter. initialize must run first, because it sets the directory and
 * creates the writer. Each class goes to its own file named after the class. All qualifier types
 * and all instances go to two shared files that are opened on first use. close flushes and closes
 * those shared files, so it must come after the last produce call.
 */
package com.ws.cim.json;

import com.ws.cim.CIMMapping;

import java.io.File;
import java.io.FileOutputStream;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;
import javax.cim.CIMQualifierType;

/**
 * This mapping creates JSON instances from CIM Instances.
 */
public class JSONMapping implements CIMMapping {

    /**
     * The only supported format.
     */
    private static final String FORMAT_JSON = "json";
    /**
     * If this is set then output the full typed instance format.
     */
    private boolean mIsTyped;
    /**
     * Writer that elements are written to.
     */
    private CIMRSElementsWriter mWriter;
    /**
     * If this is set the no informational messages are output.
     */
    private boolean mQuiet;
    /**
     * The directory where all output is sent.
     */
    private String mOutdir;
    /**
     * The output stream for qualifier types.
     */
    private FileOutputStream mQualifierTypeFile;
    /**
     * The output stream for instances.
     */
    private FileOutputStream mInstancesFile;

    /**
     * @see CIMMapping#initialize(String)
     */
    public void initialize(String pOutdir) throws Exception {
        mOutdir = pOutdir;
        // Typed output is the default, and initialize resets it. A "nt" given to setProperty
        // therefore only sticks if it comes after initialize.
        mIsTyped = true;
        mWriter = new CIMRSElementsWriter(true);
    }

    /**
     * Create the output file for instances.
     * 
     * @throws Exception
     */
    private void initInstanceFile() throws Exception {
        if (null == mInstancesFile) {
            // Opened once and then reused, so every instance lands in one instances.json. Creating
            // the stream truncates any existing file of that name.
            mInstancesFile = new FileOutputStream(mOutdir + File.separator + "instances.json");
        }
    }

    /**
     * Create the output file for qualifier types.
     * 
     * @throws Exception
     */
    private void initQTFile() throws Exception {
        if (null == mQualifierTypeFile) {
            // Same lazy open as the instance file, so all qualifier types share one
            // qualifiertypes.json.
            mQualifierTypeFile = new FileOutputStream(mOutdir + File.separator + "qualifiertypes.json");
        }
    }

    /**
     * @see CIMMapping#close()
     */
    public void close() throws Exception {
        if (!mQuiet) {
        }
        // Each shared stream stays null if nothing of its kind was written, so only files that
        // were opened get flushed and closed.
        if (null != mQualifierTypeFile) {
            mQualifierTypeFile.flush();
            mQualifierTypeFile.close();
        }
        if (null != mInstancesFile) {
            mInstancesFile.flush();
            mInstancesFile.close();
        }
    }

    /**
     * @see CIMMapping#produceMappedElement(CIMElement)
     */
    public void produceMappedElement(CIMElement element) throws Exception {
        // Elements that are neither classes nor qualifier types are ignored without error.
        if (element instanceof CIMClass) {
            // Each class opens and closes its own stream here, not in close. A second class with
            // the same name overwrites the earlier file.
            FileOutputStream vClassOut = new FileOutputStream(mOutdir + File.separator + ((CIMClass) element).getName()
                    + ".json");
            // Classes are always written with the flag set to true, whatever mIsTyped holds.
            mWriter.writeCIMClass(vClassOut, (CIMClass) element, true);
            vClassOut.flush();
            vClassOut.close();
        } else if (element instanceof CIMQualifierType) {
            initQTFile();
            mWriter.writeCIMQualifierType(mQualifierTypeFile, (CIMQualifierType) element);
        }
    }

    /**
     * @see CIMMapping#produceMappedInstance(CIMInstance)
     */
    public void produceMappedInstance(CIMInstance instance) throws Exception {
        initInstanceFile();
        // Only instances follow mIsTyped, which the "nt" property can switch off.
        mWriter.writeCIMInstance(mInstancesFile, instance, mIsTyped);
    }

    /**
     * @see CIMMapping#setFormat(String)
     */
    public void setFormat(String pFormat) {
        // Any format other than "json", compared ignoring case, is rejected.
        if (!pFormat.equalsIgnoreCase(FORMAT_JSON)) {
            throw new IllegalArgumentException("Format not supported.");
        }
    }

    /**
     * @see CIMMapping#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String pPropertyName, String pPropertyValue) {
        // Names are matched ignoring case, and unknown names are ignored. Once set, neither flag
        // can be switched back.
        if ("q".equalsIgnoreCase(pPropertyName)) {
            mQuiet = true;
        } else if ("nt".equalsIgnoreCase(pPropertyName)) {
            mIsTyped = false;
        }
    }

    /**
     * @see com.ws.cim.CIMMapping#getCustomPropertyNames(java.lang.String)
     */
    public String[] getCustomPropertyNames(String pFormat) {
        if (FORMAT_JSON.equalsIgnoreCase(pFormat)) {
            // These are the two names setProperty acts on.
            return new String[] { "nt", "q" };
        } else {
            return null;
        }

    }

    /**
     * @see com.ws.cim.CIMMapping#getCustomPropertyDescription(java.lang.String)
     */
    public String getCustomPropertyDescription(String pPropertyName) {

        if ("q".equals(pPropertyName)) {
            return "This option will supress all output (not including exceptions).";
        } else if ("nt".equals(pPropertyName)) {
            return "This option will remove the type information from instances";
        } else {
            return null;
        }
    }

}
