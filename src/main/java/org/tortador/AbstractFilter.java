package org.tortador;

import javax.servlet.Filter;

/**
 * Base of the project's servlet filters.
 */
public abstract class AbstractFilter implements Filter {
}
