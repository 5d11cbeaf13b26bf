package zhe.zhi.daqa.app;

public class Constants {
    /** 广告 app id: a placeholder for the ad service's id. */
    public static final String GGKS = "1000000000";
    /** banner 广告位 id (placeholder). */
    public static final String hfKS = "2000000000000000";
    /** 插屏广告位 id (placeholder). */
    public static final String cpks = "3000000000000000";
    /** Read only by a log line. */
    public static final String TIMe = "2019-01-01";
}
