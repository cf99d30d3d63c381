package com.ws.utilities.cli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a command line into options and commands. An option is written -name as a whole token
 * and, if it has a value, takes the next token. Every other token fills the next command
 * (positional argument) in the order the commands were added. parse neither prompts nor exits:
 * the caller checks the required commands.
 */
public class CommandLine
{
    private final String                  mProgramName;
    private String                        mCopyright;
    private final List<CLICommand>        mCommands = new ArrayList<CLICommand>();
    private final List<String>            mCommandValues = new ArrayList<String>();
    private final Map<String, CLIOption>  mOptions = new LinkedHashMap<String, CLIOption>();
    private final Map<String, String>     mOptionValues = new HashMap<String, String>();
    private final Set<String>             mSelected = new HashSet<String>();

    /**
     * Constructor
     * @param programName the name shown in the help and version output
     */
    public CommandLine(String programName)
    {
        mProgramName = programName;
    }

    public String getProgramName()
    {
        return mProgramName;
    }

    public void setCopyright(String copyright)
    {
        mCopyright = copyright;
    }

    protected void addCommand(CLICommand command)
    {
        mCommands.add(command);
        mCommandValues.add(null);
    }

    /**
     * Adds an option; an option of the same name replaces the earlier one.
     */
    protected void addOption(CLIOption option)
    {
        mOptions.put(option.getName(), option);
    }

    /**
     * Parses the arguments. Unknown options, an option with a value given as the last token and
     * tokens beyond the last command are reported on standard error and ignored.
     */
    public void parse(String[] args)
    {
        int command = 0;
        for (int i = 0; i < args.length; i++)
        {
            CLIOption option = args[i].startsWith("-") ? mOptions.get(args[i].substring(1)) : null;
            if (option != null && option.hasValue() && i + 1 == args.length)
            {
                System.err.println("Missing value for option " + args[i]);
            }
            else if (option != null)
            {
                String value = null;
                if (option.hasValue() && i + 1 < args.length)
                {
                    value = args[++i];
                }
                mSelected.add(option.getName());
                mOptionValues.put(option.getName(), value);
            }
            else if (args[i].startsWith("-") && args[i].length() > 1)
            {
                System.err.println("Unknown option " + args[i]);
            }
            else if (command < mCommands.size())
            {
                mCommandValues.set(command++, args[i]);
            }
            else
            {
                System.err.println("Unexpected argument " + args[i]);
            }
        }
    }

    /**
     * @return true only when the option was given on the command line
     */
    public boolean isOptionSelected(String name)
    {
        return mSelected.contains(name);
    }

    /**
     * @return the value given or set for the option, else its default; for an option without
     *         a value, "true" or "false" as it was given or not; null for unknown names
     */
    public String getOptionValue(String name)
    {
        CLIOption option = mOptions.get(name);
        if (option != null && !option.hasValue())
        {
            return String.valueOf(mSelected.contains(name));
        }
        if (mOptionValues.get(name) != null)
        {
            return mOptionValues.get(name);
        }
        return option == null ? null : option.getValue();
    }

    /**
     * Sets the value of an option; the option does not count as selected unless it was given.
     */
    public void setOptionValue(String name, String value)
    {
        mOptionValues.put(name, value);
    }

    public int numCommands()
    {
        return mCommands.size();
    }

    /**
     * @return true when the command has no default value
     */
    public boolean isCommandRequired(int i)
    {
        return mCommands.get(i).getValue() == null;
    }

    public boolean isCommandSet(int i)
    {
        return mCommandValues.get(i) != null;
    }

    /**
     * @return the value given for the command, else its default
     */
    public String getCommandValue(int i)
    {
        return isCommandSet(i) ? mCommandValues.get(i) : mCommands.get(i).getValue();
    }

    /**
     * Prints the program name, copyright, commands and options.
     */
    public void displayHelp()
    {
        StringBuilder usage = new StringBuilder("Usage: " + mProgramName);
        for (CLIOption o : mOptions.values())
        {
            usage.append(" [-").append(o.getName()).append(o.hasValue() ? " <value>]" : "]");
        }
        for (CLICommand c : mCommands)
        {
            usage.append(c.getValue() == null ? " " + c.getName() : " [" + c.getName() + "]");
        }
        System.out.println(mProgramName);
        if (mCopyright != null)
        {
            System.out.println(mCopyright);
        }
        System.out.println();
        System.out.println(usage);
        for (CLICommand c : mCommands)
        {
            System.out.println("  " + c.getName() + "\t" + c.getDescription()
                + (c.getValue() == null ? "" : " (default: " + c.getValue() + ")"));
        }
        for (CLIOption o : mOptions.values())
        {
            System.out.println("  -" + o.getName() + (o.hasValue() ? " <value>" : "") + "\t" + o.getDescription()
                + (o.getValue() == null ? "" : " (default: " + o.getValue() + ")"));
        }
    }
}
