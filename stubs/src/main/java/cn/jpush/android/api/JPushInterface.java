/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): no push service runs here.
 * This app only reads the extra keys under which an opened push notification hands over its
 * title, text and JSON extras.
 */
package cn.jpush.android.api;

public class JPushInterface {

    /** 通知的标题 */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** 通知的内容 */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** 附加字段, JSON */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }
}
