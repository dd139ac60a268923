/*
 * Sends an image file to a CacManager capability and turns its text reply into a RecognizeResult,
 * which is delivered through a TypedCallback. Translation and word recognition both use
 * Capability_ocrtranslate and parse the reply directly into RecognizeResult. Image recognition
 * uses Capability_photorecognition and builds the result from the first tag in a nested JSON
 * array. In all three methods, a reply whose top-level code is 401 is passed on as a success
 * marked limited rather than as an error. The input file is deleted as soon as a reply arrives,
 * whatever the outcome.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.model;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.ailabs.geniesdk.cac.CacManager;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.io.File;

public class RecognizeModel extends BaseComponent{
    private static final String TAG = RecognizeModel.class.getSimpleName();

    public RecognizeModel(Application application) {
        super(application);
    }

    /**
     * Unlike the two methods below, this one takes a path string and checks the transport code
     * before it looks at the reply text.
     */
    public void recognizeTranslation(String file, TypedCallback<RecognizeResult> callback) {
        CacManager.getInstance(getApplication()).processCac("Capability_ocrtranslate", file, (id, code, result) -> {

            // Deletion happens before any parsing, so the file is gone after success, error and
            // limited replies alike.
            new File(file).delete();

            LogUtils.debug(TAG, String.format("id: %d, code: %d, result: %s", id, code, result));

            // A nonzero code from processCac is passed on as the ApiError code itself.
            if (code != 0) {
                callback.handleError(new ApiError(code));
                return;
            }

            if (TextUtils.isEmpty(result)) {
                callback.handleError(new ApiError(500, "result is empty"));
            } else {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = JSON.parseObject(result);
                    // A reply carrying code 401 short-circuits to a RecognizeResult with only the
                    // limited flag set. Any other code value falls through to normal parsing.
                    if (jObj != null && jObj.containsKey("code")) {
                        if (jObj.getInteger("code") == 401) {
                            RecognizeResult recognizeResult = new RecognizeResult();
                            recognizeResult.setLimited(true);
                            callback.handleTyped(recognizeResult);
                            return;
                        }
                    }

                    // Here any reply that parses to a non-null object counts as a success, even
                    // one without a context.
                    RecognizeResult recognizeResult = JSON.parseObject(result, RecognizeResult.class);
                    if (recognizeResult != null) {
                        callback.handleTyped(recognizeResult);
                        return;
                    }

                    callback.handleError(new ApiError(500, "error"));
                }
            }
        }, true);
    }

    /**
     * Word recognition uses the same capability but ignores the transport code, and it succeeds
     * only when the parsed result has a non-null context.
     */
    public void recognizeWord(File file, TypedCallback<RecognizeResult> onSuccessListener) {
        CacManager.getInstance(getApplication()).processCac("Capability_ocrtranslate", file.getAbsolutePath(), (id, code, result) -> {

            file.delete();
            LogUtils.debug("recognize", "onCacRespone: recognizeWord " + result);
            if (TextUtils.isEmpty(result)) {
                onSuccessListener.handleError(new ApiError(500, "result is empty"));
            } else {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = JSON.parseObject(result);
                    if (jObj != null && jObj.containsKey("code")) {
                        if (jObj.getInteger("code") == 401) {
                            RecognizeResult recognizeResult = new RecognizeResult();
                            recognizeResult.setLimited(true);
                            onSuccessListener.handleTyped(recognizeResult);
                            return;
                        }
                    }

                    RecognizeResult recognizeResult = JSON.parseObject(result, RecognizeResult.class);
                    // A reply without a context object is reported as code 500, just like an
                    // unparsable one.
                    if (recognizeResult != null && recognizeResult.getContext() != null) {
                        onSuccessListener.handleTyped(recognizeResult);
                        return;
                    }

                    onSuccessListener.handleError(new ApiError(500, "error"));
                }
            }
        }, true);
    }

    public void recognizeImage(File file, TypedCallback<RecognizeResult> onSuccessListener) {
        // Image recognition expects a JSON object whose result field holds a JSON array encoded as
        // a string.
        CacManager.getInstance(getApplication()).processCac("Capability_photorecognition", file.getAbsolutePath(), (id, code, result) -> {

            file.delete();
            LogUtils.debug("recognize", "onCacRespone: recognizeImage   " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jObj = JSON.parseObject(result);
                if (jObj != null) {
                    if (jObj.containsKey("code")) {
                        if (jObj.getInteger("code") == 401) {
                            RecognizeResult recognizeResult = new RecognizeResult();
                            recognizeResult.setLimited(true);
                            onSuccessListener.handleTyped(recognizeResult);
                            return;
                        }
                    }

                    // For example, if result holds the string [{"tag":"cup"},{"tag":"mug"}], the
                    // context text becomes cup and later tags are ignored.
                    String innerResult = jObj.getString("result");
                    if (!TextUtils.isEmpty(innerResult)) {
                        JSONArray jsonArray = JSON.parseArray(innerResult);
                        // An empty array, a missing result field or an empty reply all fall
                        // through to the single error below.
                        if (jsonArray.size() > 0) {
                            String name = jsonArray.getJSONObject(0).getString("tag");
                            RecognizeResult recognizeResult = new RecognizeResult();
                            RecognizeResult.ContextBean context = new RecognizeResult.ContextBean();
                            context.setText(name);
                            recognizeResult.setContext(context);
                            onSuccessListener.handleTyped(recognizeResult);
                            return;
                        }
                    }
                }
            }

            // Reached by every path that did not return a success or limited result above.
            onSuccessListener.handleError(new ApiError(500, "recognize error"));

        }, true);
    }
}
