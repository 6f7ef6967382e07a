/*
 * Checks the filter's transaction handling against a Geronimo transaction manager, reached through
 * a proxy JNDI context. SyncHandler, listed in the transaction licence, adds entries to the shared
 * completions list: the transaction's status when the rest of the chain returns, and its final
 * status from afterCompletion. The test then compares that sequence over four requests.
 */
package org.tortador.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;
import org.eclipse.jetty.servlet.ServletTester;
import org.junit.Test;
import org.tortador.config.Configuration;
import org.tortador.filter.chain.Handler;
import org.tortador.filter.chain.HandlerChain;

public class TransactionTest {
    /**
     * Static, so that the JNDI proxy and SyncHandler, both created by other code, reach the
     * instance the test creates.
     */
    static TransactionManagerImpl transactionManager = null;
    static List completions = new ArrayList();

    /**
     * Binds the transaction manager at every name, java:comp/UserTransaction
     * among them.
     */
    public static class ContextFactory implements InitialContextFactory {
        public Context getInitialContext(Hashtable environment) {
            // Every Context method, lookup included, returns the transaction manager, so any name
            // resolves to it.
            return (Context) Proxy.newProxyInstance(
                Context.class.getClassLoader(), new Class[] { Context.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method,
                        Object[] args) {
                        return transactionManager;
                    }
                });
        }
    }

    /**
     * Records how the request's transaction completes, and its status when
     * the chain returns; throws where the request has the parameter fail.
     */
    public static class SyncHandler implements Handler {
        public SyncHandler(String name) {
        }

        public String getName() {
            return null;
        }

        public void init(Configuration configuration) {
        }

        public void doHandle(HandlerChain handlerChain,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
            try {
                // This works only while a transaction is active on this thread, and any failure is
                // rethrown as a ServletException.
                transactionManager.getTransaction().registerSynchronization(
                    new Synchronization() {
                        public void beforeCompletion() {
                        }

                        public void afterCompletion(int status) {
                            completions.add(new Integer(status));
                        }
                    });
            } catch (Exception e) {
                throw new ServletException(e);
            }

            // Throwing after the registration means the rolled-back transaction's afterCompletion
            // is still recorded.
            if (request.getParameter("fail") != null) {
                throw new ServletException("fail");
            }

            handlerChain.doHandle(request, response);

            try {
                // Records the status while the transaction is still open, before the filter ends
                // it.
                completions.add(new Integer(transactionManager.getStatus()));
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }

        public void destroy() {
        }
    }

    @Test
    public void commitsASuccessRollsBackAFailureAndBeginsAnew()
        throws Exception {
        transactionManager = new TransactionManagerImpl();
        // InitialContext now uses ContextFactory, so the filter's lookup of
        // java:comp/UserTransaction gets the transaction manager.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
            ContextFactory.class.getName());
        ServletTester tester = TortadorFilterTest.start("transaction");

        String response = TortadorFilterTest.get(tester, "/index.html");
        assertTrue(response, response.indexOf(TortadorFilterTest.PAGE) > 0);
        response = TortadorFilterTest.get(tester, "/index.html?fail=1");
        // The ServletException from SyncHandler reaches the client as a 500.
        assertTrue(response, response.startsWith("HTTP/1.1 500"));
        TortadorFilterTest.get(tester, "/index.html");
        // "/" forwards to /index.html: one transaction, ended by the request
        TortadorFilterTest.get(tester, "/");
        tester.stop();

        Integer active = new Integer(Status.STATUS_ACTIVE);
        Integer committed = new Integer(Status.STATUS_COMMITTED);
        // Traced per request. The plain get gives active, then committed. The failing get gives
        // only rolledback, because the chain never returns. The third get gives active, committed.
        // The forward runs SyncHandler twice in one transaction, giving active, active, then two
        // committed entries from its two synchronizations.
        assertEquals(Arrays.asList(new Integer[] {
                    active, committed,
                    new Integer(Status.STATUS_ROLLEDBACK), active, committed,
                    active, active, committed, committed
                }), completions);
    }
}
