/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. A parsed WQL query SELECT <list> FROM <class> [WHERE <expr>]:
 * keywords in any case; AND, OR, NOT and parentheses; =, <>, <, <=, >, >=, ISA and NOT ISA;
 * string, number, boolean and null literals; property names and name.name paths into embedded
 * instances. NOT is pushed into the relations while parsing. A query that does not parse
 * raises IllegalArgumentException.
 */
package org.wbemservices.wbem.query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the whole query into tokens with TOKEN first, then parses them by recursive descent with
 * the cursor mPos: or() calls and(), which calls unary(), so AND binds tighter than OR. The
 * constructor alone runs the parse and fills the three clauses; any leftover character or token
 * raises IllegalArgumentException.
 */
public class SelectExp
{
    private static final Pattern TOKEN = Pattern.compile(
        "\\s*(?:'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[-+]?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?"
        + "|[A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z_][A-Za-z0-9_]*)*|<>|!=|<=|>=|[=<>(),*])");

    private final String mQuery;
    private final List<String> mTokens = new ArrayList<String>();
    private int mPos;
    private final SelectList mSelectList;
    private final NonJoinExp mFromClause;
    private final QueryExp mWhereClause;

    public SelectExp(String query)
    {
        mQuery = query;
        Matcher m = TOKEN.matcher(query);
        int end = 0;
        while (m.lookingAt())
        {
            mTokens.add(m.group().trim());
            end = m.end();
            m.region(end, query.length());
        }
        if (query.substring(end).trim().length() > 0)
        {
            // Moves the cursor past the last token so that the error message counts the position
            // after the tokens that matched.
            mPos = mTokens.size();
            throw error("unexpected character " + query.substring(end).trim().charAt(0));
        }
        expect("select");
        List<String> names = new ArrayList<String>();
        boolean all = accept("*");
        while (!all)
        {
            names.add(attribute().getAttrName().split("\\.")[0]);
            if (!accept(","))
            {
                break;
            }
        }
        expect("from");
        mFromClause = new NonJoinExp(new AttributeExp(name(), null));
        mWhereClause = accept("where") ? or() : null;
        if (mPos < mTokens.size())
        {
            throw error("unexpected " + peek());
        }
        Set<String> whereNames = new LinkedHashSet<String>();
        if (mWhereClause != null)
        {
            for (List<BinaryRelQueryExp> and : mWhereClause.canonizeDOC())
            {
                for (BinaryRelQueryExp rel : and)
                {
                    rel.addPropertyNames(whereNames);
                }
            }
        }
        mSelectList = new SelectList(all ? null : names, whereNames);
    }

    public NonJoinExp getFromClause()
    {
        return mFromClause;
    }

    /** @return the WHERE expression, null when the query has none */
    public QueryExp getWhereClause()
    {
        return mWhereClause;
    }

    public SelectList getSelectList()
    {
        return mSelectList;
    }

    private QueryExp or()
    {
        QueryExp exp = and();
        while (accept("or"))
        {
            exp = new OrQueryExp(exp, and());
        }
        return exp;
    }

    private QueryExp and()
    {
        QueryExp exp = unary();
        while (accept("and"))
        {
            exp = new AndQueryExp(exp, unary());
        }
        return exp;
    }

    private QueryExp unary()
    {
        if (accept("not"))
        {
            return unary().negate();
        }
        if (accept("("))
        {
            QueryExp exp = or();
            expect(")");
            return exp;
        }
        Object left = operand();
        boolean not = accept("not");
        // After an operand, NOT can only begin NOT ISA: expect throws otherwise, so "a NOT = 1"
        // fails here.
        if ((not && expect("isa")) || accept("isa"))
        {
            return new BinaryRelQueryExp(not ? BinaryRelQueryExp.NOT_ISA : BinaryRelQueryExp.ISA, left, name());
        }
        String op = next();
        int code = BinaryRelQueryExp.OPERATORS.indexOf(op.equals("!=") ? "<>" : op);
        if (code < 0)
        {
            throw error("relational operator expected instead of " + op);
        }
        return new BinaryRelQueryExp(code, left, operand());
    }

    private Object operand()
    {
        String t = next();
        char c = t.isEmpty() ? ' ' : t.charAt(0);
        if (c == '\'' || c == '"')
        {
            return t.substring(1, t.length() - 1).replace("" + c + c, "" + c);
        }
        if (Character.isDigit(c) || c == '-' || c == '+')
        {
            return new java.math.BigDecimal(t.startsWith("+") ? t.substring(1) : t);
        }
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
        {
            return Boolean.valueOf(t);
        }
        if (t.equalsIgnoreCase("null"))
        {
            return null;
        }
        mPos--;
        return attribute();
    }

    private AttributeExp attribute()
    {
        String t = next();
        if (!Character.isLetter(t.isEmpty() ? ' ' : t.charAt(0)) && !t.startsWith("_"))
        {
            throw error("property name expected instead of " + t);
        }
        return new AttributeExp(null, t);
    }

    private String name()
    {
        String name = attribute().getAttrName();
        if (name.indexOf('.') >= 0)
        {
            throw error("class name expected instead of " + name);
        }
        return name;
    }

    private String peek()
    {
        return mPos < mTokens.size() ? mTokens.get(mPos) : "";
    }

    private String next()
    {
        String t = peek();
        if (t.length() == 0)
        {
            throw error("unexpected end");
        }
        mPos++;
        return t;
    }

    private boolean accept(String t)
    {
        if (peek().equalsIgnoreCase(t))
        {
            mPos++;
            return true;
        }
        return false;
    }

    private boolean expect(String t)
    {
        if (!accept(t))
        {
            throw error(t.toUpperCase() + " expected");
        }
        return true;
    }

    private IllegalArgumentException error(String what)
    {
        return new IllegalArgumentException("Invalid WQL query, " + what + " at token " + (mPos + 1) + ": " + mQuery);
    }
}
