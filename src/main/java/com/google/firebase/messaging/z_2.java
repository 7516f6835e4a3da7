/*
 * Logger that NativeLibraries reports its search through: v takes a format and its arguments.
 */
package com.google.firebase.messaging;

public interface z_2 {
    void v(String format, Object... args);
}
