package com.ixnovio.platform.helper;

/** The Kick9 server hosts, set by KNInitConfiguration.initHost for the region and server mode. */
public class Constants {
    public static String PF_DOMAIN;
    public static String PF_LOGIN_DOMAIN;
    public static String CHARGE_DOMAIN;
    public static String OPEN_PF_DOMAIN;
    public static String FORUM_DOMAIN;
}
