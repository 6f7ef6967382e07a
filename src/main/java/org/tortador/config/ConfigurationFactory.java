/*
 * Static factory that wraps a handler name and the filter's FilterConfig in a new Configuration.
 */
package org.tortador.config;

import javax.servlet.FilterConfig;

public class ConfigurationFactory {
    private ConfigurationFactory() {
    }

    public static Configuration getConfiguration(String name,
        FilterConfig config) {
        return new Configuration(name, config);
    }
}
