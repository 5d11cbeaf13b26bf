package zhe.zhi.daqa;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a request made by a page is an ad.
 */
public class ADFilterTool {

    /** True when the url holds one of the words fetched from the ad-filter page. */
    public static boolean isGg(List<String> words, String url) {
        for (String word : words) {
            if (url.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** True when the url holds one of the known ad hosts (R.array.ad_hosts). */
    public static boolean hasAd(Context context, String url) {
        return isGg(Arrays.asList(context.getResources().getStringArray(R.array.ad_hosts)), url);
    }
}
