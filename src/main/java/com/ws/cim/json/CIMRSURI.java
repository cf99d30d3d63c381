/*
 * Builds the path and query part of a CIM-RS request URL from a WBEM operation and a CIM object
 * path. The constructor picks the path shape for the operation and stores it in mURI.
 * setQueryParameters may then append a query string to that same field. getURL adds the scheme,
 * host and port taken from the object path. The stored path never starts with a slash, because
 * getURL inserts one, and paths that address an instance get their key list from
 * getCIMRSURIKeyValueString.
 */
package com.ws.cim.json;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMOperation;

/**
 * Build the URI part of a CIM-RS request.
 *
 */
public class CIMRSURI {

	private static final String AND = "&";

	private static final String EQUAL = "=";

	private static final String INSTANCES_COLLECTION = "/instances";

	private static final String QUALIFIERTYPES = "/qualifiertypes";

	private static final String INSTANCES = "/instances/";

	private static final String ASSOCIATORS = "/associators";

	private static final String REFERENCES = "/references";

	private static final String CLASSES = "/classes/";

	/**
	 * Object path whose namespace, class name, keys, scheme, host and port feed both the path
	 * built here and the final URL.
	 */
	private final CIMObjectPath mContextParameter;

	public static final String STANDARD_HTTPPORT = "5993";

	public static final String STANDARD_HTTPSPORT = "5994";

	/**
	 * Path without a leading slash, followed by the query once setQueryParameters has run.
	 */
	private String mURI;

	public CIMRSURI(WBEMOperation pOperation, CIMObjectPath pContextParameter) {
		// PULLINSTANCESWITHPATH and CLOSEENUMERATION read the third argument, so those operations
		// need the three-argument constructor with a non-empty URI.
		this(pOperation, pContextParameter, null);
	}

	public CIMRSURI(WBEMOperation pOperation, CIMObjectPath pContextParameter, String pURI) {
		mContextParameter = pContextParameter;
		StringBuilder vBuilder = new StringBuilder("");
		String vNamespaceEncoded = mContextParameter.getNamespace();
		try {
			// URLEncoder escapes the slash, so "root/cimv2" becomes "root%2Fcimv2" and stays one
			// path segment. If encoding throws, the raw namespace read just above is kept.
			vNamespaceEncoded = URLEncoder.encode(mContextParameter.getNamespace(), "UTF-8");
		} catch (Exception e) {
			// keep the unencoded namespace
		}
		vBuilder.append(vNamespaceEncoded);

		// Operations not listed here leave only the encoded namespace as the path.
		switch (pOperation) {
		case GETINSTANCE:
		case DELETEINSTANCE:
		case MODIFYINSTANCE:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(INSTANCES);
			// Example: class CIM_Foo with key Name="a b" in root/cimv2 gives
			// root%2Fcimv2/classes/CIM_Foo/instances/Name=a+b.
			vBuilder.append(getCIMRSURIKeyValueString(mContextParameter));
			break;
		case OPENASSOCIATORS:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(INSTANCES);
			vBuilder.append(getCIMRSURIKeyValueString(mContextParameter));
			vBuilder.append(ASSOCIATORS);
			break;
		case OPENREFERENCES:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(INSTANCES);
			vBuilder.append(getCIMRSURIKeyValueString(mContextParameter));
			vBuilder.append(REFERENCES);
			break;
		case CREATEINSTANCE:
		case OPENENUMERATEINSTANCES:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(INSTANCES_COLLECTION);
			break;
		case PULLINSTANCESWITHPATH:
		case CLOSEENUMERATION:
			// Pull and close reuse the enumeration URI passed in, in place of the namespace path.
			// A leading slash is dropped because getURL adds one.
			vBuilder = new StringBuilder('/' == pURI.charAt(0) ? pURI.substring(1) : pURI);
			break;
		case INVOKEMETHOD:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			// With no keys, the method is addressed on the class path alone; otherwise the
			// instance segment with its keys is added.
			if (null != mContextParameter.getKeys() && mContextParameter.getKeys().length > 0) {
				vBuilder.append(INSTANCES);
				vBuilder.append(getCIMRSURIKeyValueString(mContextParameter));
			}
			break;
		case GETCLASS:
		case DELETECLASS:
		case MODIFYCLASS:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			break;
		case CREATECLASS:
		case ENUMERATECLASSES:
			vBuilder.append(CLASSES);
			break;
		case ASSOCIATORCLASSES:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(ASSOCIATORS);
			break;
		case REFERENCECLASSES:
			vBuilder.append(CLASSES);
			vBuilder.append(mContextParameter.getObjectName());
			vBuilder.append(REFERENCES);
			break;
		case GETQUALIFIERTYPE:
		case DELETEQUALIFIERTYPE:
		case MODIFYQUALIFIERTYPE:
			vBuilder.append(QUALIFIERTYPES);
			vBuilder.append("/");
			vBuilder.append(mContextParameter.getObjectName());
			break;
		case CREATEQUALIFIERTYPE:
		case ENUMERATEQUALIFIERTYPES:
			vBuilder.append(QUALIFIERTYPES);
			break;
		default:
			break;
		}
		mURI = vBuilder.toString();
	}

	/**
	 * Joins the path's keys as name=value pairs separated by commas, with each value URL-encoded
	 * as UTF-8, so keys A=1 and B=x y give "A=1,B=x+y".
	 */
	private String getCIMRSURIKeyValueString(CIMObjectPath pObjectPath) {
		StringBuilder vBuilder = new StringBuilder("");
		boolean vFirstRun = true;
		for (CIMProperty vProperty : pObjectPath.getKeys()) {
			// A key whose value is null is left out of the string entirely.
			if (null != vProperty.getValue()) {
				if (!vFirstRun) {
					vBuilder.append(",");
				}
				vBuilder.append(vProperty.getName());
				vBuilder.append(EQUAL);
				try {
					if (null != vProperty.getValue()) {
						vBuilder.append(URLEncoder.encode(vProperty.getValue().toString(), "UTF-8"));
					} else {
						vBuilder.append("null");
					}

				} catch (UnsupportedEncodingException e) {
					vBuilder.append("null");
				}
				vFirstRun = false;
			}
		}
		return vBuilder.toString();
	}

	public void setQueryParameters(String[] pProperties, String pFilterLanguage, String pFilter, UnsignedInteger32 pTimeout,
			boolean pContinueOnError, UnsignedInteger32 pMaxCount, String pAssociationClassName, String pSourceRole,
			String pAssociatedClassName, String pAssociatedClassRole, boolean pWithQualifiers, String pOptionalParameterClass) {
		// The builder starts as "?", so a length above one means a parameter is already present
		// and the next one needs an "&" separator.
		StringBuilder vPartialURI = new StringBuilder("?");
		if (null != pMaxCount) {
			vPartialURI.append("$max");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pMaxCount);
		}
		if (null != pTimeout) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$pagingtimeout");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pTimeout);
		}

		if (null != pProperties) {
			StringBuilder vPropertiesBuilder = new StringBuilder("");
			// Every name gets a leading comma, and substring(1) below strips the first one, so
			// {"A","B"} becomes $properties=A,B.
			for (String vPropertyName : pProperties) {
				vPropertiesBuilder.append(",");
				vPropertiesBuilder.append(vPropertyName);
			}
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$properties");
			vPartialURI.append(EQUAL);
			vPartialURI.append(vPropertiesBuilder.substring(1));
		}
		if (null != pFilterLanguage) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$filterlanguage");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pFilterLanguage);
		}
		if (null != pFilter) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$filter");
			vPartialURI.append(EQUAL);
			vPartialURI.append(URLEncoder.encode(pFilter, StandardCharsets.UTF_8));
		}
		// Boolean options are written only when true; false adds nothing.
		if (pContinueOnError) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$continueonerror");
			vPartialURI.append(EQUAL);
			vPartialURI.append("true");
		}
		if (null != pAssociationClassName) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$associationclass");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pAssociationClassName);
		}
		if (null != pSourceRole) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$sourcerole");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pSourceRole);
		}
		if (null != pAssociatedClassName) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$associatedclass");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pAssociatedClassName);
		}
		if (null != pAssociatedClassRole) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$associatedrole");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pAssociatedClassRole);
		}
		if (pWithQualifiers) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$qualifiers");
			vPartialURI.append(EQUAL);
			vPartialURI.append("true");
		}
		if (null != pOptionalParameterClass) {
			if (vPartialURI.length() > 1) {
				vPartialURI.append(AND);
			}
			vPartialURI.append("$class");
			vPartialURI.append(EQUAL);
			vPartialURI.append(pOptionalParameterClass);
		}
		// The query is appended only if at least one parameter was set. For example, pMaxCount 100
		// and pTimeout 30, with all else null or false, adds ?$max=100&$pagingtimeout=30.
		mURI += ((vPartialURI.length() > 1 ? vPartialURI.toString() : ""));
	}

	public String getURIString() {
		return mURI;

	}

	public URL getURL() throws MalformedURLException {
		return new URL(mContextParameter.getScheme() + "://" + mContextParameter.getHost() + ":" + getPort() + "/"
				+ getURIString());
	}

	private String getPort() {
		String vPort = mContextParameter.getPort();
		// Without an explicit port, scheme http (any case) maps to 5993, and every other scheme,
		// null included, maps to 5994.
		if (null == vPort) {
			vPort = STANDARD_HTTPSPORT;
			if ("http".equalsIgnoreCase(mContextParameter.getScheme())) {
				vPort = STANDARD_HTTPPORT;
			}
		}
		return vPort;
	}

}
