package com.soltarix.mktv.download;

import com.downloader.Error;
import com.downloader.Progress;
import com.soltarix.mktv.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MusicCacheTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    /** Keeps the path each callback reported. */
    private static class Recorder implements DownloadListener2 {
        /**
         * Set only by onComplete; every other callback is ignored.
         */
        String completed;

        @Override public void onStart() { }
        @Override public void onError(Error error) { }
        @Override public void onProgress(Progress progress) { }
        @Override public void onComplete(String path) { completed = path; }
        @Override public void onPause() { }
        @Override public void onCancel() { }
    }

    @Test
    public void aSongIsDownloadedOnceAndEachCallerHearsItsOwnCompletion() throws Exception {
        String url = server.base() + "music/song.mp3";
        Recorder first = new Recorder();
        MusicCache.getInstance().load(url, first);
        AppHarness.waitFor(() -> first.completed != null);
        assertEquals(MusicCache.getInstance().getCachePath(url), first.completed);
        // The track is the server's placeholder audio, not an error text.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/placeholder.mp3")), Files.readAllBytes(Paths.get(first.completed)));
        // Cleared so that any completion sent to the first listener during the second load would
        // show up in the assertion below.
        first.completed = null;

        Recorder second = new Recorder();
        MusicCache.getInstance().load(url, second);
        AppHarness.waitFor(() -> second.completed != null);
        assertEquals(MusicCache.getInstance().getCachePath(url), second.completed);
        assertNull(first.completed);
        // Exactly one request for the song across both loads means the second load was answered
        // from the cache.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("music/song.mp3")).count());

        MusicCache.getInstance().load(server.base() + "music/song.wav", new Recorder());
        // This is checked right after load without waiting, so the toast must be shown during the
        // call itself.
        assertEquals("音乐地址无效", ShadowToast.getTextOfLatestToast());
    }
}
