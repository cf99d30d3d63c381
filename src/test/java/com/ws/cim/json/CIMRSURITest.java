/*
 * Checks the URIs that CIMRSURI builds for an operation on an object path: the full URL with
 * scheme, host and port, the relative URI string, and the query string that setQueryParameters
 * adds. The slash in the namespace comes out as %2F, and a space in a key value comes out as +.
 */
package com.ws.cim.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.cim.CIMDataType;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMOperation;

import org.junit.jupiter.api.Test;

class CIMRSURITest {

    /**
     * Scheme and host are set but the port is not; one key is a string with a space, the other a
     * sint64.
     */
    private static final CIMObjectPath INSTANCE = new CIMObjectPath("http", "srv", null, "root/cimv2", "CIM_Foo",
        new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, "a b", true),
            new CIMProperty<Long>("Id", CIMDataType.SINT64_T, Long.valueOf(7), true) });

    @Test
    void instanceOperation() throws Exception {
        CIMRSURI uri = new CIMRSURI(WBEMOperation.GETINSTANCE, INSTANCE);
        // With no port on the path, the URL gets port 5993, while the https path in classOperation
        // keeps its own port 9000.
        assertEquals("http://srv:5993/root%2Fcimv2/classes/CIM_Foo/instances/Name=a+b,Id=7", uri.getURL().toString());
        assertEquals("root%2Fcimv2/classes/CIM_Foo/instances/Name=a+b,Id=7",
            new CIMRSURI(WBEMOperation.INVOKEMETHOD, INSTANCE).getURIString());
    }

    @Test
    void classOperation() throws Exception {
        CIMObjectPath cls = new CIMObjectPath("https", "srv", "9000", "root/cimv2", "CIM_Foo", null);
        assertEquals("https://srv:9000/root%2Fcimv2/classes/CIM_Foo",
            new CIMRSURI(WBEMOperation.GETCLASS, cls).getURL().toString());
        // A static method on a key-less path addresses the class itself.
        assertEquals("root%2Fcimv2/classes/CIM_Foo", new CIMRSURI(WBEMOperation.INVOKEMETHOD, cls).getURIString());
    }

    @Test
    void queryParameters() {
        CIMRSURI uri = new CIMRSURI(WBEMOperation.OPENASSOCIATORS, INSTANCE);
        // The parameters come out in a fixed order that is not the order of the arguments: $max is
        // given as the sixth argument but comes first in the string, and the null and false
        // arguments add nothing.
        uri.setQueryParameters(new String[] { "Name", "Size" }, null, null, new UnsignedInteger32(30), true,
            new UnsignedInteger32(100), "CIM_Assoc", "Antecedent", "CIM_Bar", "Dependent", false, null);
        assertEquals("root%2Fcimv2/classes/CIM_Foo/instances/Name=a+b,Id=7/associators?$max=100&$pagingtimeout=30"
            + "&$properties=Name,Size&$continueonerror=true&$associationclass=CIM_Assoc&$sourcerole=Antecedent"
            + "&$associatedclass=CIM_Bar&$associatedrole=Dependent", uri.getURIString());
        CIMRSURI filtered = new CIMRSURI(WBEMOperation.OPENENUMERATEINSTANCES, INSTANCE);
        filtered.setQueryParameters(null, null, "Name = 'a&b'", null, false, null, null, null, null, null, false, null);
        // The filter is form-encoded: spaces become +, '=' becomes %3D, quotes become %27, and '&'
        // becomes %26, so the value cannot split into a second parameter.
        assertEquals("root%2Fcimv2/classes/CIM_Foo/instances?$filter=Name+%3D+%27a%26b%27", filtered.getURIString());
    }
}
