/*
 * Builds a CIM_Error instance from values the caller supplies. The single static method rejects an
 * ErrorType above 10 and fills a fixed array of fifteen typed properties. It derives
 * CIMStatusCodeDescription by looking up the status code in the mErrorStrings table, so the caller
 * passes only the numeric code. The class is package-private, so only code in com.ws.wbem can call
 * it.
 */
package com.ws.wbem;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;

/**
 * Builds CIM_Error instances.
 */
class CIM_Error {

    /** Status code descriptions, indexed by CIM status code minus one. */
    private static final String[] mErrorStrings = {
        "CIM_ERR_FAILED",
        "CIM_ERR_ACCESS_DENIED",
        "CIM_ERR_INVALID_NAMESPACE",
        "CIM_ERR_INVALID_PARAMETER",
        "CIM_ERR_INVALID_CLASS",
        "CIM_ERR_NOT_FOUND",
        "CIM_ERR_NOT_SUPPORTED",
        "CIM_ERR_CLASS_HAS_CHILDREN",
        "CIM_ERR_CLASS_HAS_INSTANCES",
        "CIM_ERR_INVALID_SUPERCLASS",
        "CIM_ERR_ALREADY_EXISTS",
        "CIM_ERR_NO_SUCH_PROPERTY",
        "",
        "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED",
        "CIM_ERR_INVALID_QUERY",
        "CIM_ERR_METHOD_NOT_AVAILABLE",
        "CIM_ERR_METHOD_NOT_FOUND",
        "",
        "CIM_ERR_INVALID_RESPONSE_DESTINATION",
        "CIM_ERR_NAMESPACE_NOT_EMPTY",
        "CIM_ERR_INVALID_ENUMERATION_CONTEXT",
        "CIM_ERR_INVALID_OPERATION_TIMEOUT",
        "CIM_ERR_PULL_HAS_BEEN_ABANDONED",
        "CIM_ERR_PULL_CANNOT_BE_ABANDONED",
        "CIM_ERR_FILTERED_ENUMERATION_NOT_SUPPORTED",
        "CIM_ERR_CONTINUATION_ON_ERROR_NOT_SUPPORTED",
        "CIM_ERR_SERVER_LIMITS_EXCEEDED",
        "CIM_ERR_SERVER_IS_SHUTTING_DOWN"
    };

    /**
     * Creates a CIM_Error instance from the given property values.
     */
    protected static CIMInstance getCIM_ErrorInstance(
            int errorType, String otherErrorType, String owningEntity, String messageId, String message,
            String[] messageArguments, int perceivedSeverity, int probableCause, String probableCauseDescription,
            String[] recommendedActions, String errorSource, int errorSourceFormat, String otherErrorSourceFormat, int cimStatusCode) {
        // The check runs before any property is built, so an ErrorType of 11 throws
        // IllegalArgumentException and nothing is returned.
        if (errorType > 10) {
            throw new IllegalArgumentException("CIM_Error.ErrorType can not be greater than 10");
        }

        // Each of the fifteen indexes is assigned exactly once below; the index, not the order of
        // the statements, sets where a property sits, which is why cp[3] can be written before
        // cp[2].
        CIMProperty[] cp = new CIMProperty[15];
        // Numeric arguments arrive as int and are wrapped in UnsignedInteger16 to match the uint16
        // data type declared for the property.
        cp[0] = new CIMProperty("ErrorType", CIMDataType.UINT16_T, new UnsignedInteger16(errorType), false);

        cp[1] = new CIMProperty("OtherErrorType", CIMDataType.STRING_T, otherErrorType, false);
        cp[3] = new CIMProperty("MessageID", CIMDataType.STRING_T, messageId, false);
        cp[2] = new CIMProperty("OwningEntity", CIMDataType.STRING_T, owningEntity, false);
        cp[4] = new CIMProperty("Message", CIMDataType.STRING_T, message, false);
        cp[5] = new CIMProperty("MessageArguments", CIMDataType.STRING_ARRAY_T, messageArguments, false);
        cp[6] = new CIMProperty("PerceivedSeverity", CIMDataType.UINT16_T, new UnsignedInteger16(perceivedSeverity), false);
        cp[7] = new CIMProperty("ProbableCause", CIMDataType.UINT16_T, new UnsignedInteger16(probableCause), false);
        cp[8] = new CIMProperty("ProbableCauseDescription", CIMDataType.STRING_T, probableCauseDescription, false);
        cp[9] = new CIMProperty("RecommendedActions", CIMDataType.STRING_ARRAY_T, recommendedActions, false);
        cp[10] = new CIMProperty("ErrorSource", CIMDataType.STRING_T, errorSource, false);
        cp[11] = new CIMProperty("ErrorSourceFormat", CIMDataType.UINT16_T, new UnsignedInteger16(errorSourceFormat), false);
        cp[12] = new CIMProperty("OtherErrorSourceFormat", CIMDataType.STRING_T, otherErrorSourceFormat, false);
        cp[13] = new CIMProperty("CIMStatusCode", CIMDataType.UINT32_T, new UnsignedInteger32(cimStatusCode), false);
        // The description is read at index cimStatusCode minus one: status 1 gives index 0,
        // CIM_ERR_FAILED, and status 6 gives index 5, CIM_ERR_NOT_FOUND; a code of 0 or above 28
        // falls outside the table and throws ArrayIndexOutOfBoundsException.
        cp[14] = new CIMProperty("CIMStatusCodeDescription", CIMDataType.STRING_T, mErrorStrings[cimStatusCode - 1], false);

        // The object path carries only the class name, with no namespace or key values.
        return new CIMInstance(new CIMObjectPath("CIM_Error"), cp);
    }
}
