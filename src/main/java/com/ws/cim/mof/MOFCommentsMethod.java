package com.ws.cim.mof;

/**
 * A helper interface for writing comments with a MOF element.
 * 
 * 
 */
interface MOFCommentsMethod extends MOFComments {

    /**
     * Get the parameter comments supplied by the translator.
     * 
     * @param pParameterName The name of the parameter whose comment
     * is sought.
     * @return The comment object for the parameter, or null.
     */
    public MOFComments getParameterComments(String pParameterName);

}
