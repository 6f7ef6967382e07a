package org.tortador.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.util.Arrays;
import java.util.EnumSet;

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
        tester.getContext().setClassLoader(new ClassLoader(
                TortadorFilterTest.class.getClassLoader()) {
            public URL getResource(String name) {
                return super.getResource(licence + "/" + name);
            }
        });
        tester.addFilter(TortadorFilter.class, "/*",
            EnumSet.of(DispatcherType.REQUEST))
              .setInitParameter("first.mark", "one");
        tester.setResourceBase("src/main/webapp");
        tester.addServlet(DefaultServlet.class, "/");
        tester.start();
        return tester;
    }

    static String get(ServletTester tester, String uri) throws Exception {
        return tester.getResponses("GET " + uri + " HTTP/1.0\r\n\r\n");
    }

    @Test
    public void handlersRunInLicenceOrderThenTheApplication() throws Exception {
        ServletTester tester = start("chain");
        String response = get(tester, "/index.html");
        int first = response.indexOf("handled: first");
        int second = response.indexOf("handled: second");
        assertTrue(response, (first > 0) && (second > first) &&
            (response.indexOf(PAGE) > second));

        response = get(tester, "/index.html?stop=first");
        assertTrue(response, response.startsWith("HTTP/1.1 200"));
        assertTrue(response, response.indexOf("handled: first") > 0);
        assertFalse(response, response.indexOf("handled: second") > 0);
        assertFalse(response, response.indexOf(PAGE) > 0);
        tester.stop();
    }

    @Test
    public void handlersAreConfiguredFromInitParamsAndDestroyed()
        throws Exception {
        RecordingHandler.destroyed.clear();
        ServletTester tester = start("chain");
        String response = get(tester, "/index.html");
        assertTrue(response, response.indexOf("handled: first=one") > 0);
        assertTrue(response, response.indexOf("handled: second=null") > 0);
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
            assertTrue(e.toString(),
                e.toString().indexOf("org.tortador.filter.NoSuchHandler") > 0);
        }
    }
}
