package com.ws.cim.mof;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.cim.CIMQualifier;

/**
 * Orders qualifiers for MOF output.
 */
public class MOFStyleQualifiers {

    /**
     * Qualifiers that lead the list, in this order.
     */
    private static final List<String> LEADING = Arrays.asList("association", "indication", "abstract", "key");

    /**
     * Returns the qualifiers with the leading ones first and the rest in alphabetical order,
     * ignoring case; null slots are dropped.
     *
     * @param quals the qualifiers, may be null
     * @return the sorted qualifiers, or null for null
     */
    public static CIMQualifier<?>[] sortQualifiers(CIMQualifier<?>[] quals) {
        if (null == quals) {
            return null;
        }
        List<CIMQualifier<?>> sorted = new ArrayList<CIMQualifier<?>>();
        for (CIMQualifier<?> q : quals) {
            if (null != q) {
                sorted.add(q);
            }
        }
        sorted.sort(Comparator.comparingInt((CIMQualifier<?> q) -> rank(q.getName()))
            .thenComparing(q -> q.getName(), String.CASE_INSENSITIVE_ORDER));
        return sorted.toArray(new CIMQualifier<?>[sorted.size()]);
    }

    private static int rank(String name) {
        int i = LEADING.indexOf(name.toLowerCase());
        return i < 0 ? LEADING.size() : i;
    }
}
