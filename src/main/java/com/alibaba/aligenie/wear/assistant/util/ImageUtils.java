/*
 * Bitmap helpers that transform, render and store images, plus URL rewriting that adds size and
 * quality suffixes for image CDNs. saveBitmap always frees its input after writing, and
 * renderTextToFile relies on that for the bitmap it draws. getPresetSize snaps a size to an entry
 * of PRESET_SIZES. resizeImageUrl chooses a suffix format by host and hands off to buildCdnUrl or
 * appendSizeSuffix.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.app.base.io.CloseUtils;

/**
 * Image helpers; rotate, scale and crop recycle the bitmap passed in unless it is itself returned,
 * so callers must use only the returned bitmap afterwards.
 */
public class ImageUtils {
    // 可用的预设图片尺寸，升序排列
    public final static int[] PRESET_SIZES = {30, 40, 60, 70,  72 ,80, 100, 110, 120, 125, 130, 145, 160, 170, 180, 190, 200,
            210, 220, 230, 234, 240, 250, 270, 290, 300, 310, 315, 320, 336, 350, 360, 400, 430, 460, 468, 480, 490,
            540, 560, 570, 580, 600, 640, 670, 720, 728, 760, 960, 970};

    /**
     *旋转并销毁原图
     */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        // Pivots at the centre so the image turns in place. For 90 or 270 degrees, createBitmap
        // returns a bitmap with width and height swapped.
        matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            return result;
        } finally {
            // Recycling in finally runs even if createBitmap throws; the source is kept only when
            // it is itself the result.
            if (result != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     *缩放并销毁原图
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        Bitmap result = null;
        try {
            // If width and height equal the source size, Android may return the same object, which
            // the finally block then leaves unrecycled.
            result = Bitmap.createScaledBitmap(bitmap, width, height, false);
            return result;
        } finally {
            if (result != bitmap) {
                bitmap.recycle();
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        // A null bitmap returns without creating or touching the file.
        if (bitmap == null) {
            return;
        }

        FileOutputStream fout = null;
        BufferedOutputStream bos = null;
        try {
            // Opening the stream truncates any existing file at this path.
            fout = new FileOutputStream(file);
            bos = new BufferedOutputStream(fout);
            // 第一个参数 为压缩格式 第二个参数为图片质量 第三个参数为图片的输出流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // Flushes so the buffered PNG bytes reach the file before the streams are closed.
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fout);
            CloseUtils.closeQuietly(bos);

            // The bitmap is recycled after every attempt, whether the write succeeded or not, so
            // callers must not draw it afterwards. The isRecycled check avoids a second recycle.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     *裁剪并销毁原图
     */
    public static Bitmap crop(Bitmap bitmap, Rect r) {
        Bitmap result = null;
        try {
            // r must lie inside the bitmap, or createBitmap throws. The finally block still
            // recycles the source in that case.
            result = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            return result;
        } finally {
            if (result != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     *将笔记渲染成图片并保存到相册
     *@return boolean 保存成功与否
     */
    public static boolean saveNoteToGallery(Context context, String content, String fileName) {
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_share_note, null);
        TextView title = titleView.findViewById(R.id.tv_date);
        title.setText(com.alibaba.aligenie.wear.assistant.util.DateUtils.format(System.currentTimeMillis(), "yyyy.MM.dd") + " 学习笔记");

        TextView et = titleView.findViewById(R.id.tv_note);
        et.setText(content);
        // An exact screen width with an unspecified height lets the note wrap at screen width and
        // grow as tall as its text needs. layout then gives the view real bounds so draw renders
        // it.
        titleView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());

        // Uses 4 bytes per pixel, so a 1080 x 3000 render needs about 13 MB.
        Bitmap viewBitmap = Bitmap.createBitmap(titleView.getMeasuredWidth(), titleView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        titleView.draw(canvas);

        // insertImage returns null when the media store rejects the image, which becomes a false
        // result.
        String imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), viewBitmap, fileName, "");
        return (imageUrl != null);
    }

    /**
     *将文字渲染成图片并保存到缓存目录
     *@return 图片文件路径
     */
    public static String renderTextToFile(Context context, String content) {
        TextView tv = new TextView(context);
        tv.setText(content);
        // Uses a white background because a new ARGB bitmap starts fully transparent.
        tv.setBackgroundColor(Color.WHITE);
        tv.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        Bitmap viewBitmap = Bitmap.createBitmap(tv.getMeasuredWidth(), tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        tv.draw(canvas);

        // Uses a fixed file name, so each call overwrites the image from the previous call.
        String filePath = context.getCacheDir() + "/translateCache.png";
        File file = new File(filePath);
        // saveBitmap recycles viewBitmap. The path is returned even when writing failed, because
        // saveBitmap only prints the IOException.
        saveBitmap(viewBitmap, file);
        return filePath;
    }

    /**
     * Returns the largest preset not above willingSize: 75 gives 72 and 1000 gives 970. The loop
     * stops at the first larger entry, so PRESET_SIZES must stay ascending. Below 30 nothing
     * matches and -1 is returned, unless allowAdjuestSize is true, in which case 30 is used.
     */
    public static int getPresetSize(int willingSize, boolean allowAdjuestSize) {
        int finalSize = -1;
        for (int i = 0; i < PRESET_SIZES.length; i++) {
            if (willingSize >= PRESET_SIZES[i]) {
                finalSize = PRESET_SIZES[i];
            } else {
                break;
            }
        }
        if (allowAdjuestSize && finalSize <= -1) {
            if (willingSize < PRESET_SIZES[0]) {
                finalSize = PRESET_SIZES[0];
            } else if (willingSize > PRESET_SIZES[PRESET_SIZES.length - 1]) {
                finalSize = PRESET_SIZES[PRESET_SIZES.length - 1];
            }
        }
        return finalSize;
    }

    /**
     *增加尺寸信息到url
     *@param url 待拼接图片url
     *@param willingSize 尺寸
     */
    public static String resizeImageUrl(String url, int willingSize) {
        // Uses a default quality of "90".
        return resizeImageUrl(url, willingSize, "90");
    }

    /**
     *增加尺寸信息到url
     *@param url 待拼接图片url
     *@param willingSize 尺寸
     *@param newQx 图片质量
     */
    public static String resizeImageUrl(String url, int willingSize, String newQx) {
        // Null or blank URLs pass through unchanged.
        if (url == null || url.trim().length() <= 0) {
            return url;
        }
        if (newQx != null && newQx.length() > 0) {
            // Accepts "q75" and " 75 " alike, leaving "75".
            newQx = newQx.trim().replace("q", "");
        }
        // This host check runs before the broader one below, so these hosts get the @-style suffix
        // even though they also contain "alicdn".
        if (url.contains("galink.alicdn.com") || url.contains("alinkappstore.alicdn.com")) {
            // 格式: @{size}w_{size}h_{qx}q_1wh
            return buildCdnUrl(url, willingSize, newQx);
        }
        if (url.contains("taobao") || url.contains("alicdn")) {
            // 格式: _{size}x{size}q{qx}.jpg
            return appendSizeSuffix(url, willingSize, newQx);
        }

        // URLs from any other host are returned unchanged.
        return url;
    }
    
    /**
     * Drops everything from the first '@' (when not at position 0), then appends new parts.
     * Example: ".../a.png@100w_100h" with size 200 and quality "90" becomes
     * ".../a.png@200w_200h_90q_1wh". With size 0 no size part is added, giving
     * ".../a.png@90q_1wh".
     */
    private static String buildCdnUrl(String url, int newSize, String newQx) {
        final String SUFFIX_FIXED_LENGTH_AND_OLD = "_";
        final String SUFFIX_FIXED_LENGTH_AND_CREATE = "@";

        String tempUrl = url.trim();
        String wh = "";
        int preDensityImagesMaxWh = newSize;
        int index = tempUrl.indexOf(SUFFIX_FIXED_LENGTH_AND_CREATE);
        if (index > 0) {
            tempUrl = tempUrl.substring(0, index);
        }
        if (preDensityImagesMaxWh > 0) {
            wh = "@" + preDensityImagesMaxWh + "w" + "_" + preDensityImagesMaxWh + "h";
            tempUrl = tempUrl + wh;
        }

        if (newQx != null && newQx.length() > 0) {
            // Uses '_' when the size part has already put an '@' in. Otherwise the quality itself
            // opens with '@'.
            tempUrl += tempUrl.contains(SUFFIX_FIXED_LENGTH_AND_CREATE) ? SUFFIX_FIXED_LENGTH_AND_OLD : SUFFIX_FIXED_LENGTH_AND_CREATE;
            tempUrl += newQx + "q";
        }
        // 末尾固定追加 _1wh
        tempUrl += "_1wh";

        return tempUrl;
    }

    /**
     * Cuts the URL at the first '|' and strips all spaces. It then replaces an existing size
     * suffix or appends a new one.
     */
    public static String appendSizeSuffix(String url, int newSize, String newQx) {
        int index = url.indexOf('|');
        if (index > 0) {
            url = url.substring(0, index);
        }
        url = url.replace(" ", "");
        // For size 200 and quality "90", the suffix is "_200x200q90.jpg". An empty quality gives
        // "_200x200.jpg".
        String separator = "_" + newSize + "x" + newSize + (!TextUtils.isEmpty(newQx) ? "q" + newQx : "") + ".jpg";
        String result = null;
        {
            Matcher match;
            Pattern pattern;
            // A full suffix is replaced whole, so "a.jpg_100x100q90.jpg" becomes
            // "a.jpg_200x200q90.jpg". replaceAll rewrites every match, not only the last one.
            pattern = Pattern.compile("_\\d+x\\d+(q\\d+)?\\.jpg", Pattern.CASE_INSENSITIVE);
            match = pattern.matcher(url);
            boolean finded = match.find();
            if (finded) {
                result = match.replaceAll(separator);
            } else {
                // Falls back to a bare size marker: "b_100x100" becomes "b_200x200q90.jpg".
                pattern = Pattern.compile("_\\d+x\\d+", Pattern.CASE_INSENSITIVE);
                match = pattern.matcher(url);
                finded = match.find();
                if (finded) {
                    result = match.replaceAll(separator);
                } else {
                    // With no size marker the suffix is appended, so "a.jpg" becomes
                    // "a.jpg_200x200q90.jpg".
                    result = url + separator;
                }
            }
        }

        return result;
    }
}
