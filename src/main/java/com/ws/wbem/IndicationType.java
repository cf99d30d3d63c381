package com.ws.wbem;

/**
 * Enumeration of the indication types that a provider
 * may support, with the indication class name of each.
 * Process indications have no class name.
 * 
 */
public enum IndicationType
{
	InstanceCreation(0, "CIM_InstCreation"),
	InstanceDeletion(1, "CIM_InstDeletion"),
	InstanceModification(2, "CIM_InstModification"),
	InstanceRead(3, "CIM_InstRead"),
	InstanceMethodCall(4, "CIM_InstMethodCall"),
	ClassCreation(5, "CIM_ClassCreation"),
	ClassDeletion(6, "CIM_ClassDeletion"),
	ClassModification(7, "CIM_ClassModification"),
	Process(0, null);

	private final int mOffset;
	private final String mClassName;

	IndicationType(int offset, String className)
	{
		mOffset = offset;
		mClassName = className;
	}
	
	public int getOffset() {
		return mOffset;
	}

	public String getClassName()
	{
		return mClassName;
	}

	/**
	 * Is this any of the types of instance indications
	 * @return returns true if this is an instance indication
	 */
	public boolean isInstanceIndication()
	{
		return (equals(InstanceCreation) || 
				equals(InstanceDeletion) ||
				equals(InstanceModification) ||
				equals(InstanceRead) ||
				equals(InstanceMethodCall)
				);
	}

	/**
	 * Is this any of the types of class indications
	 * @return returns true if this is a class indication
	 */
	public boolean isClassIndication()
	{
		return (equals(ClassCreation) || 
				equals(ClassDeletion) ||
				equals(ClassModification)
				);
	}

	/**
	 * Is this any of process indications
	 * @return returns true if this is a process indication
	 */
	public boolean isProcessIndication()
	{
		return (equals(Process) );
	}

	/**
	 * Get indication type by name
	 * @param className
	 * @return indication type
	 */
	public static IndicationType getIndicationTypeByClassName(String className)
	{
		IndicationType indicationType = null;
		if ( null != className)
		{
			String tempName = className.toLowerCase();

		if (tempName.equalsIgnoreCase(InstanceModification.getClassName()) ) {
			indicationType = InstanceModification;
		} else if (tempName.equalsIgnoreCase(InstanceDeletion.getClassName())) {
			indicationType = InstanceDeletion;
		} else if (tempName.equalsIgnoreCase(InstanceCreation.getClassName())) {
			indicationType = InstanceCreation;
		} else if (tempName.equalsIgnoreCase(InstanceMethodCall.getClassName())) {
			indicationType = InstanceMethodCall;
		} else if (tempName.equalsIgnoreCase(InstanceRead.getClassName())) {
			indicationType = InstanceRead;
		} else if (tempName.equalsIgnoreCase(ClassCreation.mClassName)) {
			indicationType = ClassCreation;
		} else if (tempName.equalsIgnoreCase(ClassDeletion.getClassName())) {
			indicationType = ClassDeletion;
		} else if (tempName.equalsIgnoreCase(ClassModification.getClassName())) {
			indicationType = ClassModification;
		}
		}
		return (indicationType);
	}
}
