/*
 * checkObject is true when the object is null, false otherwise.
 */
package com.braletor.lib_billing.common.util;

public class EmptyUtils {

    public static boolean checkObject(Object object) {
        return object == null;
    }
}
