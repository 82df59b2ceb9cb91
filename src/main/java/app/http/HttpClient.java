/*
 * Lazily created singleton that holds one OkHttpClient with TrafficInterceptor installed, so every
 * request it sends is counted. The static helpers execute, postFile, setTimeout and resetTimeout
 * all go through getInstance(). Timeout changes replace the client field, so they apply to every
 * later call until resetTimeout runs.
 */
package app.http;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient
{
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile HttpClient instance;

    /**
     * Replaced rather than modified by applyTimeout and resetDefaultTimeout; newBuilder() carries
     * the interceptor over.
     */
    public OkHttpClient client;

    public HttpClient()
    {
        // Defaults are 50 s read and 30 s connect, the same values resetDefaultTimeout restores.
        client = new OkHttpClient.Builder()
                .readTimeout(50,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS)
                .addInterceptor(new TrafficInterceptor()).build();
    }

    public static HttpClient getInstance()
    {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public final Response uploadFile(String url, File file, String name) throws IOException {
        File[] files = new File[] { file };
        String[] names = new String[] { name };
        Request request = this.buildMultipartRequest(url, files, names, null);
        // The caller owns the returned response and must close its body.
        Response response = client.newCall(request).execute();
        return response;
    }

    /**
     * Text fields come first, then one part per file named names[i], so names needs at least
     * files.length entries. Null params adds no text parts, and null files adds no file parts.
     */
    public final Request buildMultipartRequest(String url, File[] files, String[] names, FormField[] params) {
        FormField[] fields = nonNullParams(params);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FormField field : fields) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + field.name + "\""), RequestBody.create(null, field.value));
        }

        if (files != null) {
            String fileName;
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                fileName = file.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessContentType(fileName)), file);
                builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + names[i] + "\"; filename=\"" + fileName + "\""), fileBody);
            }
        }
        int netType = ApiRequests.getNetworkType();

        RequestBody requestBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", netType + "")
                .build();
    }

    public final String guessContentType(String path) {
        // Guessed from the file name through the JDK file-name map; a name the map does not know
        // falls back to application/octet-stream.
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        return type == null ? "application/octet-stream" : type;
    }


    public final Response executeRequest(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        return response;
    }


    public final FormField[] nonNullParams(FormField[] params) {
        return params == null ? new FormField[0] : params;
    }


    public static Response postFile(String url, File file, String name) throws IOException {
        return HttpClient.getInstance().uploadFile(url, file, name);
    }


    public static Response execute(Request request) throws IOException {
        return HttpClient.getInstance().executeRequest(request);
    }

    public final void applyTimeout(int socketTimeoutSec) {
        // The same number of seconds is used for both the read and the connect timeout.
        client = client.newBuilder().readTimeout(socketTimeoutSec,TimeUnit.SECONDS)
                .connectTimeout(socketTimeoutSec,TimeUnit.SECONDS).build();
    }


    public static void setTimeout(int socketTimeoutSec) {
        HttpClient.getInstance().applyTimeout(socketTimeoutSec);
    }

    public final void resetDefaultTimeout() {
        client = client.newBuilder().readTimeout(50,TimeUnit.SECONDS)
                .connectTimeout(30,TimeUnit.SECONDS).build();
    }

    public static void resetTimeout() {
        HttpClient.getInstance().resetDefaultTimeout();
    }


    public static class FormField {
        public String name;
        public String value;

        public FormField() {}

        public FormField(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
