/*
 * Carries a wrapper's name, its class and a map of string init parameters, as one serializable
 * value that can be handed to a wrapper through setWrapperMetadata. Parameters go in through
 * setParameter and come out through getParameter, and toString renders all three as one bracketed
 * line.
 */
package org.tortador.filter.wrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WrapperMetadata implements Serializable {

    static final long serialVersionUID = 7424999888002015736L;

    private String wrapperName;

    private Class wrapperClass;

    /**
     * Only setParameter writes to this raw map, so it holds String values only, and getParameter
     * can cast back to String. A key that was never set yields null.
     */
    private Map initParam = new HashMap();

    public WrapperMetadata() {
        
    }
    
    public WrapperMetadata(String wrapperName, Class wrapperClass) {
        this();
        this.wrapperName = wrapperName;
        this.wrapperClass = wrapperClass;        
    }
    
    /**
     * A repeated key replaces its earlier value.
     */
    public void setParameter(String key, String value) {
        this.initParam.put(key, value);
    }

    public String getParameter(String key) {
        return (String) this.initParam.get(key);
    }

    public Class getWrapperClass() {
        return wrapperClass;
    }

    public void setWrapperClass(Class wrapperClass) {
        this.wrapperClass = wrapperClass;
    }

    public String getWrapperName() {
        return wrapperName;
    }

    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }



    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[wrapperName:").append(this.wrapperName);
        if (this.wrapperClass != null) {
            buffer.append(", wrapperClass:").append(this.wrapperClass.getName());
        }
        if (this.initParam != null) {
            buffer.append(", InitialParam[");
            // Entries follow HashMap iteration order, and each one is followed by a comma, so a=1
            // renders as "InitialParam[a=1,]".
            for(Iterator it = this.initParam.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                buffer.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
            }
            buffer.append("]");
        }
        buffer.append("]\n");
        return buffer.toString();
    }
}
