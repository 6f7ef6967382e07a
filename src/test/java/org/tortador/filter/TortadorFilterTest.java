/*
 * Runs TortadorFilter in an embedded Jetty ServletTester over the static web application and
 * checks the raw HTTP responses and the log. The tests expect licensed handlers to run in order,
 * to be able to stop a request, to get their init-params and to be destroyed on stop. They also
 * expect the request log to hide secrets and a missing handler class to fail startup.
 */
package org.tortador.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletTester;
import org.junit.Test;

public class TortadorFilterTest {
    static final String PAGE = "Served through TortadorFilter.";

    /**
     * The web application of src/main/webapp behind TortadorFilter, with
     * the licence file of the test resource folder licence.
     */
    static ServletTester start(final String licence) throws Exception {
        ServletTester tester = new ServletTester();
        // The context's class loader prefixes every resource name with the licence folder, so the
        // licence lookup reads chain/, missing/ or transaction/ from the test resources.
        tester.getContext().setClassLoader(new ClassLoader(
                TortadorFilterTest.class.getClassLoader()) {
            public URL getResource(String name) {
                return super.getResource(licence + "/" + name);
            }
        });
        // FORWARD lets a forwarded request pass the filter again. Only the handler named first
        // gets an init-param, first.mark.
        tester.addFilter(TortadorFilter.class, "/*",
            EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD))
              .setInitParameter("first.mark", "one");
        tester.setResourceBase("src/main/webapp");
        tester.addServlet(DefaultServlet.class, "/");
        tester.start();
        return tester;
    }

    static String get(ServletTester tester, String uri) throws Exception {
        // Sends HTTP/1.0 with no Host header and returns the status line, headers and body as one
        // raw string.
        return tester.getResponses("GET " + uri + " HTTP/1.0\r\n\r\n");
    }

    @Test
    public void handlersRunInLicenceOrderThenTheApplication() throws Exception {
        ServletTester tester = start("chain");
        String response = get(tester, "/index.html");
        // Positions in the string show the order: the first header, then the second, then the page
        // body.
        int first = response.indexOf("handled: first");
        int second = response.indexOf("handled: second");
        assertTrue(response, (first > 0) && (second > first) &&
            (response.indexOf(PAGE) > second));

        response = get(tester, "/index.html?stop=first");
        // A stopped chain still answers 200, but with no second header and no page body.
        assertTrue(response, response.startsWith("HTTP/1.1 200"));
        assertTrue(response, response.indexOf("handled: first") > 0);
        assertFalse(response, response.indexOf("handled: second") > 0);
        assertFalse(response, response.indexOf(PAGE) > 0);
        tester.stop();
    }

    @Test
    public void theRequestLogHidesCookiesAuthorizationAndPasswords()
        throws Exception {
        final StringBuffer log = new StringBuffer();
        Handler handler = new Handler() {
                public void publish(LogRecord record) {
                    log.append(record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            };

        // Captures every message logged under org.tortador while the request runs.
        Logger.getLogger("org.tortador").addHandler(handler);
        ServletTester tester = start("chain");
        tester.getResponses("GET /index.html?user=ann&password=hunter2 " +
            "HTTP/1.0\r\nCookie: id=s3cr3t\r\nAuthorization: Basic dXNlcg==" +
            "\r\n\r\n");
        tester.stop();
        Logger.getLogger("org.tortador").removeHandler(handler);
        // Ordinary parameters are expected in the form "user : ann", while the password, cookie
        // and Authorization values must not appear at all.
        assertTrue(log.toString(), log.indexOf("user : ann") > 0);
        assertTrue(log.toString(),
            (log.indexOf("hunter2") < 0) && (log.indexOf("s3cr3t") < 0) &&
            (log.indexOf("dXNlcg==") < 0));
    }

    @Test
    public void handlersAreConfiguredFromInitParamsAndDestroyed()
        throws Exception {
        RecordingHandler.destroyed.clear();
        ServletTester tester = start("chain");
        String response = get(tester, "/index.html");
        assertTrue(response, response.indexOf("handled: first=one") > 0);
        assertTrue(response, response.indexOf("handled: second=null") > 0);
        // Nothing is destroyed while the tester runs; stop destroys the handlers in licence order.
        assertTrue(RecordingHandler.destroyed.isEmpty());
        tester.stop();
        assertEquals(Arrays.asList(new String[] { "first", "second" }),
            RecordingHandler.destroyed);
    }

    @Test
    public void aMissingHandlerClassFailsInitNamingIt() throws Exception {
        try {
            start("missing");
            fail("started without its handler");
        } catch (Exception e) {
            // The startup failure's text must carry the unloadable class name given in the missing
            // licence.
            assertTrue(e.toString(),
                e.toString().indexOf("org.tortador.filter.NoSuchHandler") > 0);
        }
    }
}
