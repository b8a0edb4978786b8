/*
 * Defines the shared string constants of the SDK: storage or lookup keys, most of them equal to
 * their own names, plus three endpoint addresses. FILE is the exception among the keys, since its
 * value is "SAVEFILE" rather than its name. The class is final and holds only static fields, so it
 * is used purely through its constants.
 */
package com.sm.sdk.inapp.common;

public final class SMConstant {
	public static final String USERNAME = "USERNAME";
	public static final String SM_CPI_ID = "SM_CPI_ID";
    public static final String LOCAL_MINUTE_PUSH = "LOCAL_MINUTE_PUSH";
    public static final String LOCAL_HOUR_PUSH = "LOCAL_HOUR_PUSH";
    public static final String LOCAL_TITLE_PUSH = "LOCAL_TITLE_PUSH";
    public static final String LOCAL_CONTENT_PUSH = "LOCAL_CONTENT_PUSH";
    
    public final static String SENDER_ID = "YOUR_SENDER_ID";
    public final static String COUNTRY = "COUNTRY";
    public static final String FILE = "SAVEFILE";
    public static final String TEXT_SHARE = "TEXT_SHARE";
    public static final String LINK = "LINK";
    public static final String SHOW_MORE = "SHOW_MORE";
    public static final String LINK_SHARE = "LINK_SHARE";
    public static final String IS_MOREGAMES = "IS_MOREGAMES";
    public static final String IS_SHARE = "IS_SHARE";
    public static final String IS_LUCKY = "IS_LUCKY";
    public static final String IS_FANPAGE = "IS_FANPAGE";
    public static final String URL_LUCKY = "URL_LUCKY";
    public static final String URL_FANPAGE = "URL_FANPAGE";
    public static final String TYPE_ADS = "TYPE_ADS";
    public static final String SHARE = "SHARE";
    public static final String DATA_ADS = "DATA_ADS";

    public static final String DEFAULT_URL = " http://ads.adnet.example/adview/";
    public static final String CHECK_UPDATE = "http://api.portal.example/app/inapp_sdk/app_check_update.php";
    /**
     * Ends with "package_name=", so a caller must append the package name for the request to carry
     * a value.
     */
    public static final String GET_SHOW_SDK = "http://api.portal.example/app/inapp_sdk/app_init_sdk.php?package_name=";

}
