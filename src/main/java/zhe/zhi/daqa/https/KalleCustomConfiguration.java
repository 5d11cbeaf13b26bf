/*
 * Runs a Kalle GET request and hands the outcome to a two-method String callback: a succeeded
 * response body goes to onSuccess, while a failed response body or an exception's text goes to
 * onFailed.
 */
package zhe.zhi.daqa.https;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class KalleCustomConfiguration {
    public static void getKalle(String url, ObjectCallback callback) {
        Kalle.get(url).perform(new Callback<String, String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    // A null callback is allowed; the result is then simply dropped.
                    if (callback != null)
                        callback.onSuccess(response.succeed());
                } else {
                    String data = response.failed();
                    if (callback != null)
                        callback.onFailed(data);
                }
            }

            @Override
            public void onException(Exception e) {
                // The exception arrives as its toString text, so onFailed cannot tell it apart
                // from a failed response body.
                if (callback != null)
                    callback.onFailed(e.toString());
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    public interface ObjectCallback {
        void onSuccess(String result);

        void onFailed(String string);
    }


}
