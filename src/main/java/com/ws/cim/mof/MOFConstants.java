package com.ws.cim.mof;

/**
 * Constants used in writing mof.
 * 
 * 
 */
public class MOFConstants {
    
    /**
     * Keyword for "any".
     */
    public static final String ANY = "any";
    /**
     * Keyword for "association".
     */
    public static final String ASSOCIATION = "association";
    /**
     * Keyword for "boolean".
     */
    public static final String BOOLEAN = "boolean";

    /**
     * Keyword for "char16".
     */
    public static final String CHAR16 = "char16";
    /**
     * Keyword for "class".
     */
    public static final String CLASS = "class";
    /**
     * Keyword for "datetime".
     */
    public static final String DATETIME = "datetime";
    /**
     * Keyword for "disableoverride"
     */
    public static final String DISABLEOVERRIDE = "DisableOverride";
    /**
     * Keyword for "enableoverride".
     */
    public static final String ENABLEOVERRIDE = "EnableOverride";
    /**
     * Keyword for "flavor".
     */
    public static final String FLAVOR = "Flavor";
    /**
     * Keyword for "indication".
     */
    public static final String INDICATION = "indication";
    /**
     * Keyword for "instance".
     */
    public static final String INSTANCE = "instance";
    /**
     * Keyword for method.
     */
    public static final String METHOD = "method";
    /**
     * Keyword for null value.
     */
    public static final String NULL = "null";
    /**
     * Keyword for "of".
     */
    public static final String OF = "of";
    /**
     * Keyword for a parameter.
     */
    public static final String PARAMETER = "parameter";
    /**
     * Keyword for a property.
     */
    public static final String PROPERTY = "property";
    
    /**
     * Keyword for "qualifier".
     */
    public static final String QUALIFIER = "Qualifier";
    /**
     * Keyword for "real32".
     */
    public static final String REAL32 = "real32";
    /**
     * Keyword for "real64".
     */
    public static final String REAL64 = "real64";
    /**
     * Keyword for "ref".
     */
    public static final String REF = "REF";
    /**
     * Keyword for "reference".
     */
    public static final String REFERENCE = "reference";
    /**
     * Keyword for "restricted".
     */
    public static final String RESTRICTED = "Restricted";
    /**
     * Keyword for "scope".
     */
    public static final String SCOPE = "Scope";
    /**
     * Keyword for "sint16".
     */
    public static final String SINT16 = "sint16";
    /**
     * Keyword for "sint32".
     */
    public static final String SINT32 = "sint32";
    /**
     * Keyword for "sint64".
     */
    public static final String SINT64 = "sint64";
    /**
     * Keyword for "sint8".
     */
    public static final String SINT8 = "sint8";
    /**
     * Keyword for "string".
     */
    public static final String STRING = "string";
    /**
     * Keyword for "tosubclass".
     */
    public static final String TOSUBCLASS = "ToSubclass";
    /**
     * Keyword for "translatable".
     */
    public static final String TRANSLATABLE = "Translatable";
    
    /**
     * Keyword for "uint16".
     */
    public static final String UINT16 = "uint16";
    /**
     * Keyword for "uint32".
     */
    public static final String UINT32 = "uint32";
    /**
     * Keyword for "uint64".
     */
    public static final String UINT64 = "uint64";
    /**
     * Keyword for "uint8".
     */
    public static final String UINT8 = "uint8";

}
