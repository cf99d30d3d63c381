package com.ws.utilities.cli;

/**
 * An option of a command line, written -name. An option that has a value takes the next token
 * as its value; the value set here is its default.
 */
public class CLIOption
{
    private final String  mName;
    private final String  mDescription;
    private final boolean mHasValue;
    private String        mValue;

    /**
     * Constructor
     * @param name        the option name, without the leading '-'
     * @param description the help text
     * @param hasValue    true when the option takes the next token as its value
     */
    public CLIOption(String name, String description, boolean hasValue)
    {
        mName = name;
        mDescription = description;
        mHasValue = hasValue;
    }

    public String getName()
    {
        return mName;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public boolean hasValue()
    {
        return mHasValue;
    }

    /**
     * @return the default value, or null
     */
    public String getValue()
    {
        return mValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }
}
