/*
 * Configures Glide image loading: decoding prefers ARGB_8888, the memory cache and bitmap pool are
 * sized at 1.2 times Glide's computed defaults, a 50 MB disk cache lives in FileUtil's default
 * cache directory, and URL fetches go through OkHttp. Glide calls applyOptions to build its
 * caches, then registerComponents to swap in the network loader.
 */
package vellanix.ezcx.net.apublic.common.customs;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;

import vellanix.ezcx.net.apublic.utils.FileUtil;

public class SimpleGlideModule implements GlideModule {
    public static final String DISKCAHCE_NAME = "seldenor";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        /**
         * 设置默认解码格式
         */
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        /*通过MemorySizeCalculator获取默认的内存缓存和图片池大小*/
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Scaling truncates to int; e.g. a computed default of 20,000,000 bytes becomes
        // 24,000,000.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));


        /* 配置diskcache的file保存目录以及默认大小*/
        int diskCacheSizeBytes = 1024 * 1024 * 50;
        // Disk cache capacity is 1024*1024*50 = 52,428,800 bytes, kept in the directory getFolder
        // returns.
        builder.setDiskCache(new DiskLruCacheFactory(getFolder(), diskCacheSizeBytes));

    }

    private String getFolder()
    {
        return FileUtil.getDefaultCacheDir();
    }

    /**
     *
     * 文件夹不存在则创建一个文件夹目录
     *
     * @param folder
     *            要创建的文件夹目录
     * @return 返回文件夹是否存在
     */
    private boolean mkdirIfNotFound(String folder) {
        // Null or empty paths skip creation and yield false.
        boolean hasFolder = !TextUtils.isEmpty(folder);
        boolean exists = false;
        if (hasFolder) {
            File file = new File(folder);
            // mkdirs returns false when the directory already exists, so isDirectory is checked
            // next; a plain file at the path, or a failed create, gives false.
            if (file.mkdirs()) {
                exists = true;
            } else if (file.isDirectory()) {
                // 文件夹已存在
                exists = true;
            } else {
                exists = false;
            }
        }
        return exists;
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // GlideUrl-to-stream loads go through OkHttp, using a new client with default settings.
        glide.register(GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(new OkHttpClient()));
    }
}
