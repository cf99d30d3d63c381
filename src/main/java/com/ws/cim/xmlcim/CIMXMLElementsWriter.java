package com.ws.cim.xmlcim;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMQualifierType;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes single CIM elements as DSP0201 CIM-XML. Placeholder until the writer is written.
 */
class CIMXMLElementsWriter
{
    static void writeQualifierType(XMLStreamWriter out, CIMQualifierType<?> qt) throws XMLStreamException
    {
        throw new UnsupportedOperationException();
    }

    static void writeClass(XMLStreamWriter out, CIMClass cimClass) throws XMLStreamException
    {
        throw new UnsupportedOperationException();
    }

    static void writeInstance(XMLStreamWriter out, CIMInstance instance) throws XMLStreamException
    {
        throw new UnsupportedOperationException();
    }
}
