package com.talratia.applib.utils;

/**
 * Stand-in for the maker's applib Releasable (not served). Implementations override one of the two
 * names; each default calls the other, so both names free the same resources.
 */
public interface Releasable {
    default void dispose() {
        release();
    }

    default void release() {
        dispose();
    }
}
