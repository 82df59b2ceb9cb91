package app.http;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import rd.o_2;
import rd.r_2;
import rd.s_2;
import rd.t_2;
import rd.v_2;
import rd.w_2;
import rd.x_2;

/**
 * One shared client behind a lazily created singleton. The static helpers all go through
 * getInstance, so a timeout set through applyTimeout stays in effect for every caller until it is
 * reset.
 */
public class HttpClient
{
    public static HttpClient instance;

    public t_2 client;

    public HttpClient()
    {
        // The 50 and 30 second values must match resetDefaultTimeout, which restores them after a
        // per-request override.
        client = new t_2();
        client.h(50,TimeUnit.SECONDS);
        client.f(30,TimeUnit.SECONDS);
        client.D().add(new TrafficInterceptor());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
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

    /**
     * Single-file form of buildMultipartRequest. The file and its field name go into one-element
     * arrays, with no extra form fields.
     */
    public final x_2 uploadFile(String url, File file, String name) throws IOException {
        File[] files = new File[] { file };
        String[] names = new String[] { name };
        v_2 request = this.buildMultipartRequest(url, files, names, null);
        x_2 response = client.a(request).b();
        return response;
    }

    /**
     * Form fields come first, then one file part per file. names[i] is the field name for
     * files[i], so names needs at least files.length entries. Null params means no fields, and
     * null files means no file parts.
     */
    public final v_2 buildMultipartRequest(String url, File[] files, String[] names, FormField[] params) {
        FormField[] fields = nonNullParams(params);
        s_2 builder = new s_2().b(s_2.f);
        for (FormField field : fields) {
            builder.a(o_2.e("Content-Disposition", "form-data; name=\"" + field.name + "\""), w_2.c(null, field.value));
        }

        if (files != null) {
            String fileName;
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                fileName = file.getName();
                w_2 fileBody = w_2.b(r_2.c(guessContentType(fileName)), file);
                builder.a(o_2.e("Content-Disposition",
                        "form-data; name=\"" + names[i] + "\"; filename=\"" + fileName + "\""), fileBody);
            }
        }
        // User-Agent carries the numeric code from ApiRequests.getNetworkType rather than a client
        // name.
        int netType = ApiRequests.getNetworkType();

        w_2 requestBody = builder.c();
        return new v_2.a_2()
                .j(url)
                .g(requestBody)
                .c("Accept", "application/json")
                .c("User-Agent", netType + "")
                .h();
    }

    /**
     * Looks up the type by file-name extension. Returns application/octet-stream when the platform
     * map has no entry.
     */
    public final String guessContentType(String path) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        return type == null ? "application/octet-stream" : type;
    }


    public final x_2 executeRequest(v_2 request) throws IOException {
        x_2 response = client.a(request).b();
        return response;
    }


    public final FormField[] nonNullParams(FormField[] params) {
        return params == null ? new FormField[0] : params;
    }


    public static x_2 postFile(String url, File file, String name) throws IOException {
        return HttpClient.getInstance().uploadFile(url, file, name);
    }


    public static x_2 execute(v_2 request) throws IOException {
        return HttpClient.getInstance().executeRequest(request);
    }

    /**
     * The same value is used for both settings. Callers restore the defaults with resetTimeout
     * afterwards.
     */
    public final void applyTimeout(int socketTimeoutSec) {
        client.h(socketTimeoutSec,TimeUnit.SECONDS);
        client.f(socketTimeoutSec,TimeUnit.SECONDS);
    }


    public static void setTimeout(int socketTimeoutSec) {
        HttpClient.getInstance().applyTimeout(socketTimeoutSec);
    }

    public final void resetDefaultTimeout() {
        client.h(50,TimeUnit.SECONDS);
        client.f(30,TimeUnit.SECONDS);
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
