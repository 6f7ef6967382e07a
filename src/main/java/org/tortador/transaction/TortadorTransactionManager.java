/*
 * Delegates begin, commit, rollback and status to a UserTransaction. It adds releaseTransaction,
 * which rolls back whatever is still open on the thread and logs a failure instead of throwing it.
 */
package org.tortador.transaction;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.tortador.log.TortadorLoggerManager;

/**
 * The container's transaction on the request's thread.
 */
public class TortadorTransactionManager {
    private UserTransaction userTransaction = null;

    public TortadorTransactionManager(UserTransaction userTransaction) {
        this.userTransaction = userTransaction;
    }

    /**
     * @return a javax.transaction.Status code
     */
    public int getStatus() throws SystemException {
        return userTransaction.getStatus();
    }

    public void begin() throws NotSupportedException, SystemException {
        userTransaction.begin();
    }

    public void commit()
        throws RollbackException, HeuristicMixedException,
            HeuristicRollbackException, SystemException {
        userTransaction.commit();
    }

    public void rollback() throws SystemException {
        userTransaction.rollback();
    }

    /**
     * Rolls back a transaction still open on this thread, so that the next
     * request on it begins cleanly.
     */
    public void releaseTransaction() {
        try {
            // Any status other than no-transaction leads to a rollback attempt, including
            // committed or marked-rollback. If the transaction refuses the rollback, the exception
            // is caught below.
            if (userTransaction.getStatus() != Status.STATUS_NO_TRANSACTION) {
                userTransaction.rollback();
            }
        } catch (Exception e) {
            TortadorLoggerManager.getLogger()
                              .info("TortadorTransaction release failed : " + e);
        }
    }
}
