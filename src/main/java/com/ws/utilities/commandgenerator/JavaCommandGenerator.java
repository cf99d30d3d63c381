/*
 * Turns a WBEM operation request and its arguments into the source text of a Java program that
 * performs the operation, filling templates from a resource bundle. getCommand picks, per
 * operation, a command template and the ordered list of argument keys it needs. getArguments then
 * writes one Java declaration block per key, declaring arrays, reference paths, embedded instances
 * and classes before the literals that refer to them by derived names. generateCode nests the
 * declarations, the command and a result-handling template inside a try body and a program
 * template that also receives the server and credentials. Values reach the generated source as
 * literals through propValueInstantiation and evaluateValue, with strings escaped.
 */
package com.ws.utilities.commandgenerator;

import com.ws.utilities.Resources;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMValuedElement;

/**
 * Holds no state but the template bundle, and each getCommand call builds its output in fresh
 * local buffers.
 */
public class JavaCommandGenerator implements CommandGenerator {
    
    /**
     * Every key below names a template in this bundle. getCommand, generateCommand and
     * generateQualifierTypeCommand also look templates up by the operation's toString text, and
     * getArguments by each argument key, so the bundle needs entries under those names too.
     */
    private static final String BUNDLE = "com.ws.utilities.commandgenerator.JavaCommandGenerator";
    private static final String ASSOCIATORS = "ASSOCIATORS";
    private static final String ASSOCIATOR_NAMES = "ASSOCIATOR_NAMES";
    private static final String REFERENCES = "REFERENCES";
    private static final String REFERENCE_NAMES = "REFERENCE_NAMES";
    private static final String ENUMERATE_INSTANCES = "ENUMERATE_INSTANCES";
    private static final String ENUMERATE_CLASSES = "ENUMERATE_CLASSES";
    private static final String ENUMERATE_CLASS_NAMES = "ENUMERATE_CLASS_NAMES";
    private static final String EXECUTE_QUERY = "EXECUTE_QUERY";
    private static final String GET_CLASS = "GET_CLASS";
    private static final String GET_INSTANCE = "GET_INSTANCE";
    private static final String MODIFY_INSTANCE = "MODIFY_INSTANCE";
    private static final String CREATE_INSTANCE = "CREATE_INSTANCE";
    private static final String INVOKE_METHOD = "INVOKE_METHOD";
    private static final String OBJECTPATH = "OBJECTPATH";
    private static final String OBJPATH = "OBJPATH";
    private static final String JAVACODE = "JAVACODE";
    private static final String TRYCATHBODY = "TRYCATHBODY";
    private static final String NEWPROPS = "NEWPROPS";
    private static final String PROPKEY = "PROPKEY";
    private static final String PROPERTIES = "PROPERTIES";
    private static final String CIMDATATYPE = "CIMDATATYPE";
    private static final String CIMDATATYPE_ARRAY = "CIMDATATYPE_ARRAY";
    private static final String PROP_VALUE_ARRAY = "PROP_VALUE_ARRAY";
    private static final String UINT = "UINT";
    private static final String SINT = "SINT";
    private static final String DATETIME = "DATETIME";
    private static final String CHARACTER = "CHARACTER";
    private static final String REFERENCE = "REFERENCE";
    private static final String REFERENCE_TYPE = "REFERENCE_TYPE";
    private static final String OBJECT = "OBJECT";
    private static final String CLASS = "CLASS";
    private static final String QUALIFIER = "QUALIFIER";
    private static final String NEW_QUALIFIER = "NEW_QUALIFIER";
    private static final String CLASSPROP = "CLASSPROP";
    private static final String NEW_CLASSPROP = "NEW_CLASSPROP";
    private static final String PARAMETER = "PARAMETER";
    private static final String NEW_PARAMETER = "NEW_PARAMETER";
    private static final String NEW_ARGUMENT = "NEW_ARGUMENT";
    private static final String METHOD = "METHOD";
    private static final String NEW_METHOD = "NEW_METHOD";
    private static final String ITERATOR = "ITERATOR";
    private static final String CCLASS = "CCLASS";
    private static final String CINSTANCE = "CINSTANCE";
    private static final String COBJPATH = "COBJPATH";
    private static final String CQUALTYPE = "CQUALTYPE";
    private static final String OBJ = "OBJ";
    private static final String COMMA_SPACE = ", ";
    private static final String NEWLINE="\n";
    private static final String TAB="\t";
    private static final String DOUBLE_QUOT="\"";
    private static final String NULL="null";
    private static final String DOT=".";
    private static final String OPEN_CURLYBRACE="{";
    private static final String CLOSE_CURLYBRACE="}";
    /**
     * Prefix of the variables declared for the request's own object path, keys and instance;
     * nested elements use their property or argument name in its place.
     */
    private static final String VAR_NAME="c";
    private static final String VALUE="Value";
    private static final String OPATH="ObjPath";
    /**
     * Bit widths handed to the UINT template for the four unsigned CIM integer types; the signed
     * and real types get the wrapper class names below through the SINT template instead.
     */
    private static final String EIGHT="8";
    private static final String SIXTEEN="16";
    private static final String THIRTYTWO="32";
    private static final String SIXTYFOUR="64";
    private static final String BYTE="Byte";
    private static final String SHORT="Short";
    private static final String INTEGER="Integer";
    private static final String LONG="Long";
    private static final String FLOAT="Float";
    private static final String DOUBLE="Double";
    private static final String BOOLEAN="Boolean";
    
    private final Resources mResourceBundleHandle;

    public JavaCommandGenerator () {
	// Every template lookup in this class goes through this handle, which is set once here and
	// never replaced.
	mResourceBundleHandle = new Resources(BUNDLE);
    }
    
    /**
     * mIterator starts as the ITERATOR template and is replaced by an operation-specific result
     * template (CCLASS, CINSTANCE, COBJPATH, OBJ or CQUALTYPE), or emptied where the operation
     * gives nothing to walk, as for MODIFY_INSTANCE and DELETE_QUALIFIER_TYPE.
     */
    @Override
    public String getCommand(WBEMArguments mArguments) {
	String mCmd = "";
	String mCode = "";
	ArrayList<String> mList = new ArrayList<String>();
	String mIterator = mResourceBundleHandle.loadString(ITERATOR);
	// Most cases take two steps: a generate method fills mList with argument keys in the order
	// their declarations appear and returns the command text, then getArguments turns those keys
	// into declarations.
	switch (mArguments.getOperation()) {
	    case ASSOCIATORS:
		mList.clear();
		mCmd = generateAssociatorCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case ASSOCIATOR_NAMES:
		mList.clear();
		mCmd = generateAssociatorNamesCommand(mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case REFERENCES:
		mList.clear();
		mCmd = generateReferencesCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case REFERENCE_NAMES:
		mList.clear();
		mCmd = generateReferenceNamesCommand(mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case ENUMERATE_INSTANCES:
		mList.clear();
		mCmd = generateEnumerateInstancesCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case ENUMERATE_CLASS_NAMES:
		mList.clear();
		mCmd = generateEnumerateClassNamesCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case ENUMERATE_QUALIFIER_TYPES:
            case DELETE_QUALIFIER_TYPE:
            case GET_QUALIFIER_TYPE:
		// Qualifier-type operations skip getArguments: the returned pair holds the path
		// declaration in slot 0 and the command in slot 1, and ENUMERATE_QUALIFIER_TYPES keeps the
		// ITERATOR template loaded at the start.
		String[] mQualTypes= generateQualifierTypeCommand(
                    mArguments.getOperation().toString(),mArguments);
                mCode = mQualTypes[0];
		mCmd = mQualTypes[1];
                if (mArguments.getOperation().equals(WBEMOperation.GET_QUALIFIER_TYPE)) {
                    mIterator = mResourceBundleHandle.loadString(CQUALTYPE);
                } else if (mArguments.getOperation().equals(WBEMOperation.DELETE_QUALIFIER_TYPE)) {
                    mIterator="";
                }
		break;
		
	    case ENUMERATE_CLASSES:
		mList.clear();
		mCmd = generateEnumerateClassesCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case EXECUTE_QUERY:
		mList.clear();
		mCmd = generateExecQueryCommand(mList);
		mCode = getArguments(mArguments, mList);
		break;
	    case GET_CLASS:
		mList.clear();
		mCmd = generateGetClassCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		mIterator = mResourceBundleHandle.loadString(CCLASS);
		break;
	    case GET_INSTANCE:
		mList.clear();
		mCmd = generateGetInstanceCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		mIterator = mResourceBundleHandle.loadString(CINSTANCE);
		break;
	    case MODIFY_INSTANCE:
		mList.clear();
		mCmd = generateModifyInstanceCommand(mList);
		mCode = getArguments(mArguments, mList);
		mIterator = "";
		break;
	    case CREATE_INSTANCE:
		mList.clear();
		mCmd = generateCreateInstanceCommand(mList);
		mCode = getArguments(mArguments, mList);
		mIterator = mResourceBundleHandle.loadString(COBJPATH);
		break;
	    case INVOKE_METHOD:
		mList.clear();
		mCmd = generateInvokeMethodCommand(mArguments, mList);
		mCode = getArguments(mArguments, mList);
		mIterator = mResourceBundleHandle.loadString(OBJ);
		break;
	    default:
		mList.clear();
		// Operations without a case of their own get the command template named by the operation
		// and a single CIM_OBJECTPATH declaration; the result loop is kept for
		// ENUMERATE_INSTANCE_NAMES and emptied for other operations that reach here.
		if (mArguments.getOperation().equals(WBEMOperation.ENUMERATE_QUALIFIER_TYPES) ||
                        mArguments.getOperation().equals(WBEMOperation.ENUMERATE_INSTANCE_NAMES)) {
		    mIterator = mResourceBundleHandle.loadString(ITERATOR);
		} else {
		    mIterator = "";
		}
		mCmd = generateCommand(mArguments.getOperation().toString(), mList);
		mCode = getArguments(mArguments, mList);
	}
	
	StringBuilder mBuff = new StringBuilder();

	// Server, principal and credential become quoted, escaped literals, or the bare word null when
	// missing or empty, before they fill the program template.
	mBuff.append(generateCode(mCode, mCmd,
		evaluateValue((String) mArguments.getArgument("SERVER")),
		evaluateValue((String) mArguments.getArgument("PRINCIPAL")),
		evaluateValue((String) mArguments.getArgument("CREDENTIAL")),
		mIterator));

	return mBuff.toString();
    }	    

    /**
     * The key order here is the order of the declarations in the generated code. The two flags go
     * straight into the command template; MessageFormat writes a Boolean as true or false and a
     * missing argument as null, so the generated call receives exactly that text.
     */
    private String generateAssociatorCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("ASSOCIATION_CLASS");
	pArgs.add("RESULT_CLASS");
	pArgs.add("ROLE");
	pArgs.add("RESULT_ROLE");
	pArgs.add("PROPERTY_LIST");

	Object cIncludeQualifiers = cArguments.getArgument("INCLUDE_QUALIFIERS");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(ASSOCIATORS);
	return MessageFormat.format(mOps,cIncludeQualifiers,cIncludeClassOrigin);
    }

    /**
     * Takes no flags, so the template is returned as loaded rather than passed through
     * MessageFormat.
     */
    private String generateAssociatorNamesCommand(ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("ASSOCIATION_CLASS");
	pArgs.add("RESULT_CLASS");
	pArgs.add("ROLE");
	pArgs.add("RESULT_ROLE");
	return mResourceBundleHandle.loadString(ASSOCIATOR_NAMES);
    }

    private String generateReferencesCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("RESULT_CLASS");
	pArgs.add("ROLE");
	pArgs.add("PROPERTY_LIST");

	Object cIncludeQualifiers = cArguments.getArgument("INCLUDE_QUALIFIERS");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(REFERENCES);
	return MessageFormat.format(mOps,cIncludeQualifiers,cIncludeClassOrigin);
    }

    private String generateReferenceNamesCommand(ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("RESULT_CLASS");
	pArgs.add("ROLE");
	return mResourceBundleHandle.loadString(REFERENCE_NAMES);
    }

    /**
     * The three flags fill the template's slots 0 to 2 in the order deep inheritance, local only,
     * include class origin; reordering these arguments would swap the values in the generated
     * call.
     */
    private String generateEnumerateInstancesCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("PROPERTY_LIST");

	Object cDeepInheritance = cArguments.getArgument("DEEP_INHERITANCE");
	Object cLocalOnly = cArguments.getArgument("LOCALONLY");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(ENUMERATE_INSTANCES);
	return MessageFormat.format(mOps,cDeepInheritance,cLocalOnly,cIncludeClassOrigin);
    }

    private String generateEnumerateClassNamesCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	Object cDeepInheritance = cArguments.getArgument("DEEP_INHERITANCE");
	String mOps = mResourceBundleHandle.loadString(ENUMERATE_CLASS_NAMES);
	return MessageFormat.format(mOps,cDeepInheritance);
    }

    /**
     * Only the path key is requested, so no PROPERTY_LIST declaration is written for class
     * enumeration.
     */
    private String generateEnumerateClassesCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");

	Object cDeepInheritance = cArguments.getArgument("DEEP_INHERITANCE");
	Object cLocalOnly = cArguments.getArgument("LOCALONLY");
	Object cIncludeQualifiers = cArguments.getArgument("INCLUDE_QUALIFIERS");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(ENUMERATE_CLASSES);
	return MessageFormat.format(mOps,cDeepInheritance,cLocalOnly,cIncludeQualifiers,cIncludeClassOrigin);
    }

    /**
     * Query text and language fall to the string branch of getArguments, so they reach the code as
     * escaped, quoted literals.
     */
    private String generateExecQueryCommand(ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("QUERY");
	pArgs.add("QUERY_LANGUAGE");
	return mResourceBundleHandle.loadString(EXECUTE_QUERY);
    }

    private String generateGetClassCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("PROPERTY_LIST");

	Object cLocalOnly = cArguments.getArgument("LOCALONLY");
	Object cIncludeQualifiers = cArguments.getArgument("INCLUDE_QUALIFIERS");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(GET_CLASS);
	return MessageFormat.format(mOps,cLocalOnly,cIncludeQualifiers,cIncludeClassOrigin);
    }

    private String generateGetInstanceCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("PROPERTY_LIST");

	Object cLocalOnly = cArguments.getArgument("LOCALONLY");
	Object cIncludeClassOrigin = cArguments.getArgument("INCLUDE_CLASS_ORIGIN");
	String mOps = mResourceBundleHandle.loadString(GET_INSTANCE);
	return MessageFormat.format(mOps,cLocalOnly,cIncludeClassOrigin);
    }

    /**
     * CIM_INSTANCE is expanded by getArguments into key, path, property and instance declarations
     * for the variable prefix c.
     */
    private String generateModifyInstanceCommand(ArrayList<String> pArgs) {
	pArgs.add("CIM_INSTANCE");
	pArgs.add("PROPERTY_LIST");
	return mResourceBundleHandle.loadString(MODIFY_INSTANCE);
    }

    /**
     * Only object name and namespace go into the path, not scheme, host, port or keys, and it is
     * declared under the prefix c. A missing CIM_OBJECTPATH argument ends in a
     * NullPointerException at getObjectName.
     */
    private String[] generateQualifierTypeCommand(String pOperation, WBEMArguments cArguments) {
 	CIMObjectPath mObjPath = (CIMObjectPath) cArguments.getArgument("CIM_OBJECTPATH");

        String mObjName = evaluateValue(mObjPath.getObjectName());
        String mNamespace = evaluateValue(mObjPath.getNamespace());
        String mNewObjPath = MessageFormat.format(mResourceBundleHandle.loadString(OBJPATH),mObjName,mNamespace);
        mNewObjPath = MessageFormat.format(mResourceBundleHandle.loadString("CIM_OBJECTPATH"),VAR_NAME,mNewObjPath);
        String mOps = mResourceBundleHandle.loadString(pOperation);
        String[] reg = new String[2];
        reg[0]=mNewObjPath;
        reg[1]=mOps;
	return reg;
    }

    private String generateCreateInstanceCommand(ArrayList<String> pArgs) {
	pArgs.add("CIM_INSTANCE");
	return mResourceBundleHandle.loadString(CREATE_INSTANCE);
    }


    /**
     * Either argument array may be absent; getArguments then fills that key's template with null
     * instead of a list.
     */
    private String generateInvokeMethodCommand(WBEMArguments cArguments, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	pArgs.add("METHOD_NAME");
	pArgs.add("INPUT_ARGUMENT");
	pArgs.add("OUTPUT_ARGUMENT");
	return mResourceBundleHandle.loadString(INVOKE_METHOD);
    }

    /**
     * Used for operations without a builder of their own: the template key is the operation's
     * text, and only the path is declared.
     */
    private String generateCommand(String pOperation, ArrayList<String> pArgs) {
	pArgs.add("CIM_OBJECTPATH");
	return mResourceBundleHandle.loadString(pOperation);
    }

    /**
     * Walks the keys in list order and appends one block per key, each from the template stored
     * under the key itself; the joined text becomes the declarations part placed before the
     * command in the try body.
     */
    private String getArguments(WBEMArguments cArguments, ArrayList<String> pArgs) {
	StringBuilder mBuff = new StringBuilder();
	for (String mStr : pArgs) {
	    Object mObj = cArguments.getArgument(mStr);
	    // A class operation's container holds the path in its class.
	    if (mObj == null && mStr.equals("CIM_OBJECTPATH") && cArguments.getArgument("CIM_CLASS") != null) {
		mObj = ((CIMClass) cArguments.getArgument("CIM_CLASS")).getObjectPath();
	    }
	    // Present arguments are rendered by kind; absent ones fall to the last branch, which still
	    // fills the key's template with null values, so every key in the list yields a
	    // declaration.
	    if (mObj != null) {
		// Property List
		if (mStr.equals("PROPERTY_LIST") && mObj != null) {
		    // Property names are quoted but not escaped: Name and Caption give {"Name",
		    // "Caption"}, and an empty array gives {}.
		    String[] mKwd = (String[])mObj;
		    StringBuilder mBuff2 = new StringBuilder();
		    mBuff2.append(OPEN_CURLYBRACE);
		    for (int idx=0; idx < mKwd.length; idx++) {
			mBuff2.append(DOUBLE_QUOT+mKwd[idx]+DOUBLE_QUOT);
			if (idx <  mKwd.length-1) {
			    mBuff2.append(COMMA_SPACE);
			}
		    }
		    mBuff2.append(CLOSE_CURLYBRACE);

		    String mNewStr = mBuff2.toString();
		    String mForm = mResourceBundleHandle.loadString(mStr);
		    mBuff.append(MessageFormat.format(mForm, mNewStr));
		} else if (mStr.equals("CIM_OBJECTPATH") || mStr.equals("CIM_INSTANCE")) {
		    // For CIM_INSTANCE the argument is read again and its path taken from the instance; a
		    // null path skips the key and path declarations, but the instance's properties and the
		    // instance are still written.
		    CIMObjectPath mObjPath = null;
		    CIMInstance mCInst = null;
		    if (mStr.equals("CIM_OBJECTPATH")) {
			mObjPath = (CIMObjectPath) mObj;
		    } else {
			mCInst = (CIMInstance) cArguments.getArgument(mStr);
			mObjPath = mCInst.getObjectPath();
		    }
		   
		    if (mObjPath != null) {
			CIMProperty<?>[] mKeys = mObjPath.getKeys();
			
			// Reference-typed keys get their own path variable first, named by the key, because
			// createNewProp writes such a key's value as its name followed by ObjPath inside the
			// key array declared next.
			for(CIMProperty<?> mKey : mKeys) {
			    int mType = mKey.getDataType().getType();
			    // Create the object Path if it exists.
			    if (CIMDataType.REFERENCE == mType) {
				CIMObjectPath mRefObjPath = (CIMObjectPath)(mKey.getValue());
				if (mRefObjPath != null) {
				    appendRefObjPathDeclaration(mRefObjPath, mBuff, mKey.getName());
				}
			    }
			}
			    
			// The key array is declared before the path built under the same name, both under the
			// prefix c.
			appendPropArrayDeclaration(mKeys, mBuff, PROPKEY, VAR_NAME);
			appendObjPathDeclaration(mObjPath, mBuff, VAR_NAME);
		    }
		    
		    if (mStr.equals("CIM_INSTANCE") && null != mCInst) {
			CIMProperty<?>[] mProps = mCInst.getProperties();

			// Non-key properties need supporting declarations ahead of the PROPERTIES array that
			// names them: arrays as name plus Value, references as name plus ObjPath, embedded
			// instances as keys, path and properties under the property name, embedded classes as
			// qualifier, property and method arrays under it.
			for(CIMProperty<?> mProp : mProps) {
			    if (!mProp.isKey()) {
 				int mType = mProp.getDataType().getType();
				// Create the object Path if it exists.
				if (mProp.getDataType().isArray() && mProp.getValue() != null) {
				    mBuff.append(getArrayDec(mProp));
				} else if (CIMDataType.REFERENCE == mType) {
				    CIMObjectPath mRefObjPath = (CIMObjectPath)(mProp.getValue());
				    if (mRefObjPath != null) {
					appendRefObjPathDeclaration(mRefObjPath, mBuff, mProp.getName());
				    }
				} else if (CIMDataType.OBJECT == mType) {
				    CIMInstance mChkInstance = (CIMInstance)(mProp.getValue());
				    if (mChkInstance != null) {
					appendPropArrayDeclaration(mChkInstance.getKeys(), mBuff, PROPKEY, mProp.getName());
					appendObjPathDeclaration(mChkInstance.getObjectPath(), mBuff, mProp.getName());
					appendPropArrayDeclaration(mChkInstance.getProperties(), mBuff, PROPERTIES, mProp.getName());
				    }
				} else if (CIMDataType.CLASS == mType) {
				    CIMClass mChkClass = (CIMClass)(mProp.getValue());
				    if (mChkClass != null) {
					appendQualifierArrayDeclaration(mChkClass.getQualifiers(), mBuff, mProp.getName());
					appendClassPropArrayDeclaration(mChkClass.getProperties(), mBuff, mProp.getName());
					appendClassMethodArrayDeclaration(mChkClass.getMethods(), mBuff, mProp.getName());
				    }
				}
			    }
			}
			    
			// The full property array, keys included, comes last before the instance declaration
			// itself, both under c.
			appendPropArrayDeclaration(mProps, mBuff, PROPERTIES, VAR_NAME);
			mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(mStr),VAR_NAME));
		    }
		} else if (mStr.equals("INPUT_ARGUMENT")) {
		    // appendArgumentArrayDeclaration may append array and path declarations ahead of the
		    // argument list it writes.
		    appendArgumentArrayDeclaration((CIMArgument<?>[])mObj,mBuff,"INPUT_ARGUMENT");
		} else if (mStr.equals("OUTPUT_ARGUMENT")) {
		    appendArgumentArrayDeclaration((CIMArgument<?>[])mObj,mBuff,"OUTPUT_ARGUMENT");
		} else {
		    // Strings
		    String mNewStr = DOUBLE_QUOT+
			((null != mObj)?escape(mObj.toString()) : "") +
			DOUBLE_QUOT;
		    // Any other key, such as ROLE, QUERY or METHOD_NAME, is written from its toString as
		    // an escaped, quoted string literal.
		    String mForm = mResourceBundleHandle.loadString(mStr);
		    mBuff.append(MessageFormat.format(mForm, mNewStr));
		}
	    } else {
		// The path's declaration takes the variable prefix before the value.
		String mForm = mResourceBundleHandle.loadString(mStr);
		// Keys other than the path get null in both slots.
		mBuff.append(MessageFormat.format(mForm, mStr.equals("CIM_OBJECTPATH") ? VAR_NAME : NULL, NULL));
	    }
	}
	return mBuff.toString();
    }	
	
    /**
     * Writes an array-valued property or argument as one declaration: each element goes through
     * propValueInstantiation, joined by comma, newline and tab, so values a, b, c give a, \n\tb,
     * \n\tc with no trailing separator. The Java type comes from the bundle entry named by the
     * data type's toString. Callers check for a non-null value first and then use the element name
     * followed by Value as the value expression.
     */
    private String getArrayDec(CIMValuedElement<?> mProp) {
	Object[] mArray = (Object[])mProp.getValue();
	StringBuilder mBuf = new StringBuilder();
	int mCount = 0;
	for (Object mVal : mArray) {
	    mBuf.append(propValueInstantiation(mProp.getDataType().getType(), mVal));
	    if (mCount < mArray.length - 1) {
		mBuf.append(COMMA_SPACE + NEWLINE + TAB);
		mCount++;
	    }
	}
	String mType = mResourceBundleHandle.loadString(mProp.getDataType().toString());
	return MessageFormat.format(mResourceBundleHandle.loadString(PROP_VALUE_ARRAY),mType,mProp.getName(),mBuf);
    }

    /**
     * Nests twice: declarations, an empty slot 1, the command and the result template fill the try
     * body, and that body fills slot 3 of the program template after server, principal and
     * credential. Text passed as arguments is inserted as is, so braces and quotes in generated
     * code are not read as MessageFormat syntax.
     */
    private String generateCode(String cCode, String cCommand, String server,
			 String principal, String credential, String mIterator) {
	StringBuilder buf = new StringBuilder();

	String trycatchbody = MessageFormat.format(mResourceBundleHandle.loadString(TRYCATHBODY),
			    cCode, "", cCommand, mIterator);
	String nbuff = MessageFormat.format(mResourceBundleHandle.loadString(JAVACODE),
					server, principal, credential, trycatchbody);
	buf.append(nbuff);
			        		     
	return buf.toString();
    }

    /**
     * A null array gives null, which the templates then print as the word null; an empty array
     * gives {}; otherwise each property's expression from createNewProp is joined with comma and
     * space, as in {p1, p2}.
     */
    private String processProps(CIMProperty<?>[] pProps) {
	StringBuilder buf = new StringBuilder("");
	int cnt =0;
	if (null != pProps) {
	    buf.append(OPEN_CURLYBRACE);
	    if (pProps.length > 0) {
		for (CIMProperty<?> mProp : pProps) {
		    buf.append(createNewProp(mProp));
		    if (cnt < pProps.length -1) {
			buf.append(COMMA_SPACE);
			cnt++;
		    }
		}
	    }
	    buf.append(CLOSE_CURLYBRACE);
	} else {
	    return null;
	}
        return buf.toString();
    }
	
    /**
     * Builds one NEWPROPS entry from name, type expression and value expression. A reference with
     * a value takes the REFERENCE template on the property name, a null reference falls back to
     * translateDataType and its referenced class, embedded objects and classes use the fixed
     * OBJECT or CLASS text, and other types the upper-cased type text; arrays use the array
     * template except for references.
     */
    private String createNewProp(CIMProperty<?> pCimProp) {
	String mDataTypeCode = CIMDATATYPE;
	String mArrayCode = "";

	// Check to see if property is an array or not.
	if (pCimProp.getDataType().isArray()) {
	   mDataTypeCode = CIMDATATYPE_ARRAY;
	}

	int mDataTypeNum = pCimProp.getDataType().getType();
	String mType;
	if (CIMDataType.REFERENCE == mDataTypeNum) {
	    String mRefName = pCimProp.getName();
	    mType = (pCimProp.getValue() == null) ? translateDataType(pCimProp.getDataType()) : MessageFormat.format(
		mResourceBundleHandle.loadString(REFERENCE),mRefName);
	} else if (CIMDataType.OBJECT == mDataTypeNum) {
	    mType = MessageFormat.format(
		mResourceBundleHandle.loadString(mDataTypeCode),OBJECT);
	} else if (CIMDataType.CLASS == mDataTypeNum) {
	    mType = MessageFormat.format(
		mResourceBundleHandle.loadString(mDataTypeCode),CLASS);
	} else {
	    mType = MessageFormat.format(
		mResourceBundleHandle.loadString(mDataTypeCode),pCimProp.getDataType().toString().toUpperCase());
	}
	// The value either names a variable that getArguments declared earlier (name plus Value or
	// ObjPath), builds an embedded instance or class from a template, or is a scalar literal; a
	// null value of any type reaches propValueInstantiation and becomes null.
	String mValue = "";
	// Value
	if (pCimProp.getDataType().isArray() && pCimProp.getValue() != null) {
	    mValue = pCimProp.getName() + VALUE;
	} else if( CIMDataType.REFERENCE == mDataTypeNum && pCimProp.getValue() != null) {
	    mValue = pCimProp.getName() + OPATH;
	} else if (CIMDataType.OBJECT == mDataTypeNum && pCimProp.getValue() != null) {
	    mValue   = MessageFormat.format(mResourceBundleHandle.loadString(OBJECT),pCimProp.getName(),pCimProp.getName());
	} else if (CIMDataType.CLASS == mDataTypeNum && pCimProp.getValue() != null) {
	    CIMClass mWClass = (CIMClass)pCimProp.getValue();

	    // The class template gets the class name, its superclass name and the property name, under
	    // which getArguments declared that class's qualifier, property and method arrays.
	    mValue = MessageFormat.format(mResourceBundleHandle.loadString(CLASS),mWClass.getName(),
	        mWClass.getSuperClassName(),pCimProp.getName());
	} else {
	    mValue = propValueInstantiation(mDataTypeNum, pCimProp.getValue());
	}

	return MessageFormat.format(
	    mResourceBundleHandle.loadString(NEWPROPS),pCimProp.getName(),mType,mValue);
    }
    
    /**
     * Returns the word null for a missing value and an empty string for types the switch does not
     * list, such as references, objects and classes. For example SINT32 value 5 fills the SINT
     * template with Integer and 5, while UINT16 fills the UINT template with 16 and the value's
     * digits.
     */
    private String propValueInstantiation(int pDataTypeNum, Object pValue) {
	String mRet = "";
	if (pValue == null) {
	    return NULL;
	}
	// Numbers go into the code as their own digits, not through MessageFormat's number format.
	pValue = pValue.toString();
	switch (pDataTypeNum) {
	case CIMDataType.UINT8:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(UINT),EIGHT, pValue);
	    break;
	case CIMDataType.SINT8:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),BYTE, pValue);
	    break;
	case CIMDataType.UINT16:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(UINT),SIXTEEN, pValue);
	    break;
	case CIMDataType.SINT16:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),SHORT, pValue);
	    break;
	case CIMDataType.UINT32:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(UINT),THIRTYTWO, pValue);
	    break;
	case CIMDataType.SINT32:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),INTEGER, pValue);
	    break;
	case CIMDataType.UINT64:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(UINT),SIXTYFOUR, pValue);
	    break;
	case CIMDataType.SINT64:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),LONG, pValue);
	    break;
	case CIMDataType.STRING:
	    mRet = DOUBLE_QUOT + escape(pValue.toString()) + DOUBLE_QUOT;
	    break;
	case CIMDataType.BOOLEAN:
	    String mBool = pValue.toString();
	    // A Boolean becomes a constant expression: true gives Boolean.TRUE and false gives
	    // Boolean.FALSE.
	    mRet = BOOLEAN + DOT + mBool.toUpperCase();
	    break;
	// Real types reuse the SINT template, with Float or Double as the wrapper name.
	case CIMDataType.REAL32:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),FLOAT, pValue);
	    break;
	case CIMDataType.REAL64:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(SINT),DOUBLE, pValue);
	    break;
	case CIMDataType.DATETIME:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(DATETIME),pValue);
	    break;
	case CIMDataType.CHAR16:
	    mRet = MessageFormat.format(mResourceBundleHandle.loadString(CHARACTER),pValue);
	    break;
	}
	return mRet;
    }

    /**
     * mPropertyType picks the PROPKEY or PROPERTIES template, which receives the instance name and
     * the array literal; a null array is written as null.
     */
    private void appendPropArrayDeclaration(CIMProperty<?>[] mProps, 
		StringBuilder mBuff, String mPropertyType, String mInstanceName) {
	String mKProps = processProps(mProps);
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(mPropertyType),mInstanceName,mKProps));
    }

    /**
     * Scheme, host, port, namespace and object name each become a quoted literal or null and fill
     * OBJECTPATH together with the variable name, and the result is wrapped in a CIM_OBJECTPATH
     * declaration under that name. Each caller appends the PROPKEY array for the same name just
     * before.
     */
    private void appendObjPathDeclaration(CIMObjectPath mObjPath,
		StringBuilder mBuff, String mInstancePropName) {

	String mScheme = evaluateValue(mObjPath.getScheme());
	String mHost = evaluateValue(mObjPath.getHost());
	String mPort = evaluateValue(mObjPath.getPort());
	String mNamespace = evaluateValue(mObjPath.getNamespace());
	String mObjName = evaluateValue(mObjPath.getObjectName());

	String mGetObjName = MessageFormat.format(mResourceBundleHandle.loadString(OBJECTPATH),mScheme,mHost,mPort,
							    mNamespace,mObjName,mInstancePropName);
	mGetObjName = MessageFormat.format(mResourceBundleHandle.loadString("CIM_OBJECTPATH"),mInstancePropName,
						  mGetObjName);
	mBuff.append(mGetObjName);
    }

    /**
     * A null or empty string gives the bare word null; otherwise the text is escaped and quoted,
     * so root/test becomes "root/test" in the code.
     */
    private String evaluateValue(String pStr) {
	String mStr;
	if (pStr != null && pStr.length() > 0) {
	    mStr = DOUBLE_QUOT + escape(pStr) + DOUBLE_QUOT;
	} else {
	    mStr= NULL;
	}
        return mStr;
    }

    /**
     * Backslashes must be doubled first: a"b\c gives a\"b\\c, whereas escaping quotes first would
     * then double the backslash placed before the quote and end the literal early.
     */
    private String escape(String pStr) {
	return pStr.replace("\\", "\\\\").replace(DOUBLE_QUOT, "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Lighter than appendObjPathDeclaration: only object name and namespace fill the OBJPATH
     * template, no key array is declared, and the path is declared under the element's name.
     */
    private void appendRefObjPathDeclaration(CIMObjectPath mObjPath,
		StringBuilder mBuff, String mInstancePropName) {

	String mObjName = evaluateValue(mObjPath.getObjectName());
	String mNamespace = evaluateValue(mObjPath.getNamespace());
	String mObjPathStr = MessageFormat.format(mResourceBundleHandle.loadString(OBJPATH),mObjName,mNamespace);
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString("CIM_OBJECTPATH"),
						  mInstancePropName,mObjPathStr));
    }
   
    /**
     * Builds one NEW_QUALIFIER entry per qualifier from its name, type expression, literal value
     * and flavor text, joined by comma and space, then declares the QUALIFIER array under the
     * owner name. An empty qualifier array still yields a declaration with an empty list.
     */
    private void appendQualifierArrayDeclaration(CIMQualifier<?>[] mQuals,  
					    StringBuilder mBuff, String mQualOwnerName) {
	StringBuilder mQualBuff = new StringBuilder();
	int mCount=0;
	for (CIMQualifier<?> mQual : mQuals) {
	    String mQualName = mQual.getName();
	    String mQualForm = translateDataType(mQual.getDataType());
	    String mQualVal = propValueInstantiation(mQual.getDataType().getType(), mQual.getValue());
	    String mFlavor = translateFlavor(mQual.getFlavor());

	    mQualBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(NEW_QUALIFIER),mQualName,
				      mQualForm,mQualVal, mFlavor));
	    if (mCount < mQuals.length - 1) {
		mQualBuff.append(COMMA_SPACE);
		mCount++;
	    }
	}
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(QUALIFIER), mQualOwnerName,
					 mQualBuff));
    }
		     
    /**
     * Each property's qualifier array is appended straight to mBuff, so all of them come before
     * the CLASSPROP declaration; each entry passes the property name twice, the key and propagated
     * flags, and null in its last slot.
     */
    private void appendClassPropArrayDeclaration(CIMClassProperty<?>[]  mClassProps, 
						    StringBuilder mBuff, String mClassName) {
	StringBuilder mPropBuff = new StringBuilder();
	int mCount=0;
	for (CIMClassProperty<?> mClassProp : mClassProps) {
	    appendQualifierArrayDeclaration(mClassProp.getQualifiers(), mBuff, mClassProp.getName());
	    String mPropName = mClassProp.getName();
	    String mPropForm = translateDataType(mClassProp.getDataType());
	    String mPropVal = propValueInstantiation(mClassProp.getDataType().getType(), mClassProp.getValue());

	    Boolean mIsKey = mClassProp.isKey();
	    Boolean mIsPropagated = mClassProp.isPropagated();

	    mPropBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(NEW_CLASSPROP),mPropName,mPropForm,
						mPropVal,mClassProp.getName(),mIsKey,mIsPropagated,null));

	    if (mCount < mClassProps.length - 1) {
		mPropBuff.append(COMMA_SPACE);
		mCount++;
	    }
	}
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(CLASSPROP), mClassName, mPropBuff));
    }

    /**
     * Qualifier arrays are named by method name followed by parameter name, so method Start with
     * parameter Timeout gives StartTimeout, and the same concatenation fills the third slot of
     * NEW_PARAMETER.
     */
    private void appendParameterArrayDeclaration(CIMParameter<?>[] mParams, 
				StringBuilder mBuff, String mMethodName) {
	StringBuilder mParamBuff = new StringBuilder();
	int mCount=0;
	for (CIMParameter<?> mParam : mParams) {
	    appendQualifierArrayDeclaration(mParam.getQualifiers(), mBuff, mMethodName + mParam.getName());
	    String mParamName = mParam.getName();
	    String mParamForm = translateDataType(mParam.getDataType());
	    mParamBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(NEW_PARAMETER),mParamName,mParamForm,
					mMethodName + mParam.getName()));

	    if (mCount < mParams.length - 1) {
		mParamBuff.append(COMMA_SPACE);
		mCount++;
	    }
	}
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(PARAMETER),mMethodName,mParamBuff));
    }

    /**
     * A null array appends nothing. Otherwise builds {a1, a2} from NEW_ARGUMENT entries with
     * quoted name, type expression and value, and fills the template named by pArgListKey; array
     * and reference arguments append their own declarations to mBuff first, so those precede the
     * list. The separator is counted for null slots too, so {x, null} keeps each position.
     */
    private void appendArgumentArrayDeclaration(CIMArgument<?>[] mArgs, 
				StringBuilder mBuff, String pArgListKey) {
        if (mArgs != null) {
            StringBuilder mArgBuff = new StringBuilder();
            int mCount=0;
            mArgBuff.append(OPEN_CURLYBRACE);
            for (CIMArgument<?> mArg: mArgs) {
                // An empty slot, as in an output array handed in to be filled, stays empty.
                if (mArg == null) {
                    mArgBuff.append(NULL);
                } else {
                    String mArgName = evaluateValue(mArg.getName());
                    String mArgForm = translateDataType(mArg.getDataType());
                    String mArgValue;
                    // Array values and reference paths are declared first, as for properties.
                    if (mArg.getValue() != null && mArg.getDataType().isArray()) {
                        mBuff.append(getArrayDec(mArg));
                        mArgValue = mArg.getName() + VALUE;
                    } else if (mArg.getValue() != null && CIMDataType.REFERENCE == mArg.getDataType().getType()) {
                        CIMObjectPath mRefObjPath = (CIMObjectPath) mArg.getValue();
                        // Unlike a reference property, a reference argument gets its full path
                        // declaration with keys, scheme, host and port.
                        appendPropArrayDeclaration(mRefObjPath.getKeys(), mBuff, PROPKEY, mArg.getName());
                        appendObjPathDeclaration(mRefObjPath, mBuff, mArg.getName());
                        mArgValue = mArg.getName() + OPATH;
                    } else {
                        mArgValue = propValueInstantiation(mArg.getDataType().getType(), mArg.getValue());
                    }

                    mArgBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(NEW_ARGUMENT),mArgName,mArgForm,mArgValue));
                }

                if (mCount < mArgs.length - 1) {
                    mArgBuff.append(COMMA_SPACE);
                    mCount++;
                }
            }
            mArgBuff.append(CLOSE_CURLYBRACE);
            mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(pArgListKey),mArgBuff));
        }
    }

    /**
     * For each method its qualifier array and parameter array go to mBuff first, then one
     * NEW_METHOD entry with name, return type expression and propagated flag; the METHOD
     * declaration under mName follows them all.
     */
    private void appendClassMethodArrayDeclaration(CIMMethod<?>[] mMethods, 
				StringBuilder mBuff, String mName) {
	StringBuilder mMethodBuff = new StringBuilder();
	int mCount=0;
	for (CIMMethod<?> mMethod : mMethods) {
	    appendQualifierArrayDeclaration(mMethod.getQualifiers(), mBuff, mMethod.getName());
	    appendParameterArrayDeclaration(mMethod.getParameters(), mBuff, mMethod.getName());
	    String mMethodName = mMethod.getName();
	    String mMethodForm = translateDataType(mMethod.getDataType());

	    Boolean mIsPropagated = mMethod.isPropagated();

	    mMethodBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(NEW_METHOD),mMethodName,mMethodForm,
						mIsPropagated));
	    if (mCount < mMethods.length - 1) {
		mMethodBuff.append(COMMA_SPACE);
		mCount++;
	    }
	}
	mBuff.append(MessageFormat.format(mResourceBundleHandle.loadString(METHOD),	mName, mMethodBuff));
    }

    /**
     * Any other value, including combinations such as 3, stays as its decimal digits.
     */
    private String translateFlavor (int pFlavor) {
	String mFlavor = "" + pFlavor;
	// Flavors 1, 2 and 4 are looked up in the bundle by their number.
	switch (pFlavor) {
	    case 1:
	    case 2:
	    case 4:
	      mFlavor = mResourceBundleHandle.loadString(mFlavor);
	      break;
	}

	return mFlavor;
    }
		                
    /**
     * References, arrays of references included, use REFERENCE_TYPE with the referenced class
     * name; other types use the scalar or array template with the upper-cased type text.
     */
    private String translateDataType (CIMDataType pDataType) {
	String mKey = CIMDATATYPE;
	if (CIMDataType.REFERENCE == pDataType.getType()) {
	    return MessageFormat.format(mResourceBundleHandle.loadString(REFERENCE_TYPE), pDataType.getRefClassName());
	}
	if (pDataType.isArray()) {
	    mKey = CIMDATATYPE_ARRAY;
	}
	return MessageFormat.format(mResourceBundleHandle.loadString(mKey),pDataType.toString().toUpperCase());
    }
}
