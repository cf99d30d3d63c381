/*
 * Turns a CIM object into its MOF text by testing its runtime type and passing it to the matching
 * generator from the base class. Class, qualifier type, property, method and parameter generators
 * get null as their second argument. Objects of no recognised type fall back to their string form.
 */
package com.ws.cim.mof;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;

/**
 * For defaulting CIMElements to MOF class and instances styles are provided.
 * 
 * 
 */
public class MOFStyle extends MOFStyleBase {
	

    /**
     * Create MOF from a CIMElement.
     * 
     * @param element The element.
     * @return The MOF for the element in the style of the
     * implementation class.
     */
    @Override
    public String generateMOF(Object element) {
       
        String mof; // mof result under construction
        if (element instanceof CIMInstance) {
            mof = generateInstanceMOF((CIMInstance) element);
        } else if (element instanceof CIMClass) {
            mof = generateClassMOF((CIMClass) element, null);
        } else if (element instanceof CIMQualifierType) {
            mof = generateQualifierTypeMOF((CIMQualifierType) element, null);
        } else if (element instanceof CIMQualifier) {
            mof = generateQualifierMOF((CIMQualifier) element);
        } else if (element instanceof CIMDateTime) {
            mof = generateDateTimeMOF((CIMDateTime) element);
        } else if (element instanceof CIMArgument) {
            mof = generateArgumentMOF((CIMArgument) element);
        } else if (element instanceof CIMClassProperty) {
            // CIMClassProperty is a subclass of CIMProperty, so it must be tested first; otherwise
            // class properties would take the plain property branch.
            mof = generateClassPropertyMOF((CIMClassProperty) element, null);
        } else if (element instanceof CIMProperty) {
            mof = generatePropertyMOF((CIMProperty) element, null);
        } else if (element instanceof CIMDataType) {
            mof = generateDataTypeMOF((CIMDataType) element);
        } else if (element instanceof CIMMethod) {
            mof = generateMethodMOF((CIMMethod) element, null);
        } else if (element instanceof CIMParameter) {
            mof = generateParameterMOF((CIMParameter) element, null);
        } else {
            // String.valueOf also turns a null element into the text "null" instead of throwing.
            mof = String.valueOf(element);
        }
        return mof;
    }
 }
