/*
 * Holds string constants that name WBEM client operations, one per field, with each value spelled
 * exactly as its field name. The class has no methods or state, callers read the fields directly,
 * and the whole class is marked deprecated.
 */
package com.ws.wbem;

/**
 * This class provides all the generic operation string that are being used to initialize ProviderService objects.
 * Each of these String objects must be equal to the name of the operation in the WBEMClient.
 */
@Deprecated
public class GenericOperationConstants {

    /**
     * The name is itself. E.g. the String representing the operation getInstance in WBEMClient is GetInstance
     */
    public final static String GetInstance = "GetInstance";
    /**
     * Instance operations; each value must stay identical to its field name, so renaming one
     * without the other breaks the rule stated for this class.
     */
    public final static String DeleteInstance = "DeleteInstance";
    public final static String ModifyInstance = "ModifyInstance";
    public final static String CreateInstance = "CreateInstance";
    /**
     * Enumeration and association operations; their Open-prefixed counterparts follow below.
     */
    public final static String EnumerateInstances = "EnumerateInstances";
    public final static String EnumerateInstanceNames = "EnumerateInstanceNames";
    public final static String Associators = "Associators";
    public final static String AssociatorNames = "AssociatorNames";
    public final static String References = "References";
    public final static String ReferenceNames = "ReferenceNames";
    /**
     * Pull-style operations: an Open call starts an enumeration, Pull calls fetch further batches,
     * and CloseEnumeration or EnumerationCount act on that open enumeration.
     */
    public final static String OpenEnumerateInstances = "OpenEnumerateInstances";
    public final static String OpenEnumerateInstancePaths = "OpenEnumerateInstancePaths";
    public final static String OpenAssociators = "OpenAssociators";
    public final static String OpenAssociatorPaths = "OpenAssociatorPaths";
    public final static String OpenReferences = "OpenReferences";
    public final static String OpenReferencePaths = "OpenReferencePaths";
    public final static String OpenQueryInstances = "OpenQueryInstances";
    public final static String PullInstancesWithPath = "PullInstancesWithPath";
    public final static String PullInstancePaths = "PullInstancePaths";
    public final static String PullInstances = "PullInstances";
    public final static String CloseEnumeration = "CloseEnumeration";
    public final static String EnumerationCount = "EnumerationCount";
    /**
     * Method invocation and query operations, with instance and static method calls kept as
     * separate names.
     */
    public final static String InvokeMethod = "InvokeMethod";
    public final static String InvokeStaticMethod = "InvokeStaticMethod";
    public final static String ExecuteQuery = "ExecuteQuery";
    /**
     * Class-level counterparts of the instance operations above, including the association and
     * reference variants.
     */
    public final static String GetClass = "GetClass";
    public final static String DeleteClass = "DeleteClass";
    public final static String ModifyClass = "ModifyClass";
    public final static String CreateClass = "CreateClass";
    public final static String EnumerateClasses = "EnumerateClasses";
    public final static String EnumerateClassNames = "EnumerateClassNames";
    public final static String AssociatorClasses = "AssociatorClasses";
    public final static String AssociatorClassPaths = "AssociatorClassPaths";
    public final static String ReferenceClasses = "ReferenceClasses";
    public final static String ReferenceClassPaths = "ReferenceClassPaths";
    /**
     * Qualifier type operations, following the same Get, Delete, Modify, Create and Enumerate
     * pattern as classes.
     */
    public final static String GetQualifierType = "GetQualifierType";
    public final static String DeleteQualifierType = "DeleteQualifierType";
    public final static String ModifyQualifierType = "ModifyQualifierType";
    public final static String CreateQualifierType = "CreateQualifierType";
    public final static String EnumerateQualifierTypes = "EnumerateQualifierTypes";
}
