/*
 * Configures Glide's memory cache, bitmap pool and disk cache while Glide builds its instance, and
 * registers no custom components.
 */
package com.alibaba.aligenie.wear.assistant.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * Glide 配置模块
 * 配置 Glide 图片加载库
 */
@GlideModule
public class TgWearGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        LogUtils.debug("TgWearGlideModule", "applyOptions");

        // The memory cache gets one eighth of the heap limit; with maxMemory at 256 MiB the cache
        // holds 32 MiB.
        int memoryCache = (int)Runtime.getRuntime().maxMemory();
        // 10 * 1024 * 1024 = 10485760 bytes, that is 10 MiB of disk cache.
        int diskCacheSize = 10 * 1024 * 1024;

        // Set size of in memory cache
        builder.setMemoryCache(new LruResourceCache(memoryCache / 8));

        // Set size of default Bitmap Pool
        builder.setBitmapPool(new LruBitmapPool(8));

        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; no disk cache is
        // set then and Glide keeps its own default.
        if(cacheDir != null) {
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "glide", diskCacheSize));
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        LogUtils.debug("TgWearGlideModule", "registerComponents");
    }
}
