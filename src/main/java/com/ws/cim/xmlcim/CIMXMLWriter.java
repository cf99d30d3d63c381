package com.ws.cim.xmlcim;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;
import javax.cim.CIMQualifierType;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * CIMXMLWriter performs output of CIM elements to XML. This class contains methods for recording all written elements in
 * single output file and writing to individual files. CIM Classes, Instances and Qualifier types can be exported.
 */

public class CIMXMLWriter {

    private static final String  CIM_VERSION = "2.7";
    private static final String  DTD_VERSION = "2.4";

    private boolean              record      = false;
    private String               mOutdir     = ".";
    private boolean              individual  = true;
    private boolean              mLocalOnly;
    private final XMLOutputFactory     mFactory;
    private XMLStreamWriter      mIndexStream;
    private XMLStreamWriter      mAllStream;
    private FileWriter           mIndexFile;
    private FileWriter           mAllFile;

    /**
     * Constructs a new CIMXMLWriter with the current working directory as output directory. XML output is written
     * directly through a SAX-like method, but requires care ordering of elements written.
     **/
    public CIMXMLWriter() {
        mLocalOnly = false;
        mFactory = XMLOutputFactory.newInstance();
    }

    /**
     * Constructs a new CIMXMLWriter with a provided output directory. XML output is written directly through a SAX-like
     * method, but requires care ordering of elements written.
     * 
     * @param outdir The output directory to place XML output files.
     **/
    public CIMXMLWriter(String outdir) {
        this();
        if (outdir != null) {
            mOutdir = outdir;
        }
    }

    /**
     * Instructs the XML writer to write only the local members of each class.
     */
    public void setLocalOnly(boolean localOnly) {
        this.mLocalOnly = localOnly;
    }

    /*
     * This method activates recording of classes written to a single output file, along with a class index file.
     * 
     * @param individualFiles The flag indicating the setting for individual module XML file output.
     */
    public void recordAll(boolean individualFiles) throws IOException, XMLStreamException {
        record = true;
        individual = individualFiles;
        initializeIndexFile();
        initializeAllFile();
    }

    public void recordAll() throws IOException, XMLStreamException {
        recordAll(true);
    }

    public void closeAll() throws IOException, XMLStreamException {
        closeIndexFile();
        closeAllFile();
    }

    private void initializeIndexFile() throws IOException, XMLStreamException {

        File dir = new File(mOutdir);
        if (!(dir.exists() && dir.isDirectory()) && !dir.mkdirs()) {
            throw new IOException("could not create directory: " + mOutdir);
        }

        String cln = mOutdir + File.separator + "class_index.xml";
        File cinx = new File(cln);

        if (cinx.exists()) {
            cinx.delete();
        }

        mIndexFile = new FileWriter(cln);
        mIndexStream = mFactory.createXMLStreamWriter(mIndexFile);
        mIndexStream.writeStartDocument();
        mIndexStream.writeStartElement("CLASSES");
    }

    private void initializeAllFile() throws IOException, XMLStreamException {
        String ccn = mOutdir + File.separator + "all_classes.xml";
        File cxml = new File(ccn);
        if (cxml.exists()) {
            cxml.delete();
        }
        mAllFile = new FileWriter(ccn);
        mAllStream = mFactory.createXMLStreamWriter(mAllFile);
        mAllStream.writeStartDocument();
        mAllStream.writeStartElement("CIM");
        mAllStream.writeAttribute("CIMVERSION", CIM_VERSION);
        mAllStream.writeAttribute("DTDVERSION", DTD_VERSION);
        mAllStream.writeStartElement("DECLARATION");
        mAllStream.writeStartElement("DECLGROUP");
    }

    private void closeIndexFile() throws IOException, XMLStreamException {
        mIndexStream.writeEndElement();
        mIndexStream.writeEndDocument();
        mIndexStream.close();
        mIndexFile.close();
    }

    private void closeAllFile() throws IOException, XMLStreamException {
        mAllStream.writeEndElement();
        mAllStream.writeEndElement();
        mAllStream.writeEndElement();
        mAllStream.writeEndDocument();
        mAllStream.close();
        mAllFile.close();
    }

    private void writeIndexEntry(CIMClass klass) throws IOException, XMLStreamException {
        mIndexStream.writeStartElement("CLASS");
        mIndexStream.writeAttribute("NAME", klass.getName());
        if (klass.getSuperClassName() != null && klass.getSuperClassName().length() != 0) {
            mIndexStream.writeAttribute("SUPERCLASS", klass.getSuperClassName());
        }
        if (klass.isAssociation()) {
            mIndexStream.writeAttribute("ASSOCIATION", "true");
        }
        mIndexStream.writeEndElement();
    }

    private void writeToAll(Object el) throws IOException, XMLStreamException {

        if (el instanceof CIMQualifierType) {
            CIMXMLElementsWriter.writeQualifierType(mAllStream, (CIMQualifierType) el);
        } else {
            mAllStream.writeStartElement("VALUE.OBJECT");

            if (el instanceof CIMClass) {
                CIMClass c = (CIMClass) el;
                if (mLocalOnly) {
                    c = c.filterProperties(true, true);
                }
                CIMXMLElementsWriter.writeClass(mAllStream, c);
            } else if (el instanceof CIMInstance) {
                CIMXMLElementsWriter.writeInstance(mAllStream, (CIMInstance) el);
            }

            mAllStream.writeEndElement();
        }
    }

    /**
     * Writes a CIM class or instance to its own XML file and, when recording, also to the combined output files.
     * Qualifier types are only written to the combined output.
     * 
     * @param el The CIM element to be written to XML.
     **/
    public void writeElement(Object el) throws IOException, XMLStreamException {

        if (record) {
            writeToAll(el);

            if (el instanceof CIMClass) {
                CIMClass c = (CIMClass) el;
                if (mLocalOnly) {
                    c = c.filterProperties(true, true);
                }
                writeIndexEntry(c);
            }
        }

        if (!(el instanceof CIMQualifierType) && individual) {
            StringBuilder buf = new StringBuilder();

            if (el instanceof CIMElement) {
                buf.append((((CIMElement) el).getName()));
            }
            if (el instanceof CIMInstance) {
                buf.append((((CIMInstance) el).getClassName()) + "Instance");
            }
            buf.append(".xml");

            FileWriter fw = new FileWriter(mOutdir + File.separator + buf.toString());
            XMLStreamWriter sw = mFactory.createXMLStreamWriter(fw);

            sw.writeStartDocument();
            sw.writeStartElement("CIM");
            sw.writeAttribute("CIMVERSION", CIM_VERSION);
            sw.writeAttribute("DTDVERSION", DTD_VERSION);
            sw.writeStartElement("DECLARATION");
            sw.writeStartElement("DECLGROUP");
            sw.writeStartElement("VALUE.OBJECT");

            if (el instanceof CIMClass) {
                CIMClass c = (CIMClass) el;
                if (mLocalOnly) {
                    c = c.filterProperties(true, true);
                }
                CIMXMLElementsWriter.writeClass(sw, c);
            } else if (el instanceof CIMInstance) {
                CIMXMLElementsWriter.writeInstance(sw, (CIMInstance) el);
            }

            sw.writeEndElement();
            sw.writeEndElement();
            sw.writeEndElement();
            sw.writeEndElement();

            sw.close();
            fw.close();
        }
    }
}
