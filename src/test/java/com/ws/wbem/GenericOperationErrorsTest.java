/*
 * Tests the static builders of GenericOperationErrors, each of which returns a WBEMException
 * carrying a status code and one CIM_Error instance. That instance holds a message ID, the message
 * text, its substitution arguments and the same status code. check asserts this layout for one
 * exception. The tests then cover one builder per family with exact arguments, call every public
 * builder through reflection with generated arguments, and confirm that builders tied to a target
 * reject a null path.
 */
package com.ws.wbem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.WBEMException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class GenericOperationErrorsTest
{
    private static final Logger LOGGER = Logger.getLogger("com.ws.wbem.jserver");
    private static final CIMObjectPath PATH = new CIMObjectPath("root/cimv2:CIM_Disk.DeviceID=\"sda\"");
    /**
     * Builders that take a target add this rendered path as their last message argument.
     */
    private static final String P = PATH.toString();

    @BeforeAll
    static void quiet()
    {
        // every builder logs its exception at SEVERE
        LOGGER.setLevel(Level.OFF);
    }

    /** Checks the status code and the CIM_Error instance; returns the message. */
    private static String check(WBEMException e, int code, String id, String... args)
    {
        // The ID of the exception is the status code, and the CIM_Error must repeat it.
        assertEquals(code, e.getID());
        CIMInstance error = e.getCIMErrors()[0];
        assertEquals("CIM_Error", error.getClassName());
        assertEquals(id, error.getPropertyValue("MessageID"));
        assertEquals(e.getMessage(), error.getPropertyValue("Message"));
        // Arguments must match in count and order, so reordering the arguments of any builder
        // fails here.
        assertArrayEquals(args, (String[]) error.getPropertyValue("MessageArguments"));
        assertEquals(code, ((Number) error.getPropertyValue("CIMStatusCode")).intValue());
        return e.getMessage();
    }

    @Test
    void eachFamilyGivesItsStatusCodeAndCIMError()
    {
        // target-checked class and instance builders (path, method, source)
        check(GenericOperationErrors.getClassNotFoundException(PATH, "GetClass", "repo"),
            WBEMException.CIM_ERR_INVALID_CLASS, "WIPG0214", "CIM_Disk", "root/cimv2", "GetClass", "repo", P);
        // For an instance, the whole path fills the first argument, where the class builder above
        // puts only the class name.
        check(GenericOperationErrors.getInstanceAlreadyExistsException(PATH, "CreateInstance", "repo"),
            WBEMException.CIM_ERR_ALREADY_EXISTS, "WIPG0216", P, "root/cimv2", "CreateInstance", "repo", P);
        // method parameter builders take a null path as ""
        check(GenericOperationErrors.getMissingInputParameterException(null, "CIM_Disk", "Reset", "Force"),
            WBEMException.CIM_ERR_INVALID_PARAMETER, "WIPG0205", "Force", "CIM_Disk", "Reset", "");
        check(GenericOperationErrors.getNamespaceNotFoundException(null, "GetClass", "repo"),
            WBEMException.CIM_ERR_INVALID_NAMESPACE, "WIPG0204", "", "GetClass", "repo", "");
        // queries, pulls and limits
        check(GenericOperationErrors.getInvalidQueryException(PATH, "ExecQuery", "selec *", "WQL", "SELECT expected"),
            WBEMException.CIM_ERR_INVALID_QUERY, "WIPG0223", "selec *", "ExecQuery", "WQL", "SELECT expected", P);
        // The long timeout appears among the arguments as its decimal text, so 3600 becomes
        // "3600".
        check(GenericOperationErrors.getInvalidTimeoutException(PATH, 3600, "OpenEnumerateInstances", "too long"),
            WBEMException.CIM_ERR_INVALID_OPERATION_TIMEOUT, "WIPG0242", "3600", "OpenEnumerateInstances", "too long", P);
        check(GenericOperationErrors.getInvalidEnumerationContext(PATH, "pull"),
            WBEMException.CIM_ERR_INVALID_ENUMERATION_CONTEXT, "WIPG0241", "pull", P);
        // other failures: the message is the cause, the method comes second
        String msg = check(GenericOperationErrors.getOtherFailureException(PATH, "ModifyInstance", "disk busy", "repo"),
            WBEMException.CIM_ERR_FAILED, "WIPG0227", "disk busy", "ModifyInstance", "repo", P);
        assertTrue(msg.startsWith("Operation ModifyInstance failed: disk busy"), msg);
        // A Throwable cause is rendered through its toString, with the class name first and then
        // its message.
        check(GenericOperationErrors.getOtherFailureException(PATH, new IllegalStateException("gone"), "DeleteInstance", "repo"),
            WBEMException.CIM_ERR_FAILED, "WIPG0227", "java.lang.IllegalStateException: gone", "DeleteInstance", "repo", P);
        // access denied has no arguments
        WBEMException denied = GenericOperationErrors.getAccessDeniedException();
        assertEquals(WBEMException.CIM_ERR_ACCESS_DENIED, denied.getID());
        assertEquals("WIPG0201", denied.getCIMErrors()[0].getPropertyValue("MessageID"));
        // With no arguments, MessageArguments is null rather than an empty array.
        assertNull(denied.getCIMErrors()[0].getPropertyValue("MessageArguments"));
    }

    @Test
    void everyBuilderFillsEachArgumentIntoItsText() throws Exception
    {
        int builders = 0;
        // Only public methods that return WBEMException count as builders; every other declared
        // method is skipped.
        for (Method m : GenericOperationErrors.class.getDeclaredMethods())
        {
            if (!Modifier.isPublic(m.getModifiers()) || m.getReturnType() != WBEMException.class)
            {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
            {
                // Arguments are chosen by parameter type: the shared path, 42 for a long, an
                // Exception for a Throwable, and "arg" plus the index otherwise. Every other
                // parameter must therefore accept a String.
                args[i] = types[i] == CIMObjectPath.class ? PATH : types[i] == long.class ? Long.valueOf(42)
                    : types[i] == Throwable.class ? new Exception("cause") : "arg" + i;
            }
            WBEMException e = (WBEMException) m.invoke(null, args);
            CIMInstance error = e.getCIMErrors()[0];
            String text = e.getMessage();
            // A leftover brace points to an unfilled placeholder, and "null" points to an argument
            // that arrived as null.
            assertFalse(text.contains("{") || text.contains("null"), m.getName() + ": " + text);
            assertEquals(e.getID(), ((Number) error.getPropertyValue("CIMStatusCode")).intValue(), m.getName());
            String[] substitutions = (String[]) error.getPropertyValue("MessageArguments");
            // A builder without arguments yields null, which is treated as an empty list.
            for (String arg : substitutions == null ? new String[0] : substitutions)
            {
                assertTrue(text.contains(arg), m.getName() + " leaves out " + arg + ": " + text);
            }
            builders++;
        }
        // Adding or removing a public builder changes this count, so the number here has to change
        // with it.
        assertEquals(33, builders);
    }

    @Test
    void buildersThatCheckTheTargetRefuseANullPath()
    {
        for (Executable builder : new Executable[] {
            () -> GenericOperationErrors.getClassNotFoundException(null, "GetClass", "repo"),
            () -> GenericOperationErrors.getInstanceNotFoundException(null, "GetInstance", "repo"),
            () -> GenericOperationErrors.getInvalidQueryException(null, "ExecQuery", "q", "WQL", "e"),
            () -> GenericOperationErrors.getOtherFailureException(null, "ModifyInstance", "busy", "repo"),
            () -> GenericOperationErrors.getInvalidEnumerationContext(null, "pull") })
        {
            // Each of these throws IllegalArgumentException with exactly this message instead of
            // building an error.
            assertEquals("target can not be null", assertThrows(IllegalArgumentException.class, builder).getMessage());
        }
    }
}
