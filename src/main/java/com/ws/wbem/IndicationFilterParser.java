package com.ws.wbem;

import com.ws.wbem.jserver.JServerProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.provider.ProviderHandle;

import org.wbemservices.wbem.query.AndQueryExp;
import org.wbemservices.wbem.query.BinaryRelQueryExp;
import org.wbemservices.wbem.query.NonJoinExp;
import org.wbemservices.wbem.query.QueryExp;
import org.wbemservices.wbem.query.SelectExp;
import org.wbemservices.wbem.query.SelectList;

/**
 * Parses an indication filter query.  The WHERE clause is kept in
 * canonical DOC form: a list of sublists of BinaryRelQueryExp, where
 * each sublist holds the clauses of one conjunction.
 */
class IndicationFilterParser
{
  private final static String QUERYPROP = "Query";
	
  /**
   * The query string.
   */
  final String mQuery;
  
  /**
   * The parsed query expression.
   */
  SelectExp mParsedExp;

  final ProviderHandle mProviderHandle;

  /**
   * Lowercased class name from the FROM clause of the query.
   */
  String mEventClassname;

  /**
   * Namespace
   */
  final String mNamespace;

  /**
   * DOC of the attribute clauses of the where clause.  Each object in
   * this list is the clause list of one conjunction.
   */
  List<List<BinaryRelQueryExp>> mBinaryRelQueryExpList;

  public IndicationType mIndicationType;
  


  /**
   * Parse query.  The namespace is the interop namespace.
   * 
   * @param providerHandle used to look up indication class hierarchies
   * @param query to be parsed.
   */
  public IndicationFilterParser(ProviderHandle providerHandle, String query)
  {
	this.mProviderHandle = providerHandle;
	this.mQuery = query;
	mNamespace = JServerProperties.getInteropNamespace();
	processQuery();
  }
 

  /**
   * Parse the Query property of a filter instance.  The namespace is taken
   * from the object path of the filter instance.
   * @param providerHandle used to look up indication class hierarchies
   * @param filterInstance setting up the subscription
   * 
   */
  public IndicationFilterParser(ProviderHandle providerHandle, CIMInstance filterInstance)
  {
	if (null == filterInstance)
	{
		throw new IllegalArgumentException("param filterInstance can not be null");
	}
	this.mProviderHandle = providerHandle;
	

	mQuery = (String) filterInstance.getProperty(
		QUERYPROP).getValue();
	mNamespace = (null != filterInstance.getObjectPath() 
				? filterInstance.getObjectPath().getNamespace() : null);
	processQuery();
  }

  /**
   * Process query.
   * <p>
   * Parses the query, stores the event class name and the DOC of the
   * where clause, and calculates the indication type.  Filters without
   * any ISA clause are process indication filters.
   */
private void processQuery()
{
	
  mParsedExp = new SelectExp(mQuery);

  // Joins are not handled here, so the FROM clause names a single class
  mEventClassname = ((NonJoinExp) mParsedExp.getFromClause()).getAttribute().getAttrClassName().toLowerCase();
	
  QueryExp queryExp = mParsedExp.getWhereClause();

  mBinaryRelQueryExpList = null;
  if (queryExp != null)
  {
    // Translate the query expression into DOC using any primitive
    // canonical forms available
    mBinaryRelQueryExpList = queryExp.canonizeDOC();
  }
   else
	{
		// No where clause: a single empty conjunction, which matches every event
		mIndicationType = IndicationType.Process;
		mBinaryRelQueryExpList = new ArrayList<List<BinaryRelQueryExp>>();
		 mBinaryRelQueryExpList.add(new ArrayList<BinaryRelQueryExp>());
	}

	// this is an indication type filter, regardless of additional instance filter clauses
	boolean indicationFilter= false;
	for (List<BinaryRelQueryExp> andList : mBinaryRelQueryExpList)
	{
		if ( hasISA(andList))
		{
			indicationFilter = true;
		}
	}
	if (!indicationFilter)
	{
		mIndicationType = IndicationType.Process;
	}
	else
		{
		mIndicationType = determineIndicationType(mProviderHandle, mNamespace, mEventClassname);
	}
}


  /**
   * Gets the class of the FROM clause.
   * 
   * @return lowercased class name from the FROM clause of the query.
   * @see #mEventClassname
   */
  public String getEventClassname()
  {
    return this.mEventClassname;
  }
  /**
   * @return Returns the query string for this filter.
   */
  public String getQueryString()
  {
    return mQuery;
  }
  /**
   * Returns the indication type of this query
   * @return IndicationType
   */
  public IndicationType getIndicationType()
  {
	return mIndicationType;
  }

  /**
   * Determine if an indication instance matches this filter.
   * 
   * @param eventInstance  indication instance to match against
   * 
   * @return  boolean true if match, false if no match
   */
  public boolean matchIndication(CIMInstance eventInstance )
  {
	boolean matches = false;
	
	try
	{
        SelectList selectList = mParsedExp.getSelectList();
		Iterator iterator = mBinaryRelQueryExpList.iterator();

	    CIMInstance eventObject = null;

		if (selectList != null)
		{
			eventObject = selectList.apply(eventInstance);
		} 

        if (null != eventObject)
        {
			// the filter matches when any DOC sublist, with its ISAs
			// removed, matches the projected instance
			while (iterator.hasNext() )
			{
			    List<BinaryRelQueryExp> dnfBinaryRelQueryExpList = (List<BinaryRelQueryExp>) iterator.next();
				QueryExp booleanExp = toQueryExp(removeIsas(dnfBinaryRelQueryExpList));
				if (null == booleanExp || booleanExp.apply(eventObject))
				{
					matches = true;
					break;
				}
			}
        }
	} catch (WBEMException wbemEx)
	{
		// evaluation failed; the result reached so far is returned
	}

    return matches;
  }

  private List<BinaryRelQueryExp> removeIsas(List<BinaryRelQueryExp> dnfBinaryRelQueryExpList)
  {
	List<BinaryRelQueryExp> cleanedBinaryRelQueryExpList = new ArrayList<BinaryRelQueryExp>();

    for (BinaryRelQueryExp binaryRelQueryExp : dnfBinaryRelQueryExpList)
	{
		// skip the ISAs (operators 8 and 9) and keep only attribute clauses
		int operator = binaryRelQueryExp.getOperator();
		if (operator == 8 || operator == 9)
		{
			continue;
		}
		cleanedBinaryRelQueryExpList.add(binaryRelQueryExp);
	}
	return cleanedBinaryRelQueryExpList;
  }

  private boolean hasISA(List<BinaryRelQueryExp> dnfBinaryRelQueryExpList)
  {
	boolean hasISA = false;
	
    for (BinaryRelQueryExp binaryRelQueryExp : dnfBinaryRelQueryExpList)
	{
		// operators 8 and 9 are the ISA operators
		int operator = binaryRelQueryExp.getOperator();
		if (operator == 8 || operator == 9)
		{
			hasISA = true;
			break;
		}
	}
	return hasISA;
  }


	private QueryExp toQueryExp(List<BinaryRelQueryExp> dnfBinaryRelQueryExpList)
	{
		AndQueryExp andExp = null;

		if (!dnfBinaryRelQueryExpList.isEmpty())
		{
			Iterator andIterator = dnfBinaryRelQueryExpList.iterator();
			if (dnfBinaryRelQueryExpList.size() == 1)
			{
				return (QueryExp) andIterator.next();
			}
			QueryExp exp1 = (QueryExp) andIterator.next();
			QueryExp exp2 = (QueryExp) andIterator.next();
				
			andExp = new AndQueryExp(exp1, exp2);
			while (andIterator.hasNext())
			{
				exp2 = (QueryExp) andIterator.next();
				andExp = new AndQueryExp(andExp, exp2);
			}
		}
		return andExp;
	}

	  /*
	   * Determines type of classname of the event from
	   *   e.g. CIM_InstDeletion
	   *        myprovider_classname
	   */

	  private IndicationType determineIndicationType(ProviderHandle providerHandle, String namespace, String classname)
	  {
		IndicationType indicationType = IndicationType.getIndicationTypeByClassName(classname);

		if (null == indicationType)
		{
			indicationType = IndicationType.Process;
			
			if (isTypeOf(providerHandle, namespace, classname, IndicationType.InstanceModification.getClassName()))
			{
				indicationType = IndicationType.InstanceModification;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.InstanceDeletion.getClassName()))
			{
				indicationType = IndicationType.InstanceDeletion;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.InstanceCreation.getClassName()))
			{
				indicationType = IndicationType.InstanceCreation;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.InstanceMethodCall.getClassName()))
			{
				indicationType = IndicationType.InstanceMethodCall;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.InstanceRead.getClassName()))
			{
				indicationType = IndicationType.InstanceRead;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.ClassCreation.getClassName()))
			{
				indicationType = IndicationType.ClassCreation;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.ClassDeletion.getClassName()))
			{
				indicationType = IndicationType.ClassDeletion;
			} else if (isTypeOf(providerHandle, namespace, classname, IndicationType.ClassModification.getClassName()))
			{
				indicationType = IndicationType.ClassModification;
			} 
		}
		return indicationType;
	}

	private boolean isTypeOf(ProviderHandle provider, String namespace, String classname, String typeName)
	{
		boolean result = false;

		if (classname.equalsIgnoreCase(typeName))
		{
			result = true;
		} else
		{
			try
			{
				// look for classname among the classes enumerated below typeName
				CloseableIterator iterator = provider.enumerateClasses(new CIMObjectPath(null, 
								null, null, namespace, typeName, null), true, false, true);
				while (iterator.hasNext())
				{
					CIMClass cimClass = (CIMClass) iterator.next();
					String objectName = cimClass.getObjectPath().getObjectName();
						
					if (classname.equalsIgnoreCase(objectName))
					{
						result = true;
						break;
					}
				}
				iterator.close();
			} catch (WBEMException wbemEx)
			{
				// if we cannot determine parentage, we assume no match
			}
		}
		return result;
	}

}
