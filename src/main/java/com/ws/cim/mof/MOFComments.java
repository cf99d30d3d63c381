package com.ws.cim.mof;

/**
 * A helper interface for writing comments with a MOF element.
 * 
 * 
 */
interface MOFComments {

    /**
     * A comment to be written before the element.
     * 
     * @return The comment or null.
     */
    public String getPreComment();

    /**
     * A comment to be written after the element.
     * 
     * @return The comment or null.
     */
    public String getPostComment();

    /**
     * A comment for the named qualifier.
     * 
     * @param pQualifierName The name of the qualifier.
     * @return The comment or null.
     */
    public String getQualifierComment(String pQualifierName);

}
