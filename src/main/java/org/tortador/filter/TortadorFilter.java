/*
 * Servlet filter that builds its handlers once at init and, for each request, hands a fresh
 * handler chain to a caller strategy. init reads chain metadata from TortadorLicenseManager, lets
 * HandlerManager create the handlers, and uses the metadata's inTx flag to choose transactional or
 * plain calling. doFilter casts to the HTTP types, so it expects HTTP requests, and it relies on
 * init having run. destroy releases the handlers and clears the fields.
 */
package org.tortador.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tortador.AbstractFilter;
import org.tortador.filter.chain.HandlerManager;
import org.tortador.license.TortadorLicenseManager;
import org.tortador.license.HandlerChainMetadata;
import org.tortador.log.TortadorLoggerManager;

public class TortadorFilter extends AbstractFilter {
    private FilterConfig config = null;
    private HandlerManager handlerManager = null;
    private ProtocolServerCaller protocolServerCaller = null;

    public void init(FilterConfig config) throws ServletException {
        this.config = config;
        HandlerChainMetadata handlerChainMetadata =
            TortadorLicenseManager.getHandlerChainMetadata();
        handlerManager = new HandlerManager(this.config);

        // The caller is chosen only here, so every request served by this filter instance uses the
        // same strategy.
        if (handlerChainMetadata.inTx()) {
            protocolServerCaller = new TransactionProtocolServerCaller();
            TortadorLoggerManager.getLogger()
                              .info("init TransactionProtocolCaller");
        } else {
            protocolServerCaller = new NormalProtocolServerCaller();
            TortadorLoggerManager.getLogger().info("init NormalProtocolCaller");
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response,
        FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // A new HandlerChain per request keeps its iterator and filter chain apart from other
        // concurrent requests, while the handler objects inside it are shared.
        protocolServerCaller.doChain(req, res, handlerManager.newHandlerChain(),
            chain);
    }

    public void destroy() {
        config = null;
        handlerManager.destroy();
        handlerManager = null;
        protocolServerCaller = null;
    }
}
