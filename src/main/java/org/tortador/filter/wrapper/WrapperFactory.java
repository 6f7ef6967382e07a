package org.tortador.filter.wrapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both methods are named wrap; only the response form also receives the request alongside what it
 * wraps.
 */
public interface WrapperFactory {

    /**
     * interface method to create wrapped request
     * @param request
     * @return wrapped request
     */
    public HttpServletRequest wrap(HttpServletRequest request);

    /**
     * interface method to create wrapped response
     * @param request
     * @param response
     * @return wrapped response
     */
    public HttpServletResponse wrap(HttpServletRequest request,
            HttpServletResponse response);
}
