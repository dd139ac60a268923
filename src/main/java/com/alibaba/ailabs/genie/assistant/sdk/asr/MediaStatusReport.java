/*
 * Reports the app's media playback state to the assistant's content provider. setStatus posts work
 * to the Router handler, which builds one row of ContentValues (own package, optional alias, media
 * type, status code, format version and a JSON data string) and inserts it into the media table
 * under AUTHORITY. The call returns before the insert runs, and any failure during it is
 * swallowed, so callers get no outcome. MediaStatusInfo supplies the data string through getJson.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.alibaba.ailabs.ipc.utils.Utils;
import com.alibaba.ailabs.ipc.Router;

import org.json.JSONObject;

public class MediaStatusReport {

    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";

    /**
     * Status codes stored in the STATUS column.
     */
    public static final int MEDIA_PLAYBACK_STARTED = 0;
    public static final int MEDIA_PLAYBACK_FINISHED = 1;
    public static final int MEDIA_PLAYBACK_NEARLY_FINISHED = 2;
    public static final int MEDIA_PLAYBACK_FAILED = 3;
    public static final int MEDIA_PLAYBACK_REPROT_DELAY_ELAPSED = 4;
    public static final int MEDIA_PLAYBACK_REPROT_INTERVAL_ELAPSED = 5;
    public static final int MEDIA_PLAYBACK_STUTTER_STARTED = 6;
    public static final int MEDIA_PLAYBACK_STUTTER_FINISHED = 7;
    public static final int MEDIA_PLAYBACK_STOPPED = 8;
    public static final int MEDIA_PLAYBACK_PAUSED = 9;
    public static final int MEDIA_PLAYBACK_RESUMED = 10;
    public static final int MEDIA_PLAYBACK_QUEUE_CLEARED = 11;

    /**
     * Column names of the inserted row.
     */
    public static final String PACKAGE = "pkg";
    public static final String PACKAGE_ALIAS = "pkgAlias";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String DATA = "data";
    public static final String VER = "ver";

    /**
     * Values for the TYPE column.
     */
    public static final int MEDIA_TYPE_MUSIC = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_TTS = 2;

    /**
     * Written to the VER column of every row.
     */
    public static final int VERSION = 1;

    public static final String TABLE_MEDIA_NAME = "media";

    /**
     * Callback shape carrying a media type, status code, package name and data string.
     */
    public interface MediaListener {
        void onMediaStatusUpdate(int type, int status, String pkgName, String data);
    }

    /**
     * Same as the five-argument form with a null alias, so the row has no pkgAlias column.
     */
    public static final void setStatus(
            final Context context, final int type, final int status, MediaStatusInfo info) {
        setStatus(context, null, type, status, info);
    }

    @SuppressLint("NewApi")
    public static final void setStatus(
            final Context context,
            final String pkgAlias,
            final int type,
            final int status,
            final MediaStatusInfo info) {
        // The insert runs on the Router handler's thread rather than the caller's. info is read
        // only when the runnable runs, so changing its fields after the call can change what is
        // sent.
        Router.getHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                ContentProviderClient client = null;
                                try {
                                    // The calling app's own package from context; pkgAlias is
                                    // added only when non-null.
                                    String pkg = context.getPackageName();
                                    ContentResolver resolver = context.getContentResolver();
                                    Uri uri =
                                            Uri.parse(
                                                    "content://"
                                                            + AUTHORITY
                                                            + "/"
                                                            + TABLE_MEDIA_NAME);

                                    // If no provider answers for this uri the client is null, and
                                    // the insert's exception lands in the empty catch. The finally
                                    // releases the client whether or not the insert succeeded.
                                    client = resolver.acquireUnstableContentProviderClient(uri);
                                    ContentValues values = new ContentValues();
                                    values.put(PACKAGE, pkg);

                                    if (pkgAlias != null) {
                                        values.put(PACKAGE_ALIAS, pkgAlias);
                                    }
                                    values.put(TYPE, type);
                                    values.put(STATUS, status);
                                    values.put(VER, VERSION);

                                    JSONObject dataJson = null;
                                    if (info != null) {
                                        dataJson = info.getJson();
                                    }
                                    // A null info yields the data string "{}".
                                    if (dataJson == null) {
                                        dataJson = new JSONObject();
                                    }
                                    values.put(DATA, dataJson.toString());
                                    client.insert(uri, values);
                                } catch (Exception e) {
                                } finally {
                                    Utils.releaseQuietly(client);
                                }
                            }
                        });
    }

    public static class MediaStatusInfo {

        public String audioId;
        public String albumId;
        public String categoryId;
        public String tagId;
        public String searchId;

        public String audioSource;
        public String audioAnchor;

        public String audioExt;

        public String audioName;
        public String audioAlbum;

        public String progress;
        public String playerType;

        public String audioLength;

        public String extendInfo;

        /**
         * org.json drops keys whose value is null, so only set fields appear: with only audioId
         * "a1" and progress "30" set the result is {"audioId":"a1","progress":"30"}. Values are
         * stored as given, so progress and audioLength are strings, not numbers.
         */
        private JSONObject getJson() {
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("audioId", audioId);
                dataJson.put("albumId", albumId);
                dataJson.put("categoryId", categoryId);
                dataJson.put("tagId", tagId);
                dataJson.put("searchId", searchId);

                dataJson.put("audioSource", audioSource);
                dataJson.put("audioAnchor", audioAnchor);

                dataJson.put("audioExt", audioExt);

                dataJson.put("audioName", audioName);
                dataJson.put("audioAlbum", audioAlbum);

                dataJson.put("progress", progress);
                dataJson.put("playerType", playerType);

                dataJson.put("audioLength", audioLength);

                dataJson.put("extendInfo", extendInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataJson;
        }
    }
}
