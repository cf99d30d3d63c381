package com.ws.cim;

import javax.cim.CIMElement;
import javax.cim.CIMInstance;

/**
 * A plug-in that maps the CIM elements a MOF compiler produces to another representation.
 * The host calls initialize, then setProperty for each custom switch, then the produce methods
 * for each element, and close last.
 */
public interface CIMMapping {

    /**
     * @param outdir the directory the mapped output is written to
     */
    void initialize(String outdir) throws Exception;

    /**
     * Flushes and closes the output.
     */
    void close() throws Exception;

    /**
     * Maps a class or a qualifier type.
     */
    void produceMappedElement(CIMElement element) throws Exception;

    /**
     * Maps an instance.
     */
    void produceMappedInstance(CIMInstance instance) throws Exception;

    /**
     * @throws IllegalArgumentException if the format is not supported
     */
    void setFormat(String format);

    /**
     * Sets a custom switch, after initialize.
     */
    void setProperty(String name, String value);

    /**
     * @return the custom switch names for the format, or null for a foreign format
     */
    String[] getCustomPropertyNames(String format);

    /**
     * @return the description of a custom switch, or null for an unknown name
     */
    String getCustomPropertyDescription(String name);
}
