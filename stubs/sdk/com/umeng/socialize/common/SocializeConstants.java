// Stand-in for Umeng social's SocializeConstants (com.umeng.socialize.common), which no registry
// here serves.
package com.umeng.socialize.common;

/**
 * Settings of the social SDK.
 */
public final class SocializeConstants {

    /**
     * The Umeng app key; the app sets it at start-up.
     */
    public static String APPKEY;

    private SocializeConstants() {
    }
}
