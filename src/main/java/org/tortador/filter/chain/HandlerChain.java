/*
 * Holds the ordered handlers run for one request, followed by the servlet filter chain. start
 * stores the filter chain and a fresh iterator, then doHandle takes the next handler; each handler
 * continues by calling doHandle again. When the list is exhausted, the request is logged and
 * passed to the filter chain. Because the iterator is instance state, a chain serves one request
 * at a time, and changing the list after start makes the next ArrayList iterator step throw
 * ConcurrentModificationException.
 */
package org.tortador.filter.chain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tortador.log.TortadorLoggerManager;

public class HandlerChain {
    private List handlerList = new ArrayList();
    private FilterChain filterChain = null;

    /**
     * Null until start runs; doHandle refuses to run before then.
     */
    private Iterator handlerIterator = null;

    public HandlerChain() {
    }

    public void addHandler(Handler handler) {
        if (handler == null) {
            throw new HandlerException("Handler is null");
        }

        handlerList.add(handler);
    }

    public Handler getHandler(int index) {
        return (Handler) handlerList.get(index);
    }

    /**
     * An index beyond the list size is rejected by ArrayList with IndexOutOfBoundsException rather
     * than HandlerException.
     */
    public void insertHandler(int index, Handler handler) {
        if (handler == null) {
            throw new HandlerException("Handler is null.");
        }

        handlerList.add(index, handler);
    }

    public void removeHandler(int index) {
        // Only the upper bound is checked here; a negative index reaches ArrayList.remove and
        // throws its IndexOutOfBoundsException.
        if (handlerList.size() <= index) {
            throw new HandlerException("Index Out of Handler Range");
        }

        handlerList.remove(index);
    }

    public void start(HttpServletRequest request,
        HttpServletResponse response, FilterChain filterChain)
        throws IOException, ServletException {
        this.filterChain = filterChain;
        this.handlerIterator = handlerList.iterator();
        doHandle(request, response);
    }

    public void doHandle(HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException {
        if (handlerIterator == null) {
            throw new HandlerException("Chain is not intialized.");
        }

        // A handler that returns without calling doHandle ends the chain, and the filter chain is
        // then never reached.
        if (handlerIterator.hasNext()) {
            Handler handler = (Handler) handlerIterator.next();
            handler.doHandle(this, request, response);
        } else {
            // This branch is reached once the last handler passes control along.
            printRequestInfoLog(request);

            try {
                filterChain.doFilter(request, response);
            } catch (ServletException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Builds one log entry that lists every header value and every parameter value on its own line
     * as name : value, with sensitive names masked.
     */
    private void printRequestInfoLog(HttpServletRequest request) {
        Enumeration headerKeys = request.getHeaderNames();
        String headerName = null;
        Enumeration headerValues = null;
        String headerValue = null;
        String paramName = null;
        String[] paramValues = null;
        String paramValue = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "\n____________________________________________________________\n");
        buffer.append("Request Header Info : " + request.getRequestURI() +
            "\n");

        while (headerKeys.hasMoreElements()) {
            headerName = (String) headerKeys.nextElement();
            headerValues = request.getHeaders(headerName);

            while (headerValues.hasMoreElements()) {
                headerValue = (String) headerValues.nextElement();
                buffer.append(headerName);
                buffer.append(" : ");
                buffer.append(isSecret(headerName) ? "****" : headerValue);
                buffer.append("\n");
            }
        }

        buffer.append("\nRequest Parameter Info : " + request.getRequestURI() +
            "\n");

        Enumeration paramNames = request.getParameterNames();

        while (paramNames.hasMoreElements()) {
            paramName = (String) paramNames.nextElement();
            paramValues = request.getParameterValues(paramName);

            // getParameterValues can return null for a listed name, so such names are skipped.
            if (paramValues == null) {
                continue;
            }

            for (int idx = 0; idx < paramValues.length; idx++) {
                paramValue = paramValues[idx];
                buffer.append(paramName);
                buffer.append(" : ");
                buffer.append(isSecret(paramName) ? "****" : paramValue);
                buffer.append("\n");
            }
        }

        buffer.append(
            "____________________________________________________________\n");
        TortadorLoggerManager.getLogger().info(buffer.toString());
    }

    /**
     * Whether a header's or parameter's value is kept out of the log.
     */
    private boolean isSecret(String name) {
        // Locale.ENGLISH keeps the lowercasing independent of the default locale. Examples:
        // Proxy-Authorization ends with authorization and is masked, and X-User-Password contains
        // password and is masked.
        String lowerName = name.toLowerCase(Locale.ENGLISH);

        return lowerName.equals("cookie") ||
        lowerName.endsWith("authorization") ||
        (lowerName.indexOf("password") >= 0);
    }

    /**
     * Destroys each handler and drops the list; afterwards handlerList is null, so any later call
     * on this chain fails.
     */
    public void destroy() {
        Iterator iterator = handlerList.iterator();
        Handler handler = null;

        while (iterator.hasNext()) {
            handler = (Handler) iterator.next();
            handler.destroy();
        }

        handlerList.clear();
        handlerList = null;
    }
}
