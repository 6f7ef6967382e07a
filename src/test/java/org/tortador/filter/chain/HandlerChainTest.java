/*
 * Checks that a new HandlerChain throws HandlerException on each of these: adding or inserting a
 * null handler, removing index 0 from an empty chain, and calling doHandle before start.
 */
package org.tortador.filter.chain;

import static org.junit.Assert.fail;

import org.junit.Test;

public class HandlerChainTest {
    @Test
    public void refusesNullHandlersBadIndexesAndAnUnstartedChain()
        throws Exception {
        HandlerChain chain = new HandlerChain();

        try {
            chain.addHandler(null);
            fail("added null");
        } catch (HandlerException e) {
        }

        try {
            chain.insertHandler(0, null);
            fail("inserted null");
        } catch (HandlerException e) {
        }

        try {
            chain.removeHandler(0);
            fail("removed beyond the end");
        } catch (HandlerException e) {
        }

        try {
            // Null request and response are enough, because the unstarted chain must refuse before
            // it uses them.
            chain.doHandle(null, null);
            fail("ran before start");
        } catch (HandlerException e) {
        }
    }
}
