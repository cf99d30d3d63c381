/*
 * Compiles examples/sample.mof with EmbeddedMOFCompiler, hands each qualifier type, class and
 * instance to JSONMapping, and checks the JSON files left in a temporary directory. map drives the
 * mapping; documents splits a file holding several JSON objects into separate objects, and x reads
 * one value by JSON Pointer as text. Each assertion joins several values into one string, so a
 * failure shows all of them at once.
 */
package com.ws.cim.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ws.wbem.apps.common.EmbeddedMOFCompiler;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample MOF mapped to CIM-RS JSON files as a host drives JSONMapping, read back. */
class JSONMappingTest {

    @Test
    void mapsQualifierTypesClassesAndInstancesToJson(@TempDir Path dir) throws Exception {
        map(dir);
        // The class goes to a file of its own named after the class, while the qualifier types and
        // the instances are read from shared files.
        JsonObject disk = documents(dir.resolve("Sample_Disk.json")).get(0);
        // Expects kind "class", superclass Sample_Element, and eight entries in the properties
        // object.
        assertEquals("class Sample_Element 8", x(disk, "/kind") + " " + x(disk, "/superclassname") + " "
                + disk.getJsonObject("properties").size());
        // The array default comes back as JSON text [-1,0,1], because x turns anything that is not
        // a string into text with toString.
        assertEquals("1048576 [-1,0,1] Sample_Element", x(disk, "/properties/Capacity/default") + " "
                + x(disk, "/properties/Offsets/default") + " " + x(disk, "/properties/Host/classname"));

        List<JsonObject> qts = documents(dir.resolve("qualifiertypes.json"));
        // Two qualifier types, in file order Key and then Description.
        assertEquals("2 Key false false Description true", qts.size() + " " + x(qts.get(0), "/name") + " "
                + x(qts.get(0), "/defaultvalue") + " " + x(qts.get(0), "/override") + " " + x(qts.get(1), "/name")
                + " " + x(qts.get(1), "/translatable"));

        List<JsonObject> instances = documents(dir.resolve("instances.json"));
        // Two instances; the pointer index /1 picks the second element of the Tags array.
        assertEquals("2 host1 lab", instances.size() + " " + x(instances.get(0), "/properties/Name/value") + " "
                + x(instances.get(0), "/properties/Tags/value/1"));
        // The reference value is written as an object path string with the namespace, the class
        // and the quoted key.
        assertEquals("Sample_Disk 500107862016 root/sample:Sample_Element.Name=\"host1\"",
                x(instances.get(1), "/classname") + " " + x(instances.get(1), "/properties/Capacity/value") + " "
                + x(instances.get(1), "/properties/Host/value"));
    }

    /** Drives the mapping as the MOF compiler tool does: initialize, elements, close. */
    private static void map(Path dir) throws Exception {
        JSONMapping mapping = new JSONMapping();
        // The format is set before initialize is called.
        mapping.setFormat("json");
        mapping.initialize(dir.toString());
        // Only the three callbacks that produce output are overridden; each one maps its element
        // as soon as the compiler reports it.
        new EmbeddedMOFCompiler() {
            public void onSetQualifierType(CIMQualifierType<?> qt) {
                produce(() -> mapping.produceMappedElement(qt));
            }

            public void onCreateClass(CIMClass clazz) {
                produce(() -> mapping.produceMappedElement(clazz));
            }

            public CIMObjectPath onCreateInstance(CIMInstance instance) {
                produce(() -> mapping.produceMappedInstance(instance));
                // The instance's own path is returned as the path of the created instance.
                return instance.getObjectPath();
            }
        }.parseMOF(new String[] { "examples/sample.mof" });
        // The files are read only after this call.
        mapping.close();
    }

    interface Step {
        void run() throws Exception;
    }

    /** The callbacks declare no checked exceptions, so a mapping failure goes up unchecked. */
    private static void produce(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The JSON documents of a file, written one after the other, each starting on a line of its own. */
    private static List<JsonObject> documents(Path file) throws Exception {
        List<JsonObject> docs = new ArrayList<JsonObject>();
        // The lookahead splits at a newline followed by '{' and keeps the brace with the next
        // document, so "{a}\n{b}\n" gives "{a}" and "{b}\n"; blank pieces are skipped.
        for (String doc : Files.readString(file).split("\n(?=\\{)")) {
            if (!doc.isBlank()) {
                docs.add(Json.createReader(new StringReader(doc)).readObject());
            }
        }
        return docs;
    }

    private static String x(JsonObject doc, String pointer) {
        // Json.createPointer throws a JsonException when the pointer finds no value, so a missing
        // field fails the test here.
        JsonValue v = Json.createPointer(pointer).getValue(doc);
        // Strings are returned without quotes; numbers, booleans and arrays come back in their
        // JSON text form.
        return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
    }
}
