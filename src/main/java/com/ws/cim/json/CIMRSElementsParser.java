/*
 * Turns JSON documents that describe CIM classes, instances, qualifier types, method requests and
 * responses, and error responses into javax.cim objects by walking a streaming JsonParser event by
 * event. Each public parse method reads from a JsonParser over the stream and rejects a document
 * whose kind string differs from the one it expects, throwing IllegalArgumentException. Nested
 * sections go to private sub-parsers that share the same parser and read up to the closing brace
 * of their own section, so the caller resumes right after it. Typed entries are first gathered as
 * raw JSON values (strings, BigDecimal numbers, Booleans, nested instances or classes) and then
 * turned into CIM types by getDataTypeFromJSONString and getCIMValue. Collection parsers read the
 * whole stream before returning their iterator, and the parser factory is the only state kept
 * between calls.
 */
package com.ws.cim.json;

import com.ws.wbem.CloseableAddableIterator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;
import javax.json.Json;
import javax.json.stream.JsonParser;
import javax.json.stream.JsonParserFactory;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.EnumerateResponse;

public class CIMRSElementsParser
{

    public enum HTTPRequestMethods {
        DELETE,
        GET,
        HEAD,
        OPTIONS,
        POST,
        PUT,
        TRACE
    }

    /**
     * Every parse method creates its JsonParser from this factory. It is built with a null
     * configuration map, so the parsers use the provider's default settings.
     */
    private final JsonParserFactory mFactory = Json.createParserFactory(null);

    public CIMRSElementsParser() {}

    /**
     * Builds an instance path from an instance's self link. Scheme, host and port come from
     * objectPath, the namespace and class name come from the arguments, and the key properties
     * come from the text after "instances". Example: a self link ending in
     * "instances/Name=a%20b,Id=7" yields the key properties Name="a b" and Id="7", both typed as
     * strings.
     */
    public CIMObjectPath generateInstanceObjectPath(CIMObjectPath objectPath, String instanceId, String namespace, String className) {
        ArrayList props = new ArrayList();

        // Skips the nine letters of "instances" plus the one separator after them, leaving only
        // the comma-separated key list. When nothing follows, the path gets no keys at all.
        instanceId = instanceId.substring(instanceId.indexOf("instances") + 10);
        if ( ! instanceId.isEmpty()) {
            // The split runs before decoding, so a comma inside a value must arrive
            // percent-encoded. Each part must also hold an '=': without one, indexOf returns -1
            // and substring(0, -1) throws StringIndexOutOfBoundsException.
            List<String> keys = Arrays.asList(instanceId.split(","));
            for (String key : keys) {
                String keyName = key.substring(0, key.indexOf("="));
                // The name and value are split at the first '=', so a value may itself contain
                // further '=' characters.
                String keyValue = key.substring(key.indexOf('=') + 1);
                // Percent-decodes the value as UTF-8, which also turns '+' into a space. If
                // decoding throws, for example on a malformed % sequence, the exception is
                // swallowed and the raw text is kept.
                try { keyValue = URLDecoder.decode(keyValue, "UTF-8"); } catch (Throwable e) {}
                // Every key value is typed as a string, whatever type the class declares for that
                // property, and is passed with the boolean argument true.
                props.add(new CIMProperty(keyName, CIMDataType.STRING_T, keyValue, true));
            }
        }
        // Only scheme, host and port are taken from objectPath. Its own namespace, class name and
        // keys are replaced by the values computed here.
        return new CIMObjectPath(objectPath.getScheme(),
                                 objectPath.getHost(),
                                 objectPath.getPort(),
                                 namespace,
                                 className,
                                 (CIMProperty[])props.toArray(new CIMProperty[props.size()]));
    }

    /**
     * Converts a raw JSON-derived value into the Java type that matches the CIM type. The value
     * may be a String, a BigDecimal, a Boolean, an already parsed CIMInstance or CIMClass, or an
     * Object[] of these. Scalar kinds are rebuilt from each element's toString(). Example:
     * BigDecimal 5 with UINT32_T becomes new UnsignedInteger32("5"), and {"1","2"} with
     * SINT16_ARRAY_T becomes Short[] {1, 2}. Text that cannot be parsed makes the target
     * constructor throw, and that exception reaches the caller uncaught.
     */
    private Object getCIMValue(Object value, CIMDataType type) {
        Object convertedValue = null;
        // A null value gives null, for scalars and arrays alike. Null elements inside an array are
        // handled by the next branch.
        if (null == value || null == value.toString()) { return null; }
        // Example: {"1", null, "3"} with the UINT8 array type converts only {"1","3"} to
        // UnsignedInteger8 values and then yields {1, null, 3}.
        if (type.isArray() && Arrays.asList((Object[])value).contains(null)) {
            // convert the elements that are not null, then put the nulls back in their places
            Object priorArray[] = (Object[])value, nonNullValues[] = Arrays.stream(priorArray).filter(v -> null != v).toArray();
            // Arrays.copyOf keeps the runtime component type of the converted array, so the result
            // is still, for example, an UnsignedInteger8[] rather than a plain Object[]. Its extra
            // trailing slots start as null before the loop fills them.
            Object convertedValues[] = (Object[])getCIMValue(nonNullValues, type), newArray[] = Arrays.copyOf(convertedValues, priorArray.length);
            // i walks the original positions and j walks the converted non-null values, so each
            // non-null element keeps its original index.
            for (int i = 0, j = 0; i < priorArray.length; i++) { newArray[i] = null == priorArray[i] ? null : convertedValues[j++]; }
            return newArray;
        }
        // Numeric, boolean, string, datetime, char16 and reference values are rebuilt from
        // toString(). As a result, a BigDecimal number and a JSON string such as "42" are accepted
        // alike. Instance and class values are only cast.
        switch (type.getType())
        {
            case CIMDataType.UINT8:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    UnsignedInteger8 newArray[] = new UnsignedInteger8[priorArray.length];
                    // Arrays holding nulls were diverted to the branch above, so every element
                    // reaching the per-element loops here is non-null and toString() is safe to
                    // call on it.
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new UnsignedInteger8(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new UnsignedInteger8(value.toString());
                }
                break;
            case CIMDataType.SINT8:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Byte newArray[] = new Byte[priorArray.length];
                    // Byte, Short, Integer and Long parse decimal text. A fraction such as "1.5",
                    // or a value outside the type's range such as "200" for a Byte, throws
                    // NumberFormatException.
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Byte(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Byte(value.toString());
                }
                break;
            case CIMDataType.UINT16:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    UnsignedInteger16 newArray[] = new UnsignedInteger16[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new UnsignedInteger16(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new UnsignedInteger16(value.toString());
                }
                break;
            case CIMDataType.SINT16:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Short newArray[] = new Short[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Short(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Short(value.toString());
                }
                break;
            case CIMDataType.UINT32:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    UnsignedInteger32 newArray[] = new UnsignedInteger32[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new UnsignedInteger32(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new UnsignedInteger32(value.toString());
                }
                break;
            case CIMDataType.SINT32:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Integer newArray[] = new Integer[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Integer(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Integer(value.toString());
                }
                break;
            case CIMDataType.UINT64:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    UnsignedInteger64 newArray[] = new UnsignedInteger64[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new UnsignedInteger64(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new UnsignedInteger64(value.toString());
                }
                break;
            case CIMDataType.SINT64:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Long newArray[] = new Long[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Long(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Long(value.toString());
                }
                break;
            case CIMDataType.STRING:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    String newArray[] = new String[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new String(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = value.toString();
                }
                break;
            // new Boolean(String) is true only for "true" in any letter case. Any other text,
            // including "1" or "yes", becomes false.
            case CIMDataType.BOOLEAN:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Boolean newArray[] = new Boolean[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Boolean(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Boolean(value.toString());
                }
                break;
            // Float and Double parse the decimal text, exponents included. A number beyond float
            // range becomes infinity rather than causing an error.
            case CIMDataType.REAL32:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Float newArray[] = new Float[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Float(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Float(value.toString());
                }
                break;
            case CIMDataType.REAL64:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Double newArray[] = new Double[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Double(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Double(value.toString());
                }
                break;
            // A value containing a colon is taken as an interval, and any other value as an
            // absolute time. Each constructor rejects text that is not in its own format. Example:
            // "19710108153310.000000-360" has no colon, so it becomes a CIMDateTimeAbsolute.
            case CIMDataType.DATETIME:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    // For arrays, the colon test runs on the printed form of the whole array. One
                    // element with a colon therefore makes every element parse as an interval.
                    if (Arrays.toString(priorArray).contains((":"))) {
                        CIMDateTimeInterval newArray[] = new CIMDateTimeInterval[priorArray.length];
                        for (int i = 0; i < priorArray.length; i++) { newArray[i] = new CIMDateTimeInterval(priorArray[i].toString()); }
                        convertedValue = newArray;
                    } else {
                        CIMDateTimeAbsolute newArray[] = new CIMDateTimeAbsolute[priorArray.length];
                        for (int i = 0; i < priorArray.length; i++) { newArray[i] = new CIMDateTimeAbsolute(priorArray[i].toString()); }
                        convertedValue = newArray;
                    }
                } else {
                    if (null != value) {
                        if (value.toString().contains((":"))) {
                            convertedValue = new CIMDateTimeInterval(value.toString());
                        } else {
                            convertedValue = new CIMDateTimeAbsolute(value.toString());
                        }
                    }
                }
                break;
            // Only the first character is kept and any further characters are dropped. An empty
            // string throws StringIndexOutOfBoundsException.
            case CIMDataType.CHAR16:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    Character newArray[] = new Character[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new Character(priorArray[i].toString().charAt(0)); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new Character(value.toString().charAt(0));
                }
                break;
            // Reference values arrive as path text and are parsed by the CIMObjectPath string
            // constructor. The class name stored in the type is not compared with the parsed path.
            case CIMDataType.REFERENCE:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    CIMObjectPath newArray[] = new CIMObjectPath[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = new CIMObjectPath(priorArray[i].toString()); }
                    convertedValue = newArray;
                } else {
                    convertedValue = new CIMObjectPath(value.toString());
                }
                break;
            // Embedded instances arrive already parsed by parseInstance. Array elements are cast
            // into a CIMInstance[], and a scalar is returned as it is.
            case CIMDataType.OBJECT:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    CIMInstance newArray[] = new CIMInstance[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = (CIMInstance)priorArray[i]; }
                    convertedValue = newArray;
                } else {
                    convertedValue = value;
                }
                break;
            // Embedded classes come from parseClass and are handled the same way: array elements
            // are cast into a CIMClass[], and a scalar is returned as the object itself.
            case CIMDataType.CLASS:
                if (type.isArray()) {
                    Object priorArray[] = (Object[])value;
                    CIMClass newArray[] = new CIMClass[priorArray.length];
                    for (int i = 0; i < priorArray.length; i++) { newArray[i] = (CIMClass)priorArray[i]; }
                    convertedValue = newArray;
                } else {
                    convertedValue = value;
                }
                break;
            // Any type code not listed above leaves convertedValue null, so the value is dropped.
            default:
                break;
        }
        return convertedValue;
    }

    /**
     * Maps a JSON type name to a CIMDataType, choosing the array variant when isArray is set;
     * className is used only for "reference". Example: ("uint16", true, null) gives
     * UINT16_ARRAY_T, and ("reference", false, "CIM_System") gives a scalar reference type to
     * CIM_System.
     */
    private CIMDataType getDataTypeFromJSONString(String valueType, boolean isArray, String className) {
        CIMDataType type = CIMDataType.STRING_T;

        // valueType must not be null, because a switch on a null String throws
        // NullPointerException. This is why the property, argument and return-value parsers skip
        // this call and use STRING_T themselves when no type was read.
        switch (valueType)
        {
            case "uint8":
                type = isArray ? CIMDataType.UINT8_ARRAY_T : CIMDataType.UINT8_T;
                break;
            case "sint8":
                type = isArray ? CIMDataType.SINT8_ARRAY_T : CIMDataType.SINT8_T;
                break;
            case "uint16":
                type = isArray ? CIMDataType.UINT16_ARRAY_T : CIMDataType.UINT16_T;
                break;
            case "sint16":
                type = isArray ? CIMDataType.SINT16_ARRAY_T : CIMDataType.SINT16_T;
                break;
            case "uint32":
                type = isArray ? CIMDataType.UINT32_ARRAY_T : CIMDataType.UINT32_T;
                break;
            case "sint32":
                type = isArray ? CIMDataType.SINT32_ARRAY_T : CIMDataType.SINT32_T;
                break;
            case "uint64":
                type = isArray ? CIMDataType.UINT64_ARRAY_T : CIMDataType.UINT64_T;
                break;
            case "sint64":
                type = isArray ? CIMDataType.SINT64_ARRAY_T : CIMDataType.SINT64_T;
                break;
            case "string":
                type = isArray ? CIMDataType.STRING_ARRAY_T : CIMDataType.STRING_T;
                break;
            case "boolean":
                type = isArray ? CIMDataType.BOOLEAN_ARRAY_T : CIMDataType.BOOLEAN_T;
                break;
            case "real32":
                type = isArray ? CIMDataType.REAL32_ARRAY_T : CIMDataType.REAL32_T;
                break;
            case "real64":
                type = isArray ? CIMDataType.REAL64_ARRAY_T : CIMDataType.REAL64_T;
                break;
            case "datetime":
                type = isArray ? CIMDataType.DATETIME_ARRAY_T : CIMDataType.DATETIME_T;
                break;
            case "char16":
                type = isArray ? CIMDataType.CHAR16_ARRAY_T : CIMDataType.CHAR16_T;
                break;
            case "reference":
                // The two-argument constructor builds a reference-array type for className, and
                // the one-argument form builds a scalar reference.
                type = isArray ? new CIMDataType(className, 0) : new CIMDataType(className);
                break;
            case "instance":
                type = isArray ? CIMDataType.OBJECT_ARRAY_T : CIMDataType.OBJECT_T;
                break;
            case "class":
                type = isArray ? CIMDataType.CLASS_ARRAY_T : CIMDataType.CLASS_T;
                break;
            // Unknown type names fall back to a scalar string type, ignoring isArray.
            default:
                type = CIMDataType.STRING_T;
                break;
        }
        return type;
    }

    /**
     * Reads a single class document from the stream using a new parser; the private overload does
     * the actual walk.
     */
    public CIMClass parseClass(InputStream inputStream, CIMObjectPath cimObjectPath) {
        return parseClass(inputStream, cimObjectPath, mFactory.createParser(inputStream));
    }

    /**
     * Walks one class object and builds the CIMClass. With a fresh parser, the document's opening
     * brace arrives here as an ignored START_OBJECT; when called from a collection or a property
     * value, that brace has already been consumed. Either way, the first END_OBJECT this loop sees
     * ends the class, because properties, qualifiers and methods are consumed whole by their
     * sub-parsers. A nested object under any other key would end the class at its own closing
     * brace.
     */
    private CIMClass parseClass(InputStream inputStream, CIMObjectPath cimObjectPath, JsonParser parser) {
        boolean done=false;
        JsonParser.Event event;
        String key = null, nameSpace=null, className=null, superClass=null;
        ArrayList<CIMClassProperty<?>> classPropertyArrayList = new ArrayList<>();
        ArrayList<CIMQualifier<?>> classQualifierArrayList = new ArrayList<>();
        ArrayList<CIMMethod<?>> methodArrayList = new ArrayList<>();
        boolean isAbstract = false, isAssociation = false;
        // A null parser means the caller only has the stream, so a parser is created on it here.
        // Otherwise inputStream is not read by this method.
        if (null == parser) { parser = mFactory.createParser(inputStream); }
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    if ("classes".equals(key)) {
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    // parseClassProperties consumes the whole properties map, including its
                    // closing brace, and its result replaces the empty default list.
                    if ("properties".equals(key)) {
                        classPropertyArrayList = parseClassProperties(parser, cimObjectPath);
                    } else if ("qualifiers".equals(key)) {
                        classQualifierArrayList = parseQualifiers(parser, cimObjectPath);
                        for (CIMQualifier<?> q : classQualifierArrayList) {
                            // A flag is set only when the qualifier's name matches in any letter
                            // case and its converted value equals Boolean.TRUE. A qualifier typed
                            // as string with the text "true" leaves the flag false. Example:
                            // {"Abstract": {"type":"boolean","value":true}} sets isAbstract.
                            isAssociation |= "Association".equalsIgnoreCase(q.getName()) && Boolean.TRUE.equals(q.getValue());
                            isAbstract |= "Abstract".equalsIgnoreCase(q.getName()) && Boolean.TRUE.equals(q.getValue());
                        }
                    } else if ("methods".equals(key)) {
                        // parseMethods reads the methods map through its closing brace, so the
                        // method entries never reach this loop's END_OBJECT case.
                        methodArrayList = parseMethods(parser, cimObjectPath);
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    // do nothing
                    break;
                case VALUE_TRUE:
                    break;
                case VALUE_STRING:
                    String string = parser.getString();
                    if (null != key) {
                        // A kind other than "class" aborts the parse. A document with no kind at
                        // all is accepted.
                        if ("kind".equals(key)) {
                            if (!"class".equals(string)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to class!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("namespace".equals(key)) {
                            nameSpace = string;
                        } else if ("name".equals(key)) {
                            className = string;
                        } else if ("superclassname".equals(key)) {
                            superClass = string;
                        }
                    }
                    break;
                case VALUE_NULL:
                    break;
                case END_ARRAY:
                    break;
                // The first END_OBJECT at this level closes the class and stops the loop, leaving
                // the parser just past it for the caller.
                case END_OBJECT:
                    done = true;
                    break;
            }
            if (done) { break; }
        }
        // The class path carries only a namespace and a name, with no keys; scheme, host and port
        // come from cimObjectPath. Absent keys leave the namespace, name or superclass null.
        return new CIMClass(new CIMObjectPath(cimObjectPath.getScheme(), cimObjectPath.getHost(), cimObjectPath.getPort(), nameSpace, className, null),
                            superClass,
                            classQualifierArrayList.toArray(new CIMQualifier[classQualifierArrayList.size()]),
                            classPropertyArrayList.toArray(new CIMClassProperty[classPropertyArrayList.size()]),
                            methodArrayList.toArray(new CIMMethod[methodArrayList.size()]), isAssociation, isAbstract);
    }

    /**
     * Reads a methods map, entered right after its "methods" key, into CIMMethod objects. The
     * first START_OBJECT is the map itself and sets methodName to the still-null key. Each later
     * START_OBJECT opens a method and takes the preceding key as its name. A method's END_OBJECT
     * builds that method, and the map's END_OBJECT, seen with no method open, stops the loop.
     * Example: {"Reset": {"type":"uint32"}} yields a method named Reset that returns uint32.
     */
    private ArrayList<CIMMethod<?>> parseMethods(JsonParser parser, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        ArrayList<CIMMethod<?>> methodArrayList = new ArrayList<>();
        ArrayList<CIMQualifier<?>> qualifierArrayList = null;
        ArrayList<CIMParameter<?>> parmArrayList = new ArrayList<>();
        String key = null, methodName = null, typeAsString = null, className = null, string;
        boolean done = false, isArray = false;
        while(parser.hasNext()) {
            event = parser.next();
            switch (event)
            {
                // Any array inside a method entry marks the return type as an array, as does
                // "array": true. Qualifiers and parameters are consumed by their own sub-parsers,
                // so their arrays never reach this case.
                case START_ARRAY:
                    isArray = true;
                    break;
                case START_OBJECT:
                    // Only the first opening brace after a key names a method; the method's own
                    // opening brace arrives while methodName is still null from the previous
                    // reset.
                    if (null == methodName) {
                        methodName = key;
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    if ("qualifiers".equals(key)) {
                        qualifierArrayList = parseQualifiers(parser, cimObjectPath);
                    } else if ("parameters".equals(key)) {
                        parmArrayList = parseParameters(parser, cimObjectPath);
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    // ignore
                    break;
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                    }
                    break;
                case VALUE_STRING:
                    string = parser.getString();
                    if (null != key) {
                        if ("type".equals(key)) {
                            typeAsString = string;
                        } else if ("classname".equals(key)) {
                            className = string;
                        }
                    }
                    break;
                case VALUE_NULL:
                    // ignore this
                    break;
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    // A closing brace with a method open builds that method. A closing brace with
                    // no method open belongs to the methods map and ends this sub-parse.
                    if (null != methodName) {
                        // The method entry must carry a "type"; if typeAsString is null,
                        // getDataTypeFromJSONString throws NullPointerException.
                        CIMDataType type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        methodArrayList.add(
                          new CIMMethod(methodName,
                          type,
                          null != qualifierArrayList ? qualifierArrayList.toArray(new CIMQualifier[qualifierArrayList.size()]) : null,
                          null != parmArrayList ? parmArrayList.toArray(new CIMParameter[parmArrayList.size()]) : null,
                          false));
                        // Resets all per-method state so nothing carries over from one method to
                        // the next. A later method with no qualifiers or parameters key therefore
                        // passes null for those arrays.
                        methodName = key = typeAsString = className = null;
                        qualifierArrayList = null;
                        parmArrayList = null;
                        isArray = false;
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return methodArrayList;
    }

    /*
{
    "kind": "classcollection",
    "self": "root/interop/classes?instances=true",
    "path": "root",
    "namespace": "interop",
    "classes": [ {.. class def...},
               { .. class def .. },
               { .. class def .. },
               { .. class def .. } ]
}
     */
    public CloseableIterator<CIMClass> parseClassCollection(InputStream inputStream, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        // Reads a class collection document. Its kind must be "classcollection", and each object
        // inside the "classes" array is handed to parseClass, which consumes it through its
        // closing brace.
        JsonParser parser = mFactory.createParser(inputStream);
        CloseableAddableIterator<CIMClass> classes = new CloseableAddableIterator<CIMClass>(5L, Integer.MAX_VALUE);
        String key = null, string;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // key is local to this method and is not changed by parseClass, so it stays
                    // "classes" for every element of the array and each START_OBJECT there starts
                    // a new class. The document's own opening brace arrives while key is still
                    // null and is ignored.
                    if ("classes".equals(key)) {
                        classes.add(parseClass(inputStream, cimObjectPath, parser));
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    // do nothing
                    break;
                case VALUE_TRUE:
                    break;
                case VALUE_STRING:
                    string = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"classcollection".equals(string)) {
                                // The rejected kind is appended to the message so the mismatch can
                                // be seen.
                                throw new java.lang.IllegalArgumentException("Kind was not equal to classcollection!" + string);
                            }
                        } else if ("self".equals(key)) {
                        }
                    }
                    break;
                case VALUE_NULL:
                    break;
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    break;
            }
        }
        // done() is called only after the whole stream has been read, so every class has already
        // been added before the iterator is returned.
        classes.done();
        return classes;
    }
    /**
     * Builds a WBEMException from an error document and returns it rather than throwing it. The
     * status code comes from statuscode and the message from statusdescription, and each object in
     * the "errors" array is parsed as an instance. A missing statuscode leaves the code at 0.
     */
    public WBEMException parseError(InputStream inputStream, CIMObjectPath cimObjectPath) throws IOException {
        JsonParser.Event event;
        JsonParser parser = mFactory.createParser(inputStream);
        ArrayList<CIMInstance> instanceArrayList = new ArrayList<>();
        int statusCode = 0;
        String key = null, statusDescription = null;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // key stays "errors" across the array, so every element object goes to
                    // parseInstance, which stops at that element's closing brace.
                    if ("errors".equals(key)) {
                        instanceArrayList.add(parseInstance(inputStream, cimObjectPath, parser));
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NULL:
                    break;
                case VALUE_NUMBER:
                    // getInt is called for every number, whatever key it sits under, but only a
                    // statuscode number is kept. getInt truncates a fractional number.
                    int value = parser.getInt();
                    if ("statuscode".equals(key)) { statusCode = value; }
                    break;
                case VALUE_STRING:
                    String string = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"errorresponse".equals(string)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to errorresponse!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("httpmethod".equals(key)) {
                            // ignore
                        } else if ("statusdescription".equals(key)) {
                            statusDescription = string;
                        }
                    }
                    break;
                case VALUE_TRUE:
                    break;
            }
        }
        // The error instances appear in document order. A missing description leaves the message
        // null.
        return new WBEMException(statusCode, statusDescription, instanceArrayList.toArray(new CIMInstance[instanceArrayList.size()]));
    }
    /*
    {
    "kind": "instance",
    "classname": "CIM_UnitaryComputerSystem",
    "namespace": "root/cimv2",
    "properties": {
        "Caption": {
            "type": "string",
            "value": "Caption for the object."
        },
        "Description": {
            "type": "string",
            "value": "Description for the object."
        },
        "InstallDate": {
            "type": "datetime",
            "value": "19710108153310.000000-360"
        },
        ...
    },
    "methods": {...}
}
    */
    private CIMInstance parseInstance(InputStream inputStream, CIMObjectPath cimObjectPath, JsonParser parser) {
        boolean localParser = false;
        // Walks one instance object and builds a CIMInstance. Properties come from
        // parseProperties. The path comes from self when present; otherwise it is built from
        // namespace and classname alone.
        CIMObjectPath classPath = null;
        JsonParser.Event event;
        String key = null;
        ArrayList<CIMProperty<?>> propertyArrayList = new ArrayList<>();
        String nameSpace=null, className=null, instanceId=null;
        boolean done = false;
        // depth counts objects opened inside this loop. Example: a nested call starts at 0, so the
        // instance's own closing brace sees 0 and ends the loop. With a fresh parser, the outer
        // brace raises depth to 1, so the final brace only brings it back to 0, and the loop then
        // stops because the parser has no more events.
        int depth = 0;
        // A null parser makes a new one on inputStream. The property and argument parsers pass
        // null as the stream together with their live parser.
        if (null == parser) {
            localParser = true;
            parser = mFactory.createParser(inputStream);
        }
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    // only the instance's own end ends it; a nested object such as its methods map is passed over
                    done = 0 == depth--;
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    // parseProperties consumes the whole properties map, so the objects nested in
                    // it never change depth here.
                    if ("properties".equals(key)) {
                        propertyArrayList = parseProperties(parser, cimObjectPath);
                    }
                    break;
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    depth++;
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    break;
                case VALUE_TRUE:
                    break;
                case VALUE_STRING:
                    String string = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"instance".equals(string)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to instance!");
                            }
                        } else if ("self".equals(key)) {
                            instanceId = string;
                        } else if ("namespace".equals(key)) {
                            nameSpace = string;
                        } else if ("classname".equals(key)) {
                            className = string;
                        }
                    }
                    break;
                case VALUE_NULL:
                    break;
            }
            if (done) {
                break;
            }
        }
        // Without self, the path holds only the namespace and class name. With self, the keys are
        // taken from the text that follows "instances" in the link.
        if (null == instanceId) {
            classPath = new CIMObjectPath(cimObjectPath.getScheme(), cimObjectPath.getHost(), cimObjectPath.getPort(), nameSpace, className, null);
        } else {
            classPath = generateInstanceObjectPath(cimObjectPath, instanceId, nameSpace, className);
        }
        return new CIMInstance(classPath, propertyArrayList.toArray(new CIMProperty[propertyArrayList.size()]));
    }
    /**
     * Reads a single instance document with a new parser. The document's closing brace brings
     * depth back to 0, and the loop then ends because the stream has no more events.
     */
    public CIMInstance parseInstance(InputStream inputStream, CIMObjectPath cimObjectPath) {
        return parseInstance(inputStream, cimObjectPath, mFactory.createParser(inputStream));
    }

    /**
     * Reads one qualifier type document. Passing a null parser makes the three-argument method
     * create a parser on the stream.
     */
    public CIMQualifierType<?> parseQualifierType(InputStream inputStream, CIMObjectPath cimObjectPath) {
        return parseQualifierType(inputStream, cimObjectPath, null);
    }

    /**
     * Reads a method request and returns its methodname string, or null if none is given. Each
     * entry of the "parameters" object is appended, in document order, to the caller's arguments
     * list. That list is written to directly, so it must be non-null whenever the document has
     * parameters.
     */
    public String parseMethodRequest(InputStream inputStream, CIMObjectPath cimObjectPath, ArrayList<CIMArgument<?>> arguments) {
        JsonParser.Event event;
        JsonParser parser = mFactory.createParser(inputStream);
        CIMArgument[] parms;
        String key = null, methodName = null, string;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // parseArguments is entered after the parameters object's opening brace and
                    // returns after its closing brace, so this loop resumes at the next key.
                    if ("parameters".equals(key)) {
                        parms = parseArguments(inputStream, parser, cimObjectPath);
                        for (CIMArgument p : parms) {
                            arguments.add(p);
                        }
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NULL:
                    break;
                case VALUE_NUMBER:
                    break;
                case VALUE_STRING:
                    string = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"methodrequest".equals(string)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to methodrequest!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("methodname".equals(key)) {
                            methodName = string;
                        }
                    }
                    break;
                case VALUE_TRUE:
                    break;

            }
        }
        return methodName;
    }
    /**
     * Reads a method response and returns the converted return value, or null if there is none.
     * Output parameters are parsed into a new array and copied into args by position, not matched
     * by name. Example: with three parsed parameters and an args array of length two, the first
     * two overwrite args[0] and args[1] and the third is dropped.
     */
    public Object parseMethodResponse(InputStream inputStream, CIMArgument<?>[] args, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        JsonParser parser = mFactory.createParser(inputStream);
        String key = null, parserString;
        Object returnValue = null;
        CIMArgument[] retvals;

        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // parseReturnValue reads through the returnvalue object's closing brace. The
                    // continue statement resumes the loop at once, exactly as a break would here.
                    if ("returnvalue".equals(key)) {
                        returnValue = parseReturnValue(inputStream, parser);
                        continue;
                    } else if ("parameters".equals(key)) {
                        // Copying stops at the length of the shorter array, and a null args array
                        // skips the copy entirely.
                        retvals = parseArguments(inputStream, parser, cimObjectPath);
                        if (null != retvals && null != args) {
                            System.arraycopy(retvals, 0, args, 0, Math.min(retvals.length, args.length));
                        }
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"methodresponse".equals(parserString)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to methodresponse!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("methodname".equals(key)) {

                        }
                    }
                    break;
            }
        }
        return returnValue;
    }
    /**
     * Reads a parameters object of named, typed values into CIMArgument objects, entered right
     * after the object's opening brace. Each entry such as {"type":…, "value":…} is collected as
     * raw JSON values and converted at its closing brace. The closing brace of the whole object,
     * seen with no entry open, stops the loop. Example: {"Count": {"type":"uint32","value":5}}
     * yields the argument Count holding UnsignedInteger32 5.
     */
    private CIMArgument<?>[] parseArguments(InputStream inputStream, JsonParser parser, CIMObjectPath cimObjectPath) {
        CIMInstance instance;
        JsonParser.Event event;
        ArrayList<CIMArgument<?>> parmArrayList = new ArrayList<>();
        boolean isArray = false, done = false;
        String parserString, key = null, name = null, typeAsString = null, className = null;
        Object value = null;
        ArrayList values = new ArrayList();
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                // An array anywhere in the entry switches collection from value to the values
                // list, and "array": true does the same.
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                case START_OBJECT:
                    // The first opening brace after a key opens an entry named by that key. A
                    // later brace inside an open entry holds an embedded instance or class, which
                    // parseInstance or parseClass reads whole. This works only when "type" came
                    // before the value in the entry.
                    if (null == name) {
                        name = key;
                    } else {
                        if ("instance".equals(typeAsString)) {
                            instance = parseInstance(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(instance);
                            } else {
                                value = instance;
                            }
                        } else if ("class".equals(typeAsString)) {
                            CIMClass cimClass = parseClass(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(cimClass);
                            } else {
                                value = cimClass;
                            }
                        }
                    }
                    // Clearing key after an opening brace stops a stale key name from being
                    // matched by the value events that follow.
                    key = null;
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        // "type" and "classname" clear key once they are read, while a "value" key
                        // is kept, so every string of a "value" array is collected. Strings under
                        // any other key are also taken as the value.
                        if ("type".equals(key)) {
                            typeAsString = parserString;
                            key = null;
                        } else {
                            if ("classname".equals(key)) {
                                className = parserString;
                                key = null;
                            } else if ("value".equals(key)) {
                                if (isArray) {
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                            } else {
                                if (isArray){
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                            }
                        }
                    }
                    break;
                // Numbers are collected as BigDecimal, under any key, and converted later from
                // their decimal text.
                case VALUE_NUMBER:
                    if (isArray) {
                        values.add(parser.getBigDecimal());
                    } else {
                        value = parser.getBigDecimal();
                    }
                    break;
                // true under "array" marks the entry as an array instead of being stored; true
                // anywhere else is stored as a value.
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                        key = null;
                    } else if (isArray) {
                        values.add(Boolean.valueOf(true));
                    } else {
                        value = Boolean.valueOf(true);
                    }
                    break;
                case VALUE_FALSE:
                    if (isArray) {
                        values.add(Boolean.valueOf(false));
                    } else {
                        value = Boolean.valueOf(false);
                    }
                    break;
                // A null inside an array is kept as a null element, which getCIMValue puts back in
                // its place after converting the other elements.
                case VALUE_NULL:
                    if (isArray) {
                        values.add(null);
                    } else {
                        value = null;
                    }
                    break;
                // The closing brace of an entry builds the argument from the collected state. With
                // no entry open, the brace belongs to the parameters object and ends the loop.
                case END_OBJECT:
                    if (null != name) {
                        CIMDataType type = null;
                        Object rawValue = null;
                        // An entry without "type" is treated as a scalar string, instead of
                        // reaching getDataTypeFromJSONString with null.
                        if (null == typeAsString) {
                            type = CIMDataType.STRING_T;
                        } else {
                            type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        }
                        rawValue = isArray ? values.toArray(new Object[values.size()]) : value;
                        parmArrayList.add(new CIMArgument(name, type, getCIMValue(rawValue, type)));
                        // Clearing every per-entry field and giving values a new list keeps one
                        // argument's data out of the next.
                        name = typeAsString = key = null;
                        value = null;
                        isArray = false;
                        className = null;
                        values = new ArrayList();
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return parmArrayList.toArray(new CIMArgument<?>[parmArrayList.size()]);
    }
    /**
     * Reads one returnvalue object, entered after its opening brace, and returns its converted
     * value. The first END_OBJECT ends the read, so nested objects get no special handling here.
     * Example: {"type":"boolean","value":true} returns Boolean true, and {"value":"ok"} with no
     * type returns the String "ok".
     */
    private Object parseReturnValue(InputStream inputStream, JsonParser parser) {
        JsonParser.Event event;
        CIMDataType type = null;
        boolean isArray = false, done = false;
        String parserString, key = null, typeAsString = null, className = null;
        Object value = null, rawValue = null;
        ArrayList values = new ArrayList();

        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("type".equals(key)) {
                            typeAsString = parserString;
                            key = null;
                        } else {
                            if ("classname".equals(key)) {
                                className = parserString;
                                key = null;
                            } else if ("value".equals(key)) {
                                if (isArray) {
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                                key = null;
                            } else {
                                if (isArray) {
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                            }
                        }
                    }
                    break;
                case VALUE_NUMBER:
                    if (isArray) {
                        values.add(parser.getBigDecimal());
                    } else {
                        value = parser.getBigDecimal();
                    }
                    break;
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                        key = null;
                    } else {
                        if (isArray) {
                            values.add(Boolean.valueOf(true));
                        } else {
                            value = Boolean.valueOf(true);
                        }
                    }
                    break;
                case VALUE_FALSE:
                    if (isArray) {
                        values.add(Boolean.valueOf(false));
                    } else {
                        value = Boolean.valueOf(false);
                    }
                    break;
                case VALUE_NULL:
                    if (isArray) {
                        values.add(null);
                    } else {
                        value = null;
                    }
                    break;
                // The returnvalue object is flat, so its first closing brace is its own, and the
                // parser is left just past it.
                case END_OBJECT:
                    done = true;
                    break;
            }
            if (done) { break; }
        }
        // With no type, the value is a scalar string, as in parseArguments. Otherwise the JSON
        // type name and the array flag choose the CIM type.
        if (null == typeAsString) {
            type = CIMDataType.STRING_T;
        } else {
            type = getDataTypeFromJSONString(typeAsString, isArray, className);
        }
        rawValue = isArray ? values.toArray(new Object[values.size()]) : value;
        return getCIMValue(rawValue, type);
    }

    /**
     * Walks one qualifier type object and builds a CIMQualifierType with its default value, a
     * scopes bitmask and a flavor bitmask. With a fresh parser, the document's opening brace is an
     * ignored START_OBJECT, and in every case the first END_OBJECT ends the loop. The object must
     * carry "type", because a null typeString makes getDataTypeFromJSONString throw
     * NullPointerException.
     */
    public CIMQualifierType<?> parseQualifierType(InputStream inputStream, CIMObjectPath cimObjectPath, JsonParser parser) {
        String nameSpace=null, qualifierTypeName=null, typeString=null;
        boolean done = false, isArray = false, override = false, propagates = false;
        int scopes = 0, flavor = 0;
        JsonParser.Event event;
        String key = null;
        Object defaultValue = null;
        ArrayList values = null;

        if (null == parser) { parser = mFactory.createParser(inputStream); }
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    // An array under "defaultvalue" starts a list that collects every element.
                    // Scope strings need no list, because each one is folded into the bitmask as
                    // it arrives.
                    if ("scopes".equals(key)) {

                    } else if ("defaultvalue".equals(key)) {
                        values = new ArrayList();
                    }
                    break;
                case END_ARRAY:
                    break;
                case START_OBJECT:
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    String string = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"qualifiertype".equals(string)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to qualifiertype!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("namespace".equals(key)) {
                            nameSpace = string;
                        } else if ("name".equals(key)) {
                            qualifierTypeName = string;
                        } else if ("type".equals(key)) {
                            typeString = string;
                        } else if ("defaultvalue".equals(key)) {
                            // A scalar string default is kept in defaultValue; inside a
                            // defaultvalue array, each string is also appended to values.
                            defaultValue = string;
                            if (null != values) { values.add(defaultValue); }
                        } else if ("scopes".equals(key)) {
                            // scope bits: class, association, indication, property, reference, method, parameter
                            switch (string)
                            {
                                case "class":
                                    scopes |= 1;
                                    break;
                                case "association":
                                    scopes |= 2;
                                    break;
                                case "indication":
                                    scopes |= 4;
                                    break;
                                case "property":
                                    scopes |= 8;
                                    break;
                                case "reference":
                                    scopes |= 0x10;
                                    break;
                                case "method":
                                    scopes |= 0x20;
                                    break;
                                case "parameter":
                                    scopes |= 0x40;
                                    break;
                                // "any" sets all seven scope bits at once, 0x7f. Example:
                                // ["property", "reference"] gives 0x08 | 0x10 = 0x18. Unknown
                                // scope names are ignored.
                                case "any":
                                    scopes |= 0x7f;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case VALUE_FALSE:
                    if ("defaultvalue".equals(key)) {
                        defaultValue = new Boolean(false);
                        if (null != values) { values.add(defaultValue); }
                    }
                    break;
                case VALUE_NUMBER:
                    if ("defaultvalue".equals(key)) {
                        defaultValue = parser.getBigDecimal();
                        if (null != values) { values.add(defaultValue); }
                    }
                    break;
                case VALUE_TRUE:
                    // Only true values set these flags. false is not handled here, so override,
                    // propagation and array stay false unless they are present as true.
                    if ("array".equals(key)) {
                        isArray = true;
                    } else if ("override".equals(key)) {
                        override = true;
                    } else if ("propagation".equals(key)) {
                        propagates = true;
                    } else if ("translatable".equals(key)) {
                        flavor |= 4;
                    } else if ("defaultvalue".equals(key)) {
                        defaultValue = new Boolean(true);
                        if (null != values) { values.add(defaultValue); }
                    }
                    break;
                case VALUE_NULL:
                    // A null element of a defaultvalue array is kept so later elements keep their
                    // positions. A scalar null default leaves defaultValue null.
                    if ("defaultvalue".equals(key) && null != values) { values.add(null); }
                    break;
                // The first closing brace ends the qualifier type, so a nested object would cut it
                // short at its own brace.
                case END_OBJECT:
                    done = true;
                    break;
            }
            if (done) {
                break;
            }
        }
        // flavor bits: 1 = not overridable, 2 = restricted, 4 = translatable
        if (propagates) {
            if (!override) { flavor |= 1; }
        } else {
            flavor |= 2;
        }
        CIMObjectPath namePath = new CIMObjectPath(cimObjectPath.getScheme(), cimObjectPath.getHost(), cimObjectPath.getPort(), nameSpace, qualifierTypeName, null);
        // Qualifier types pass no class name, so a "reference" type here gets a null class name.
        CIMDataType type = getDataTypeFromJSONString(typeString, isArray, null);
        // A defaultvalue array is passed as Object[] for element-by-element conversion. Otherwise
        // the scalar default is passed, or null when none was given.
        return new CIMQualifierType(namePath, type, getCIMValue(null != values ? values.toArray() : defaultValue, type), scopes, flavor);
    }

    /**
     * Reads a qualifier type collection. Its kind must be "qualifiertypecollection", and each
     * object in the "qualifiertypes" array is parsed by parseQualifierType on the shared parser
     * and added to the iterator. The iterator is returned only after the stream is fully read.
     */
    public CloseableIterator<CIMQualifierType<?>> parseQualifierTypeCollection(InputStream inputStream, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        JsonParser parser = mFactory.createParser(inputStream);
        CloseableAddableIterator<CIMQualifierType<?>> qualifiers = new CloseableAddableIterator<CIMQualifierType<?>>(5L, Integer.MAX_VALUE);
        String key = null, parserString;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // key stays "qualifiertypes" across the array because parseQualifierType keeps
                    // its own local key, so each element object is read as one qualifier type.
                    if ("qualifiertypes".equals(key)) {
                        qualifiers.add(parseQualifierType(inputStream, cimObjectPath, parser));
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"qualifiertypecollection".equals(parserString)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to qualifiertypecollection!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        }
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    break;
                case VALUE_TRUE:
                    break;
                case VALUE_NULL:
                    break;
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    break;
            }
        }
        qualifiers.done();
        return qualifiers;
    }

    /**
     * Reads an instance collection into an EnumerateResponse. Each object in the "instances" array
     * becomes a CIMInstance through parseInstance, and a "next" string becomes the response
     * context. The end flag is true exactly when no next link was present; for example, a page
     * with "next" set returns that link with end false.
     */
    public EnumerateResponse<CIMInstance> parseInstanceCollection(InputStream inputStream, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        // Of all the parsers here, only this one is created with an explicit UTF-8 charset rather
        // than letting the provider detect the encoding.
        JsonParser parser = mFactory.createParser(inputStream, StandardCharsets.UTF_8);
        CloseableAddableIterator<CIMInstance> instances = new CloseableAddableIterator<CIMInstance>(5L, Integer.MAX_VALUE);
        String key = null, parserString, nextLink = null;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    break;
                case START_OBJECT:
                    // Each element object is parsed through its closing brace by parseInstance,
                    // starting at depth 0 because its opening brace was already consumed.
                    if ("instances".equals(key)) {
                        instances.add(parseInstance(inputStream, cimObjectPath, parser));
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("kind".equals(key)) {
                            if (!"instancecollection".equals(parserString)) {
                                throw new java.lang.IllegalArgumentException("Kind was not equal to instancecollection!");
                            }
                        } else if ("self".equals(key)) {
                            // ignore
                        } else if ("next".equals(key)) {
                            // If "next" appears more than once, only the last string seen is kept.
                            nextLink = parserString;
                        }
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    break;
                case VALUE_TRUE:
                    break;
                case VALUE_NULL:
                    break;
                case END_ARRAY:
                    break;
                case END_OBJECT:
                    break;
            }
        }
        instances.done();
        return new EnumerateResponse(nextLink, instances, null == nextLink);
    }

    /**
     * Reads an instance's properties map, entered right after the "properties" key, into
     * CIMProperty values. The map's own opening brace sets name to the still-null key, and each
     * later brace opens the property named by the key before it. The map's closing brace, seen
     * with no property open, ends the loop. Values are gathered and converted the same way as in
     * parseArguments; for example, {"Caption": {"type":"string","value":"x"}} yields Caption =
     * "x".
     */
    private ArrayList<CIMProperty<?>> parseProperties(JsonParser parser, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        ArrayList<CIMProperty<?>> propertyArrayList = new ArrayList<>();
        boolean done = false, isArray = false;
        String key = null, name = null, typeAsString = null, className = null, parserString;
        Object value = null;
        CIMInstance instance;
        ArrayList values = new ArrayList();
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                case START_OBJECT:
                    if (null == name) {
                        name = key;
                    } else {
                        // Embedded values are parsed only when "type" came earlier in the entry.
                        // The nested parser consumes the object through its closing brace, so the
                        // entry stays open afterwards.
                        if ("instance".equals(typeAsString)) {
                            instance = parseInstance(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(instance);
                            } else {
                                value = instance;
                            }
                        } else if ("class".equals(typeAsString)) {
                            CIMClass cimClass = parseClass(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(cimClass);
                            } else {
                                value = cimClass;
                            }
                        }
                    }
                    key = null;
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        // Keys are handled as in parseArguments: "type" and "classname" clear key,
                        // but a "value" key is kept so that every string of a value array is
                        // collected.
                        if ("type".equals(key)) {
                            typeAsString = parserString;
                            key = null;
                        } else {
                            if ("classname".equals(key)) {
                                className = parserString;
                                key = null;
                            } else if ("value".equals(key)) {
                                if (isArray) {
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                            } else {
                                if (isArray){
                                    values.add(parserString);
                                } else {
                                    value = parserString;
                                }
                            }
                        }
                    }
                    break;
                // A number under any key, not only "value", becomes the value.
                case VALUE_NUMBER:
                    if (isArray) {
                        values.add(parser.getBigDecimal());
                    } else {
                        value = parser.getBigDecimal();
                    }
                    break;
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                        key = null;
                    } else if (isArray) {
                        values.add(Boolean.valueOf(true));
                    } else {
                        value = Boolean.valueOf(true);
                    }
                    break;
                case VALUE_FALSE:
                    if (isArray) {
                        values.add(Boolean.valueOf(false));
                    } else {
                        value = Boolean.valueOf(false);
                    }
                    break;
                case VALUE_NULL:
                    if (isArray) {
                        values.add(null);
                    } else {
                        value = null;
                    }
                    break;
                case END_OBJECT:
                    // A closing brace with a property open builds that property and resets the
                    // state. With no property open, the brace belongs to the map and stops the
                    // loop.
                    if (null != name) {
                        CIMDataType type = null;
                        Object rawValue = null;
                        if (null == typeAsString) {
                            type = CIMDataType.STRING_T;
                        } else {
                            type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        }
                        rawValue = isArray ? values.toArray(new Object[values.size()]) : value;
                        // A missing type gives a scalar string, and an absent or null value gives
                        // the property a null value.
                        propertyArrayList.add(new CIMProperty(name, type, getCIMValue(rawValue, type)));
                        name = typeAsString = key = null;
                        value = null;
                        isArray = false;
                        className = null;
                        values = new ArrayList();
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return propertyArrayList;
    }

    /**
     * Reads the parameters map of a method declaration into CIMParameter objects. Each entry
     * supplies a name, a type, an array flag, a reference class name and qualifiers, but no value.
     * Entry and map boundaries are found the same way as in parseMethods. Example: {"Delay":
     * {"type":"uint32"}} yields a parameter named Delay of type uint32.
     */
    private ArrayList<CIMParameter<?>> parseParameters(JsonParser parser, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        ArrayList<CIMParameter<?>> parmArrayList = new ArrayList<>();
        ArrayList<CIMQualifier<?>> qualifierArrayList = null;
        boolean done = false, isArray = false;
        String key = null, name = null, typeAsString = null, className = null, string;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                case START_OBJECT:
                    if (null == name) {
                        name = key;
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    // The qualifier map is read whole by parseQualifiers, so its objects and
                    // arrays do not affect name or isArray here.
                    if ("qualifiers".equals(key)) {
                        qualifierArrayList = parseQualifiers(parser, cimObjectPath);
                    }
                    break;
                case VALUE_FALSE:
                    break;
                case VALUE_NUMBER:
                    // ignore
                    break;
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                    }
                    break;
                case VALUE_STRING:
                    string = parser.getString();
                    if (null != key) {
                        if ("type".equals(key)) {
                            typeAsString = string;
                        } else if ("classname".equals(key)) {
                            className = string;
                        }
                    }
                    break;
                case VALUE_NULL:
                    // ignore this
                    break;
                case END_OBJECT:
                    // type is required here, as in parseMethods. State is then cleared so the next
                    // parameter starts empty, and a later parameter without qualifiers passes
                    // null.
                    if (null != name) {
                        CIMDataType type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        parmArrayList.add(
                                new CIMParameter(name,
                                        type,
                                        null != qualifierArrayList ? qualifierArrayList.toArray(new CIMQualifier[qualifierArrayList.size()]) : null));
                        name = key = typeAsString = className = null;
                        qualifierArrayList = null;
                        isArray = false;
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return parmArrayList;
    }

    /**
     * Reads a class's properties map into CIMClassProperty objects, each with a type, qualifiers
     * and an optional default taken from "default". Entries and the end of the map are found as in
     * parseProperties. Any number or boolean in an entry, whatever key it sits under, is taken as
     * the default, except true under "array", which marks the type as an array.
     */
    private ArrayList<CIMClassProperty<?>> parseClassProperties(JsonParser parser, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        ArrayList<CIMClassProperty<?>> propertyArrayList = new ArrayList<>();
        ArrayList<CIMQualifier<?>> qualifierArrayList = null;
        boolean done = false, isArray = false;
        String key = null, parserString, name = null, typeAsString = null, className = null;
        Object value = null;
        ArrayList values = new ArrayList();
        CIMInstance instance;
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                case START_OBJECT:
                    // Only embedded instances are parsed as objects here; embedded classes are
                    // not.
                    if (null == name) {
                        name = key;
                    } else {
                        if ("instance".equals(typeAsString)) {
                            instance = parseInstance(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(instance);
                            } else {
                                value = instance;
                            }
                        }
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    // A "qualifiers" key hands the whole qualifier map to parseQualifiers, which
                    // returns after its closing brace. The resulting list belongs to the property
                    // currently being read.
                    if ("qualifiers".equals(key)) {
                        qualifierArrayList = parseQualifiers(parser, cimObjectPath);
                    }
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("type".equals(key)) {
                            typeAsString = parserString;
                        } else if ("classname".equals(key)) {
                            className = parserString;
                        } else if ("default".equals(key)) {
                            if (isArray) {
                                values.add(parserString);
                            } else {
                                value = parserString;
                            }
                        } else {
                            //ignore other string values
                        }
                    }
                    break;
                case VALUE_FALSE:
                    if (isArray) {
                        values.add(Boolean.valueOf(false));
                    } else {
                        value = Boolean.valueOf(false);
                    }
                    break;
                case VALUE_NUMBER:
                    if (isArray) {
                        values.add(parser.getBigDecimal());
                    } else {
                        value = parser.getBigDecimal();
                    }
                    break;
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                    } else if (isArray) {
                        values.add(Boolean.valueOf(true));
                    } else {
                        value = Boolean.valueOf(true);
                    }
                    break;
                case VALUE_NULL:
                    if (isArray) {
                        values.add(null);
                    } else {
                        value = null;
                    }
                    break;
                case END_OBJECT:
                    // type must be present here as well. The two trailing boolean arguments are
                    // passed as false.
                    if (null != name) {
                        CIMDataType type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        Object rawValue = isArray ? values.toArray(new Object[values.size()]) : value;
                        propertyArrayList.add(
                                new CIMClassProperty(name,
                                        type,
                                        getCIMValue(rawValue, type),
                                        null != qualifierArrayList ? qualifierArrayList.toArray(new CIMQualifier[qualifierArrayList.size()]) : null,
                                        false, false));
                        name = key = typeAsString = className = null;
                        value = null;
                        isArray = false;
                        qualifierArrayList = null;
                        values = new ArrayList();
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return propertyArrayList;
    }

    /**
     * Reads a qualifiers map into CIMQualifier objects, each with a name, a type, a converted
     * value and a flavor of 0. Boundaries are found as in parseProperties: the map's opening brace
     * sets name to the still-null key, each later brace opens a qualifier, and the map's closing
     * brace with no qualifier open ends the loop. Example: {"Description":
     * {"type":"string","value":"text"}} yields Description = "text".
     */
    private ArrayList<CIMQualifier<?>> parseQualifiers(JsonParser parser, CIMObjectPath cimObjectPath) {
        JsonParser.Event event;
        ArrayList<CIMQualifier<?>> qualifierArrayList = new ArrayList<>();
        boolean done = false, isArray = false;
        String key = null, parserString, name = null, typeAsString = null, className = null;
        Object value = null;
        ArrayList values = new ArrayList();
        while(parser.hasNext()) {
            event = parser.next();
            switch(event) {
                case START_ARRAY:
                    isArray = true;
                    break;
                case END_ARRAY:
                    break;
                // Only embedded instances are parsed as nested objects, and only when "type" came
                // first in the entry.
                case START_OBJECT:
                    if (null == name) {
                        name = key;
                    } else {
                        if ("instance".equals(typeAsString)) {
                            CIMInstance instance = parseInstance(null, cimObjectPath, parser);
                            if (isArray) {
                                values.add(instance);
                            } else {
                                value = instance;
                            }
                        }
                    }
                    break;
                case KEY_NAME:
                    key = parser.getString();
                    break;
                case VALUE_STRING:
                    parserString = parser.getString();
                    if (null != key) {
                        if ("type".equals(key)) {
                            typeAsString = parserString;
                        } else if ("classname".equals(key)) {
                            className = parserString;
                        } else if ("value".equals(key)) {
                            if (isArray) {
                                values.add(parserString);
                            } else {
                                value = parserString;
                            }
                        }
                    }
                    break;
                case VALUE_FALSE:
                    if (isArray) {
                        values.add(Boolean.valueOf(false));
                    } else {
                        value = Boolean.valueOf(false);
                    }
                    break;
                case VALUE_NUMBER:
                    if (isArray) {
                        values.add(parser.getBigDecimal());
                    } else {
                        value = parser.getBigDecimal();
                    }
                    break;
                // true under "array" marks the qualifier type as an array; true anywhere else is
                // stored as the value.
                case VALUE_TRUE:
                    if ("array".equals(key)) {
                        isArray = true;
                    } else if (isArray) {
                        values.add(Boolean.valueOf(true));
                    } else {
                        value = Boolean.valueOf(true);
                    }
                    break;
                case VALUE_NULL:
                    if (isArray) {
                        values.add(null);
                    } else {
                        value = null;
                    }
                    break;
                // type is required, because without it getDataTypeFromJSONString throws
                // NullPointerException. A missing value gives the qualifier a null value.
                case END_OBJECT:
                    if (null != name) {
                        CIMDataType type = getDataTypeFromJSONString(typeAsString, isArray, className);
                        Object rawValue = isArray ? values.toArray(new Object[values.size()]) : value;
                        qualifierArrayList.add(
                                new CIMQualifier(name,
                                        type,
                                        getCIMValue(rawValue, type),
                                        0));
                        name = key = typeAsString = className = null;
                        value = null;
                        isArray = false;
                        values = new ArrayList();
                    } else {
                        // bail out
                        done = true;
                    }
                    break;
            }
            if (done) { break; }
        }
        return qualifierArrayList;
    }
}
