/*
 * Creates the handler objects once from the chain metadata and hands out per-request chains that
 * share them. For each metadata entry in index order, a configuration is looked up by handler name
 * and filter config, the class is created by ProcessorLoader with the name as constructor
 * argument, and init is called with that configuration. newHandlerChain copies the array into a
 * new HandlerChain, so handlers run in metadata order.
 */
package org.tortador.filter.chain;

import javax.servlet.FilterConfig;

import org.tortador.config.Configuration;
import org.tortador.config.ConfigurationFactory;
import org.tortador.license.TortadorLicenseManager;
import org.tortador.license.HandlerChainMetadata;
import org.tortador.reflect.ProcessorLoader;

public class HandlerManager {
    private Handler[] handlers = null;

    public HandlerManager(FilterConfig config) {
        makeHandler(config);
    }

    private void makeHandler(FilterConfig config) {
        HandlerChainMetadata handlerChainMetadata =
            TortadorLicenseManager.getHandlerChainMetadata();
        int count = handlerChainMetadata.getHandlerCount();
        // A count of zero leaves an empty array, and each chain then goes straight to the servlet
        // filter chain.
        handlers = new Handler[count];
        HandlerChainMetadata.HandlerMetadata handlerMetadata = null;
        String name = null;
        String className = null;
        Configuration configuration = null;
        Handler handler = null;

        for (int i = 0; i < count; i++) {
            handlerMetadata = handlerChainMetadata.getHandlerMetadata(i);
            name = handlerMetadata.getName();
            className = handlerMetadata.getClassName();
            configuration = ConfigurationFactory.getConfiguration(name, config);
            handler = (Handler) ProcessorLoader.getInstance(className,
                    new Object[] { name });
            handler.init(configuration);
            handlers[i] = handler;
        }
    }

    public HandlerChain newHandlerChain() {
        HandlerChain handlerChain = new HandlerChain();

        for (int i = 0; i < handlers.length; i++) {
            handlerChain.addHandler(handlers[i]);
        }

        return handlerChain;
    }

    public void destroy() {
        // Builds a chain only to reuse its destroy loop, which calls destroy on each shared
        // handler.
        newHandlerChain().destroy();
        handlers = null;
    }
}
