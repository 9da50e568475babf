/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served): getProxyUrl gives the
 * local copy of a video once it is cached, and otherwise starts caching it in the background and
 * gives the address itself.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = new File(cacheDir, Integer.toHexString(url.hashCode()) + "-" + url.length());
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        if (loading.add(url)) {
            executor.execute(() -> {
                File part = new File(cached.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    part.delete();
                    loading.remove(url);
                    return;
                }
                part.renameTo(cached);
                loading.remove(url);
            });
        }
        return url;
    }
}
