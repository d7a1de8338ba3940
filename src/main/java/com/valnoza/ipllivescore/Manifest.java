package com.valnoza.ipllivescore;

/**
 * Holder for permission name constants; it has no state or behaviour.
 */
public final class Manifest {
    public static final class permission {
        /** Permission required to receive Google Cloud Messaging (GCM) messages. */
        public static final String C2D_MESSAGE = "com.valnoza.ipllivescore.permission.C2D_MESSAGE";
    }
}
