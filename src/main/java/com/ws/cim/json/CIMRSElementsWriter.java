/*
 * Serializes javax.cim objects (classes, instances, qualifier types, method requests and
 * responses, errors and paged collections) into JSON text on a caller-supplied OutputStream. Each
 * public write method makes a fresh JsonGenerator from one shared factory, opens the top-level
 * value, hands off to private stream helpers that descend from the container into qualifiers,
 * properties, methods and parameters, and ends with flush. Every helper that opens an object or
 * array closes it with writeEnd before returning, because the helpers nest inside each other's
 * output. Values pass through streamCIMValue and streamCIMSimpleValue, which choose a JSON form
 * from the numeric CIMDataType code. generateSelf and getEncodedNamespace build the URL-encoded
 * self links.
 */
package com.ws.cim.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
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
import javax.json.stream.JsonGenerator;
import javax.json.stream.JsonGeneratorFactory;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.EnumerateResponse;

/**
 * Writes all CIMElements to JSON Format
 */
public class CIMRSElementsWriter {
	private static final String URISEPARATOR = "/";
	
	private final boolean mIsPrettyPrint;
	/**
	 * Built once in the constructor and reused by every write call; each call still creates its
	 * own generator, so no generator state carries over between calls.
	 */
	private final JsonGeneratorFactory mFactory;

	/**
	 * Constructor with no Pretty Print
	 */
	public CIMRSElementsWriter() {
		this(false);
	}

	public CIMRSElementsWriter(boolean isPrettyPrint) {
		mIsPrettyPrint = isPrettyPrint;
		// The map stays empty unless pretty printing is requested, in which case the factory keeps
		// the provider's default compact output.
		Map<String, Object> properties = new HashMap<String, Object>(1);

		if (mIsPrettyPrint) {
			properties.put(JsonGenerator.PRETTY_PRINTING, true);
		}

		mFactory = Json.createGeneratorFactory(properties);
	}

/*
------------------
Structure of the Self Attribute in the JSON:

<namespace>/<type>/<name>/<typespecificparams>
------------------
*/
	private String generateSelf(CIMObjectPath cop) {
		// Builds namespace/classes/<class>/instances/<key=value,...> for an instance path. For
		// namespace root/cimv2, class CIM_Foo and keys Name=a b and Id=7, URLEncoder yields
		// root%2Fcimv2/classes/CIM_Foo/instances/Name=a+b,Id=7. A path with no keys ends with the
		// separator after instances.
		String encodedNS = null;
		
		try {
			encodedNS = URLEncoder.encode(cop.getNamespace(), "UTF-8");
		} catch (Exception e) {
			// Any exception here falls back to the unencoded namespace, whereas
			// getEncodedNamespace(String) returns null instead.
			encodedNS = cop.getNamespace();
		}

		//cimrs(namespace)/classes/classname/instances/
		String rtnval = encodedNS + URISEPARATOR + "classes" + URISEPARATOR
				+ cop.getObjectName() + URISEPARATOR + "instances" + URISEPARATOR;

		boolean first = true;
		// Add in keybindings
		for (CIMProperty<?> prop : cop.getKeys()) {
			// Keys whose value is null are skipped entirely, and the first flag makes the comma
			// appear only between written pairs, never before the first one.
			if (null != prop.getValue()) {
				if (!first) {
					rtnval = rtnval + ",";
				}

				rtnval = rtnval + prop.getName() + "=";

				try {
					rtnval = rtnval
							+ URLEncoder.encode(prop.getValue().toString(),
									"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 encoding is unavailable, the key name is still emitted, paired with
					// the literal text null.
					rtnval = rtnval + "null";
				}
				first = false;
			}
		}

		return rtnval;
	}

	/**
	 * This takes the namespace and replaces the / characters with %2f and %
	 * with %25
	 * 
	 * @param path
	 */
	private String getEncodedNamespace(CIMObjectPath path) {
		if ((null != path) && (null != path.getNamespace())) {
			return getEncodedNamespace(path.getNamespace());
		} else {
			throw new IllegalArgumentException(
					"path or path.getNamespace() can not be null");
		}
	}

	/**
	 * This takes the namespace and replaces the / characters with %2f and %
	 * with %25
	 * 
	 * @param namespace
	 */
	private String getEncodedNamespace(String namespace) {
		String encodedNS = null;
		
		try {
			// URLEncoder encodes more than the two characters named above; for example, root/my ns
			// becomes root%2Fmy+ns.
			encodedNS = URLEncoder.encode(namespace, "UTF-8");
		} catch (Exception e) {
			// Any encoding exception yields null rather than the raw namespace that generateSelf
			// falls back to.
			encodedNS = null;
		}

		return encodedNS;
	}

	private JsonGeneratorFactory getFactory() {
		return mFactory;
	}

	/**
	 * Writes one unnamed class object; printself false omits the self link. Qualifiers, properties
	 * and methods are each nested objects keyed by element name and appear only when their count
	 * is positive, so a bare class writes just kind, self, namespace, name and the optional
	 * superclassname.
	 */
	private void streamCIMClass(JsonGenerator jgen, CIMClass cimclass, boolean printself) {
		jgen.writeStartObject();

		jgen.write("kind", "class");

		if (null != cimclass.getObjectPath()) {
			String namespace = cimclass.getObjectPath().getNamespace();

			if (printself) {
				String self = getEncodedNamespace(namespace)
						+ URISEPARATOR + "classes" + URISEPARATOR
						+ cimclass.getName();
				jgen.write("self", self);
			}

			jgen.write("namespace", namespace);
			jgen.write("name", cimclass.getName());
			if (null != cimclass.getSuperClassName()) {
				jgen.write("superclassname",
						cimclass.getSuperClassName());
			}

			// qualifiers
			if (cimclass.getQualifierCount() > 0) {
				jgen.writeStartObject("qualifiers");
				CIMQualifier<?>[] quals = cimclass.getQualifiers();
				for (CIMQualifier<?> q : quals) {
					streamCIMQualifier(jgen, q);
				}
				jgen.writeEnd();
			}

			// properties
			if (cimclass.getPropertyCount() > 0) {
				jgen.writeStartObject("properties");
				CIMClassProperty<?>[] elements = cimclass.getProperties();
				for (CIMClassProperty<?> prop : elements) {
					streamCIMClassProperty(jgen, prop);
				}
				jgen.writeEnd();
			}

			// methods
			if (cimclass.getMethodCount() > 0) {
				jgen.writeStartObject("methods");
				CIMMethod<?>[] elements = cimclass.getMethods();
				for (CIMMethod<?> meth : elements) {
					streamMethod(jgen, meth);
				}
				jgen.writeEnd();
			}

			jgen.writeEnd(); // Class
		} else {
			throw new IllegalArgumentException("objectpath can not be null");
		}
	}

	/**
	 * Class properties carry their initial value under default rather than value, and a null value
	 * omits that key instead of writing null.
	 */
	private void streamCIMClassProperty(JsonGenerator jgen,
			CIMClassProperty<?> prop) {
		jgen.writeStartObject(prop.getName());

		streamDataType(jgen, prop.getDataType());

		if (null != prop.getValue()) {
			streamCIMValue(jgen, prop.getDataType(), prop.getValue(),
					"default");
		}

		// qualifiers
		if (prop.getQualifierCount() > 0) {
			jgen.writeStartObject("qualifiers");
			CIMQualifier<?>[] quals = prop.getQualifiers();
			for (CIMQualifier<?> q : quals) {
				streamCIMQualifier(jgen, q);
			}
			jgen.writeEnd();
		}

		jgen.writeEnd(); // property
	}

	/**
	 * Flavor bits become JSON booleans. When bit 2 is set, only propagation false is written.
	 * Otherwise propagation true is followed by an override key taken from bit 1. Flavor 5 gives
	 * propagation true, override false, translatable true, while flavors 2 and 3 write no override
	 * key at all.
	 */
	private void streamCIMFlavor(JsonGenerator jgen, int flavor) {
		// Remember we default to Override true and Propagation True

		// Propagation
		if ((flavor & 2) == 2) {
			jgen.write("propagation", false);
		} else {
			jgen.write("propagation", true);

			if ((flavor & 1) == 1) {
				jgen.write("override", false);
			} else {
				jgen.write("override", true);
			}
		}

		if ((flavor & 4) == 4) {
			jgen.write("translatable", true);
		}
	}

	/**
	 * With embedded true the instance may lack an object path and gets no self or namespace, as
	 * for values nested in properties and in error lists. A null name writes an anonymous object
	 * for array or top-level use; otherwise the instance is a named member.
	 */
	private void streamCIMInstance(JsonGenerator jgen, CIMInstance ins, boolean embedded,
			String name) {
		if (null == name) {
			jgen.writeStartObject();
		} else {
			jgen.writeStartObject(name);
		}

		jgen.write("kind", "instance");
		if (null != ins.getObjectPath() && ! embedded) {
			jgen.write("self", generateSelf(ins.getObjectPath()));
			jgen.write("namespace", ins.getObjectPath()
					.getNamespace());
		} else {
			// A non-embedded instance needs an object path
			if ( ! embedded) {
				throw new IllegalArgumentException("objectpath can not be null");
			}
		}

		jgen.write("classname", ins.getClassName());

		if (ins.getPropertyCount() > 0) {
			jgen.writeStartObject("properties");

			CIMProperty<?>[] elements = ins.getProperties();
			for (CIMProperty<?> prop : elements) {
				streamCIMProperty(jgen, prop);
			}

			jgen.writeEnd();
		}

		jgen.writeEnd(); // instance
	}

	/**
	 * Same shape as a property: type metadata first, then the value only when it is non-null.
	 */
	private void streamCIMArgument(JsonGenerator jgen, CIMArgument<?> arg) {
		jgen.writeStartObject(arg.getName());

		streamDataType(jgen, arg.getDataType());

		if (null != arg.getValue()) {
			streamCIMValue(jgen, arg.getDataType(), arg.getValue(),
					"value");
		}

		jgen.writeEnd(); // argument
	}

	/**
	 * Writes name: {type metadata, value}; a null value leaves only the type keys inside the
	 * object.
	 */
	private void streamCIMProperty(JsonGenerator jgen, CIMProperty<?> prop) {
		jgen.writeStartObject(prop.getName());

		streamDataType(jgen, prop.getDataType());

		if (null != prop.getValue()) {
			streamCIMValue(jgen, prop.getDataType(), prop.getValue(),
					"value");
		}

		jgen.writeEnd(); // CIMProperty
	}

	/**
	 * Writes the bare value under the property name with no type metadata. Unlike
	 * streamCIMProperty, a null scalar value is still written, as JSON null.
	 */
	private void streamCIMPropertyNoType(JsonGenerator jgen, CIMProperty<?> prop) {
		streamCIMValue(jgen, prop.getDataType(), prop.getValue(), prop.getName());
	}

	/**
	 * The value is streamed even when null, so a null scalar qualifier shows value as JSON null.
	 */
	private void streamCIMQualifier(JsonGenerator jgen, CIMQualifier<?> q) {
		jgen.writeStartObject(q.getName());

		streamDataType(jgen, q.getDataType());

		streamCIMValue(jgen, q.getDataType(), q.getValue(),
				"value");

		jgen.writeEnd();
	}

	/**
	 * needsname false writes an unnamed object, which both public qualifier-type writers use. The
	 * self link takes the form <encoded namespace>/qualifiertypes/<name>.
	 */
	private void streamCIMQualifierType(JsonGenerator jgen,
			CIMQualifierType<?> qt, boolean needsname) {
		if (needsname) {
			jgen.writeStartObject(qt.getName());
		} else {
			jgen.writeStartObject();
		}

		jgen.write("kind", "qualifiertype");
		if (null != qt.getObjectPath()) {
			String namespace = qt.getObjectPath().getNamespace();
			String self = getEncodedNamespace(namespace) + URISEPARATOR
					+ "qualifiertypes" + URISEPARATOR + qt.getName();

			jgen.write("self", self);
			jgen.write("namespace", namespace);
			jgen.write("name", qt.getName());
			streamDataType(jgen, qt.getDataType());

			if (null != qt.getValue()) {
				streamCIMValue(jgen, qt.getDataType(), qt.getValue(),
						"defaultvalue");
			}

			// Scopes
			streamCIMScope(jgen, qt.getScope());

			// Flavor
			streamCIMFlavor(jgen, qt.getFlavor());

			jgen.writeEnd();
		} else {
			throw new IllegalArgumentException("objectpath can not be null");
		}
	}

	/**
	 * Each set scope bit appends one string to the scopes array in the fixed order class,
	 * association, reference, property, method, parameter, indication, which is not ascending bit
	 * order. For example, scope 9 gives [class, property] and scope 0 gives an empty array.
	 */
	private void streamCIMScope(JsonGenerator jgen, int scope) {
		jgen.writeStartArray("scopes");

		if ((scope & 1) == 1) {
			jgen.write("class");
		}

		if ((scope & 2) == 2) {
			jgen.write("association");
		}

		if ((scope & 16) == 16) {
			jgen.write("reference");
		}

		if ((scope & 8) == 8) {
			jgen.write("property");
		}

		if ((scope & 32) == 32) {
			jgen.write("method");
		}

		if ((scope & 64) == 64) {
			jgen.write("parameter");
		}

		if ((scope & 4) == 4) {
			jgen.write("indication");
		}

		jgen.writeEnd(); // arr
	}

	/**
	 * Writes one scalar either as a named member when name is given or as a bare array element
	 * when name is null. A null value becomes JSON null. CLASS and OBJECT types
	 * recurse into full class objects or embedded instance objects.
	 */
	private void streamCIMSimpleValue(JsonGenerator jgen, CIMDataType type,
			Object val, String name) {
		if (null == val) {
			if (null == name) {
				jgen.writeNull();
			} else {
				jgen.writeNull(name);
			}
		} else {
			if (CIMDataType.CLASS == type.getType()) {
				// Embedded classes are written with a self link, under name when it is given.
				if (null != name) {
					jgen.writeKey(name);
				}
				streamCIMClass(jgen, (CIMClass) val, true);
			} else if (CIMDataType.OBJECT == type.getType()) {
				streamCIMInstance(jgen, (CIMInstance) val, true, name);
			} else if (CIMDataType.REFERENCE == type.getType()) {
				// Reference, treat as string
				if (null == name) {
					jgen.write(val.toString());
				} else {
					jgen.write(name, val.toString());
				}
			} else {
				// Unsigned wrappers are widened one size up so their whole range stays
				// non-negative: a uint8 of 255 is written as 255 via shortValue, and uint64 goes
				// through BigInteger. Signed types, booleans and floats are reparsed from
				// toString(). Codes with no case, such as 16, write nothing.
				switch (type.getType()) {
				// 0 UNSIGNED 8-BIT INTEGER
				case CIMDataType.UINT8:
					if (null == name) {
						jgen.write(((UnsignedInteger8) val).shortValue());
					} else {
						jgen.write(name, ((UnsignedInteger8) val).shortValue());
					}
					break;

				// 1 SIGNED 8-BIT INTEGER
				case CIMDataType.SINT8:
					if (null == name) {
						jgen.write(new Byte(val.toString()).byteValue());
					} else {
						jgen.write(name, new Byte(val.toString()).byteValue());
					}
					break;

				// 2 UNSIGNED 16-BIT INTEGER
				case CIMDataType.UINT16:
					if (null == name) {
						jgen.write(((UnsignedInteger16) val).intValue());
					} else {
						jgen.write(name, ((UnsignedInteger16) val).intValue());
					}
					break;

				// 3 SIGNED 16-BIT INTEGER
				case CIMDataType.SINT16:
					if (null == name) {
						jgen.write(new Short(val.toString()).shortValue());
					} else {
						jgen.write(name,
								new Short(val.toString()).shortValue());
					}
					break;

				// 4 UNSIGNED 32-BIT INTEGER
				case CIMDataType.UINT32:
					if (null == name) {
						jgen.write(((UnsignedInteger32) val).longValue());
					} else {
						jgen.write(name, ((UnsignedInteger32) val).longValue());
					}
					break;

				// 5 SIGNED 32-BIT INTEGER
				case CIMDataType.SINT32:
					if (null == name) {
						jgen.write(new Integer(val.toString()).intValue());
					} else {
						jgen.write(name,
								new Integer(val.toString()).intValue());
					}
					break;

				// 6 UNSIGNED 64-BIT INTEGER
				case CIMDataType.UINT64:
					if (null == name) {
						jgen.write(((UnsignedInteger64) val).bigIntegerValue());
					} else {
						jgen.write(name,
								((UnsignedInteger64) val).bigIntegerValue());
					}
					break;

				// 7 SIGNED 64-BIT INTEGER
				case CIMDataType.SINT64:
					if (null == name) {
						jgen.write(new Long(val.toString()).longValue());
					} else {
						jgen.write(name, new Long(val.toString()).longValue());
					}
					break;

				// 8 STRING
				// 12 DATETIME AS STRING
				case CIMDataType.STRING:
				case CIMDataType.DATETIME:
					if (null == name) {
						jgen.write(val.toString());
					} else {
						jgen.write(name, val.toString());
					}
					break;

				// 9 BOOLEAN
				case CIMDataType.BOOLEAN:
					if (null == name) {
						jgen.write(new Boolean(val.toString()).booleanValue());
					} else {
						jgen.write(name,
								new Boolean(val.toString()).booleanValue());
					}
					break;

				// 10 32-bit floating point
				case CIMDataType.REAL32:
					if (null == name) {
						jgen.write(new Float(val.toString()).floatValue());
					} else {
						jgen.write(name, new Float(val.toString()).floatValue());
					}
					break;

				// 11 64-bit floating point
				case CIMDataType.REAL64:
					if (null == name) {
						jgen.write(new Double(val.toString()).doubleValue());
					} else {
						jgen.write(name,
								new Double(val.toString()).doubleValue());
					}
					break;

				// 13 CHARACTER AS SINGLE 16-BIT CHARACTER
				case CIMDataType.CHAR16:
					// The first character is written as a one-character string.
					if (null == name) {
						jgen.write(new Character(val.toString().charAt(0))
								.toString());
					} else {
						jgen.write(name, new Character(val.toString()
								.charAt(0)).toString());
					}
					break;
				}
			}
		}
	}

	/**
	 * For arrays, name keys the JSON array and each element is written with a null name so it
	 * appears bare, and val must then be an Object[]. Scalars pass the name straight through.
	 */
	private void streamCIMValue(JsonGenerator jgen, CIMDataType type,
			Object val, String name) {
		if (type.isArray()) {
			jgen.writeStartArray(name);

			Object[] array = (Object[]) val;
			for (Object o : array) {
				streamCIMSimpleValue(jgen, type, o, null);
			}

			jgen.writeEnd(); // array
		} else {
			streamCIMSimpleValue(jgen, type, val, name);
		}
	}

	/**
	 * Writes array true only for array types and omits the key otherwise. Reference types also add
	 * the referenced class under classname, and every other type uses CIMDataType.toString() as
	 * its type string.
	 */
	private void streamDataType(JsonGenerator jgen, CIMDataType type) {
		if (null == type) {
			throw new IllegalArgumentException("type can not be null!");
		}

		if (type.isArray()) {
			jgen.write("array", true);
		}

		if (type.getType() == CIMDataType.REFERENCE) {
			// Reference
			jgen.write("type", "reference");
			jgen.write("classname", type.getRefClassName());
		} else if (CIMDataType.OBJECT == type.getType()) {
			// Instance
			jgen.write("type", "instance");
		} else if (CIMDataType.CLASS == type.getType()) {
			// Class
			jgen.write("type", "class");
		} else {
			jgen.write("type", type.toString());
		}
	}

	/**
	 * statuscode carries exception.getID(). Each CIM error instance is streamed as an embedded,
	 * unnamed instance in the errors array, so those instances need no object path.
	 */
	private void streamException(JsonGenerator jgen, CIMObjectPath cop,
			WBEMException exception, String method) {
		jgen.writeStartObject();
		jgen.write("kind", "errorresponse");
		if (null != cop) {
			jgen.write("self", generateSelf(cop));
			jgen.write("httpmethod", method);
			jgen.write("statuscode", exception.getID());
			jgen.write("statusdescription", exception.getMessage());
			jgen.writeStartArray("errors");

			CIMInstance[] errors = exception.getCIMErrors();
			for (CIMInstance ins : errors) {
				streamCIMInstance(jgen, ins, true, null);
			}

			jgen.writeEnd();// array
			jgen.writeEnd();
		} else {
			throw new IllegalArgumentException("objectpath can not be null");
		}
	}

	/**
	 * A method's return type, qualifiers and parameters nest under its name, and the parameters
	 * object is skipped when getParameters returns null or an empty array.
	 */
	private void streamMethod(JsonGenerator jgen, CIMMethod<?> m) {
		jgen.writeStartObject(m.getName());

		streamDataType(jgen, m.getDataType());

		if (m.getQualifierCount() > 0) {
			jgen.writeStartObject("qualifiers");
			CIMQualifier<?>[] elements = m.getQualifiers();
			for (CIMQualifier<?> q : elements) {
				streamCIMQualifier(jgen, q);
			}
			jgen.writeEnd();
		}

		CIMParameter<?>[] params = m.getParameters();

		if ((null != params) && (params.length > 0)) {
			jgen.writeStartObject("parameters");
			CIMParameter<?>[] elements = m.getParameters();
			for (CIMParameter<?> p : elements) {
				streamParameter(jgen, p);
			}

			jgen.writeEnd();
		}

		jgen.writeEnd(); // method
	}

	/**
	 * Public flat form: properties become name: value pairs with no type keys, via
	 * streamCIMPropertyNoType. Unlike streamCIMInstance, it always requires an object path, and it
	 * writes classname only after that check.
	 */
	public void streamNoTypedInstance(JsonGenerator jgen, CIMInstance ins) {
		jgen.writeStartObject();
		jgen.write("kind", "instance");
		if (null != ins.getObjectPath()) {
			jgen.write("self", generateSelf(ins.getObjectPath()));
			jgen.write("namespace", ins.getObjectPath()
					.getNamespace());
			jgen.write("classname", ins.getClassName());

			if (ins.getPropertyCount() > 0) {
				jgen.writeStartObject("properties");

				CIMProperty<?>[] elements = ins.getProperties();
				for (CIMProperty<?> prop : elements) {
					streamCIMPropertyNoType(jgen, prop);
				}

				jgen.writeEnd();
			}

			jgen.writeEnd(); // instance
		} else {
			throw new IllegalArgumentException("objectpath can not be null");
		}
	}

	/**
	 * Parameters carry type metadata and qualifiers but no value.
	 */
	private void streamParameter(JsonGenerator jgen, CIMParameter<?> p) {
		jgen.writeStartObject(p.getName());

		streamDataType(jgen, p.getDataType());

		if (p.getQualifierCount() > 0) {
			jgen.writeStartObject("qualifiers");
			CIMQualifier<?>[] elements = p.getQualifiers();
			for (CIMQualifier<?> q : elements) {
				streamCIMQualifier(jgen, q);
			}
			jgen.writeEnd();
		}

		jgen.writeEnd(); // parameter
	}

	/**
	 * Each writer creates a generator on the caller's stream and flushes it but never closes it,
	 * which leaves the stream open for the caller.
	 */
	public void writeCIMClass(OutputStream outStream, CIMClass cimClass, boolean iscontainer)
			throws IOException {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		streamCIMClass(jgen, cimClass, true);
		jgen.flush();
	}

	public void writeCIMError(OutputStream outStream, CIMObjectPath cop,
			WBEMException exception, String method) {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		streamException(jgen, cop, exception, method);
		jgen.flush();
	}

	public void writeCIMInstance(OutputStream outStream, CIMInstance ins,
			boolean iscontainer) throws IOException {
		JsonGenerator jgen = getFactory().createGenerator(outStream);

		// iscontainer true selects the typed form with per-property metadata; false selects the
		// flat name: value form.
		if (iscontainer) {
			streamCIMInstance(jgen, ins, false, null);
		} else {
			streamNoTypedInstance(jgen, ins);
		}

		jgen.flush();
	}

	/**
	 * The collection's self is the caller's href. Each class is streamed with printself false, so
	 * entries carry no self link of their own.
	 */
	public void writeCIMClassCollection(OutputStream outStream,
			CIMObjectPath cop, String href, CloseableIterator<CIMClass> elements)
			throws WBEMException {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		jgen.writeStartObject();
		jgen.write("kind", "classcollection");
		jgen.write("self", href);
		jgen.writeStartArray("classes");

		while (elements.hasNext()) {
			streamCIMClass(jgen, elements.next(), false);
		}

		jgen.writeEnd();// array
		jgen.writeEnd();// object
		jgen.flush();
	}

	public void writeCIMInstanceCollection(OutputStream outStream,
			CIMObjectPath cop, String href,
			EnumerateResponse<CIMInstance> element, boolean iscontainer)
			throws WBEMException {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		jgen.writeStartObject();
		jgen.write("kind", "instancecollection");
		jgen.write("self", href);

		CloseableIterator<CIMInstance> it = element.getResponses();

		jgen.writeStartArray("instances");

		while (it.hasNext()) {
			if (iscontainer) {
				streamCIMInstance(jgen, it.next(), false, null);
			} else {
				streamNoTypedInstance(jgen, it.next());
			}
		}

		jgen.writeEnd();// array

		// A next link is added after the instances array only while the enumeration is unfinished.
		// It joins the encoded namespace with page and the context, so namespace root/cimv2 and
		// context 42 give root%2Fcimv2/page/42.
		if (!element.isEnd()) {
			jgen.write("next", getEncodedNamespace(cop.getNamespace())
					+ URISEPARATOR + "page" + URISEPARATOR + element.getContext());
		}

		jgen.writeEnd();// object
		jgen.flush();
	}

	public void writeCIMQualifierType(OutputStream outStream,
			CIMQualifierType<?> qt) {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		// A single qualifier type is written as an unnamed top-level object, the same shape as
		// each collection entry.
		streamCIMQualifierType(jgen, qt, false);
		jgen.flush();
	}

	public void writeCIMQualifierTypeCollection(OutputStream outStream,
			CIMObjectPath cop, CloseableIterator<CIMQualifierType<?>> elements) {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		jgen.writeStartObject();
		jgen.write("kind", "qualifiertypecollection");
		// Throws IllegalArgumentException when cop or its namespace is null; otherwise self is,
		// for example, root%2Fcimv2/qualifiertypes.
		jgen.write("self", getEncodedNamespace(cop)
				+ URISEPARATOR + "qualifiertypes");
		jgen.writeStartArray("qualifiertypes");

		while (elements.hasNext()) {
			streamCIMQualifierType(jgen, elements.next(), false);
		}

		jgen.writeEnd();// array
		jgen.writeEnd();// object
		jgen.flush();
	}

	/**
	 * self uses the instance-style link from generateSelf. The parameters object is always written
	 * and stays empty when arguments is null.
	 */
	public void writeMethodRequest(OutputStream outStream, CIMObjectPath cop,
			String methodName, CIMArgument<?>[] arguments) {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		jgen.writeStartObject();
		jgen.write("kind", "methodrequest");
		jgen.write("self", generateSelf(cop));
		jgen.write("methodname", methodName);

		jgen.writeStartObject("parameters");

		if (null != arguments) {
			for (CIMArgument<?> a : arguments) {
				streamCIMArgument(jgen, a);
			}
		}

		jgen.writeEnd();// parameters obj
		jgen.writeEnd();// object
		jgen.flush();
	}

	public void writeMethodResponse(OutputStream outStream, String self,
			String methodName, CIMArgument<?>[] params, Object returnObj) {
		JsonGenerator jgen = getFactory().createGenerator(outStream);
		jgen.writeStartObject();
		jgen.write("kind", "methodresponse");
		jgen.write("self", self);
		jgen.write("methodname", methodName);

		// Append the return obj
		jgen.writeStartObject("returnvalue");
		// The return type is inferred from the Java class of returnObj. A null return falls to the
		// UINT32_T default, and streamCIMSimpleValue then writes value as JSON null.
		CIMDataType type = getTypeFromValue(returnObj);
		streamDataType(jgen, type);
		streamCIMValue(jgen, type, returnObj, "value");
		jgen.writeEnd();

		// Output arguments are written as named members of the parameters object after
		// returnvalue, and null entries are skipped.
		jgen.writeStartObject("parameters");
		if (null != params) {
			for (CIMArgument<?> a : params) {
				if (null != a) {
					streamCIMArgument(jgen, a);
				}
			}
		}
		jgen.writeEnd();

		jgen.writeEnd();
		jgen.flush();
	}

	/**
	 * The unsigned CIM wrappers map to their own types, and Java Long, Integer, Short and Byte map
	 * to the signed type of the same width. Floats, doubles, strings, booleans, datetimes and
	 * characters map directly to their CIM types.
	 */
	private CIMDataType getTypeFromValue(Object val) {
		if (val instanceof UnsignedInteger64) {
			return CIMDataType.UINT64_T;
		} else if (val instanceof UnsignedInteger32) {
			return CIMDataType.UINT32_T;
		} else if (val instanceof UnsignedInteger16) {
			return CIMDataType.UINT16_T;
		} else if (val instanceof UnsignedInteger8) {
			return CIMDataType.UINT8_T;
		} else if (val instanceof java.lang.Long) {
			return CIMDataType.SINT64_T;
		} else if (val instanceof java.lang.Integer) {
			return CIMDataType.SINT32_T;
		} else if (val instanceof java.lang.Short) {
			return CIMDataType.SINT16_T;
		} else if (val instanceof java.lang.Byte) {
			return CIMDataType.SINT8_T;
		} else if (val instanceof java.lang.Float) {
			return CIMDataType.REAL32_T;
		} else if (val instanceof java.lang.Double) {
			return CIMDataType.REAL64_T;
		} else if (val instanceof java.lang.String) {
			return CIMDataType.STRING_T;
		} else if (val instanceof java.lang.Boolean) {
			return CIMDataType.BOOLEAN_T;
		} else if (val instanceof CIMDateTime) {
			return CIMDataType.DATETIME_T;
		} else if (val instanceof java.lang.Character) {
			return CIMDataType.CHAR16_T;
		} else if (val instanceof CIMObjectPath) {
			CIMObjectPath cop = (CIMObjectPath) val;
			// Reference type to the path's class, not an array
			return new CIMDataType(cop.getObjectName());
		} else {
			// Any other class, and null, falls back to UINT32_T.
			return CIMDataType.UINT32_T;
		}
	}
}
