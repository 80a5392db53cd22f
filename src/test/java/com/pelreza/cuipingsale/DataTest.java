/*
 * Checks the splash and bottom-theme data loaders against a local MockWebServer. The loaders'
 * static base URL is pointed at that server before each test and restored afterwards. A subscriber
 * built by into records every delivered model as Gson JSON, or "error" for a failure, and await
 * polls that list while idling the main looper. The tests cover where the data comes from
 * (network, memory or a file in the app's files directory), the request paths, and failures
 * reaching each subscriber.
 */
package com.pelreza.cuipingsale;


import com.google.gson.Gson;
import com.pelreza.cuipingsale.module.other.data.BottomDataUtils;
import com.pelreza.cuipingsale.module.other.data.SplashDataUtils;
import com.pelreza.cuipingsale.network.api.BaseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

public class DataTest extends PageTestBase {
    private static final String SERVER = BaseApi.BASE_URL;
    /**
     * The tests compare this text with the model as Gson serializes it again, so its field order
     * and spacing must match Gson's output exactly.
     */
    private static final String ANSWER = "{\"result\":\"ok\",\"data\":{\"image\":\"a.png\",\"tabs\":[1,2]}}";
    private final MockWebServer server = new MockWebServer();
    /**
     * The tests look in this directory for splashData.db and bottomData.db.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void pointAtTheLocalServer() {
        // BASE_URL is a mutable static, so stopTheServer puts the original value back.
        BaseApi.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopTheServer() throws Exception {
        BaseApi.BASE_URL = SERVER;
        server.shutdown();
    }

    /** A subscriber that keeps each delivered model as JSON, and "error" for an error. */
    private static <T> Subscriber<T> into(final List<String> got) {
        return Subscribers.create(new Action1<T>() {
            @Override
            public void call(T model) {
                got.add(new Gson().toJson(model));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                got.add("error");
            }
        });
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 seconds, and idles the main looper each round
     * so results posted there get delivered. The count must then match exactly, so an extra
     * delivery also fails the test.
     */
    private static void await(List<String> got, int count) throws Exception {
        for (int i = 0; i < 500 && got.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, got.size());
    }

    private static String source(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void splashComesFromTheServerThenFromMemoryAndFromTheFileOnceCleared() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER));
        List<String> got = new ArrayList<>();
        SplashDataUtils splash = SplashDataUtils.getInstance();
        // Nothing is cached yet, so this subscription causes the one queued network answer to be
        // used.
        splash.getSubscription(into(got));
        await(got, 1);
        assertEquals("/openapi/hybirdappsetting/android", server.takeRequest().getPath());
        assertEquals(ANSWER, got.get(0));
        assertEquals(source(R.string.data_source_network), splash.getDataSourceText());
        // After a network fetch, the splash data is not written to a file, unlike the bottom theme
        // in the next test.
        assertFalse(new File(files, "splashData.db").exists());
        // The same instance answers the second subscription from memory. Only one response was
        // queued, so a second request would get no answer.
        splash.getSubscription(into(got));
        await(got, 2);
        assertEquals(source(R.string.data_source_memory), splash.getDataSourceText());

        // Once both caches are cleared, the loader finds the file written by the test and delivers
        // its text unchanged.
        splash.clearMemoryAndDiskCache();
        String saved = "{\"result\":\"saved\",\"data\":[]}";
        try (FileWriter writer = new FileWriter(new File(files, "splashData.db"))) {
            writer.write(saved);
        }
        splash.getSubscription(into(got));
        await(got, 3);
        assertEquals(saved, got.get(2));
        assertEquals(source(R.string.data_source_disk), splash.getDataSourceText());
    }

    @Test
    public void bottomThemeIsFetchedWithItsQueryAndReadFromTheFileAtTheNextColdStart() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER));
        List<String> got = new ArrayList<>();
        BottomDataUtils.getInstance().getSubscription(into(got));
        await(got, 1);
        assertEquals("/openapi/version/get_theme?version=V1.0&app_type=android", server.takeRequest().getPath());
        assertTrue(new File(files, "bottomData.db").exists());
        // Dropping the singleton gives a new instance with an empty memory cache, as at a cold
        // start. It must read the file the first fetch wrote, and the request count staying at 1
        // shows that no second fetch happened.
        setStatic(BottomDataUtils.class, "INSTANCE", null);
        BottomDataUtils.getInstance().getSubscription(into(got));
        await(got, 2);
        assertEquals(ANSWER, got.get(1));
        assertEquals(source(R.string.data_source_disk), BottomDataUtils.getInstance().getDataSourceText());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedRequestReachesTheSubscribers() throws Exception {
        // With the server shut down first, both requests fail to connect. Each subscriber gets
        // exactly one error, so the list reads [error, error].
        server.shutdown();
        List<String> got = new ArrayList<>();
        SplashDataUtils.getInstance().getSubscription(into(got));
        BottomDataUtils.getInstance().getSubscription(into(got));
        await(got, 2);
        assertEquals("[error, error]", got.toString());
    }
}
