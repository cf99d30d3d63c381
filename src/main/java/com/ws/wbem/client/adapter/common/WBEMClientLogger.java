/*
 * Stands in for a WBEM client without contacting any server: each logged operation turns its
 * arguments into a WBEMArguments through WBEMArgumentsLib, renders that as a text command with the
 * CommandGenerator, and writes it to the "com.ws.wbem.client" logger at FINER. Every method that
 * returns a value returns null, and the qualifier-type, query, session and property methods do
 * nothing at all. Building and logging sit inside a catch of Throwable, so a logging failure never
 * reaches the caller. No state changes after construction, so methods need no set order and
 * initialize is not needed first.
 */
package com.ws.wbem.client.adapter.common;

import com.ws.utilities.commandgenerator.CommandGenerator;
import com.ws.utilities.commandgenerator.CommandGeneratorFactory;
import com.ws.utilities.commandgenerator.WBEMArguments;
import com.ws.utilities.commandgenerator.WBEMArgumentsLib;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger32;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.EnumerateResponse;
import javax.wbem.client.WBEMClient;

/**
 * Logger Client for Web Service WBEM Client.
 */
public class WBEMClientLogger
	implements WBEMClient
{
	/**
	 * Single threshold for every logged operation: isLoggable is checked against it before any
	 * argument object or command string is built, so at FINE or coarser each call costs only that
	 * level check.
	 */
	private static final Level MIN_ARG_LOG_LEVEL = Level.FINER;

	/**
	 * Looked up by name, so every instance shares the same java.util.logging logger and the level
	 * set for "com.ws.wbem.client" or its parents decides whether anything is produced.
	 */
	private final Logger		mLogger = Logger.getLogger("com.ws.wbem.client");
	/**
	 * Renders a WBEMArguments as the logged command string; the null check in each method means a
	 * null generator turns logging off instead of throwing.
	 */
	private final CommandGenerator mCmdGen;
	/**
	 * Holds one builder per logger and supplies the per-operation argument objects that the
	 * generator renders.
	 */
	private final WBEMArgumentsLib mArgumentsLib = new WBEMArgumentsLib();

    /**
     * Fixes the "text" generator at construction; nothing else is set up, so the logger is usable
     * straight away.
     */
    public WBEMClientLogger() {
        this.mCmdGen = CommandGeneratorFactory.getGenerator("text");
    }

	/**
	 * Shares createAssociatorsArguments with associatorInstances: here includeClassOrigin is
	 * passed through and the property list is null, while there the flag is fixed to false and
	 * propertyList is passed.
	 */
	public CloseableIterator<CIMClass> associatorClasses(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole, boolean includeClassOrigin) throws WBEMException {
	      // The try covers the whole logging step, and catching Throwable drops any Exception or
	      // Error from building or rendering, so the method still returns null rather than
	      // throwing WBEMException.
	      try
	      {
	         // Order matters: the level check runs before the builder and generator are touched,
	         // so disabled logging never builds arguments.
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(path, assocClass, resultClass, role, resultRole, includeClassOrigin, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Same builder as associatorClasses, with includeClassOrigin forced to false because this
	 * overload has no such parameter.
	 */
	public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole, String[] propertyList) throws WBEMException {
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(path, assocClass, resultClass, role, resultRole, false, propertyList);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Pull-style overload: all eleven parameters, including query, timeout and maxObjects, go to
	 * the wider createAssociatorsArguments overload; the EnumerateResponse returned is null.
	 */
	public EnumerateResponse<CIMInstance> associators(final CIMObjectPath path, final String assocClass, final String resultClass, final String role, final String resultRole, final String[] propertyList, final String queryLanguage, final String query, final UnsignedInteger32 timeout, final boolean continueOnError, final UnsignedInteger32 maxObjects) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(path, assocClass, resultClass, role, resultRole, propertyList, queryLanguage, query, timeout, continueOnError, maxObjects);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Holds no connection or open enumeration, so close and closeEnumeration have nothing to
	 * release.
	 */
	public void close()
	{
	}

	public void closeEnumeration(CIMObjectPath path, String enumContext) throws WBEMException
	{
	}

	/**
	 * The class is only logged, never sent anywhere, so a later getClass for it still yields null.
	 */
	public void createClass(final CIMClass cimClass) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createCreateClassArguments(cimClass);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	/**
	 * Returns null in place of the new instance's path, so callers must not dereference the
	 * result.
	 */
	public CIMObjectPath createInstance(CIMInstance instance) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createCreateInstanceArguments(instance);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Logs the delete command for the class path; nothing is removed.
	 */
	public void deleteClass(CIMObjectPath path) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createDeleteClassArguments(path);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	/**
	 * Logs the delete command for the instance path; no result or error comes back.
	 */
	public void deleteInstance(CIMObjectPath path) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createDeleteInstanceArguments(path);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	/**
	 * The three qualifier-type operations are neither logged nor acted on.
	 */
	public void createQualifierType(CIMQualifierType<?> qualifierType) throws WBEMException
	{
	}

	public void deleteQualifierType(CIMObjectPath path) throws WBEMException
	{
	}

	public void modifyQualifierType(CIMQualifierType<?> qualifierType) throws WBEMException
	{
	}

	/**
	 * The deep, localOnly and includeQualifiers flags go unchanged into the command arguments.
	 */
	public CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createEnumerateClassesArguments(path, deep, localOnly, includeQualifiers);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, String[] propertyList)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            // The second builder argument is fixed to true here and in the pull overload
	            // below; only path and propertyList come from the caller.
	            WBEMArguments args = this.mArgumentsLib.createEnumerateInstancesArguments(path, true, propertyList);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	return null;
	}

	/**
	 * Pull overload: passes query, timeout, continueOnError and maxObjects through to the wider
	 * builder, with the same fixed true as the simple overload.
	 */
	public EnumerateResponse<CIMInstance> enumerateInstances(final CIMObjectPath path, final String[] propertyList, final String queryLanguage, final String query, final UnsignedInteger32 timeout, final boolean continueOnError, final UnsignedInteger32 maxObjects)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            final WBEMArguments args = this.mArgumentsLib.createEnumerateInstancesArguments(path, true, propertyList, queryLanguage, query, timeout, continueOnError, maxObjects);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (final Throwable t)
	      {
	      }	return null;
	}

	/**
	 * enumerateQualifierTypes, execQuery and execQueryInstances return null without logging, so
	 * queries leave no trace in the log.
	 */
	public CloseableIterator<CIMQualifierType<?>> enumerateQualifierTypes(CIMObjectPath path)
		throws WBEMException
	{
		return null;
	}

	public CloseableIterator<CIMInstance> execQuery(CIMObjectPath path, String query, String queryLanguage)
		throws WBEMException
	{
		return null;
	}

	public EnumerateResponse<CIMInstance> execQueryInstances(CIMObjectPath path, String query, String queryLanguage,
		boolean continueOnError, UnsignedInteger32 timeout, boolean returnQueryResultClass, UnsignedInteger32 maxObjects, CIMClass queryResultClass)
		throws WBEMException
	{
		return null;
	}

	/**
	 * The trailing null takes the place of a property list, which this overload of getClass does
	 * not accept.
	 */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetClassArguments(path, localOnly, includeQualifiers, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Logs the path and requested properties; the returned instance is always null.
	 */
	public CIMInstance getInstance(CIMObjectPath path, String[] propertyList) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstanceArguments(path, propertyList);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * The enumeration context and maxObjects are logged as given; no context is tracked between
	 * calls.
	 */
	public EnumerateResponse<CIMInstance> getInstances(CIMObjectPath path, String enumContext, UnsignedInteger32 maxObjects) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstancesArguments(path, enumContext, maxObjects);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Same as getInstances but through the builder for the with-path variant.
	 */
	public EnumerateResponse<CIMInstance> getInstancesWithPath(CIMObjectPath path, String enumContext, UnsignedInteger32 maxObjects) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstancesWithPathArguments(path, enumContext, maxObjects);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * setProperty stores nothing, so this returns null for every key, including one just set.
	 */
	public String getProperty(String key)
	{
		return null;
	}

	public CIMQualifierType<?> getQualifierType(CIMObjectPath path)
		throws WBEMException
	{
		return null;
	}

	/**
	 * The path, subject and locales are discarded; no later method depends on initialize having
	 * run.
	 */
	public void initialize(CIMObjectPath path, Subject subject, Locale[] locales) throws WBEMException
	{
	}

	/**
	 * Both the input and output argument arrays go into the logged command; the output array is
	 * not filled in and the return value is null.
	 */
	public Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] input, CIMArgument<?>[] output)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createInvokeMethodArguments(path, methodName, input, output);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Logs the class definition for modification; nothing is applied.
	 */
	public void modifyClass(CIMClass cimClass) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createModifyClassArguments(cimClass);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	/**
	 * Logs the instance and the property list that would limit the modification.
	 */
	public void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createModifyInstanceArguments(instance, propertyList);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	/**
	 * Mirrors associatorClasses for references: includeClassOrigin is passed through and the
	 * property list is null.
	 */
	public CloseableIterator<CIMClass> referenceClasses(CIMObjectPath path, String resultClass, String role, boolean includeClassOrigin)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createReferencesArguments(path, resultClass, role, includeClassOrigin, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * includeClassOrigin is fixed to false and propertyList passed, as in associatorInstances.
	 */
	public CloseableIterator<CIMInstance> referenceInstances(CIMObjectPath path, String resultClass, String role, String[] propertyList)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createReferencesArguments(path, resultClass, role, false, propertyList);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Pull overload: all nine parameters go to the wider createReferencesArguments overload.
	 */
	public EnumerateResponse<CIMInstance> references(final CIMObjectPath path, final String resultClass, final String role, final String[] propertyList, final String queryLanguage, final String query, final UnsignedInteger32 timeout, final boolean continueOnError, final UnsignedInteger32 maxObjects) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args =
					this.mArgumentsLib.createReferencesArguments(path, resultClass, role, propertyList, queryLanguage, query, timeout, continueOnError, maxObjects);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	/**
	 * Locales are ignored, so the logged commands carry no locale.
	 */
	public void setLocales(Locale[] locales)
	{
	}

	public void setProperty(String key, String value)
	{
	}
}
