/*
 * Builds WBEMArguments containers, one factory method per WBEM operation. Each method constructs a
 * container tagged with a WBEMOperation constant, then adds the caller's values under fixed string
 * keys such as CIM_OBJECTPATH, PROPERTY_LIST or MAX_OBJECTS. The methods keep no state, so one
 * instance can serve any number of calls in any order. Command generators read the same keys back:
 * WBEMMethodCommandGenerator looks up CIM_OBJECTPATH, METHOD_NAME, INPUT_ARGUMENT and
 * OUTPUT_ARGUMENT, so a key renamed here must be renamed there too. Values reach addArgument
 * unchecked, and primitive flags are boxed with Boolean.valueOf before they are stored.
 */
package com.ws.utilities.commandgenerator;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.UnsignedInteger32;

/**
 * Library for creating WBEMArguments instances for the various operations. The
 * WBEMArguments instances constructed by these methods do not contain values
 * for command driver arguments (e.g. server name, login name, password, etc.).
 * <p>
 * If new operations are being added they should be added in a similar method
 * signature as the other operations and should be named create&lt;OperationName&gt;.
 * 
 */
public class WBEMArgumentsLib {

	/**
	 * Creates the arguments for the createClass opertaion
	 * 
	 * @param cimClass
	 *            the class to be created
	 * @return the arguments container
	 */
	public WBEMArguments createCreateClassArguments(CIMClass cimClass) {
		// The operation constant given to the constructor is what a generator checks first, and
		// getCommand in WBEMMethodCommandGenerator rejects every tag but INVOKE_METHOD, so the tag
		// must match the method's purpose. The class object itself is stored under CIM_CLASS.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.CREATE_CLASS);
		wbemArguments.addArgument("CIM_CLASS", cimClass);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the deleteClass opertaion
	 * 
	 * @param name
	 *            the name of the class that is to be deleted
	 * @return the arguments container
	 */
	public WBEMArguments createDeleteClassArguments(CIMObjectPath name) {
		// Only the path is stored, under CIM_OBJECTPATH, the key every path-taking builder here
		// uses; a null path is passed on as given.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.DELETE_CLASS);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the enumerateClasses opertaion
	 * 
	 * @param name
	 *            the class name whose derived classes should be enumerated
	 * @param deep
	 *            the enumeration depth: true for entire hierarchy, false for
	 *            single level
	 * @param localOnly
	 *            true for local properties, false for inherited properties
	 * @param includeQualifiers
	 *            includes qualifiers in results if set to true
	 * @return the arguments container
	 */
	public WBEMArguments createEnumerateClassesArguments(CIMObjectPath name, boolean deep,
			boolean localOnly, boolean includeQualifiers) {
		// Three primitive flags are boxed with Boolean.valueOf so they are stored as Boolean
		// objects next to the path; any reader that casts these keys back to Boolean relies on
		// that type.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ENUMERATE_CLASSES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("DEEP_INHERITANCE", Boolean.valueOf(deep));
		wbemArguments.addArgument("LOCALONLY", Boolean.valueOf(localOnly));
		wbemArguments.addArgument("INCLUDE_QUALIFIERS", Boolean
				.valueOf(includeQualifiers));
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the enumerateClassNames opertaion
	 * 
	 * @param name
	 *            the class name whose derived classes should be enumerated
	 * @param deep
	 *            the enumeration depth: true for entire hierarchy, false for
	 *            single level
	 * @return the arguments container
	 */
	public WBEMArguments createEnumerateClassNamesArguments(CIMObjectPath name,
			boolean deep) {
		// Same path and DEEP_INHERITANCE keys as the enumerateClasses builder, without the
		// LOCALONLY and INCLUDE_QUALIFIERS flags, so the container holds only two entries.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ENUMERATE_CLASS_NAMES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("DEEP_INHERITANCE", Boolean.valueOf(deep));
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the getClass opertaion
	 * 
	 * @param name
	 *            the name of the class to be returned
	 * @param localOnly
	 *            true for local properties, false for inherited properties
	 * @param includeQualifiers
	 *            includes qualifiers in results if set to true
	 * @param propertyList
	 *            the set of property names to filter the results with, or null
	 *            for all properties
	 * @return the arguments container
	 */
	public WBEMArguments createGetClassArguments(CIMObjectPath name, boolean localOnly,
			boolean includeQualifiers, String[] propertyList) {
		// A getClass container holds four entries. propertyList is stored without inspection, so
		// null (all properties) and an empty array stay distinct for whoever reads the key.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.GET_CLASS);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("LOCALONLY", Boolean.valueOf(localOnly));
		wbemArguments.addArgument("INCLUDE_QUALIFIERS", Boolean
				.valueOf(includeQualifiers));
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the modifyClass opertaion
	 * 
	 * @param cimClass
	 *            the class to be modified
	 * @return the arguments container
	 */
	public WBEMArguments createModifyClassArguments(CIMClass cimClass) {
		// Mirrors createCreateClassArguments key for key; only the MODIFY_CLASS operation tag
		// tells the two containers apart.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.MODIFY_CLASS);
		wbemArguments.addArgument("CIM_CLASS", cimClass);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the getInstance opertaion
	 * 
	 * @param name
	 *            the name of the instance to be returned
	 * @param propertyList
	 *            the set of property names to filter the results with, or null
	 *            for all properties
	 * @return the arguments container
	 */
	public WBEMArguments createGetInstanceArguments(CIMObjectPath name,
			String[] propertyList) {

		// Unlike the getClass builder, no LOCALONLY or INCLUDE_QUALIFIERS flag is added; the
		// container has just the instance path and PROPERTY_LIST.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.GET_INSTANCE);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the enumerateInstances opertaion
	 * 
	 * @param name
	 *            the name of the bottom-most subclass being enumerated
	 * @param deep
	 *            the enumeration depth: true for entire hierarchy, false for
	 *            single level
	 * @param propertyList
	 *            the set of property names to filter the results with, or null
	 *            for all properties
	 * @return the arguments container
	 */
	public WBEMArguments createEnumerateInstancesArguments(CIMObjectPath name,
			boolean deep, String[] propertyList) {
		// This three-argument form sets only the path, depth and property list. The eight-argument
		// overload further down adds query, timeout, error and count keys under the same
		// ENUMERATE_INSTANCES tag, so a reader cannot rely on those extra keys being present.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ENUMERATE_INSTANCES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("DEEP_INHERITANCE", Boolean.valueOf(deep));
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the enumerateInstanceNames opertaion
	 * 
	 * @param name
	 *            the name of the bottom-most subclass being enumerated
	 * @return the arguments container
	 */
	public WBEMArguments createEnumerateInstanceNamesArguments(CIMObjectPath name) {
		// A single CIM_OBJECTPATH entry is all this container carries; no depth or property filter
		// key is set.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ENUMERATE_INSTANCE_NAMES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the deleteInstance opertaion
	 * 
	 * @param name
	 *            the name of the instance to be deleted
	 * @return the arguments container
	 */
	public WBEMArguments createDeleteInstanceArguments(CIMObjectPath name) {
		// Deleting an instance needs only its path, so the container layout matches
		// createEnumerateInstanceNamesArguments apart from the operation tag.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.DELETE_INSTANCE);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the createInstance opertaion
	 * 
	 * @param instance
	 *            the instance to be created
	 * @return the arguments container
	 */
	public WBEMArguments createCreateInstanceArguments(CIMInstance instance) {
		// The whole CIMInstance is stored under CIM_INSTANCE rather than a path, so readers of
		// this container must cast that key to CIMInstance.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.CREATE_INSTANCE);
		wbemArguments.addArgument("CIM_INSTANCE", instance);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the modifyInstance opertaion
	 * 
	 * @param instance
	 *            the instance to be updated
	 * @param propertyList
	 *            the names of the properties taking part in the update, or null
	 *            for all properties
	 * @return the arguments container
	 */
	public WBEMArguments createModifyInstanceArguments(CIMInstance instance,
			String[] propertyList) {
		// Pairs the instance with PROPERTY_LIST; a null list is stored as null and stands for
		// every property taking part in the update.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.MODIFY_INSTANCE);
		wbemArguments.addArgument("CIM_INSTANCE", instance);
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the associators opertaion
	 * 
	 * @return the arguments container
	 */
	public WBEMArguments createAssociatorsArguments(CIMObjectPath name, String assocClass,
			String resultClass, String role, String resultRole,
			boolean includeQualifiers, String[] propertyList) {
		// Seven entries: the source path, four filter strings, the boxed qualifier flag and the
		// property list. The strings are stored exactly as given, null included.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ASSOCIATORS);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("ASSOCIATION_CLASS", assocClass);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("RESULT_ROLE", resultRole);
		wbemArguments.addArgument("INCLUDE_QUALIFIERS", Boolean
				.valueOf(includeQualifiers));
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the associatorsNames opertaion
	 * 
	 * @param name
	 *            the CIMObjectPath for the desired object
	 * @param assocClass
	 *            the name of the association class the returned objects must be
	 *            associated with
	 * @param resultClass
	 *            the name of the object class the returned objects must be an
	 *            instance of
	 * @param role
	 *            the name of the role the desired object must play with respect
	 *            to the source object
	 * @param resultRole
	 *            the name of the role the returned object must play with
	 *            respect to the source object
	 * @return the arguments container
	 */
	public WBEMArguments createAssociatorNamesArguments(CIMObjectPath name,
			String assocClass, String resultClass, String role, String resultRole) {
		// Same keys as createAssociatorsArguments minus INCLUDE_QUALIFIERS and PROPERTY_LIST,
		// leaving the path and the four filter strings.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ASSOCIATOR_NAMES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("ASSOCIATION_CLASS", assocClass);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("RESULT_ROLE", resultRole);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the references opertaion
	 * 
	 * @param name
	 *            the CIMObjectPath for the desired object
	 * @param assocClass
	 *            the name of an association class to filter the result set
	 * @param role
	 *            the name of the role the desired object must play with respect
	 *            to the source object
	 * @return the arguments container
	 */
	public WBEMArguments createReferencesArguments(CIMObjectPath name,
			String assocClass, String role, boolean includeQualifiers,
			String[] propertyList) {
		// The association class filter is stored under RESULT_CLASS. No ASSOCIATION_CLASS or
		// RESULT_ROLE entry is added, unlike the associators builders.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.REFERENCES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("RESULT_CLASS", assocClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("INCLUDE_QUALIFIERS", Boolean
				.valueOf(includeQualifiers));
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the referenceNames opertaion
	 * 
	 * @param name
	 *            the CIMObjectPath for the desired object
	 * @param assocClass
	 *            the name of an association class to filter the result set
	 * @param role
	 *            the name of the role the desired object must play with respect
	 *            to the source object
	 * @return the arguments container
	 */
	public WBEMArguments createReferenceNamesArguments(CIMObjectPath name,
			String assocClass, String role) {
		// Names-only variant of the references builder: path, RESULT_CLASS and ROLE, with no
		// qualifier flag or property list.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.REFERENCE_NAMES);
		wbemArguments.addArgument("CIM_OBJECTPATH", name);
		wbemArguments.addArgument("RESULT_CLASS", assocClass);
		wbemArguments.addArgument("ROLE", role);
		return wbemArguments;
	}

	/**
	 * Builds the invokeMethod container that WBEMMethodCommandGenerator turns into a command. The
	 * path becomes the model path and METHOD_NAME the method name. The input array is rendered as
	 * name=value pairs and the output array as bare names. A null path or method name yields an
	 * empty part in that command.
	 */
	public WBEMArguments createInvokeMethodArguments(CIMObjectPath path,
			String methodName, CIMArgument<?>[] inParams, CIMArgument<?>[] outParams) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.INVOKE_METHOD);
		wbemArguments.addArgument("CIM_OBJECTPATH", path);
		wbemArguments.addArgument("METHOD_NAME", methodName);
		wbemArguments.addArgument("INPUT_ARGUMENT", inParams);
		wbemArguments.addArgument("OUTPUT_ARGUMENT", outParams);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the enumerateInstancePaths opertaion
	 * 
	 * @param objectPath
	 *            the name of the bottom-most subclass being enumerated
	 * @param queryLanguage
	 *            the query language of the query filter
	 * @param queryFilter
	 *            the query filter
	 * @param maxObjectCount
	 *            the maximum number of objects to return based on the operations
	 * @return the arguments container
	 */
	public WBEMArguments createEnumerateInstancePathsArguments(CIMObjectPath objectPath,
			String queryLanguage, String queryFilter, UnsignedInteger32 operationTimeout,
			boolean continueOnError, UnsignedInteger32 maxObjectCount) {
		// Combines the target path with a query language and filter, a timeout and an object limit
		// as UnsignedInteger32, and a boxed continue-on-error flag. The filter is stored under
		// FILTER_QUERY, not under a key named after the parameter.
		WBEMArguments wbemArguments = new WBEMArguments(
				WBEMOperation.ENUMERATE_INSTANCE_PATHS);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Overload of createEnumerateInstancesArguments that adds the query, timeout,
	 * continue-on-error and object-limit keys to the depth and property list. Java picks this form
	 * by its eight-parameter signature, and both forms tag the container ENUMERATE_INSTANCES.
	 */
	public WBEMArguments createEnumerateInstancesArguments(CIMObjectPath objectPath,
			boolean deep, String[] propertyList, String queryLanguage,
			String queryFilter, UnsignedInteger32 operationTimeout,
			boolean continueOnError, UnsignedInteger32 maxObjectCount) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ENUMERATE_INSTANCES);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("DEEP_INHERITANCE", Boolean.valueOf(deep));
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Nine-parameter overload of createReferencesArguments, chosen by signature. It carries the
	 * same query, timeout, error and limit keys as the other extended builders and has no
	 * INCLUDE_QUALIFIERS entry.
	 */
	public WBEMArguments createReferencesArguments(CIMObjectPath objectPath,
			String resultClass, String role, String[] propertyList, String queryLanguage,
			String queryFilter, UnsignedInteger32 operationTimeout,
			boolean continueOnError, UnsignedInteger32 maxObjectCount) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.REFERENCES);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Counterpart of the extended references builder with the same keys except PROPERTY_LIST,
	 * tagged REFERENCE_PATHS.
	 */
	public WBEMArguments createReferencePathsArguments(CIMObjectPath objectPath,
			String resultClass, String role, String queryLanguage, String queryFilter,
			UnsignedInteger32 operationTimeout, boolean continueOnError,
			UnsignedInteger32 maxObjectCount) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.REFERENCE_PATHS);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Extended associators builder with eleven entries. It differs from the seven-parameter form
	 * by dropping INCLUDE_QUALIFIERS and adding the query, timeout, error and limit keys.
	 */
	public WBEMArguments createAssociatorsArguments(CIMObjectPath objectPath,
			String association, String resultClass, String role, String resultRole,
			String[] propertyList, String queryLanguage, String queryFilter,
			UnsignedInteger32 operationTimeout, boolean continueOnError,
			UnsignedInteger32 maxObjectCount) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ASSOCIATORS);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ASSOCIATION_CLASS", association);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("RESULT_ROLE", resultRole);
		wbemArguments.addArgument("PROPERTY_LIST", propertyList);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Same ten keys as the extended associators builder, without PROPERTY_LIST.
	 */
	public WBEMArguments createAssociatorPathsArguments(CIMObjectPath objectPath,
			String association, String resultClass, String role, String resultRole,
			String queryLanguage, String queryFilter, UnsignedInteger32 operationTimeout,
			boolean continueOnError, UnsignedInteger32 maxObjectCount) {
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.ASSOCIATOR_NAMES);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ASSOCIATION_CLASS", association);
		wbemArguments.addArgument("RESULT_CLASS", resultClass);
		wbemArguments.addArgument("ROLE", role);
		wbemArguments.addArgument("RESULT_ROLE", resultRole);
		wbemArguments.addArgument("QUERY_LANGUAGE", queryLanguage);
		wbemArguments.addArgument("FILTER_QUERY", queryFilter);
		wbemArguments.addArgument("TIMEOUT", operationTimeout);
		wbemArguments.addArgument("CONTINUE_ON_ERROR", Boolean
				.valueOf(continueOnError));
		wbemArguments.addArgument("MAX_OBJECTS", maxObjectCount);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the getInstances operation
	 * 
	 * @param enumContext
	 *            the enumeration context from which the next set of instances
	 *            shall be returned
	 * @param maxObjects
	 *            the maximum number of objects to return based on the operations
	 * @return the arguments container
	 */
	public WBEMArguments createGetInstancesArguments(CIMObjectPath objectPath,
			String enumContext, UnsignedInteger32 maxObjects) {
		// The enumeration context string and the limit are added beside the path. The three
		// context-based fetch builders store identical keys and differ only in their operation
		// tag.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.GET_INSTANCES);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ENUMERATION_CONTEXT", enumContext);
		wbemArguments.addArgument("MAX_OBJECTS", maxObjects);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the getInstancesWithPath operation
	 * 
	 * @param enumContext
	 *            the enumeration context from which the next set of instances,
	 *            with the ObjectPath set, shall be returned
	 * @param maxObjects
	 *            the maximum number of objects to return based on the operations
	 * @return the arguments container
	 */
	public WBEMArguments createGetInstancesWithPathArguments(CIMObjectPath objectPath,
			String enumContext, UnsignedInteger32 maxObjects) {
		// Same three keys as createGetInstancesArguments; only the GET_INSTANCES_WITH_PATH tag
		// distinguishes this container.
		WBEMArguments wbemArguments = new WBEMArguments(
				WBEMOperation.GET_INSTANCES_WITH_PATH);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ENUMERATION_CONTEXT", enumContext);
		wbemArguments.addArgument("MAX_OBJECTS", maxObjects);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the getInstancePaths operation
	 * 
	 * @param enumContext
	 *            the enumeration context from which the next set of
	 *            CIMObjectPaths shall be returned
	 * @param maxObjects
	 *            the maximum number of objects to return based on the operations
	 * @return the arguments container
	 */
	public WBEMArguments createGetInstancePathsArguments(CIMObjectPath objectPath,
			String enumContext, UnsignedInteger32 maxObjects) {
		// Third of the context-based fetch builders, tagged GET_INSTANCE_PATHS, holding the path,
		// context and limit.
		WBEMArguments wbemArguments = new WBEMArguments(WBEMOperation.GET_INSTANCE_PATHS);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ENUMERATION_CONTEXT", enumContext);
		wbemArguments.addArgument("MAX_OBJECTS", maxObjects);
		return wbemArguments;
	}

	/**
	 * Creates the arguments for the closeEnumeration Operation
	 * 
	 * @param enumContext
	 *            the enumeration context to be closed
	 * @return the arguments container
	 */
	public WBEMArguments createCloseEnumerationArguments(CIMObjectPath objectPath,
			String enumContext) {
		// Closing an enumeration needs no object limit, so only the path and ENUMERATION_CONTEXT
		// are stored.
		WBEMArguments wbemArguments = new WBEMArguments(
				WBEMOperation.CLOSE_ENUMERATION);
		wbemArguments.addArgument("CIM_OBJECTPATH", objectPath);
		wbemArguments.addArgument("ENUMERATION_CONTEXT", enumContext);
		return wbemArguments;
	}
}
