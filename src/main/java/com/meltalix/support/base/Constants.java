/*
 * Holds shared constants, here the SDK flavour enum.
 */
package com.meltalix.support.base;

public class Constants {

    /** SDK flavours; GameSupport treats an ordinal of 0 or less as EGLS. */
    public enum SdkType {
        NONE, EGLS
    }
}
