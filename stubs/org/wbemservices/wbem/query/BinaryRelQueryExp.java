/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. One relation: a property path or literal compared with another,
 * or a property tested with ISA / NOT ISA against a class name. Operators: 0 =, 1 <>, 2 <,
 * 3 >=, 4 >, 5 <=, 8 ISA, 9 NOT ISA (each pair negates the other). Numbers compare by value
 * whatever their class; other values compare as strings; a null value equals only null and
 * is neither less nor greater than anything.
 */
package org.wbemservices.wbem.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

public class BinaryRelQueryExp extends QueryExp
{
    static final List<String> OPERATORS = Arrays.asList("=", "<>", "<", ">=", ">", "<=");
    static final int ISA = 8;
    static final int NOT_ISA = 9;

    private final int mOperator;
    private final Object mLeft;
    private final Object mRight;

    /**
     * @param operator the operator code
     * @param left     an AttributeExp, or a literal value (String, Number, Boolean or null)
     * @param right    the same, or the class name for ISA
     */
    public BinaryRelQueryExp(int operator, Object left, Object right)
    {
        mOperator = operator;
        mLeft = left;
        mRight = right;
    }

    public int getOperator()
    {
        return mOperator;
    }

    public List<List<BinaryRelQueryExp>> canonizeDOC()
    {
        List<List<BinaryRelQueryExp>> doc = new ArrayList<List<BinaryRelQueryExp>>();
        doc.add(new ArrayList<BinaryRelQueryExp>(Arrays.asList(this)));
        return doc;
    }

    public boolean apply(CIMInstance instance) throws WBEMException
    {
        Object left = value(mLeft, instance);
        if (mOperator >= ISA)
        {
            return (left instanceof CIMInstance
                && ((CIMInstance) left).getClassName().equalsIgnoreCase((String) mRight)) == (mOperator == ISA);
        }
        Object right = value(mRight, instance);
        if (left == null || right == null)
        {
            return (left == right) == (mOperator == 0) && mOperator <= 1;
        }
        int c = left instanceof Number && right instanceof Number
            ? new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()))
            : left.toString().compareTo(right.toString());
        switch (mOperator)
        {
            case 0: return c == 0;
            case 1: return c != 0;
            case 2: return c < 0;
            case 3: return c >= 0;
            case 4: return c > 0;
            default: return c <= 0;
        }
    }

    QueryExp negate()
    {
        return new BinaryRelQueryExp(mOperator ^ 1, mLeft, mRight);
    }

    /** Adds the first name of each property path of this relation. */
    void addPropertyNames(Collection<String> names)
    {
        for (Object o : new Object[] { mLeft, mRight })
        {
            if (o instanceof AttributeExp)
            {
                names.add(((AttributeExp) o).getAttrName().split("\\.")[0]);
            }
        }
    }

    private static Object value(Object operand, CIMInstance instance)
    {
        return operand instanceof AttributeExp ? ((AttributeExp) operand).apply(instance) : operand;
    }
}
