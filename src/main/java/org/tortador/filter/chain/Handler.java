/*
 * Contract for one step of the chain: a named handler configured once through init, called per
 * request with the chain so it can pass control on, and destroyed at shutdown.
 */
package org.tortador.filter.chain;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tortador.config.Configuration;

public interface Handler {
    public String getName();

    public void init(Configuration configuration);

    public void doHandle(HandlerChain handlerChain,
        HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException;

    public void destroy();
}
