package org.tortador.filter.wrapper;

/**
 * Response side of RequestWrapper, adding the caller's wanted type and whether the wrapper takes
 * over the response.
 */
public interface ResponseWrapper {
    /**
     * response wrapper method to describe the name.
     * @return name
     */
    public String getWrappingDesc();

    /**
     * the method to set wrapper meta data, the wrapper class should get implemented class to init setting.
     * @param metaData
     */
    public void setWrapperMetadata(WrapperMetadata metaData);

    /**
     * the method to set response type that service caller wants, eg xml, json, etc...
     * @param definedType
     */
    public void setDefineType(String definedType);

    /**
     * the method to check the wrapper require take over the response or not.
     * @return boolean
     */
    public boolean requireStopChain();

}
