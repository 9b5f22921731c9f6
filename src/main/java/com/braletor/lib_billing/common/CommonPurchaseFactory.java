/*
 * Builds a CommonPurchase by reflection from a class name, and tells whether a platform id is in
 * the fixed list of logout-by-callback platforms.
 */
package com.braletor.lib_billing.common;

import com.braletor.engine_common.utils.LogUtils;

public class CommonPurchaseFactory {
    // 通过callback通知logout的平台
    private static final String[] CAN_LOGOUT_PLATFORM_IDS = {"14"};

    public static CommonPurchase createCommonPurchase(String className) {
        LogUtils.d("CommonPurchaseFactory--createCommonPurchase:" + className);
        try {
            // Needs a public no-argument constructor; any failure, such as a missing class, a
            // class of another type or a constructor that throws, is logged and gives null, so
            // callers must check for null.
            return (CommonPurchase) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.i("CommonPurchaseFactory--createCommonPurchase error : " + e);
            return null;
        }
    }

    /**
     * Exact string match; a null platformId gives false.
     */
    public static boolean isCanLogout(String platformId) {
        for (String id : CAN_LOGOUT_PLATFORM_IDS) {
            if (id.equals(platformId)) {
                return true;
            }
        }
        return false;
    }
}
