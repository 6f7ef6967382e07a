/*
 * Implements ProtocolServerCaller by handing the request, the response and the container's
 * FilterChain straight to the handler chain's start method, with no other work before or after it.
 */
package org.tortador.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tortador.filter.chain.HandlerChain;

public class NormalProtocolServerCaller implements ProtocolServerCaller {
    public void doChain(HttpServletRequest request,
        HttpServletResponse response, HandlerChain chain,
        FilterChain filterChain) throws IOException, ServletException {
        chain.start(request, response, filterChain);
    }
}
