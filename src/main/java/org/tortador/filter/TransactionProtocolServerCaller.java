/*
 * Wraps one pass through the handler chain in a transaction from TortadorTxManagerFactory. A
 * request dispatched by forward, include or error page while a transaction is active or prepared
 * joins that transaction; otherwise a new one is begun and, if it is still active or prepared
 * after the chain, committed. Any failure triggers a rollback and is rethrown, with checked
 * transaction exceptions and other throwables wrapped in ServletException. Only a transaction
 * begun by this call is released at the end.
 */
package org.tortador.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;

import org.tortador.filter.chain.HandlerChain;
import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.transaction.TortadorTransactionManager;
import org.tortador.transaction.TortadorTxManagerFactory;

public class TransactionProtocolServerCaller implements ProtocolServerCaller {
    public void doChain(HttpServletRequest request,
        HttpServletResponse response, HandlerChain chain,
        FilterChain filterChain) throws IOException, ServletException {
        TortadorTransactionManager tx = TortadorTxManagerFactory.getInstance();
        TortadorLogger logger = TortadorLoggerManager.getLogger();
        // Records whether this call started the transaction; commit and release both depend on it,
        // so a nested dispatch leaves the outer request's transaction to that request.
        boolean begun = false;

        try {
            int status = tx.getStatus();
            // The servlet container sets these attributes only on forward, include and error
            // dispatches, so a non-empty value marks a nested request.
            String requestUri = (String) request.getAttribute(
                    "javax.servlet.forward.request_uri");
            String includeUri = (String) request.getAttribute(
                    "javax.servlet.include.request_uri");
            // The container stores the error status code as an Integer
            Object errorStatus = request.getAttribute(
                    "javax.servlet.error.status_code");
            String errorCode = (errorStatus == null) ? null
                                                     : errorStatus.toString();

            // Example: a forward to /page while the status is STATUS_ACTIVE only logs and skips
            // begin; the same forward with STATUS_NO_TRANSACTION falls through to the last branch
            // and begins a new transaction.
            if ((requestUri != null) && (requestUri.length() > 0) &&
                    ((status == Status.STATUS_ACTIVE) ||
                    (status == Status.STATUS_PREPARED))) {
                logger.info("forward request skip transaction begin : " +
                    requestUri);
            } else if ((includeUri != null) && (includeUri.length() > 0) &&
                    ((status == Status.STATUS_ACTIVE) ||
                    (status == Status.STATUS_PREPARED))) {
                logger.info("include request skip transaction begin : " +
                    includeUri);
            } else if ((errorCode != null) && (errorCode.length() > 0) &&
                    ((status == Status.STATUS_ACTIVE) ||
                    (status == Status.STATUS_PREPARED))) {
                logger.info("error request skip transaction begin : " +
                    errorCode);
            } else {
                logger.info("TortadorTransaction Begin. Transaction type : " +
                    tx.getClass().getName());
                tx.begin();
                begun = true;
            }

            // Run the handler chain
            chain.start(request, response, filterChain);
            // The status is read again because the chain may have rolled back the transaction or
            // marked it rollback-only; in either case the status is no longer active or prepared
            // and commit is skipped.
            status = tx.getStatus();

            // A forward, include or error dispatch leaves its request's
            // transaction to the caller that began it
            if (begun &&
                    ((status == Status.STATUS_ACTIVE) ||
                    (status == Status.STATUS_PREPARED))) {
                tx.commit();
                logger.info("TortadorTransaction Commit.");
            }
        } catch (ServletException e) {
            e.printStackTrace();

            try {
                // Rollback runs whether or not this call began the transaction, and any error it
                // raises is swallowed so the original exception is what the caller sees.
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw e;
        } catch (IOException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw e;
        } catch (SystemException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            // Checked transaction exceptions from getStatus, begin or commit are wrapped so the
            // method keeps its IOException and ServletException signature.
            throw new ServletException(e);
        } catch (NotSupportedException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } catch (HeuristicMixedException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } catch (HeuristicRollbackException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } catch (RollbackException e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } catch (Exception e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } catch (Throwable e) {
            try {
                tx.rollback();
            } catch (Throwable ig) {
            }

            throw new ServletException(e);
        } finally {
            // The finally block runs after any commit or rollback; a transaction is released only
            // when this call began it, so a nested dispatch does not release a transaction its
            // outer request is still using.
            if (begun) {
                tx.releaseTransaction();
            }
        }
    }
}
