/*
 * Parses licence properties into chain metadata: the transaction flag, and one HandlerMetadata for
 * each name in the handlers property, kept in listed order and paired with the value of
 * handler.<name>.class. The constructor does all the parsing, and the getters only read its
 * result.
 */
package org.tortador.license;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * What the licence file lists: whether requests run in a transaction, and
 * the handlers in chain order.
 */
public class HandlerChainMetadata {
    private boolean inTx = false;
    private List handlerList = new ArrayList();

    public HandlerChainMetadata(Properties license) {
        // Boolean.valueOf is true only for "true" in any case, so a missing or misspelt
        // transaction property gives false.
        inTx = Boolean.valueOf(license.getProperty("transaction"))
                      .booleanValue();

        // A missing handlers property yields no handlers. Names are split on commas and spaces
        // without empty tokens, so "first, second" gives first and second.
        StringTokenizer names = new StringTokenizer(
                license.getProperty("handlers", ""), ", ");

        while (names.hasMoreTokens()) {
            String name = names.nextToken();
            // A name with no class entry is kept with a null class name, and a repeated name adds
            // a second entry.
            handlerList.add(new HandlerMetadata(name,
                    license.getProperty("handler." + name + ".class")));
        }
    }

    public boolean inTx() {
        return inTx;
    }

    public int getHandlerCount() {
        return handlerList.size();
    }

    public HandlerMetadata getHandlerMetadata(int index) {
        return (HandlerMetadata) handlerList.get(index);
    }

    public static class HandlerMetadata {
        private String name = null;
        private String className = null;

        public HandlerMetadata(String name, String className) {
            this.name = name;
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }
    }
}
