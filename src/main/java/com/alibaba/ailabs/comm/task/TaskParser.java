/*
 * Loads a JSON configuration and applies it to a SceneExecutor and its SceneDetector. onParser
 * clears the executor, reads the top-level importance keys through onParserImportanceConfig,
 * registers scene entries, then hands the "task" object to initTask. initTask registers task apps,
 * pages and superapp pages, and execute actions, each keyed by the numeric code from getTaskType.
 * initNewTaskConfig builds a standalone NewTaskConfig from a "newtask" object without touching any
 * executor. The same scratch list is cleared and refilled for every entry, so the order is always
 * clear, parse, then append the name.
 */
package com.alibaba.ailabs.comm.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.comm.task.ex.ImportanceConfig;
import com.alibaba.ailabs.comm.task.ex.NewTaskConfig;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.GenieListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParser {

    /**
     * Resolves the configuration text and then parses it. When isNeedAssest is true, data is a
     * name handed to Utils.getFromAssets; otherwise it goes to Utils.readData. Either way the
     * result is passed to the three-argument onParser, which returns false for a null result.
     */
    public static boolean onParser(Context context, SceneExecutor interceptRules, String data, boolean isNeedAssest) {
        if (isNeedAssest) {
            data = Utils.getFromAssets(context, data);
        } else {
            data = Utils.readData(data);
        }
        return onParser(context, interceptRules, data);
    }

    /**
     * Returns false without parsing when the rule or its detector is null or the text is empty.
     * Malformed JSON is caught and also yields false.
     */
    public static boolean onParserImportanceConfig(SceneExecutor rule, String data) {
        if (rule == null || rule.getDetector() == null || TextUtils.isEmpty(data)) {
            return false;
        }

        try {

            JSONObject dataObj = new JSONObject(data);
            return onParserImportanceConfig(rule, dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The importance keys sit at the top level of the object, beside "scene" and "task". A fresh
     * ImportanceConfig is filled and set on the rule only after every list parses. Any exception,
     * such as a blackList item without "when", leaves the rule's existing importance config
     * unchanged and returns false.
     */
    public static boolean onParserImportanceConfig(@Nullable SceneExecutor rule, @Nullable JSONObject dataObj) {
        if (rule == null || rule.getDetector() == null || dataObj == null) {
            return false;
        }

        ImportanceConfig importanceConfig = new ImportanceConfig();

        try {

            // Missing keys fall back to defaults: hotAmpe true and isClose false.
            importanceConfig.setHotAmpe(dataObj.optBoolean("hotAmpe", true));
            importanceConfig.setClose(dataObj.optBoolean("isClose", false));

            //解析白名单配置
            JSONArray jSONArray = dataObj.optJSONArray("whiteList");
            if (jSONArray != null) {
                Set<String> whiteList = new HashSet<String>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    whiteList.add(jSONArray.getString(i));
                }

                importanceConfig.setWhiteList(whiteList);
            }

            //解析跳过名单配置
            jSONArray = dataObj.optJSONArray("skipList");
            if (jSONArray != null) {
                Set<String> skipList = new HashSet<String>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    skipList.add(jSONArray.getString(i));
                }

                importanceConfig.setSkipList(skipList);
            }

            //解析黑名单配置
            jSONArray = dataObj.optJSONArray("blackList");
            if (jSONArray != null) {

                // Each blackList item maps its "when" string to the set of its "then" strings. For
                // example {"when":"a","then":["b","c"]} becomes a -> {b, c}. A repeated "when" key
                // replaces the earlier set, because this is a HashMap put.
                Map<String, Set<String>> list = new HashMap<String, Set<String>>();

                for (int i = 0; i < jSONArray.length(); i++) {

                    JSONObject item = jSONArray.getJSONObject(i);
                    String key = item.getString("when");

                    // An empty "when" or a missing "then" array skips only that item. A missing
                    // "when" key makes getString throw, which aborts the whole importance parse.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    JSONArray thenObj = item.optJSONArray("then");
                    if (thenObj == null) {
                        continue;
                    }

                    Set<String> tmp = new HashSet<String>();

                    for (int j = 0; j < thenObj.length(); j++) {
                        tmp.add(thenObj.getString(j));
                    }

                    list.put(key, tmp);
                }

                importanceConfig.setBlackLists(list);
            }

            rule.setImportanceConfig(importanceConfig);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Returns false for null text. Otherwise the rule is reset first, so the old scenes and tasks
     * do not mix with the new ones. The result of onParserImportanceConfig is ignored, so a bad
     * importance section does not stop scene and task parsing. A JSON exception returns false, but
     * anything applied to the rule before the failure stays applied.
     */
    public static boolean onParser(Context context, SceneExecutor rule, String data) {

        if (data == null) {
            return false;
        }

        rule.reset();

        try {

            JSONObject dataObj = new JSONObject(data);

            onParserImportanceConfig(rule, dataObj);
            SceneDetector detector = rule.getDetector();

            JSONArray cfgObj;
            // Scratch list that is reused for every scene entry and then passed on to initTask for
            // the task entries.
            List<String> ret = new ArrayList<>(50);

            JSONObject sceneObj = dataObj.optJSONObject("scene");
            if (sceneObj != null) {

                // Scenes are disabled unless "enable" is explicitly true. The cfg array is still
                // registered on the detector either way.
                boolean enableScene = sceneObj.optBoolean("enable", false);
                rule.setEnableScene(enableScene);

                cfgObj = sceneObj.optJSONArray("cfg");
                if (cfgObj != null) {

                    int count = cfgObj.length();

                    for (int i = 0; i < count; i++) {

                        JSONObject item = cfgObj.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }

                        // A scene type is stored as the raw string, unlike tasks, which go through
                        // getTaskType. Only an empty type is rejected.
                        String typeString = item.optString("type");
                        if (TextUtils.isEmpty(typeString)) {
                            Log.e("SceneExecutor", "parser error scene type = " + typeString);
                            continue;
                        }

                        // The list is cleared before each entry so entries do not carry over. The
                        // "name" value is appended after the parsed "list" values. For
                        // {"type":"t","list":["p1"],"name":"p2"}, detector.addScene receives t
                        // with [p1, p2].
                        ret.clear();
                        ret = GenieListUtils.parserStringList(item.optJSONArray("list"), ret);
                        String nameStr = item.optString("name");
                        if (!TextUtils.isEmpty(nameStr)) {
                            ret.add(nameStr);
                        }
                        Log.e("SceneExecutor", "parser scene,key = " + typeString + ", info = " + ret.toString());
                        detector.addScene(typeString, ret);
                    }
                }
            }

            JSONObject taskObj = dataObj.optJSONObject("task");
            initTask(rule, detector, ret, taskObj);
            return true;
        } catch (Exception e) {
            Log.i("ZhaoLin", " error" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when the "task" object is absent. When "enable" is missing or false, the flag
     * is set to false and neither "cfg" nor "execute" is read.
     */
    private static void initTask(SceneExecutor rule, SceneDetector detector, List<String> ret, JSONObject taskObj) {
        if (taskObj == null) {
            return;
        }

        boolean enableTask = taskObj.optBoolean("enable", false);
        rule.setEnableTask(enableTask);

        if (!rule.isEnableTask()) {
            return;
        }

        JSONArray cfgObj = taskObj.optJSONArray("cfg");

        if (cfgObj != null) {

            int count = cfgObj.length();

            for (int i = 0; i < count; i++) {

                JSONObject item = cfgObj.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                String typeString = item.optString("type");
                // Unknown task strings map to 0 and that entry is skipped. For example "desktop"
                // gives 4 and is kept, while "game" gives 0 and is logged and dropped.
                int type = getTaskType(typeString);
                if (type == 0) {
                    Log.e("SceneExecutor", "parser error task type = " + typeString);
                    continue;
                }

                ret.clear();
                ret = GenieListUtils.parserStringList(item.optJSONArray("list"), ret);
                String nameStr = item.optString("name");
                if (!TextUtils.isEmpty(nameStr)) {
                    ret.add(nameStr);
                }

                // The mode picks which detector table receives the list. Only "app" entries look
                // at "policy", and a policy of exactly 1 also passes the same list to
                // addNotKillTaskApp. Any other mode is logged and registers nothing.
                String mode = item.optString("mode");

                if (TextUtils.equals(mode, "app")) {
                    detector.addTaskApp(type, ret);
                    int policy = item.optInt("policy", 0);
                    if (policy == 1) {
                        rule.addNotKillTaskApp(ret);
                    }
                    Log.e("SceneExecutor", "parser task app type = " + type + ", info = " + ret.toString());
                } else if (TextUtils.equals(mode, "page")) {
                    detector.addTaskPage(type, ret);
                    Log.e("SceneExecutor", "parser task page type = " + type + ", info = " + ret.toString());
                } else if (TextUtils.equals(mode, "superapp")) {
                    detector.addSuperTaskPage(type, ret);
                    Log.e("SceneExecutor", "parser task superapp type = " + type + ", info = " + ret.toString());
                } else {
                    Log.e("SceneExecutor", "parser error mode=" + mode + ".type = " + type + ", info = " + ret.toString());
                }
            }
        }

        // Execute entries are read even when "cfg" is absent, as long as tasks are enabled. Each
        // entry with a known type becomes an ExecuteInfo added under that type code, so several
        // actions may share one code.
        cfgObj = taskObj.optJSONArray("execute");
        if (cfgObj != null) {

            int count = cfgObj.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = cfgObj.optJSONObject(i);
                String typeString = item.optString("type");
                int type = getTaskType(typeString);
                if (type == 0) {
                    Log.e("SceneExecutor", "parser execute task type = " + typeString);
                    continue;
                }
                ExecuteInfo info = new ExecuteInfo();
                info.action = item.optString("action");
                info.packageName = item.optString("pkg");
                info.data = item.optJSONObject("data");
                // The launch mode is checked after the other fields are copied. An unrecognised or
                // missing launchMode logs the partly filled info and skips the entry, so it is
                // never added.
                String launchMode = item.optString("launchMode");
                // 0 = broadcast, 1 = service
                if (TextUtils.equals(launchMode, "broadcast")) {
                    info.type = 0;
                } else if (TextUtils.equals(launchMode, "service")) {
                    info.type = 1;
                } else {
                    Log.e("SceneExecutor", "parser execute error = " + info.toString());
                    continue;
                }
                Log.e("SceneExecutor", "parser execute, type= " + type + " success = " + info.toString());

                rule.addExecuteInfo(type, info);
            }
        }
    }

    /**
     * Always returns a config object. With no "newtask" key it returns a fresh NewTaskConfig whose
     * fields were never set. Entries under "cfg" are read only when "enable" is true; otherwise
     * setCfg receives an empty list.
     */
    private static NewTaskConfig initNewTaskConfig(JSONObject dataObj) {
        NewTaskConfig newTaskConfig = new NewTaskConfig();
        JSONObject taskObj = dataObj.optJSONObject("newtask");
        List<String> ret = new ArrayList<>(50);
        if (taskObj == null) {
            return newTaskConfig;
        }
        Log.i("ZhaoLin", " newTaskString=" + taskObj.toString());
        boolean enableTask = taskObj.optBoolean("enable", false);
        newTaskConfig.setEnable(enableTask);

        List<NewTaskConfig.CfgBean> cfg = new ArrayList<>();
        JSONArray cfgObj = taskObj.optJSONArray("cfg");

        if (cfgObj != null && enableTask) {
            int count = cfgObj.length();
            for (int i = 0; i < count; i++) {
                NewTaskConfig.CfgBean cfgBean = new NewTaskConfig.CfgBean();
                JSONObject item = cfgObj.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                // The type string is stored on the bean before it is checked. A bean whose type
                // maps to 0 is then discarded, so cfg only holds beans with a known type.
                String typeString = item.optString("type");
                cfgBean.setType(typeString);
                int type = getTaskType(typeString);
                if (type == 0) {
                    Log.e("SceneExecutor", "parser error task type = " + typeString);
                    continue;
                }

                ret.clear();
                ret = GenieListUtils.parserStringList(item.optJSONArray("list"), ret);
                cfgBean.setList(ret);
                String nameStr = item.optString("name");
                // The name is appended to the same list object that was just passed to setList,
                // after that call.
                if (!TextUtils.isEmpty(nameStr)) {
                    ret.add(nameStr);
                }

                String mode = item.optString("mode");
                cfgBean.setMode(mode);

                JSONArray executeObj = item.optJSONArray("execute");
                List<NewTaskConfig.CfgBean.ExecuteBean> executeBeanList = new ArrayList<>();
                List<String> executeList = new ArrayList<>(50);
                if (executeObj != null) {
                    int count2 = executeObj.length();
                    for (int j = 0; j < count2; j++) {
                        NewTaskConfig.CfgBean.ExecuteBean executeBean = new NewTaskConfig.CfgBean.ExecuteBean();
                        // Inside this loop, item now refers to the current execute entry rather
                        // than the cfg entry. The mode and list for the cfg entry were already
                        // read above, before this reassignment.
                        item = executeObj.optJSONObject(j);
                        String typeString2 = item.optString("type");
                        executeBean.setType(typeString2);
                        int type2 = getTaskType(typeString2);
                        if (type2 == 0) {
                            Log.e("SceneExecutor", "parser execute task type = " + typeString2);
                            continue;
                        }

                        executeBean.setMode(item.optString("mode"));

                        // Here policy defaults to 0 through optInt. The data object contributes
                        // only its "Control" integer, and it is attached only when a "data" object
                        // is present.
                        executeBean.setPolicy(item.optInt("policy"));
                        executeBean.setAction(item.optString("action"));
                        executeBean.setLaunchMode(item.optString("launchMode"));
                        executeBean.setPkg(item.optString("pkg"));
                        JSONObject data = item.optJSONObject("data");
                        if (data != null) {
                            NewTaskConfig.CfgBean.ExecuteBean.DataBean dataBean = new NewTaskConfig.CfgBean.ExecuteBean.DataBean();
                            dataBean.setControl(data.optInt("Control"));
                            executeBean.setData(dataBean);
                        }
                        executeList.clear();
                        executeList = GenieListUtils.parserStringList(item.optJSONArray("list"), executeList);
                        executeBean.setList(executeList);
                        Log.i("ZhaoLin", "executeBean= " + executeBean.toString());
                        executeBeanList.add(executeBean);
                    }
                }
                cfgBean.setExecute(executeBeanList);
                cfg.add(cfgBean);
            }
            Log.i("ZhaoLin", "cfg=" + cfg.toString());
        }
        newTaskConfig.setCfg(cfg);
        Log.i("ZhaoLin", "newTaskConfig=" + newTaskConfig.toString());
        return newTaskConfig;
    }

    /**
     * Maps a task name to its numeric code: music is 1, applet is 2, video is 3, desktop is 4. Any
     * other string, including null, returns 0, and every caller treats 0 as a rejected type.
     * TextUtils.equals compares exactly, so "Music" returns 0.
     */
    public static int getTaskType(String typeString) {
        if (TextUtils.equals(typeString, "music")) {
            return 1;
        } else if (TextUtils.equals(typeString, "applet")) {
            return 2;
        } else if (TextUtils.equals(typeString, "desktop")) {
            return 4;
        } else if (TextUtils.equals(typeString, "video")) {
            return 3;
        } else {
            return 0;
        }
    }

}
