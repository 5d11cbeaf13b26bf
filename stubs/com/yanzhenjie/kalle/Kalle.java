// Stand-in for the Kalle HTTP library: a GET through HttpURLConnection off the main thread, its
// outcome reported to the callback on the main thread. Bodies arrive as text.
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Kalle {

    /**
     * The library's get returns a request builder that also takes headers and params; this one
     * holds only the url.
     */
    public static Get get(String url) {
        return new Get(url);
    }

    public static class Get {
        private final String url;

        Get(String url) {
            this.url = url;
        }

        public <S, F> void perform(Callback<S, F> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(callback::onStart);
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = read(in);
                    connection.disconnect();
                    SimpleResponse<S, F> response = new SimpleResponse<>(code, body);
                    main.post(() -> callback.onResponse(response));
                } catch (Exception e) {
                    main.post(() -> callback.onException(e));
                }
                main.post(callback::onEnd);
            }).start();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
