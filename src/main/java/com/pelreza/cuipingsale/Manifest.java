/*
 * Holds the name of a custom permission as a string constant.
 */
package com.pelreza.cuipingsale;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.pelreza.cuipingsale.permission.JPUSH_MESSAGE";
    }
}
