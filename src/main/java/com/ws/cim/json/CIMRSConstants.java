/*
 * Holds string constants for CIM-JSON components to share: the UTF-8 encoding name, media-type and
 * version header values, HTTP header names, CIM data type names, value and kind names, JSON member
 * names and query parameter names. The class has no methods or state. Each field is a compile-time
 * constant string, so the Java compiler copies its value into every class that reads it. A change
 * here takes effect only in dependent classes that are recompiled as well.
 */
package com.ws.cim.json;

/**
 * Several members need to be shared across DMTF CIM-JSON Java components
 */
public class CIMRSConstants
{
   // HTTP encoding
   public static final String HTTP_ENCODING_UTF8 = "UTF-8";
   
   // Header values
   public static final String HEADERVALUE_CONTENTTYPE_NOTYPE
      = "application/vnd.dmtf.cimrs+json;version=2.0.0;typed=false";

   /**
    * Matches the media type above except that its typed parameter is true instead of false. Both
    * strings carry the version 2.0.0 as part of their own literal.
    */
   public static final String HEADERVALUE_CONTENTTYPE
      = "application/vnd.dmtf.cimrs+json;version=2.0.0;typed=true";

   /**
    * This literal is separate from the version text inside the two content-type strings, so
    * raising the version means editing all three to keep them in agreement.
    */
   public static final String HEADERVALUE_VERSION = "2.0.0";
   
   // HTTP headers
   public static final String HEADER_CONTENTTYPE = "Content-Type";
   public static final String HEADER_ACCEPT = "Accept";
   public static final String HEADER_LOCATION = "Location";
   /**
    * Unlike the three standard HTTP header names above, this is a custom header with an X- prefix.
    */
   public static final String HEADER_VERSION = "X-CIMRS-Version";
   
   // DataType values
   public static final String DT_DATETIME = "datetime";
   public static final String DT_STRING = "string";
   public static final String DT_BOOLEAN = "boolean";
   public static final String DT_CHAR16 = "char16";
   public static final String DT_REAL32 = "real32";
   public static final String DT_REAL64 = "real64";
   /**
    * The integer type names pair by width, signed and unsigned, from uint8 with sint8 up to uint64
    * with sint64.
    */
   public static final String DT_UINT8 = "uint8";
   public static final String DT_SINT8 = "sint8";
   public static final String DT_UINT16 = "uint16";
   public static final String DT_SINT16 = "sint16";
   public static final String DT_UINT32 = "uint32";
   public static final String DT_SINT32 = "sint32";
   public static final String DT_UINT64 = "uint64";
   public static final String DT_SINT64 = "sint64";
   /**
    * Has the same text as VALUE_REFERENCE, so a comparison against the raw string "reference"
    * cannot tell which of the two constants was meant.
    */
   public static final String DT_REFERENCE = "reference";

   // Value values
   public static final String VALUE_NULL = "null"; 
   /**
    * This is the four-letter text "null", a real string and not a Java null reference.
    */
   public static final String VALUE_ERRORRESPONSE = "errorresponse"; 
   public static final String VALUE_CLASS = "class"; 
   public static final String VALUE_CLASSCOLLECTION = "classcollection"; 
   public static final String VALUE_INDICATION = "indication"; 
   public static final String VALUE_INSTANCE = "instance"; 
   /**
    * Has the same text as KIND_INSTANCECOLLECTION, just as VALUE_CLASSCOLLECTION matches
    * KIND_CLASSCOLLECTION. The constants are separate fields, so editing one member of a pair
    * leaves the other unchanged.
    */
   public static final String VALUE_INSTANCECOLLECTION= "instancecollection";
   public static final String VALUE_METHOD = "method"; 
   public static final String VALUE_QUALIFIERTYPE = "qualifiertype"; 
   public static final String VALUE_ASSOCIATION = "association";
   public static final String VALUE_QUALIFIERTYPECOLLECTION = "qualifiertypecollection";
   public static final String VALUE_PROPERTY = "property";
   public static final String VALUE_PARAMETER = "parameter";
   public static final String VALUE_REFERENCE = "reference";
   /**
    * These plural names share their text with TAG_INSTANCES, TAG_CLASSES and TAG_QUALIFIERTYPES
    * below.
    */
   public static final String VALUE_INSTANCES = "instances";
   public static final String VALUE_CLASSES = "classes";
   public static final String VALUE_QUALIFIERTYPES = "qualifiertypes";

   // KIND values
   public static final String KIND_METHODREQUEST = "methodrequest";
   /**
    * The request and response kinds have no matching value constant, while the three collection
    * and instance kinds repeat VALUE_ texts above.
    */
   public static final String KIND_METHODRESPONSE = "methodresponse";
   public static final String KIND_INSTANCECOLLECTION = "instancecollection";
   public static final String KIND_CLASSCOLLECTION = "classcollection";   
   public static final String KIND_INSTANCE = "instance";   
   
   // JSON TAG values
   public static final String TAG_KIND = "kind";
   /**
    * The tag constants are lowercase member names. Several of them, such as classes, instances and
    * qualifiertypes, reuse the text of value constants.
    */
   public static final String TAG_TYPE = "type";
   public static final String TAG_ARRAY = "array";
   public static final String TAG_SCOPES = "scopes";
   public static final String TAG_PROPERTIES = "properties";
   public static final String TAG_METHODS = "methods";
   public static final String TAG_QUALIFIERS = "qualifiers";
   public static final String TAG_PROPAGATION = "propagation";
   public static final String TAG_CLASSNAME = "classname";
   public static final String TAG_NAMESPACE = "namespace";
   public static final String TAG_SUPERCLASSNAME = "superclassname";
   public static final String TAG_NAME = "name";
   public static final String TAG_VALUE = "value";
   public static final String TAG_DEFAULT = "default";
   public static final String TAG_TRANSLATABLE = "translatable";
   public static final String TAG_OVERRIDE = "override";
   public static final String TAG_PARAMETERS = "parameters";
   public static final String TAG_RETURNVALUE = "returnvalue";
   public static final String TAG_DEFAULTVALUE = "defaultvalue";
   public static final String TAG_HTTPMETHOD = "httpmethod";
   public static final String TAG_METHODNAME = "methodname";
   public static final String TAG_INSTANCES = "instances";
   public static final String TAG_CLASSES = "classes";
   public static final String TAG_NEXT = "next";
   public static final String TAG_STATUSCODE = "statuscode";
   public static final String TAG_STATUSDESCRIPTION = "statusdescription";
   public static final String TAG_ERRORS = "errors";
   public static final String TAG_QUALIFIERTYPES = "qualifiertypes";
   public static final String TAG_SELF = "self";
   
   // Query parameter names
   public static final String QUERY_FILTER = "$filter";
   /**
    * Each query parameter name already includes its leading dollar sign, so the constant is the
    * complete parameter name with the prefix included.
    */
   public static final String QUERY_FILTERLANGUAGE = "$filterlanguage";
   public static final String QUERY_PROPERTIES = "$properties";
   public static final String QUERY_CLASS = "$class";
   public static final String QUERY_MAX = "$max";
   public static final String QUERY_CLASSORIGIN = "$classorigin";
   public static final String QUERY_QUALIFIERS = "$qualifiers";
   public static final String QUERY_CONTINUEONERROR = "$continueonerror";
   public static final String QUERY_PAGINGTIMEOUT = "$pagingtimeout";
   public static final String QUERY_SUBCLASSES = "$subclasses";
   public static final String QUERY_ASSOCIATEDCLASS = "$associatedclass";
   public static final String QUERY_ASSOCIATIONCLASS = "$associationclass";
   public static final String QUERY_ASSOCIATEDROLE = "$associatedrole";
   public static final String QUERY_SOURCEROLE = "$sourcerole";
   
   
}
