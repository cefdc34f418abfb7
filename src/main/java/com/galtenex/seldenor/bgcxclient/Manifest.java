/*
 * Declares the JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.galtenex.seldenor.bgcxclient;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galtenex.seldenor.bgcxclient.permission.JPUSH_MESSAGE";
    }
}
