/*
 * Turns CIM elements into CIM-XML through a StAX writer, one open, attributes, children, close
 * sequence per element. The entry methods share helpers for qualifiers, flavor bits, values and
 * references, and the value and reference helpers recurse for array entries and for references
 * held in key bindings. StAX takes attributes only straight after a start tag, so every method
 * writes all attributes of an element before its first child.
 */
package com.ws.cim.xmlcim;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes single CIM elements as DSP0201 CIM-XML: a qualifier type as QUALIFIER.DECLARATION, a
 * class as CLASS and an instance as INSTANCE. Each method writes exactly one balanced element;
 * the caller writes the enclosing CIM, DECLARATION and DECLGROUP elements.
 */
class CIMXMLElementsWriter {

    /** SCOPE attribute names by scope bit: class 1, association 2, indication 4 ... parameter 64. */
    private static final String[] SCOPES = { "CLASS", "ASSOCIATION", "INDICATION", "PROPERTY", "REFERENCE",
            "METHOD", "PARAMETER" };

    /**
     * Attributes come first, then the flavor attributes, and only then the SCOPE child and the
     * value.
     */
    static void writeQualifierType(XMLStreamWriter out, CIMQualifierType<?> qt) throws XMLStreamException {
        out.writeStartElement("QUALIFIER.DECLARATION");
        out.writeAttribute("NAME", qt.getName());
        out.writeAttribute("TYPE", CIMXMLUtilities.getCIMXMLDataTypefromCIMDataType(qt.getDataType()));
        // ISARRAY is written as the text true or false.
        out.writeAttribute("ISARRAY", String.valueOf(qt.getDataType().isArray()));
        writeFlavor(out, qt.getFlavor());
        if (qt.getScope() != 0) {
            out.writeStartElement("SCOPE");
            // Bit i of the scope selects SCOPES[i]. A scope of 5 (1 | 4) gives CLASS="true" and
            // INDICATION="true". Bits above 64 have no entry and are skipped.
            for (int i = 0; i < SCOPES.length; i++) {
                if ((qt.getScope() & (1 << i)) != 0) {
                    out.writeAttribute(SCOPES[i], "true");
                }
            }
            out.writeEndElement();
        }
        writeValue(out, qt.getDataType(), qt.getValue());
        out.writeEndElement();
    }

    static void writeClass(XMLStreamWriter out, CIMClass cimClass) throws XMLStreamException {
        out.writeStartElement("CLASS");
        out.writeAttribute("NAME", cimClass.getName());
        // Both a null and an empty superclass name leave the SUPERCLASS attribute out.
        if (cimClass.getSuperClassName() != null && cimClass.getSuperClassName().length() != 0) {
            out.writeAttribute("SUPERCLASS", cimClass.getSuperClassName());
        }
        writeQualifiers(out, cimClass.getQualifiers());
        for (CIMClassProperty<?> p : cimClass.getProperties()) {
            writeProperty(out, p);
        }
        for (CIMMethod<?> m : cimClass.getMethods()) {
            out.writeStartElement("METHOD");
            out.writeAttribute("NAME", m.getName());
            // A method whose data type is null gets no TYPE attribute.
            if (m.getDataType() != null) {
                out.writeAttribute("TYPE", CIMXMLUtilities.getCIMXMLDataTypefromCIMDataType(m.getDataType()));
            }
            if (m.isPropagated()) {
                out.writeAttribute("PROPAGATED", "true");
            }
            writeQualifiers(out, m.getQualifiers());
            for (CIMParameter<?> p : m.getParameters()) {
                CIMDataType type = p.getDataType();
                boolean ref = type.getType() == CIMDataType.REFERENCE;
                // The type picks one of four elements. A reference array gives PARAMETER.REFARRAY,
                // a reference gives PARAMETER.REFERENCE, and an array of any other type gives
                // PARAMETER.ARRAY.
                out.writeStartElement(ref ? (type.isArray() ? "PARAMETER.REFARRAY" : "PARAMETER.REFERENCE")
                        : (type.isArray() ? "PARAMETER.ARRAY" : "PARAMETER"));
                out.writeAttribute("NAME", p.getName());
                // A reference parameter with no class name gets neither REFERENCECLASS nor TYPE.
                if (ref && type.getRefClassName() != null) {
                    out.writeAttribute("REFERENCECLASS", type.getRefClassName());
                } else if (!ref) {
                    out.writeAttribute("TYPE", CIMXMLUtilities.getCIMXMLDataTypefromCIMDataType(type));
                }
                writeQualifiers(out, p.getQualifiers());
                out.writeEndElement();
            }
            out.writeEndElement();
        }
        out.writeEndElement();
    }

    static void writeInstance(XMLStreamWriter out, CIMInstance instance) throws XMLStreamException {
        out.writeStartElement("INSTANCE");
        out.writeAttribute("CLASSNAME", instance.getClassName());
        for (CIMProperty<?> p : instance.getProperties()) {
            // Instance properties pass through the same writer as class properties. Qualifiers and
            // PROPAGATED are added only for objects that are CIMClassProperty.
            writeProperty(out, p);
        }
        out.writeEndElement();
    }

    /**
     * PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE with the qualifiers of a class property and the
     * value, if any.
     */
    private static void writeProperty(XMLStreamWriter out, CIMProperty<?> p) throws XMLStreamException {
        CIMDataType type = p.getDataType();
        boolean ref = type.getType() == CIMDataType.REFERENCE;
        // Unlike parameters, a reference property is PROPERTY.REFERENCE whether or not its type is
        // an array.
        out.writeStartElement(ref ? "PROPERTY.REFERENCE" : (type.isArray() ? "PROPERTY.ARRAY" : "PROPERTY"));
        out.writeAttribute("NAME", p.getName());
        if (ref && type.getRefClassName() != null) {
            out.writeAttribute("REFERENCECLASS", type.getRefClassName());
        } else if (!ref) {
            out.writeAttribute("TYPE", CIMXMLUtilities.getCIMXMLDataTypefromCIMDataType(type));
        }
        // PROPAGATED must be written before writeQualifiers opens the first child element.
        if (p instanceof CIMClassProperty) {
            if (((CIMClassProperty<?>) p).isPropagated()) {
                out.writeAttribute("PROPAGATED", "true");
            }
            writeQualifiers(out, ((CIMClassProperty<?>) p).getQualifiers());
        }
        writeValue(out, type, p.getValue());
        out.writeEndElement();
    }

    private static void writeQualifiers(XMLStreamWriter out, CIMQualifier<?>[] quals) throws XMLStreamException {
        // The array must be non-null. Qualifiers are written in the order given.
        for (CIMQualifier<?> q : quals) {
            out.writeStartElement("QUALIFIER");
            out.writeAttribute("NAME", q.getName());
            out.writeAttribute("TYPE", CIMXMLUtilities.getCIMXMLDataTypefromCIMDataType(q.getDataType()));
            writeFlavor(out, q.getFlavor());
            writeValue(out, q.getDataType(), q.getValue());
            out.writeEndElement();
        }
    }

    /**
     * The flavor attributes that differ from the DSP0201 defaults (overridable, to subclass, not
     * translatable): flavor bits 1 DisableOverride, 2 Restricted, 4 Translatable.
     */
    private static void writeFlavor(XMLStreamWriter out, int flavor) throws XMLStreamException {
        // Each bit is tested on its own, so a flavor of 3 gives both OVERRIDABLE="false" and
        // TOSUBCLASS="false". A flavor of 0 writes nothing and leaves the defaults.
        if ((flavor & 1) != 0) {
            out.writeAttribute("OVERRIDABLE", "false");
        }
        if ((flavor & 2) != 0) {
            out.writeAttribute("TOSUBCLASS", "false");
        }
        if ((flavor & 4) != 0) {
            out.writeAttribute("TRANSLATABLE", "true");
        }
    }

    /**
     * VALUE, VALUE.ARRAY (with VALUE.NULL for null entries) or VALUE.REFERENCE; nothing for a null
     * value.
     */
    private static void writeValue(XMLStreamWriter out, CIMDataType type, Object value) throws XMLStreamException {
        if (value == null) {
            return;
        }
        if (value instanceof Object[]) {
            // The declared type, not the entries, chooses VALUE.REFARRAY or VALUE.ARRAY.
            out.writeStartElement(type.getType() == CIMDataType.REFERENCE ? "VALUE.REFARRAY" : "VALUE.ARRAY");
            for (Object v : (Object[]) value) {
                if (v == null) {
                    out.writeEmptyElement("VALUE.NULL");
                } else {
                    // Entries recurse with the same type, so paths become VALUE.REFERENCE and
                    // other entries become VALUE.
                    writeValue(out, type, v);
                }
            }
            out.writeEndElement();
        } else if (value instanceof CIMObjectPath) {
            writeReference(out, (CIMObjectPath) value);
        } else {
            out.writeStartElement("VALUE");
            // Any other value is written by its toString; a Boolean true becomes the text true.
            out.writeCharacters(value.toString());
            out.writeEndElement();
        }
    }

    /**
     * VALUE.REFERENCE holding INSTANCEPATH (with a host), LOCALINSTANCEPATH (with a namespace) or
     * INSTANCENAME with its key bindings.
     */
    private static void writeReference(XMLStreamWriter out, CIMObjectPath path) throws XMLStreamException {
        out.writeStartElement("VALUE.REFERENCE");
        // A host opens INSTANCEPATH and NAMESPACEPATH, with HOST as host or host:port. A namespace
        // without a host opens LOCALINSTANCEPATH. With neither, INSTANCENAME sits directly in
        // VALUE.REFERENCE.
        if (path.getHost() != null) {
            out.writeStartElement("INSTANCEPATH");
            out.writeStartElement("NAMESPACEPATH");
            out.writeStartElement("HOST");
            out.writeCharacters(path.getPort() == null ? path.getHost() : path.getHost() + ":" + path.getPort());
            out.writeEndElement();
        } else if (path.getNamespace() != null) {
            out.writeStartElement("LOCALINSTANCEPATH");
        }
        if (path.getNamespace() != null) {
            out.writeStartElement("LOCALNAMESPACEPATH");
            // Each segment becomes its own empty NAMESPACE element, so root/cimv2 gives root, then
            // cimv2. writeAttribute after writeEmptyElement attaches the name to that empty
            // element.
            for (String ns : path.getNamespace().split("/")) {
                out.writeEmptyElement("NAMESPACE");
                out.writeAttribute("NAME", ns);
            }
            out.writeEndElement();
        }
        // Closes NAMESPACEPATH, so INSTANCENAME becomes its sibling inside INSTANCEPATH.
        if (path.getHost() != null) {
            out.writeEndElement();
        }
        out.writeStartElement("INSTANCENAME");
        out.writeAttribute("CLASSNAME", path.getObjectName());
        for (CIMProperty<?> key : path.getKeys()) {
            out.writeStartElement("KEYBINDING");
            out.writeAttribute("NAME", key.getName());
            if (key.getValue() instanceof CIMObjectPath) {
                // A key that holds a path recurses, nesting a full VALUE.REFERENCE inside the
                // KEYBINDING.
                writeReference(out, (CIMObjectPath) key.getValue());
            } else {
                out.writeStartElement("KEYVALUE");
                // Boolean keys get boolean, any Number gets numeric, and everything else gets
                // string; a DeviceID of sda is string.
                out.writeAttribute("VALUETYPE", key.getValue() instanceof Boolean ? "boolean"
                        : key.getValue() instanceof Number ? "numeric" : "string");
                out.writeCharacters(String.valueOf(key.getValue()));
                out.writeEndElement();
            }
            out.writeEndElement();
        }
        out.writeEndElement();
        // This test mirrors the opening branches, closing INSTANCEPATH or LOCALINSTANCEPATH so
        // each branch stays balanced.
        if (path.getHost() != null || path.getNamespace() != null) {
            out.writeEndElement();
        }
        out.writeEndElement();
    }
}
