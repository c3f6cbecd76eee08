/*
 * Holds compiled-in defaults for the version string, server URLs and proxy as mutable statics,
 * which MIAMIDlet's constructor overwrites from application properties when present.
 */
package app.config;

public final class AppConfig 
{
    public static String imsVersion = "6.5.0.Mobile_J2ME_Common_Buyer";
    public static String allotUrl = "http://allot.im.example/imlogingw/mobilelogin?";
    public static String updateUrl = "http://wap.shop.example/wc_update.htm?cv=6.5.0&app=mww-buyer&ap=jar.240.320";
    public static String proxyHost = "10.0.0.172:80";
    public static String whitelistUrl = "http://download.im.example/im/IM6/configs/configurations/safedomain.xm_";
}
