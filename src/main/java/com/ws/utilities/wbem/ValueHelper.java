/*
 * Normalizes a property value to the Java class that matches a CIM data type. typeConvert returns
 * nulls unchanged, handles reference types, and checks that array and scalar shapes agree. It then
 * passes each scalar, or each array element, to intTypeConvert, and arrayConvert collects
 * converted elements into a correctly typed array. Strings are parsed, optionally as hexadecimal,
 * and unsupported combinations raise IllegalArgumentException. All three methods are static and
 * share no state.
 */
package com.ws.utilities.wbem;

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

public class ValueHelper {
	/**
	 *  This is used internaly to standardize the actual - Java
	 *class used to represent a property value. The actual Java
	 *type should correspond to the type of the property in
	 *the class. If the input data does not match a
	 *proper conversion will be done if possible. The
	 *returned Object should be of a type supported
	 *by this class. Note the null values are allowed
	 *and should be returned as null regardless of the
	 *type parameter.
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Object typeConvert(CIMDataType type, Object value){
		
		// Null returns before the type check, so a null value with a null type gives null instead
		// of throwing.
		if(value == null){
			return value;
		}
		if(type ==null){
			throw new IllegalArgumentException("DataType can not be null");
		}
		
		/*
		 *  If we have a reference type make sure the input is a CIMObjectPath
		 */
		if(type.getRefClassName()!=null){
			// A reference type is recognized by a non-null referenced class name. Its value must
			// match the array shape, either already as object paths or as strings parsed one by
			// one; otherwise the throw below is reached.
			if(type.isArray()){
				if(value instanceof CIMObjectPath[]){
					return value;
				}else if(value instanceof String[]){
					ArrayList list = new  ArrayList();
					String[] paths = (String[])value;
					for(int i = 0;i<paths.length;i++){
						// Each string becomes its own CIMObjectPath in input order, so an empty
						// String array yields an empty path array.
						list.add(new CIMObjectPath(paths[i])); 
					}
					return list.toArray(new CIMObjectPath[list.size()]);
				}
			}else{
				if(value instanceof CIMObjectPath){
					return value;
				}else if (value instanceof String){
					return new CIMObjectPath((String)value);
				}
			}
			throw new IllegalArgumentException("Can not convert \""+value+"\" to a an Object Path");
		}
		/*
		 * For all other types try to do some conversions
		 */
		CIMDataType valType =  CIMDataType.getDataType(value);
		// CIMDataType.getDataType infers the type from the value's Java class, and an exact match
		// needs no conversion.
		if(valType.equals(type)){
			return value;
		}
		// A value whose inferred type code is 16 is returned as is, before the array-shape check
		// below.
		if(valType.getType() == 16){
			return value;
		}
		
		// Arrays convert only to array types and scalars only to scalar types; a mismatch throws
		// with the value's text as the message.
		if(!(type.isArray() == valType.isArray())){
			throw new IllegalArgumentException(value.toString());
		}
		int dataType = type.getType();
		Object val = null;
		if(valType.isArray()){
			val = (Object[])value;
			// Elements are converted one at a time by intTypeConvert, so a null element stays null
			// and any failing element aborts the whole array.
			ArrayList list = new ArrayList();
			for(int i = 0 ;i<((Object[])val).length;i++){
				list.add(intTypeConvert(dataType, ((Object[])val)[i]));
			}
			
			// The list is copied into an array whose component class matches the target code, for
			// example UnsignedInteger16[] for UINT16.
			return arrayConvert(dataType, list);
		}
		return intTypeConvert(dataType, value);
	}
	
	// dataType is a CIM data type code as returned by CIMDataType.getType()
	public static Object[] arrayConvert(int dataType , ArrayList<Object> list){
		// List.toArray with a typed array throws ArrayStoreException if an element is not of that
		// class, so elements should already be converted by intTypeConvert.
		switch (dataType) {
		case CIMDataType.UINT8:
			return list.toArray(new UnsignedInteger8[list.size()]);
		case CIMDataType.SINT8:
			return list.toArray(new Byte[list.size()]);
		case CIMDataType.UINT16:
			return list.toArray(new UnsignedInteger16[list.size()]);
		case CIMDataType.SINT16:
			return list.toArray(new Short[list.size()]);
		case CIMDataType.UINT32:
			return list.toArray(new UnsignedInteger32[list.size()]);
		case CIMDataType.SINT32:
			return list.toArray(new Integer[list.size()]);
		case CIMDataType.UINT64:
			return list.toArray(new UnsignedInteger64[list.size()]);
		case CIMDataType.SINT64:
			return list.toArray(new Long[list.size()]);
		case CIMDataType.STRING:
			return list.toArray(new String[list.size()]);
		case CIMDataType.BOOLEAN:
			return list.toArray(new Boolean[list.size()]);
		case CIMDataType.REAL32:
			return list.toArray(new Float[list.size()]);
		case CIMDataType.REAL64:
			return list.toArray(new Double[list.size()]);
		case CIMDataType.DATETIME:
			return list.toArray(new  CIMDateTime[list.size()]);
		case CIMDataType.CHAR16:
			return list.toArray(new  Character[list.size()]);
		case CIMDataType.REFERENCE:
			return list.toArray(new  CIMObjectPath[list.size()]);
		case CIMDataType.OBJECT:
			return list.toArray(new  CIMInstance[list.size()]);
		default:
			break;
		}

		throw new IllegalArgumentException();
	}
	// type is a CIM data type code as returned by CIMDataType.getType()
	public static Object intTypeConvert(int type , Object value){
		
		if(value == null){
			return null;
		}
		// Strings starting with a lowercase "0x" are parsed as hexadecimal after the prefix is
		// stripped; other strings use the decimal constructor or parser. A value that is neither
		// the target class nor a supported source class breaks out to the final throw.
		switch (type) {
			case CIMDataType.UINT8:
				if(value instanceof UnsignedInteger8){
					return value;
				}
				// An unsigned type also accepts the next wider signed wrapper, here Short; an
				// Integer or Long ends in the final throw.
				if(value instanceof Short){
					return new UnsignedInteger8(((Short)value).shortValue());
				}
				if(value instanceof String){
					String val = (String)value;
					if(val.startsWith("0x")){
						// For example "0x1F" becomes Short.parseShort("1F", 16) = 31, wrapped as
						// UnsignedInteger8.
						return new UnsignedInteger8(Short.parseShort(val.substring(2), 16));
					}
					else{
						return new UnsignedInteger8(val);
					}
				}
				break;
			case CIMDataType.SINT8:
				if(value instanceof Byte){
					return value;
				}
				if(value instanceof String){
					String val = (String)value;
					if(val.startsWith("0x")){
						return new Byte(Byte.parseByte(val.substring(2), 16));
					}else{
						return new Byte((String)value);
					}
				}
				break;
			case CIMDataType.UINT16:
				if(value instanceof UnsignedInteger16){
					return value;
				}
				// Same widening rule as UINT8: Integer for UINT16, and Long for UINT32 below.
				if(value instanceof Integer){
					return new UnsignedInteger16(((Integer)value).intValue());
				}
				if(value instanceof String){
					String val = (String)value;
					if(val.startsWith("0x")){
						return new UnsignedInteger16(Integer.parseInt(val.substring(2),16));
					}else{
						return new UnsignedInteger16((String)value);
					}
				}
				break;
			case CIMDataType.SINT16:
				if(value instanceof Short){
					return value;
				}
				if(value instanceof String){
					String val = (String)value;
					if(val.startsWith("0x")){
						return new Short(Short.parseShort(val.substring(2), 16));
					}else{
						return new Short((String) value);
					}
				}
				break;
			case CIMDataType.UINT32:
				if(value instanceof UnsignedInteger32){
					return value;
				}
				if(value instanceof Long){
					return new UnsignedInteger32(((Long)value).longValue());
				}
				if(value instanceof String){
					String val = (String) value;
					if(val.startsWith("0x")){
						return new UnsignedInteger32(Long.parseLong(val.substring(2), 16));
					}else{
						return new UnsignedInteger32(Long.parseLong(val));
					}
				}
				break;
			case CIMDataType.SINT32:
				if(value instanceof Integer){
					return value;
				}
				if(value instanceof String){
					String val = (String)value;
					if(val.startsWith("0x")){
						return new Integer(Integer.parseInt(val.substring(2), 16));
					}else{
						return new Integer((String)value);
					}
				}
				break;
			case CIMDataType.UINT64:
				if(value instanceof UnsignedInteger64){
					return value;
				}
				if(value instanceof String){
					String val  = (String)value;
					if(val.startsWith("0x")){
						// Hex input is rewritten to a decimal string via BigInteger, so "0xFF"
						// becomes "255" before the UnsignedInteger64 string constructor sees it.
						val = new BigInteger(val.substring(2), 16).toString();
					}
					return new UnsignedInteger64(val);
				}
				break;
			case CIMDataType.SINT64:
				if(value instanceof Long){
					return value;
				}
				if(value instanceof String){
					String val= (String)value;
					if(val.startsWith("0x")){
						return new Long(Long.parseLong(val.substring(2), 16));
					}else{
						return new Long((String) value);
					}
				}
				break;
			case CIMDataType.STRING:
				// Any non-null value is accepted, using its toString form.
				return value.toString();
			case CIMDataType.BOOLEAN:
				if(value instanceof Boolean){
					return value;
				}
				if(value instanceof String){
					// Boolean(String) yields true only for "true" ignoring case; any other text
					// becomes false rather than failing.
					return new Boolean((String) value);
				}
				break;
			case CIMDataType.REAL32:
				if(value instanceof Float){
					return value;
				}
				if (value instanceof String){
					return new Float((String)value);
				}
				break;
			case CIMDataType.REAL64:
				if(value instanceof Double){
					return value;
				}
				if(value instanceof String){
					return new Double((String)value);
				}
				break;
			case CIMDataType.DATETIME:
				if(value instanceof CIMDateTime){
					return value;
				}
				/*
				 * Check for absolute or interval
				 */
				if(value instanceof String){
					String val = (String)value;
					CIMDateTime dat = null;
					// A string that is not a valid absolute datetime is retried as an interval; if
					// that also fails, the interval constructor's exception propagates.
					try{
						dat = new CIMDateTimeAbsolute(val);
					}catch (IllegalArgumentException e) {
						dat = new CIMDateTimeInterval(val);
					}
					return dat;
				}
				break;
			case CIMDataType.CHAR16:
				if(value instanceof Character){
					return value;
				}
				if(value instanceof String){
					String val = (String)value;
					// Only the first character is kept, so "abc" gives 'a'; an empty string falls
					// through to the final throw.
					if(val.length()>0){
						return val.charAt(0);
					}
				}
				break;
			case CIMDataType.REFERENCE:
				if(value instanceof CIMObjectPath){
					return value;
				}
				if(value instanceof String){
					String val = (String)value;
					return new CIMObjectPath(val);
				}
				break;
			default:
				// Unknown type codes fail here, while known codes with an unsupported value class
				// fail after the switch.
				throw new IllegalArgumentException();
		}
		throw new IllegalArgumentException();
	}
}
