/*
 * Minimal contract for a selectable sound: its display title and whether it is free.
 */
package com.talratia.buddhistmeditationomchant.a;

public interface Playable {
    boolean isFree();

    String getTitle();
}
