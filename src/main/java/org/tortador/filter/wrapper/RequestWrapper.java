package org.tortador.filter.wrapper;

/**
 * Implemented by request wrappers, which are configured through metadata carrying a name, class
 * and string parameters.
 */
public interface RequestWrapper {

    /**
     * the method to get the name to describe the wrapper. 
     * @return name
     */
    public String getWrappingDesc();

    /**
     * the method to set wrapper meta data, the wrapper class should get implemented class to init setting.
     * @param metaData
     */
    public void setWrapperMetadata(WrapperMetadata metaData);

}
