package com.ws.wbem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.wbem.WBEMException;
import javax.wbem.provider.ProviderHandle;

/**
 * Helper for providers that support indications.  Manages supported filter
 * queries and active subscriptions.  Filter queries that were not registered
 * are only accepted if their indication type has been enabled with
 * {@link #addEnabledIndicationType(IndicationType)}.
 */
public class IndicationManager
{
	private final Map<String, IndicationFilterParser> mSupportedFilterQueriesMap;

    /**
	 * Provider handle used by the filters and for delivering indications
	 */
	private final ProviderHandle mProviderHandle;

	/**
	 * Class name of the owning provider, used in messages
	 */
	private final String mClassname;

	/**
	 * This is a map from Indication type to a map that relates filter queries to subscriptions
	 */
	private final Map<IndicationType, Map<String, ArrayList<CIMInstance>>> mActiveSubscriptions;

	/**
	 * Logger to log error info and debug info 
	 */  
	protected final Logger mLogger ;
	
	/**
	 * Sequence number of the next indication instance created.
	 * Stored as SINT64.
	 */
	private long mSequenceNumber;
	
	  private final Set<IndicationType> mEnabledIndicationTypes;

	/**
	 * Default constructor. Logger defaults to the JServer system logger.
	 * 
	 * 
	 * @param providerHandle of this mananager
	 * @param classname      class name of the owning provider
	 * 
	 */
	public IndicationManager(ProviderHandle providerHandle, String classname)
	{
	  	this(providerHandle, classname, null);
	}
	
	/**
	 * Constructor that allows you to specify the Logger for this class.
	 * 
	 * @param providerHandle of this mananager
	 * @param classname     class name of the owning provider
	 * @param logger Logger to be used by this class in error reporting
	 * 
	 */
	public IndicationManager(ProviderHandle providerHandle, String classname, Logger logger)
	{
		if (null == logger) {
			mLogger = Logger.getLogger("com.ws.wbem.jserver");
		} else {
			mLogger = logger;
		}
		mProviderHandle = providerHandle;
		mClassname = classname;
		
		mActiveSubscriptions = Collections.synchronizedMap(new HashMap<IndicationType,
				Map<String,ArrayList<CIMInstance>>>());
		
		  mEnabledIndicationTypes = new HashSet<IndicationType>();

	      for (IndicationType indicationType : IndicationType.values() )
		  {
				mActiveSubscriptions.put(indicationType, Collections.synchronizedMap(new HashMap<String,
																					  ArrayList<CIMInstance>>()));
		  }
		// map of the registered filter queries to their parsers
		mSupportedFilterQueriesMap = Collections.synchronizedMap(new HashMap<String, IndicationFilterParser>());
		mSequenceNumber = 0;
	}
	
	
	/**
	 * Activate a filter for the specified filter instance and indication handler.
	 * 
	 * @param filterInstance filter being activated
	 * @param indicationHandlerInstance handler to be notified of the filter result
	 * @return true if and only if this is the first handler activated for the filter
	 * @throws WBEMException if the filter cannot be activated.
	 */
	public boolean activateFilter(CIMInstance filterInstance,
			CIMInstance indicationHandlerInstance) throws WBEMException
	{
		boolean filterFirstActive = false;
		String queryString = ((String) filterInstance.getPropertyValue("Query")).toLowerCase();
		IndicationFilterParser queryParser = null;
		
		// check if filter already authorized/activated
		// if it is we can reuse the precompiled filter query object
		// if not compile filter query and check if it is an authorized type
		IndicationType indicationType = null;
		if (null != (queryParser = mSupportedFilterQueriesMap.get(queryString)) )
		{
			indicationType = queryParser.getIndicationType();
		} else if ( null != ( indicationType = getDefaultEnabledIndicationType(queryString)))
		{
			// authorized type, so register the filter
			registerSupportedFilterQuery(queryString);
		}

		// If not null (i.e. authorized filter), then activate subscription
		if ( null != indicationType)	
		{
			Map<String,ArrayList<CIMInstance>> subscriptionMap = mActiveSubscriptions.get(indicationType);
			// synchronize on subscriptionMap while adding the subscription
			synchronized (subscriptionMap)
			{
				ArrayList<CIMInstance> subscriptions = subscriptionMap.get(queryString);
				if ( subscriptions == null)
				{
					subscriptions = new ArrayList<CIMInstance>();
					subscriptionMap.put(queryString, subscriptions);
					filterFirstActive = true;
				}
				subscriptions.add(indicationHandlerInstance);
			}
		} else  {
			// filter type is not one of the enabled types
			// and hence the filter (regardless of clauses) is not authorized
			String msg = "Could not activate filter \"" + queryString
			+ "\" for class " + mClassname + "because this filter is not supported";

			throw new WBEMException(WBEMException.CIM_ERR_FAILED , msg);
		}
		return (filterFirstActive);
	}

	/**
	 * Check if filter query is authorized, and register it or
	 *  throw WBEM exception with reason if not authorized.
	 * 
	 * @param filterInstance
	 * @throws WBEMException if filter not authorized
	 */
	public void authorizeFilter(CIMInstance filterInstance)
		throws WBEMException
	{
		String queryString = ((String) filterInstance.getPropertyValue("Query")).toLowerCase();

			if (!mSupportedFilterQueriesMap.containsKey(queryString))
			{
				if (null == getDefaultEnabledIndicationType(queryString) )
				{
					String msg = "Could not authorize filter \"" + queryString
					+ "\" for class " + mClassname;

					throw new WBEMException(WBEMException.CIM_ERR_FAILED , msg);
				}
				registerSupportedFilterQuery(queryString);
			}
	}


	/**
	 * Create a unique indication identifier from a random UUID.
	 */
	private String createIndicationIdentifier()
	{
	  return "WS:" + UUID.randomUUID().toString();
	}
			
			
	/**
	 * Generate an indication instance.  Sets IndicationTime and SequenceNumber,
	 * and the optional properties that are given.
	 */
	public synchronized CIMInstance createIndicationInstance(String namespace,
			String indicationName, String indicationIdentifier,
			Integer perceivedSeverity, CIMInstance newInstance,
			CIMInstance oldInstance)
	{
	    ArrayList<CIMProperty> propertyList = new ArrayList<CIMProperty>();
	    
	    // Add timestamp
	    propertyList.add(new CIMProperty("IndicationTime", CIMDataType.DATETIME_T,
	                                     new CIMDateTimeAbsolute(),  	// Current time
	                                     false));	// Key
	    
	    // Sequence number, 64 bit
		propertyList.add(new CIMProperty("SequenceNumber", CIMDataType.SINT64_T,  
				Long.valueOf( mSequenceNumber++),
										 false));	// Key

	    // If indication identifier specified, then add it
	    if (null != indicationIdentifier) 
	    {
	  	    propertyList.add(new CIMProperty("IndicationIdentifier", CIMDataType.STRING_T,
	  	                                     indicationIdentifier,
	  	                                     false));	// Key
	  	    
	    }
	    
	    //	    If perceivedSeverity specified, then add it.
	    if (null != perceivedSeverity) 
	    {
	  	    // Add perceived severity
	  	    propertyList.add(new CIMProperty("PerceivedSeverity", CIMDataType.UINT16_T,		
	  	                                     new UnsignedInteger16(perceivedSeverity.intValue()),
	  	                                     false));	// Key
	  	    
	    }
		    
	    //	Set new instance and the SourceInstanceModelPath
	    if ( null != newInstance)
	    {
		    propertyList.add(new CIMProperty("SourceInstance", CIMDataType.OBJECT_T,
		                                     newInstance, false));
		    if (null != newInstance.getObjectPath() )
		    {
				propertyList.add(new CIMProperty("SourceInstanceModelPath", CIMDataType.STRING_T,
				                                 newInstance.getObjectPath().toString(), false));
		    }
	    }
		    
	    //	Set old instance without SourceInstanceModelPath
	    if ( null != oldInstance)
	    {
		    propertyList.add(new CIMProperty("PreviousInstance", CIMDataType.OBJECT_T,
		                                     oldInstance, false));
	    }
	    
	    CIMObjectPath objectPath = new CIMObjectPath(null, 	// no scheme
	    	    						null, 	// no host
										null, 	// no port
	                                    namespace,
	                                    indicationName,
	                                    null);				// no keys

	    CIMProperty[]	properties = new CIMProperty[propertyList.size() ];
	    
		propertyList.toArray(properties);
	    return new CIMInstance(objectPath, properties ); 
	}


	/**
	 * Deactivate the specified filter for the specified indication handler.
	 * 
	 * @param filterInstance filter being deactivated
	 * @param indicationHandlerInstance handler to be removed from the filter
	 * @return true if no more handlers are active for the filter
	 * @throws WBEMException if the filter cannot be deactivated.
	 */
	public boolean deactivateFilter(CIMInstance filterInstance,
			CIMInstance indicationHandlerInstance) throws WBEMException
	{
		boolean lastFilter = false;

		String queryString = ((String) filterInstance.getPropertyValue("Query")).toLowerCase();
		IndicationFilterParser queryParser = null;

		// check if filter already authorized/activated
		// if it is we can reuse the precompiled filter query object
		// if not compile filter query and check if it is an authorized type
		IndicationType indicationType = null;
		if (null != (queryParser = mSupportedFilterQueriesMap.get(queryString)) )
		{
			indicationType = queryParser.getIndicationType();
		} else
		{
			indicationType = getDefaultEnabledIndicationType(queryString);
		}

		// if no authorized filter then no work to dereg the subscription
		if (indicationType == null)
		{
			String msg = "Could not deactivate filter \"" + queryString
			+ "\" for class " + mClassname + " because this filter is not supported";

			throw new WBEMException(WBEMException.CIM_ERR_FAILED , msg);
		}
		

		Map<String,ArrayList<CIMInstance>> subscriptionMap = mActiveSubscriptions.get(indicationType);

		// synchronize on the subscription map while removing the handler
		synchronized (subscriptionMap)
		{ 
			// filter authorized and activated
			// hence it must exist in the subscription map
			ArrayList<CIMInstance> subscriptions = subscriptionMap.get(queryString);
			if ( subscriptions == null)
			{
				String msg = "Could not deactivate filter \"" + queryString + "\" for class "
					+ mClassname + " because there are no active filters for this " + 
					"subscription";

				throw new WBEMException(WBEMException.CIM_ERR_FAILED , msg);
			} 
					
			// the handler list itself is not synchronized
			synchronized (subscriptions)
			{
				// linear search thru subscription handlers.
				// the same handler may be subscribed to the same filter more than once.
				for (int i = 0; i < subscriptions.size(); i++)
				{
					// we found the handler so remove it
					if (subscriptions.get(i).getObjectPath().equalsModelPath(indicationHandlerInstance.getObjectPath() ) )
					{
						subscriptions.remove(i);
						
						//Since it's last one we also want to remove "query" from map
						// so we know that we are not subscribed again for that key	
						if (subscriptions.isEmpty()) {
							subscriptionMap.remove(queryString);
							lastFilter = true;
						}
						break;
					}
				}
			}
		}
		return lastFilter;
	}
	
	
	/**
	 * Deliver an indication (of any type) to the handlers of every active
	 * subscription of the type whose filter matches the indication.
	 * 
	 * @param indicationType of indication being delivered
	 * @param indicationInstance indication to deliver
	 */
	public void deliverIndication(IndicationType indicationType,
			CIMInstance indicationInstance)
	{
		String queryString = "";	// current subscription filter name
		if ( hasActiveSubscriptions(indicationType) )
		{
			Map<String,ArrayList<CIMInstance>> subscriptionMap = mActiveSubscriptions.get(indicationType);

			// loop thru the list of all active subscriptions, holding the map as activate and deactivate do
			synchronized (subscriptionMap)
			{
			Iterator<?> subscriptionIterator = subscriptionMap.entrySet().iterator();
			while (subscriptionIterator.hasNext())
			{
				Map.Entry<?,?> mapEntry = (Map.Entry<?,?>) subscriptionIterator.next();

				queryString = (String)mapEntry.getKey();
				IndicationFilterParser queryParser = mSupportedFilterQueriesMap.get(queryString);

				if (null == queryParser)
				{
					// no parser registered for this filter
					continue;
				}
			
				// only deliver if the filter matches
				if (!queryParser.matchIndication(indicationInstance) )
				{
					continue;
				}
			
				// send the event to the handlers of the filter that matched
				ArrayList handlerList = new ArrayList((Collection<CIMInstance>) mapEntry.getValue());
				CIMInstance[] handlers = new CIMInstance[handlerList.size()]; 
				handlerList.toArray(handlers);
				mProviderHandle.deliverEvent(indicationInstance, handlers);
			}
			}
		}
	}


	/**
	 * Helper method. Create a default indication instance and deliver
	 * 
	 * See {@link #deliverInstanceIndication(IndicationType, String, Integer, CIMInstance, CIMInstance)}.
	 * 
	 * This call defaults the severity to null and generates a new identity.
	 * 
	 * @param indicationType for this call
	 * @param newInstance source instance of the indication
	 * @param oldInstance previous instance, may be null
	 */
	public void deliverInstanceIndication(IndicationType indicationType,
			CIMInstance newInstance, CIMInstance oldInstance)
	{
		deliverInstanceIndication(indicationType, createIndicationIdentifier(), null, newInstance, oldInstance);
	}


	/**
	 * Helper method. Create an indication instance and deliver
	 * 
	 * @param indicationType for this call
	 * @param identifier Key to identify this indication, may be null
	 * @param severity optional severity of the indication.  Use null (default) if none.
	 * @param newInstance source instance of the indication
	 * @param oldInstance previous instance, may be null
	 */
	public void deliverInstanceIndication(IndicationType indicationType,
			String identifier, Integer severity,
			CIMInstance newInstance, CIMInstance oldInstance)
	{	
		if (hasActiveSubscriptions(indicationType))
		{
			if (null == newInstance) {
				mLogger.log(Level.WARNING, "Cannot deliver instance indication because specified sourceInstance is null");
			} else
			{
			String indicationName = getIndicationClassName(indicationType,
							newInstance.getClassName() );
			CIMInstance indication = createIndicationInstance(newInstance.getObjectPath().getNamespace(), indicationName,
					identifier, severity, newInstance, oldInstance);

			deliverIndication(indicationType, indication);
			}
		}
	}


	/**
	 * Helper method.  Deliver a process indication with a new identifier
	 * and no severity.
	 * 
	 * @param namespace  namespace of the indication
	 * @param pidClassName class name of the indication
	 * 
	 */
	public void deliverProcessIndication(String namespace, String pidClassName)
	{
		deliverProcessIndication(namespace, pidClassName, createIndicationIdentifier(), null);
	}


	/**
	 * Helper method. Deliver a process indication with optional severity.
	 * 
	 * @param namespace  namespace of the indication
	 * @param pidClassName class name of the indication
	 * @param identifier
	 * @param severity
	 */
	public void deliverProcessIndication(String namespace, String pidClassName, String identifier, Integer severity)
	{
		if (hasActiveSubscriptions(IndicationType.Process))
		{
			CIMInstance indicationInstance = createIndicationInstance(
					namespace, pidClassName, identifier, severity, null, null);
			deliverIndication(IndicationType.Process, indicationInstance);
		}
	}


	/**
	 * Parses the filter query and checks whether its indication type is enabled.
	 * 
	 * @param queryString
	 * @return the indication type of the query if it is enabled,
	 * 		null o/w
	 */
	private IndicationType getDefaultEnabledIndicationType(String queryString)
	{
		IndicationType indicationType = null;
		
		if (!mEnabledIndicationTypes.isEmpty() && (null != queryString) )
		{
			IndicationFilterParser parser = new IndicationFilterParser(mProviderHandle, queryString);
			if (null != parser)
			{
				indicationType = parser.getIndicationType();
				if (mEnabledIndicationTypes.contains(indicationType) )
				{
					return (indicationType);
				} else {
					indicationType = null;
				}
			}
		} 

		return (indicationType);
	}

	
	/**
	 * Gets the indication class name for an indication type.
	 * @param indicationType for this call
	 * @param indicationClassname class name used for method call indications
	 * @return indication class name, empty if none
	 */
	private String getIndicationClassName(IndicationType indicationType, String indicationClassname)
	{
		String indicationName = "";

		if (null != indicationType)
		{
			switch (indicationType)
			{
				case InstanceMethodCall:  indicationName = indicationClassname;
					break;
				case InstanceCreation:  indicationName = "CIM_InstCreation";
					break;
				case InstanceDeletion:  indicationName = "CIM_InstDeletion";
					break;
				case InstanceModification:
					indicationName = "CIM_InstModification";	break;
				case InstanceRead:  indicationName = "CIM_InstRead";
					break;
				case ClassCreation:  indicationName = "CIM_ClassCreation";
					break;
				case ClassDeletion:  indicationName = "CIM_ClassDeletion";
					break;
				case ClassModification:
					indicationName = "CIM_ClassModification";	break;
				default:  indicationName = "";
					break;
			}
		}
		return indicationName;
	}


	/**
	* Return a set of Strings which are the filter queries registered for this provider
	*/
	public Set<String> getSupportedFilterQueries()
	{
		return (mSupportedFilterQueriesMap.keySet());
	}

	
	/**
	 * Do we have ANY active instance indication subscriptions?
	 * @return true if we have any active instance indications
	 */
	public boolean hasActiveInstanceIndicationSubscriptions() 
	{
		boolean hasInstanceIndications = false;

		for(  IndicationType instanceIndication : new IndicationType[]
			  				  { IndicationType.InstanceCreation,
								IndicationType.InstanceDeletion,
								IndicationType.InstanceModification,
								IndicationType.InstanceRead } )
		{
			if (!mActiveSubscriptions.get(instanceIndication).isEmpty() )
			{
				hasInstanceIndications = true;
				break;
			}
		}
		return (hasInstanceIndications);
	}


	/**
	 * Does this indication manager have any active subscriptions?
	 * @return true if we have active subscriptions
	 */
	public boolean hasActiveSubscriptions() 
	{
		boolean hasSubscriptions = false;
			
		// Iterate through the activeSubscriptionMap hashmap
		for (IndicationType indicationType : IndicationType.values() )
		{
			// discover if a indication subscription is active
			Map<String,ArrayList<CIMInstance>> subscriptionMap = mActiveSubscriptions.get(indicationType);
			if (null != subscriptionMap && !subscriptionMap.isEmpty() )
			{
				hasSubscriptions = true;
				break;
			}
		}
		return (hasSubscriptions);
	}

	/**
	 * Does the specific subscription type have any active subscriptions?
	 * @return true if we have active subscriptions of the type
	 */
	public boolean hasActiveSubscriptions(IndicationType indicationType)
	{
		boolean hasSubscriptions = false;
		
		if ( null != indicationType)
		{
			Map<String,ArrayList<CIMInstance>> subscriptionMap = mActiveSubscriptions.get(indicationType);
			hasSubscriptions = null != subscriptionMap && !subscriptionMap.isEmpty();
		}
		return (hasSubscriptions);
	}


	/*
	 * Register IndicationFilter Queries supported by this provider
	 */
	public void registerSupportedFilterQueries(String[] filterQueries)
	{
		if (null != filterQueries)
		{
			for (String filterQuery : filterQueries)
			{
				registerSupportedFilterQuery(filterQuery);
			}
		}
	}


	/*
	 * Register an IndicationFilter Query supported by this provider.
	 * The query is stored lowercased.
	 */
	public void registerSupportedFilterQuery(String filterQuery)
	{
		if (null != filterQuery)
		{
			String canQuery = filterQuery.toLowerCase();
			mSupportedFilterQueriesMap.put(canQuery, new IndicationFilterParser(mProviderHandle, canQuery) );
		} else {
			mLogger.log(Level.WARNING, "Tried to register null filter query for class {0}", mClassname);
		}
	}

	public void addEnabledIndicationType(IndicationType indicationType)
	{
		mEnabledIndicationTypes.add(indicationType);
	}

	public void removeEnabledIndicationType(IndicationType indicationType)
	{
		mEnabledIndicationTypes.remove(indicationType);
	}
}
