/*
 * Builds javax.wbem WBEMException objects for standard WBEM operation failures. Each one pairs a
 * CIM status code with text looked up by a WIPG message ID, plus exactly one embedded CIM error
 * instance. Most public factories first fill a substitutions array from the target object path and
 * the caller's names. That array is formatted through WSIStandardMessages.getMessage, and the same
 * text, array and status code are handed to CIM_Error.getCIM_ErrorInstance. Every factory except
 * the access-denied one then logs the exception at SEVERE on one shared logger. Each factory
 * returns the exception rather than throwing it, and keeps no state beyond the constant fields, so
 * calls need no particular order.
 */
package com.ws.wbem;

import com.ws.utilities.WSIStandardMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.WBEMException;

/**
 * class for generic operation error used by the WSI
 *
 */
@Deprecated
public class GenericOperationErrors {
	
	/**
	 * Organization string passed as the third argument of every CIM_Error.getCIM_ErrorInstance
	 * call in this class, so all embedded error instances carry the same value there.
	 */
	private static final String ORG_DMTF = "DMTF";
	/**
	 * One logger shared by all factories. It is fetched by a fixed name, so its level and handlers
	 * come from whatever logging configuration applies to that name, and this class only ever logs
	 * at SEVERE.
	 */
	private static final Logger mLogger = Logger
			.getLogger("com.ws.wbem.jserver");
	/**
	 * Message of the IllegalArgumentException raised when a factory that needs the object path
	 * gets null. The check runs before the message lookup, so nothing is logged in that case.
	 */
	private static final String ERR_TARGET_CAN_NOT_BE_NULL = "target can not be null";

	/**
	 * Builds the exception for denied access (WIPG0201).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getAccessDeniedException() {
		// Looked up without substitutions, unlike the other factories, because this factory
		// receives no target details to insert.
		String msg = WSIStandardMessages.getMessage("WIPG0201");
		// Unlike the rest of the class, the slots that other factories fill with the substitutions
		// array and the rendered path get null here. The same access-denied code goes to both the
		// exception and the last argument of the error instance, so the two never disagree.
		WBEMException wbemException = new WBEMException(
				WBEMException.CIM_ERR_ACCESS_DENIED, msg,
				new CIMInstance[] { CIM_Error.getCIM_ErrorInstance(
						4, null, ORG_DMTF, "WIPG0201",
						msg, null, 0,
						0, null, null, null,
						0, null,
						WBEMException.CIM_ERR_ACCESS_DENIED) });
		return wbemException;
	}
	

	/**
	 * Builds the exception for an already existing class (WIPG0217).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassExistsException(CIMObjectPath path, String methodName, String sourceName) {
		// Checked first because the path feeds the namespace and the rendered path into both the
		// message and the error instance. Without this check, the later path.toString() call would
		// fail with a NullPointerException instead of this clearer error.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The full path string appears twice, as the first entry and as the last. The array goes
		// unchanged to both the message lookup and the error instance, so changing its order
		// changes both. Example: a path in namespace root/cimv2 with methodName createClass gives
		// {path, "root/cimv2", "createClass", sourceName, path}.
		String[] substitutions = new String[] {path.toString(),
				path.getNamespace(), methodName, sourceName, path.toString()};
		// The formatted text is computed once and reused as both the exception message and the
		// message inside the error instance, so the two always match.
		String msg = WSIStandardMessages.getMessage("WIPG0217",
				substitutions);
		// The same substitutions array and status code go into the error instance, so the
		// structured error repeats the values used in the text, and the rendered path is passed as
		// the target string.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_ALREADY_EXISTS, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0217", msg,
						substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_ALREADY_EXISTS) });
		
		// Logged with methodName as the record text and the exception as its thrown value. The
		// exception is only returned, so the caller decides whether and when to throw it.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	/**
	 * Builds the exception for a class that has instances (WIPG0225).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassHasInstancesException(CIMObjectPath path, String methodName, String sourceName) {
		// Same null guard as the other path-based factories. It must come before getObjectName and
		// getNamespace are called below.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Unlike the class-exists factory, the first entry is only the object name from the path
		// rather than the whole rendered path; the full path still closes the array.
		String[] substitutions = new String[] {path.getObjectName(), path.getNamespace(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0225", substitutions);
		// The class-has-instances code is used for both the exception and the error instance, so a
		// client reading either one sees the same status.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_CLASS_HAS_INSTANCES, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0225", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_CLASS_HAS_INSTANCES) });

		// Logged under methodName, as in most factories with a methodName parameter.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	

	/**
	 * Builds the exception for a class that has references (WIPG0230).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassHasReferencesException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path, for the same reason as in the other path-based factories.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Uses the same five-entry layout as the class-has-instances case: object name, namespace,
		// methodName, sourceName, full path.
		String[] substitutions = new String[] {path.getObjectName(), path.getNamespace(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0230", substitutions);
		// No dedicated status code is used here. The generic failure code goes to both the
		// exception and the error instance, and only the message ID WIPG0230 tells this case apart
		// from other generic failures.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_FAILED, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0230", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_FAILED) });
	
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	

	/**
	 * Builds the exception for a class that has sub classes (WIPG0224).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassHasSubClassesException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path before its name and namespace are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Same five-entry layout as the other class-level factories, so the object name comes
		// first and the full path last.
		String[] substitutions = new String[] {path.getObjectName(), path.getNamespace(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0224", substitutions);
		// The class-has-children code marks this case, rather than the generic failure code used
		// for references.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_CLASS_HAS_CHILDREN, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0224", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_CLASS_HAS_CHILDREN) });

		// Logged under methodName with the exception attached.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for a class modification that does not fit a subclass (WIPG0231).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassModificationIncompatibleWithSubclassException(CIMObjectPath path, String subClassName, String sourceName, String methodName) {
		// Guard against a null path before reading its name, namespace and string form.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Six entries: the subclass name is second, between the object name and the namespace.
		// sourceName comes before methodName here, the reverse of most other factories, which
		// matches this method's parameter order.
		String[] substitutions = new String[] {path.getObjectName(), subClassName, path.getNamespace(), sourceName, methodName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0231", substitutions);
		// Uses the generic failure code, so only WIPG0231 distinguishes this case in the exception
		// and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_FAILED, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0231", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_FAILED) });

		// Logged under sourceName rather than methodName, unlike the other class-level factories.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;

	}

	

	/**
	 * Builds the exception for a class that does not exist (WIPG0214).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getClassNotFoundException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path before the name, namespace and string form are read below.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Same five-entry layout as the other class-level factories.
		String[] substitutions = new String[] {path.getObjectName(), path.getNamespace(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0214", substitutions);
		// A missing class is reported with the invalid-class code, while a missing instance below
		// uses the not-found code.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_CLASS, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0214", msg, substitutions,
						2,
						0, null, null,
						path == null ? "" : path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_CLASS) });

		// Logged under methodName with the exception attached.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}


	/**
	 * Builds the exception for a duplicate input parameter (WIPG0206).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getDuplicateInputParameterException(CIMObjectPath path, String className, String methodName, String methodSignatureName) {
		// This factory has no null check. A null path becomes an empty string both here and in the
		// error instance's target slot, so the error can still be built before any target is
		// known. Example: path null, signature s, class C, method m gives {"s", "C", "m", ""}.
		String[] substitutions = new String[] {methodSignatureName, className, methodName, path == null ? "" : path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0206", substitutions);

		// All the parameter-related factories in this class use the invalid-parameter code; they
		// differ only in message ID and substitutions.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_PARAMETER, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0206", msg, substitutions,
						2,
						0, null, null,
						path == null ? "" : path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_PARAMETER) });

		// Logged under className rather than methodName.
		mLogger.log(Level.SEVERE,className,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for filtering that the provider does not support (WIPG0244).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getFilteringNotSupportedByProviderException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path before its name and string form are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Only four entries and no namespace: object name, methodName, sourceName, full path.
		String[] substitutions = new String[] {path.getObjectName(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0244", substitutions);
		// Uses the filtered-enumeration-not-supported code for both the exception and the error
		// instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_FILTERED_ENUMERATION_NOT_SUPPORTED, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0244", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_FILTERED_ENUMERATION_NOT_SUPPORTED) });

		// Logged under methodName with the exception attached.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}


	/**
	 * Builds the exception for an already existing instance (WIPG0216).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getInstanceAlreadyExistsException(
			CIMObjectPath target, String methodName, String sourceName) {
		
		// Guard against a null target before its string form and namespace are read.
		if(null==target){
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// As for an existing class, the whole target string fills both the first and the last
		// slot, so instance keys appear in the message text.
		String[] substitutions = new String[] {target.toString(), target.getNamespace(), methodName, sourceName,target.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0216",
				substitutions);
		// An existing instance and an existing class share the already-exists code; only the
		// message ID tells them apart.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_ALREADY_EXISTS, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0216", msg,
						substitutions,
						2,
						0, null, null,
						target.toString(),
						2, null,
						WBEMException.CIM_ERR_ALREADY_EXISTS) });

		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	/**
	 * Builds the exception for an instance that does not exist (WIPG0213).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getInstanceNotFoundException(
			CIMObjectPath target, String methodName, String sourceName) {
		if(null==target){
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Same layout as the existing-instance case: full target, namespace, methodName,
		// sourceName, full target.
		String[] substitutions = new String[] { target.toString(),
				target.getNamespace(), methodName, sourceName, target.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0213", substitutions);
		// Uses the not-found code, while a missing class above uses the invalid-class code.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_NOT_FOUND, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0213", msg, substitutions,
						2,
						0, null, null,
						target.toString(),
						2, null,
						WBEMException.CIM_ERR_NOT_FOUND) });

		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	/**
	 * Builds the exception for a query that does not fit the query language grammar (WIPG0223).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getInvalidQueryException(CIMObjectPath path, String methodName, String invalidQuery, String queryLanguage, String parseError) {
		// The path is required even though it appears only as the last substitution and as the
		// target string.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The query text leads, followed by methodName, the language and the parser's error text.
		// The path is used only in the last slot.
		String[] substitutions = new String[] {invalidQuery, methodName, queryLanguage, parseError, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0223", substitutions);
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_QUERY, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0223", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_QUERY) });

		// Logged under queryLanguage rather than methodName.
		mLogger.log(Level.SEVERE,queryLanguage,wbemException);
		return wbemException;

	}


	/**
	 * Builds the exception for an unsupported timeout value (WIPG0242).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getInvalidTimeoutException(CIMObjectPath path, long timeoutValue, String methodName, String errMsg) {
		// Guard against a null path, which is needed for the last substitution and the target
		// string.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The long is turned into text with String.valueOf, so 30000 becomes "30000" and a
		// negative value keeps its minus sign.
		String[] substitutions = new String[] {String.valueOf(timeoutValue), methodName, errMsg, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0242", substitutions);
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_OPERATION_TIMEOUT, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0242", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_OPERATION_TIMEOUT) });

		// Logged under methodName with the exception attached.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}




	/**
	 * Builds the exception for a value that is not allowed for an input parameter (WIPG0208).
	 * 
	 * @return WBEMException
	 */
	public static WBEMException getInvalidValueForInputParameterException(CIMObjectPath path, String className, String methodName, String paramName, String paramValue) {
		// No null check: a null path becomes an empty string. paramValue goes in unchanged, while
		// the invalid-input-parameter factory below replaces a null value with an empty string.
		String[] substitutions = new String[] {paramName, paramValue, className, methodName, path == null ? "" : path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0208", substitutions);
		// Same invalid-parameter code as the other parameter factories.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_PARAMETER, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0208", msg, substitutions,
						2,
						0, null, null,
						path == null ? "" : path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_PARAMETER) });

		// Logged under className.
		mLogger.log(Level.SEVERE,className,wbemException);
		return wbemException;
	}

	/**
	 * Builds the exception for an input parameter whose value is not of its type (WIPG0249).
	 * 
	 * @param path
	 * @param className
	 * @param paramDataType
	 * @param methodName
	 * @param paramName
	 * @param value
	 * @return WBEMException
	 */
	public static WBEMException getInvalidInputParameterException(CIMObjectPath path,
			String className, String paramDataType,
			String methodName, String paramName, String value) {
		// Unlike the other parameter factories, this one requires a path and rejects null.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Six entries with the data type first. A null value is replaced by an empty string, so
		// the value slot always holds text.
		String[] substitutions = new String[] { paramDataType, methodName,
				paramName, className,
				null == value ? "" : value, path.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0249", substitutions);
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_PARAMETER, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0249", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_PARAMETER) });

		// Logged under className with the exception attached.
		mLogger.log(Level.SEVERE,className,wbemException);
		return wbemException;

	}

	/**
	 * Builds the exception for a method that the CIMOM does not support for a class (WIPG0219).
	 * 
	 * @param path
	 * @param className
	 * @param sourceName
	 * @return WBEMException
	 */
	public static WBEMException getMethodNotSupportedException(CIMObjectPath path, String className, String sourceName) {
		// Guard against a null path before its name and string form are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// className comes first, and the path's object name second.
		String[] substitutions = new String[] { className, path.getObjectName(), sourceName, path.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0219", substitutions);
		// Uses the method-not-available code, while an unknown method uses the method-not-found
		// code below.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_METHOD_NOT_AVAILABLE, msg, new CIMInstance[] {
				CIM_Error.getCIM_ErrorInstance(4, null, ORG_DMTF, "WIPG0219", msg, substitutions,
						2,
						0, null, null,
						path.toString(),
						2, null,
						WBEMException.CIM_ERR_METHOD_NOT_AVAILABLE) });

		// Logged under sourceName.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;

	}
	
	/**
	 * Builds the exception for a missing input parameter (WIPG0205).
	 * 
	 * @param path
	 * @param className
	 * @param methodName
	 * @param paramName
	 * @return WBEMException
	 */
	public static WBEMException getMissingInputParameterException(CIMObjectPath path, String className, String methodName, String paramName) {
		// No null check; a null path becomes an empty string in the last slot and in the target
		// string.
		String[] substitutions = new String[] {paramName, className, 
				methodName, path == null ? "" : path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0205", substitutions);

		// Same invalid-parameter code as the duplicate, unknown and invalid-value cases; only
		// WIPG0205 marks the parameter as missing.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_PARAMETER,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0205", msg, substitutions,2, 
						0, null, null, 
						path == null ? "" : path.toString(), 
						2, null, WBEMException.CIM_ERR_INVALID_PARAMETER)});
		
		// Logged under className.
		mLogger.log(Level.SEVERE,className,wbemException);
		return wbemException;
	}

	/**
	 * Builds the exception for a namespace that does not exist (WIPG0204).
	 * 
	 * @param path 
	 * @param methodName
	 * @param sourceName
	 * @return WBEMException
	 */
	public static WBEMException getNamespaceNotFoundException(
			CIMObjectPath path, String methodName, String sourceName) {
		// Both the namespace and the rendered path come from the path, so a null path gives an
		// empty string for each instead of an exception. Example: null path, method m, source s
		// gives {"", "m", "s", ""}.
		String[] substitutions = new String[] { path == null ? "" : path.getNamespace(), methodName,
				sourceName, path == null ? "" : path.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0204", substitutions);

		// Uses the invalid-namespace code, and the null-safe path string is repeated for the
		// target slot.
		WBEMException wbemException = new WBEMException(
				WBEMException.CIM_ERR_INVALID_NAMESPACE, msg,
				new CIMInstance[] { CIM_Error
						.getCIM_ErrorInstance(4,
								null,ORG_DMTF, "WIPG0204", msg, substitutions,
								2,
								0, null, null, path == null ? ""
										: path.toString(),
								2, null,
								WBEMException.CIM_ERR_INVALID_NAMESPACE) });
		
		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for a method that the CIMOM does not know (WIPG0218).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getNoSuchMethodException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path before its name and string form are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The unknown method's name leads, followed by the object name from the path.
		String[] substitutions = new String[] {methodName, path.getObjectName(), sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0218", substitutions);

		// Uses the method-not-found code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_METHOD_NOT_FOUND,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0218", msg, substitutions,2, 
						0, null, null, path.toString(), 2, 
						null, WBEMException.CIM_ERR_METHOD_NOT_FOUND)});

		// Logged under sourceName rather than methodName.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;

	}



	/**
	 * Builds the exception for a property that the class does not define (WIPG0220).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getNoSuchPropertyException(CIMObjectPath path, String methodName, String namespaceName, String sourceName) {
		// Guard against a null path before its name and string form are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The namespace comes from the namespaceName parameter, not from the path, and sits after
		// sourceName in fourth position.
		String[] substitutions = new String[] {path.getObjectName(), methodName, sourceName, namespaceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0220",
				substitutions);
		// Uses the no-such-property code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_NO_SUCH_PROPERTY,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null, ORG_DMTF, "WIPG0220", msg, substitutions,2, 0, 
						null, null, path.toString(), 2, null, WBEMException.CIM_ERR_NO_SUCH_PROPERTY)});
		
		// Logged under sourceName.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;
	
	}


	/**
	 * Builds the exception for an operation that the provider does not support (WIPG0228).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getOperationNotSupportedByProviderException(CIMObjectPath path, String methodName, String sourceName) {
		// Guard against a null path, which supplies the last substitution and the target string.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Only three entries, methodName, sourceName and full path, because this message names no
		// class or namespace.
		String[] substitutions = new String[] {methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0228", substitutions);
		// Uses the generic failure code, while the WBEM-server variant below uses the
		// not-supported code.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_FAILED,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0228", msg, substitutions,2, 
						0, null, null, path.toString(), 2, 
						null, WBEMException.CIM_ERR_FAILED)});

		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}
	
	
	/**
	 * Builds the exception for an operation that this WBEM server does not support (WIPG0203).
	 * 
	 * @param path
	 * @param methodName
	 * @param sourceName
	 * @return WBEMException 
	 */
	public static WBEMException getOperationNotSupportedByWBEMServerException(CIMObjectPath path, String methodName, String sourceName) {
		// No null check; a null path becomes an empty string in the last slot and in the target
		// string.
		String[] substitutions = new String[] {methodName, sourceName, path == null ? "" : path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0203",
				substitutions);
		// Uses the not-supported code, unlike the provider variant above.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED,msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0203", msg, substitutions,2, 
						0, null, null, path == null ? "" : path.toString(), 
						2, null, WBEMException.CIM_ERR_NOT_SUPPORTED)});
		
		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}


	/**
	 * Builds the exception for a general operation failure (WIPG0227).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getOtherFailureException(CIMObjectPath path, String methodName, String errMsg, String sourceName) {
		// The arguments are reordered to match the helper's signature: errMsg is passed as
		// causeStr ahead of methodName.
		return createOtherFailureException(path, errMsg, methodName, sourceName);
		
	}

	

	/**
	 * Builds the exception for a general operation failure caused by a throwable (WIPG0227).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getOtherFailureException(CIMObjectPath path, Throwable cause, String methodName, String sourceName) {
		// A null cause becomes an empty string. Otherwise Throwable.toString supplies the text,
		// which is the class name plus the message when one exists, for example
		// "java.io.IOException: disk full". Only that text is passed on; this code does not give
		// the throwable to the WBEMException.
		return createOtherFailureException(path, cause == null ? "" : cause.toString(), methodName, sourceName); 
	}

	/**
	 * Shared body of both getOtherFailureException overloads, so the null check, the WIPG0227
	 * message, the generic code and the logging are written once.
	 */
	private static WBEMException createOtherFailureException(CIMObjectPath path, String causeStr, String methodName, String sourceName) {
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The cause text comes first and the full path last.
		String[] substitutions = new String[] {causeStr,
				methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0227", substitutions);
		// Uses the generic failure code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(
				WBEMException.CIM_ERR_FAILED,msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4, null, ORG_DMTF,
						"WIPG0227", msg, substitutions,
						2,
						0, null, null, path.toString(),
						2, null,
						WBEMException.CIM_ERR_FAILED) });
		
		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for a qualifier type that does not exist (WIPG0215).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getQualifierTypeNotFoundException(CIMObjectPath path, String methodName) {
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Five entries, with an empty string at the position where other five-entry arrays carry
		// sourceName, because this factory receives none. The full path fills the first and last
		// slots.
		String[] substitutions = new String[] {path.toString(), path.getNamespace(), methodName, "", path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0215", substitutions);
		// A missing qualifier type uses the not-found code, as a missing instance does.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_NOT_FOUND,msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4, null, ORG_DMTF,
						"WIPG0215", msg, substitutions,
						2,
						0, null, null, path.toString(),
						2, null,
						WBEMException.CIM_ERR_NOT_FOUND) });
		
		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;

	}

	/**
	 * Builds the exception for a query language feature that the provider does not support (WIPG0222).
	 * 
	 * @param path
	 * @param query
	 * @param methodName
	 * @param feature 
	 * @param queryLanguage
	 * @param provider
	 * @return WBEMException 
	 */
	public static WBEMException getQueryLanguageFeatureNotSupportedException(CIMObjectPath path, String query, String methodName, String feature, String queryLanguage, String provider) {
		// Six entries: query, methodName, the unsupported feature, the query language, the
		// provider and the full path.
		String[] substitutions = new String[] {query, methodName, feature,
				queryLanguage, provider, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0222", substitutions);
		// Shares the invalid-query code with the invalid-query factory; the message ID WIPG0222
		// tells them apart.
		WBEMException wbemException = new WBEMException(
				WBEMException.CIM_ERR_INVALID_QUERY,msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4, null, ORG_DMTF,
						"WIPG0222", msg, substitutions,
						2,
						0, null, null, path.toString(),
						2, null,
						WBEMException.CIM_ERR_INVALID_QUERY) });
		
		// Logged under queryLanguage.
		mLogger.log(Level.SEVERE,queryLanguage,wbemException);
		return wbemException;

	}




	/**
	 * Builds the exception for a super class that does not exist (WIPG0226).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getSuperClassNotFoundException(CIMObjectPath path, String superClass, String methodName, String sourceName) {
		// Guard against a null path before its name, namespace and string form are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// The missing superclass name comes first, followed by the object name and namespace from
		// the path.
		String[] substitutions = new String[] {superClass, path.getObjectName(), path.getNamespace(), methodName, sourceName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0226", substitutions);
		// Uses the invalid-superclass code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_SUPERCLASS,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null, ORG_DMTF, "WIPG0226", msg, substitutions,2, 
						0, null, null, 	path.toString(),
						2, null, WBEMException.CIM_ERR_INVALID_SUPERCLASS)});

		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}

	/**
	 * Builds the exception for an unknown input parameter (WIPG0207).
	 * 
	 * @param path
	 * @param className
	 * @param methodName
	 * @param paramName
	 * @return WBEMException
	 */
	public static WBEMException getUnknownInputParameterException(CIMObjectPath path, String className, String methodName, String paramName) {
		// No null check; a null path becomes an empty string.
		String[] substitutions = new String[] {paramName, className,
				methodName, path == null ? "" : path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0207", substitutions);

		// Same invalid-parameter code as the other parameter factories; WIPG0207 marks the
		// parameter as unknown.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_PARAMETER,msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0207", msg, substitutions,2,
						0, null, null,
						path == null ? "" : path.toString(),
						2, null, WBEMException.CIM_ERR_INVALID_PARAMETER)});

		// Logged under className.
		mLogger.log(Level.SEVERE,className,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for a query language that is not implemented (WIPG0221).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getUnknownQueryLanguageException(CIMObjectPath path, String queryLanguage, String methodName, String sourceName) {
		// Order: query language, sourceName, methodName, full path, so sourceName comes before
		// methodName here.
		String[] substitutions = new String[] {queryLanguage, sourceName,
				methodName, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0221", substitutions);
		// Uses the query-language-not-supported code for both the exception and the error
		// instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4, null, ORG_DMTF,
						"WIPG0221", msg, substitutions,
						2,
						0, null, null, path.toString(),
						2, null,
						WBEMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED) });
		
		// Logged under sourceName.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;
	}

	

	/**
	 * Builds the exception for a request larger than the WBEM server can process (WIPG0240).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getWBEMServerExceedsLimitsException(CIMObjectPath path, String reason, String sourceName) {
		// Guard against a null path, which supplies the last substitution and the target string.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Only two entries: the reason text and the full path.
		String[] substitutions = new String[] {reason, path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0240",
				substitutions);
		// Uses the server-limits-exceeded code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_SERVER_LIMITS_EXCEEDED, msg,new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null, ORG_DMTF, "WIPG0240", msg, substitutions,2, 
						0, null, null,	path.toString(), 2, 
						null, WBEMException.CIM_ERR_SERVER_LIMITS_EXCEEDED)});

		// Logged with reason as the record text, and the exception attached.
		mLogger.log(Level.SEVERE,reason,wbemException);
		return wbemException;
	
	}

	/**
	 * Builds the exception for an enumeration context that the server does not recognize (WIPG0241).
	 * 
	 * @param path
	 * @param sourceName
	 * @return WBEMException 
	 */
	public static WBEMException getInvalidEnumerationContext(CIMObjectPath path, String sourceName) {
		// Guard against a null path before its string form is read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Two entries: sourceName and the full path.
		String[] substitutions = new String[] { sourceName, path.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0241",
				substitutions);
		// Uses the invalid-enumeration-context code for both the exception and the error instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_INVALID_ENUMERATION_CONTEXT, msg, new CIMInstance[] {CIM_Error
			.getCIM_ErrorInstance(4,
                    null, ORG_DMTF, "WIPG0241", msg, substitutions,2, 
                    0, null, null,   path.toString(), 2, 
                    null, WBEMException.CIM_ERR_INVALID_ENUMERATION_CONTEXT)});

		// Logged under sourceName.
		mLogger.log(Level.SEVERE,sourceName,wbemException);
		return wbemException;
	}

	/**
	 * Builds the exception for an already existing qualifier type (WIPG0248).
	 * 
	 * @return WBEMException 
	 */
	public static WBEMException getQualifierTypeAlreadyExistsException(CIMObjectPath path, String methodName) {
		// Guard against a null path before its string form and namespace are read.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Same layout as the qualifier-type-not-found case, including the empty string in the
		// fourth position; only the message ID and the status code differ.
		String[] substitutions = new String[] {path.toString(), path.getNamespace(), methodName, "", path.toString()};
		String msg = WSIStandardMessages.getMessage("WIPG0248", substitutions);
		// Uses the already-exists code, shared with existing classes and instances.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_ALREADY_EXISTS,msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4, null, ORG_DMTF,
						"WIPG0248", msg, substitutions,
						2,
						0, null, null, path.toString(),
						2, null,
						WBEMException.CIM_ERR_ALREADY_EXISTS) });

		// Logged under methodName.
		mLogger.log(Level.SEVERE,methodName,wbemException);
		return wbemException;
	}

	/**
	 * Builds the exception for an unsupported continuation on error value (WIPG0235).
	 * 
	 * @param path
	 * @param continueOnErrorStr 
     * @param sourceName
     * @return WBEMException
	 */
	public static WBEMException getContinuationOnErrorNotSupportedException(
			CIMObjectPath path, String continueOnErrorStr, String sourceName) {
		// Guard against a null path, which supplies the last substitution and the target string.
		if(null==path) {
			throw new IllegalArgumentException(ERR_TARGET_CAN_NOT_BE_NULL);
		}
		// Three entries: the rejected continue-on-error text, sourceName and the full path.
		String[] substitutions = new String[] { continueOnErrorStr, sourceName,
				path.toString() };
		String msg = WSIStandardMessages.getMessage("WIPG0235", substitutions);

		// Uses the continuation-on-error-not-supported code for both the exception and the error
		// instance.
		WBEMException wbemException = new WBEMException(WBEMException.CIM_ERR_CONTINUATION_ON_ERROR_NOT_SUPPORTED, msg, new CIMInstance[] {CIM_Error
				.getCIM_ErrorInstance(4,
						null,ORG_DMTF, "WIPG0235", msg, substitutions,2, 
						0, null, null, path.toString(), 2, 
						null, WBEMException.CIM_ERR_CONTINUATION_ON_ERROR_NOT_SUPPORTED)});

		// Logged with the continue-on-error text as the record text, rather than sourceName.
		mLogger.log(Level.SEVERE,continueOnErrorStr,wbemException);
		return wbemException;
	}

}
