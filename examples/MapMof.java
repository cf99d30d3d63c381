/*
 * Does the MOF compiler tool's part for the CIMMapping plug-ins: compiles MOF files with
 * EmbeddedMOFCompiler and hands each qualifier type and class to produceMappedElement and each
 * instance to produceMappedInstance of XMLCIMMapping (xml) or JSONMapping (json).
 *
 * java -cp "target/ws-wbem-tools-1.0.0.jar:target/lib/*" examples/MapMof.java xml|json <outdir> <file.mof>...
 */
import com.ws.cim.CIMMapping;
import com.ws.cim.json.JSONMapping;
import com.ws.cim.xmlcim.XMLCIMMapping;
import com.ws.wbem.apps.common.EmbeddedMOFCompiler;

import java.io.File;
import java.util.Arrays;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;

public class MapMof {

    public static void main(String[] args) throws Exception {
        if (args.length < 3 || !args[0].matches("(?i)xml|json")) {
            System.err.println("usage: MapMof xml|json <output directory> <file.mof>...");
            System.exit(2);
        }
        final CIMMapping mapping = args[0].equalsIgnoreCase("xml") ? new XMLCIMMapping() : new JSONMapping();
        mapping.setFormat(args[0]);
        new File(args[1]).mkdirs();
        mapping.initialize(args[1]);
        new EmbeddedMOFCompiler() {
            public void onSetQualifierType(CIMQualifierType<?> qt) {
                map(mapping, qt, null);
            }

            public void onCreateClass(CIMClass clazz) {
                map(mapping, clazz, null);
            }

            public CIMObjectPath onCreateInstance(CIMInstance instance) {
                map(mapping, null, instance);
                return instance.getObjectPath();
            }
        }.parseMOF(Arrays.copyOfRange(args, 2, args.length));
        mapping.close();
        System.out.println("Mapped " + (args.length - 2) + " MOF file(s) to " + args[1]);
    }

    /** The callbacks declare no checked exceptions, so a mapping failure goes up unchecked. */
    private static void map(CIMMapping mapping, CIMElement element, CIMInstance instance) {
        try {
            if (element != null) {
                mapping.produceMappedElement(element);
            } else {
                mapping.produceMappedInstance(instance);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
