/*
 * Builds, once and lazily, a cached HTTP data source that both playback and file export read
 * through, so media fetched by one can be reused by the other while it stays in the cache.
 * getMediaSourceFactory hands that source to players. prepareFile streams a URI through it into a
 * file off the main thread and reports the result on the main thread.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One disk cache (100 MB, least recently used out first) for the media the players stream and the
 * files downloaded for sharing.
 */
@UnstableApi
public class VideoCacheExoPlayer {
    private static CacheDataSource.Factory cacheDataSourceFactory;

    public interface ListenerFilePrepared {
        void onFilePrepared(File file);
    }

    /**
     * Synchronized because prepareFile calls this on the disk thread while players may call it on
     * the main thread; Media3 allows only one SimpleCache per folder, so only one may ever be
     * built.
     */
    private static synchronized CacheDataSource.Factory getCacheDataSourceFactory() {
        if (cacheDataSourceFactory == null) {
            Context context = Utilidades.getAppContext();
            // 100L keeps the product in long arithmetic: 104,857,600 bytes.
            SimpleCache cache = new SimpleCache(new File(context.getCacheDir(), "videos"), new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), new StandaloneDatabaseProvider(context));

            // Cross-protocol redirects let a request move between http and https;
            // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache error instead of failing
            // the read.
            cacheDataSourceFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }

        return cacheDataSourceFactory;
    }

    public static DefaultMediaSourceFactory getMediaSourceFactory() {
        return new DefaultMediaSourceFactory(getCacheDataSourceFactory());
    }

    /**
     * Copies the media at uri, through the cache, to a file of the same name in the temporary share
     * folder on a background thread; the listener gets it on the main thread, or null on failure.
     */
    public static void prepareFile(Uri uri, ListenerFilePrepared listener) {
        ApplicationExecutors executors = new ApplicationExecutors();

        executors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The file is named after the URI's last path segment, so two URIs ending in the
                // same name write to the same file.
                File file = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName(), uri.getLastPathSegment());
                CacheDataSource dataSource = getCacheDataSourceFactory().createDataSource();

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // stream throws an IOException, which leads to the null result below.
                file.getParentFile().mkdirs();

                try (OutputStream os = new FileOutputStream(file)) {
                    dataSource.open(new DataSpec(uri));

                    byte[] buffer = new byte[8192];
                    int length;
                    // read returns RESULT_END_OF_INPUT (-1) at the end of the data; any other
                    // value is the number of bytes just read.
                    while ((length = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A partial file is deleted and null is reported in its place.
                    file.delete();
                    file = null;
                } finally {
                    try {
                        // The source is closed whether or not the copy succeeded; an error while
                        // closing is dropped.
                        dataSource.close();
                    } catch (IOException e) {
                    }
                }

                // file is reassigned above, so a final copy is needed for the inner Runnable to
                // capture it.
                final File result = file;
                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilePrepared(result);
                    }
                });
            }
        });
    }
}
