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
	private static final Level MIN_ARG_LOG_LEVEL = Level.FINER;

	private final Logger		mLogger = Logger.getLogger("com.ws.wbem.client");
	private final CommandGenerator mCmdGen;
	private final WBEMArgumentsLib mArgumentsLib = new WBEMArgumentsLib();

    public WBEMClientLogger() {
        this.mCmdGen = CommandGeneratorFactory.getGenerator("text");
    }

	public CloseableIterator<CIMClass> associatorClasses(CIMObjectPath arg0, String arg1, String arg2, String arg3, String arg4, boolean arg5) throws WBEMException {
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(arg0, arg1, arg2, arg3, arg4, arg5, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath arg0, String arg1, String arg2, String arg3, String arg4, String[] arg5) throws WBEMException {
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(arg0, arg1, arg2, arg3, arg4, false, arg5);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public EnumerateResponse<CIMInstance> associators(final CIMObjectPath arg0, final String arg1, final String arg2, final String arg3, final String arg4, final String[] arg5, final String arg6, final String arg7, final UnsignedInteger32 arg8, final boolean arg9, final UnsignedInteger32 arg10) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createAssociatorsArguments(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public void close()
	{
	}

	public void closeEnumeration(CIMObjectPath arg0, String arg1) throws WBEMException
	{
	}

	public void createClass(final CIMClass arg0) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createCreateClassArguments(arg0);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	public CIMObjectPath createInstance(CIMInstance arg0) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createCreateInstanceArguments(arg0);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public void deleteClass(CIMObjectPath arg0) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createDeleteClassArguments(arg0);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	public void deleteInstance(CIMObjectPath arg0) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createDeleteInstanceArguments(arg0);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	public void createQualifierType(CIMQualifierType<?> arg0) throws WBEMException
	{
	}

	public void deleteQualifierType(CIMObjectPath arg0) throws WBEMException
	{
	}

	public void modifyQualifierType(CIMQualifierType<?> arg0) throws WBEMException
	{
	}

	public CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath arg0, boolean arg1, boolean arg2, boolean arg3)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createEnumerateClassesArguments(arg0, arg1, arg2, arg3);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath arg0, String[] arg1)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createEnumerateInstancesArguments(arg0, true, arg1);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	return null;
	}

	public EnumerateResponse<CIMInstance> enumerateInstances(final CIMObjectPath arg0, final String[] arg1, final String arg2, final String arg3, final UnsignedInteger32 arg4, final boolean arg5, final UnsignedInteger32 arg6)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            final WBEMArguments args = this.mArgumentsLib.createEnumerateInstancesArguments(arg0, true, arg1, arg2, arg3, arg4, arg5, arg6);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (final Throwable t)
	      {
	      }	return null;
	}

	public CloseableIterator<CIMQualifierType<?>> enumerateQualifierTypes(CIMObjectPath arg0)
		throws WBEMException
	{
		return null;
	}

	public CloseableIterator<CIMInstance> execQuery(CIMObjectPath arg0, String arg1, String arg2)
		throws WBEMException
	{
		return null;
	}

	public EnumerateResponse<CIMInstance> execQueryInstances(CIMObjectPath arg0, String arg1, String arg2,
		boolean arg3, UnsignedInteger32 arg4, boolean arg5, UnsignedInteger32 arg6, CIMClass arg7)
		throws WBEMException
	{
		return null;
	}

	public CIMClass getClass(CIMObjectPath arg0, boolean arg1, boolean arg2)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetClassArguments(arg0, arg1, arg2, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public CIMInstance getInstance(CIMObjectPath arg0, String[] arg1) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstanceArguments(arg0, arg1);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public EnumerateResponse<CIMInstance> getInstances(CIMObjectPath arg0, String arg1, UnsignedInteger32 arg2) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstancesArguments(arg0, arg1, arg2);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public EnumerateResponse<CIMInstance> getInstancesWithPath(CIMObjectPath arg0, String arg1, UnsignedInteger32 arg2) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createGetInstancesWithPathArguments(arg0, arg1, arg2);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public String getProperty(String arg0)
	{
		return null;
	}

	public CIMQualifierType<?> getQualifierType(CIMObjectPath arg0)
		throws WBEMException
	{
		return null;
	}

	public void initialize(CIMObjectPath arg0, Subject arg1, Locale[] arg2) throws WBEMException
	{
	}

	public Object invokeMethod(CIMObjectPath arg0, String arg1, CIMArgument<?>[] arg2, CIMArgument<?>[] arg3)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createInvokeMethodArguments(arg0, arg1, arg2, arg3);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public void modifyClass(CIMClass arg0) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createModifyClassArguments(arg0);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	public void modifyInstance(CIMInstance arg0, String[] arg1) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createModifyInstanceArguments(arg0, arg1);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }	}

	public CloseableIterator<CIMClass> referenceClasses(CIMObjectPath arg0, String arg1, String arg2, boolean arg3)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createReferencesArguments(arg0, arg1, arg2, arg3, null);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public CloseableIterator<CIMInstance> referenceInstances(CIMObjectPath arg0, String arg1, String arg2, String[] arg3)
		throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args = this.mArgumentsLib.createReferencesArguments(arg0, arg1, arg2, false, arg3);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public EnumerateResponse<CIMInstance> references(final CIMObjectPath arg0, final String arg1, final String arg2, final String[] arg3, final String arg4, final String arg5, final UnsignedInteger32 arg6, final boolean arg7, final UnsignedInteger32 arg8) throws WBEMException
	{
	      try
	      {
	         if ((null != this.mLogger) && this.mLogger.isLoggable(MIN_ARG_LOG_LEVEL) && (null != this.mArgumentsLib) && (null != this.mCmdGen))
	         {
	            WBEMArguments args =
					this.mArgumentsLib.createReferencesArguments(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	            this.mLogger.log(MIN_ARG_LOG_LEVEL, this.mCmdGen.getCommand(args));
	         }
	      }
	      catch (Throwable t)
	      {
	      }		return null;
	}

	public void setLocales(Locale[] arg0)
	{
	}

	public void setProperty(String arg0, String arg1)
	{
	}
}
