/*
 * Declares one no-argument callback, reset_Animation, for implementers to provide.
 */
package com.callelix.imageslideshowmaker;

public interface LANTEDOR_Animation_Reset {
    void reset_Animation();
}
