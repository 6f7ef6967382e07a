/*
 * Loads the licence properties through the thread's context class loader and turns them into
 * HandlerChainMetadata. A missing or unreadable file becomes an IllegalStateException.
 */
package org.tortador.license;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the installation's licence file, the properties resource
 * tortador-license.properties at the root of the web application's
 * class path.
 */
public class TortadorLicenseManager {
    public static final String LICENSE_FILE = "tortador-license.properties";

    private TortadorLicenseManager() {
    }

    public static HandlerChainMetadata getHandlerChainMetadata() {
        // The context class loader finds the resource on the class path that the web application
        // sees.
        InputStream in = Thread.currentThread().getContextClassLoader()
                               .getResourceAsStream(LICENSE_FILE);

        if (in == null) {
            throw new IllegalStateException(LICENSE_FILE + " not found");
        }

        Properties license = new Properties();

        try {
            license.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + LICENSE_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ig) {
            }
        }

        return new HandlerChainMetadata(license);
    }
}
