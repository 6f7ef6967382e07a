/*
 * On each call, looks up java:comp/UserTransaction in a new InitialContext and wraps the result in
 * a fresh TortadorTransactionManager. A failed lookup becomes an IllegalStateException that names
 * the JNDI name.
 */
package org.tortador.transaction;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

/**
 * Takes the UserTransaction that the container binds in JNDI.
 */
public class TortadorTxManagerFactory {
    public static final String USER_TRANSACTION = "java:comp/UserTransaction";

    private TortadorTxManagerFactory() {
    }

    public static TortadorTransactionManager getInstance() {
        try {
            return new TortadorTransactionManager(
                (UserTransaction) new InitialContext().lookup(USER_TRANSACTION));
        } catch (NamingException e) {
            throw new IllegalStateException(USER_TRANSACTION + " is not bound",
                e);
        }
    }
}
