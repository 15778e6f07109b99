/*
 * Holds process-wide static settings: fixed tracking token strings, plus device identifier fields
 * that other code assigns at run time.
 */
package org.cocos2dx.javascript;

public final class GlobalEnv {

    public static final String ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUST_ENVIRONMENT = "production";
    public static final String ADJUST_REGIST_EVENT = "YOUR_ADJUST_REGIST_EVENT_TOKEN";
    public static final String ADJUST_PURCHASE_EVENT = "YOUR_ADJUST_PURCHASE_EVENT_TOKEN";

    public static String GPS_ADID = null;

    public static String FIRE_INSTANCE_ID = null;
    public static String FIRE_ADID = null;

    public static String ADID = null;

    public static String MACHINE_ID = null;

    /**
     * Returns true only when the id is non-null, non-empty and not the all-zero UUID form.
     */
    public static boolean isValidDeviceId( String adId ) {
        return adId != null && !"".equals(adId) && !"00000000-0000-0000-0000-000000000000".equals(adId);
    }

}
