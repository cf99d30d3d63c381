package com.ws.utilities.cli;

/**
 * A command of a command line: a positional argument. A command with a value set here has that
 * value as its default and is optional; a command without one is required.
 */
public class CLICommand
{
    private final String mName;
    private final String mDescription;
    private String       mValue;

    /**
     * Constructor
     * @param name        the name shown in the help
     * @param description the help text
     */
    public CLICommand(String name, String description)
    {
        mName = name;
        mDescription = description;
    }

    public String getName()
    {
        return mName;
    }

    public String getDescription()
    {
        return mDescription;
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
