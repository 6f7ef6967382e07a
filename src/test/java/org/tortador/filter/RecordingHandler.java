/*
 * Test handler that stamps each response with its name and configured mark. It passes the request
 * on unless told to stop, and records its destruction in a shared static list.
 */
package org.tortador.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tortador.config.Configuration;
import org.tortador.filter.chain.Handler;
import org.tortador.filter.chain.HandlerChain;

/**
 * Adds the header "handled: name=mark", mark being its init-param, and
 * ends the request where the parameter stop names it.
 */
public class RecordingHandler implements Handler {
    /**
     * The list is static and shared by every instance, so tests clear it before starting and
     * afterwards read the order of destroy calls from it.
     */
    public static List destroyed = new ArrayList();
    private String name = null;
    private Configuration configuration = null;

    public RecordingHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void init(Configuration configuration) {
        this.configuration = configuration;
    }

    public void doHandle(HandlerChain handlerChain,
        HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        // An unset mark prints as null, as in the header value second=null.
        response.addHeader("handled",
            name + "=" + configuration.getParameter("mark"));

        // Not calling the chain ends the request here, so later handlers and the page are skipped.
        if (!name.equals(request.getParameter("stop"))) {
            handlerChain.doHandle(request, response);
        }
    }

    public void destroy() {
        destroyed.add(name);
    }
}
