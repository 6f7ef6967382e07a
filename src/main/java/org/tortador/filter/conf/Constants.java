/*
 * Holds the header names the filter package uses as string constants. The private constructor
 * keeps the class from being instantiated.
 */
package org.tortador.filter.conf;

public class Constants {
    private Constants() {
        
    }
    
    //request/response name parameter
    public static final String TORTADOR_VERSION_HEADER = "tortaDor-Version";
    //request header parameter
    public static final String REQUEST_PROTOCOL_HEADER = "req-protocol";
    public static final String RESPONSE_PROTOCOL_HEADER = "res-protocol";
    
    /**
     * Each request header here has a response counterpart that differs only in the req-/res-
     * prefix.
     */
    public static final String REQUEST_TYPE_HEADER = "req-type";
    public static final String RESPONSE_TYPE_HEADER = "res-type";
    
    public static final String REQUEST_ENCODING_HEADER = "req-charset";
    public static final String RESPONSE_ENCODING_HEADER = "res-charset";
}
