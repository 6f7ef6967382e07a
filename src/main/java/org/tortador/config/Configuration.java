package org.tortador.config;

import javax.servlet.FilterConfig;

/**
 * One handler's settings: the filter's init-params named
 * &lt;handler name&gt;.&lt;key&gt;.
 */
public class Configuration {
    private String name = null;
    private FilterConfig config = null;

    public Configuration(String name, FilterConfig config) {
        this.name = name;
        this.config = config;
    }

    /**
     * @return the init-param &lt;handler name&gt;.key, or null when there is none
     */
    public String getParameter(String key) {
        return config.getInitParameter(name + "." + key);
    }
}
