package com.ws.cim.mof;

/**
 * A helper interface for writing comments with a MOF element.
 * 
 * 
 */
interface MOFCommentsClass extends MOFComments {

    /**
     * Get the method comments supplied by the translator.
     * 
     * @param pMethodName The name of the method whose comment
     * is sought.
     * @return The comment object for the method, or null.
     */
    public MOFCommentsMethod getMethodComments(String pMethodName);
    
    /**
     * Get the property comments supplied by the translator.
     * 
     * @param pPropertyName The name of the property whose comment
     * is sought.
     * @return The comment object for the property, or null.
     */
    public MOFComments getPropertyComments(String pPropertyName);

}
