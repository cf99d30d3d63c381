/*
 * Converts between CIM-XML text and javax.cim values and types. XML type names become CIMDataType
 * constants, strings become typed scalar values, lists of parsed values become typed Java arrays,
 * and a CIMDataType maps back to its XML type name. The methods are static and share no state. The
 * value conversions switch on the numeric code from CIMDataType.getType(), so a type returned by
 * getDataType drives both convertStringToProperType and convertArrayToType.
 */
package com.ws.cim.xmlcim;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;

class CIMXMLUtilities {

    /**
     * Copies the list into an array whose component class matches the type code: three
     * UnsignedInteger8 values with a UINT8 type give an UnsignedInteger8[3], and an empty list
     * gives a zero-length typed array. An element of another class makes toArray throw
     * ArrayStoreException, and a code without a case leaves the result null.
     */
    static Object convertArrayToType(ArrayList<Object> array, CIMDataType type) {

        Object ret = null;

        switch (type.getType()) {
        case CIMDataType.UINT8: ret = array.toArray(new UnsignedInteger8[array.size()]); break;
        case CIMDataType.SINT8: ret = array.toArray(new Byte[array.size()]); break;
        case CIMDataType.UINT16: ret = array.toArray(new UnsignedInteger16[array.size()]); break;
        case CIMDataType.SINT16: ret = array.toArray(new Short[array.size()]); break;
        case CIMDataType.UINT32: ret = array.toArray(new UnsignedInteger32[array.size()]); break;
        case CIMDataType.SINT32: ret = array.toArray(new Integer[array.size()]); break;
        case CIMDataType.UINT64: ret = array.toArray(new UnsignedInteger64[array.size()]); break;
        case CIMDataType.SINT64: ret = array.toArray(new Long[array.size()]); break;
        case CIMDataType.STRING: ret = array.toArray(new String[array.size()]); break;
        case CIMDataType.BOOLEAN: ret = array.toArray(new Boolean[array.size()]); break;
        case CIMDataType.REAL32: ret = array.toArray(new Float[array.size()]); break;
        case CIMDataType.REAL64: ret = array.toArray(new Double[array.size()]); break;
        case CIMDataType.DATETIME: ret = array.toArray(new CIMDateTime[array.size()]); break;
        case CIMDataType.CHAR16: ret = array.toArray(new Character[array.size()]); break;
        case CIMDataType.REFERENCE: ret = array.toArray(new CIMObjectPath[array.size()]); break;
        case CIMDataType.OBJECT: ret = array.toArray(new CIMInstance[array.size()]); break;
        }

        return ret;
    }

    /**
     * Parses one textual value into the Java object used for its type. A null value yields null,
     * as does a type code without a case, such as OBJECT. Integer types accept hexadecimal with a
     * 0x or 0X prefix, and signed types also accept a leading + or -. Parse errors from the number
     * classes propagate as NumberFormatException.
     */
    static Object convertStringToProperType(CIMDataType type, String value) {
        Object ret = null;

        if (null == value) {
            return ret;
        }

        boolean base16string = false;

        // Stays decimal unless a hex prefix matching the signedness is found below, so an unsigned
        // "-0x1" keeps radix 10 and then fails to parse.
        int radix = 10;
        // Is this data type a scalar numeric one? and how is the value expressed?
        if (((type.getType() == CIMDataType.SINT16) || (type.getType() == CIMDataType.SINT32) || (type.getType() == CIMDataType.SINT64) || (type.getType() == CIMDataType.SINT8))
                && ((value.startsWith("0x")) || (value.startsWith("+0x")) || (value.startsWith("-0x"))
                        || (value.startsWith("0X")) || (value.startsWith("+0X")) || (value.startsWith("-0X")))) {

            // signed flavor
            radix = 16;
            base16string = true;
        } else if (((type.getType() == CIMDataType.UINT16) || (type.getType() == CIMDataType.UINT32) || (type.getType() == CIMDataType.UINT64) || (type.getType() == CIMDataType.UINT8))
                && ((value.startsWith("0x")) || (value.startsWith("0X")))) {

            // unsigned flavor
            radix = 16;
            base16string = true;
        }

        // Strip the hex prefix, keeping a leading minus sign
        if (base16string) {
            // The prefix ends at the first x, or at X when no lowercase x exists and indexOf
            // returns -1. For "-0x1F" the index is 2, so the digits start at 3 and the sign is
            // re-added, giving "-1F", which parses to -31 in radix 16.
            int start = value.indexOf("x") > 0 ? value.indexOf("x") : value.indexOf("X");
            value = value.startsWith("-") ? ("-" + value.substring(start + 1)) : value.substring(start + 1);
        }

        switch (type.getType()) {
        case CIMDataType.UINT8:
            // Unsigned values are parsed into the next wider signed type so the top of the
            // unsigned range fits: "0xFF" becomes "FF" and parses to 255 as a short before it is
            // wrapped.
            ret = new UnsignedInteger8(Short.valueOf(value, radix).shortValue());
            break;
        case CIMDataType.SINT8:
            // Signed hex must fit the signed range: "0x80" gives 128, which Byte.valueOf rejects
            // with NumberFormatException, while "-0x80" gives -128.
            ret = Byte.valueOf(value, radix);
            break;
        case CIMDataType.UINT16:
            ret = new UnsignedInteger16(Integer.valueOf(value, radix).intValue());
            break;
        case CIMDataType.SINT16:
            ret = Short.valueOf(value, radix);
            break;
        case CIMDataType.UINT32:
            ret = new UnsignedInteger32(Long.valueOf(value, radix).longValue());
            break;
        case CIMDataType.SINT32:
            ret = Integer.valueOf(value, radix);
            break;
        case CIMDataType.UINT64:
            // BigInteger holds values above the long range, which UINT64 needs.
            ret = new UnsignedInteger64(new BigInteger(value, radix));
            break;
        case CIMDataType.SINT64:
            ret = Long.valueOf(value, radix);
            break;
        case CIMDataType.STRING:
            ret = value;
            break;
        case CIMDataType.BOOLEAN:
            // Any text other than "true", in any letter case, gives false rather than an error.
            ret = Boolean.valueOf(value);
            break;
        case CIMDataType.REAL32:
            ret = new Float(value);
            break;
        case CIMDataType.REAL64:
            ret = new Double(value);
            break;
        case CIMDataType.DATETIME:
            // Tries an absolute timestamp first; if that constructor throws
            // IllegalArgumentException the text is parsed as an interval, whose own failure
            // propagates.
            try {
                ret = new CIMDateTimeAbsolute(value);
            } catch (IllegalArgumentException iae) {
                ret = new CIMDateTimeInterval(value);
            }
            break;
        case CIMDataType.CHAR16:
            // Keeps only the first character; an empty string throws
            // StringIndexOutOfBoundsException.
            ret = new Character(value.charAt(0));
            break;
        case CIMDataType.REFERENCE:
            ret = new CIMObjectPath(value);
            break;
        }

        return ret;
    }

    /**
     * Gives the lowercase XML type name for a type, or null for a null type. A type code of -1 and
     * OBJECT are named as strings, and references get "reference". Other types take their
     * lowercased toString text, cut at the first underscore or, if there is none, at the first
     * bracket, so text such as "uint8[]" becomes "uint8".
     */
    static String getCIMXMLDataTypefromCIMDataType(CIMDataType type) {
        String ret = null;

        if (type == null) {
            return ret;
        }

        if ((-1 == type.getType()) || (CIMDataType.OBJECT == type.getType())) {
            ret = CIMDataType.STRING_T.toString();
        } else if (type.getType() == CIMDataType.REFERENCE) {
            ret = "reference";
        } else {
            ret = type.toString().toLowerCase();
            if (ret.indexOf("_") > 0) {
                ret = ret.substring(0, ret.indexOf("_"));
            } else if (ret.indexOf("[") > 0) {
                ret = ret.substring(0, ret.indexOf("["));
            }
        }

        return ret;
    }

    /**
     * Maps an exact, case-sensitive XML type name to its scalar CIMDataType; a null name throws
     * IllegalArgumentException.
     */
    static CIMDataType getDataType(String dataType) {
        if (dataType == null) {
            throw new IllegalArgumentException();
        }

        if (dataType.equals("boolean")) {
            return CIMDataType.BOOLEAN_T;
        }
        if (dataType.equals("char16")) {
            return CIMDataType.CHAR16_T;
        }
        if (dataType.equals("datetime")) {
            return CIMDataType.DATETIME_T;
        }
        if (dataType.equals("real32")) {
            return CIMDataType.REAL32_T;
        }
        if (dataType.equals("real64")) {
            return CIMDataType.REAL64_T;
        }
        if (dataType.equals("sint16")) {
            return CIMDataType.SINT16_T;
        }
        if (dataType.equals("sint32")) {
            return CIMDataType.SINT32_T;
        }
        if (dataType.equals("sint64")) {
            return CIMDataType.SINT64_T;
        }
        if (dataType.equals("sint8")) {
            return CIMDataType.SINT8_T;
        }
        if (dataType.equals("string")) {
            return CIMDataType.STRING_T;
        }
        if (dataType.equals("uint16")) {
            return CIMDataType.UINT16_T;
        }
        if (dataType.equals("uint32")) {
            return CIMDataType.UINT32_T;
        }
        if (dataType.equals("uint64")) {
            return CIMDataType.UINT64_T;
        }
        if (dataType.equals("uint8")) {
            return CIMDataType.UINT8_T;
        }

        // An unrecognised name, including a differently cased one such as "UINT8" or "reference",
        // falls back to the string type instead of failing.
        return CIMDataType.STRING_T;
    }

    /**
     * Matches names the same way as the one-argument overload but returns the array variant when
     * isArray is set. The scalar case delegates, so the scalar mapping exists only once.
     */
    static CIMDataType getDataType(String dataType, boolean isArray) {
        if (dataType == null) {
            throw new IllegalArgumentException();
        }

        if (isArray) {
            if (dataType.equals("boolean")) {
                return CIMDataType.BOOLEAN_ARRAY_T;
            }
            if (dataType.equals("char16")) {
                return CIMDataType.CHAR16_ARRAY_T;
            }
            if (dataType.equals("datetime")) {
                return CIMDataType.DATETIME_ARRAY_T;
            }
            if (dataType.equals("real32")) {
                return CIMDataType.REAL32_ARRAY_T;
            }
            if (dataType.equals("real64")) {
                return CIMDataType.REAL64_ARRAY_T;
            }
            if (dataType.equals("sint16")) {
                return CIMDataType.SINT16_ARRAY_T;
            }
            if (dataType.equals("sint32")) {
                return CIMDataType.SINT32_ARRAY_T;
            }
            if (dataType.equals("sint64")) {
                return CIMDataType.SINT64_ARRAY_T;
            }
            if (dataType.equals("sint8")) {
                return CIMDataType.SINT8_ARRAY_T;
            }
            if (dataType.equals("string")) {
                return CIMDataType.STRING_ARRAY_T;
            }
            if (dataType.equals("uint16")) {
                return CIMDataType.UINT16_ARRAY_T;
            }
            if (dataType.equals("uint32")) {
                return CIMDataType.UINT32_ARRAY_T;
            }
            if (dataType.equals("uint64")) {
                return CIMDataType.UINT64_ARRAY_T;
            }
            if (dataType.equals("uint8")) {
                return CIMDataType.UINT8_ARRAY_T;
            }

            // An unknown name becomes a string array, mirroring the scalar fallback.
            return CIMDataType.STRING_ARRAY_T;

        } else {
            return getDataType(dataType);
        }
    }

}
