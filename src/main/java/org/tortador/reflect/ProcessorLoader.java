package org.tortador.reflect;

/**
 * Builds objects by class name through the web application's class loader.
 */
public class ProcessorLoader {
    private ProcessorLoader() {
    }

    /**
     * Calls the public constructor of className whose parameter types are
     * the classes of args.
     */
    public static Object getInstance(String className, Object[] args) {
        Class[] types = new Class[args.length];

        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }

        try {
            return Class.forName(className, true,
                Thread.currentThread().getContextClassLoader())
                        .getConstructor(types).newInstance(args);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }
}
