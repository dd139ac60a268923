/*
 * Process-wide SDK context, built once by init from a ConfigManager. Its constructor wires the
 * native core: it initializes AiLabsCore with the device and assets, starts NativeService,
 * attaches focus and mirror handlers, then starts the core. It then reports initial system status
 * and registers the ASR, AGIS, MMI and account binders on the AGIS_SERVER router. Afterwards it
 * holds pluggable callbacks (UI, corpus, ROM, analytics, pre-NLP result). It also reads and
 * rewrites the active wake-up words in speech/speech_cfg.json under the device's file directory.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.ailabs.agui.mmi.MmiManager;
import com.alibaba.ailabs.geniesdk.account.AccountSvr;
import com.alibaba.ailabs.geniesdk.client.AsrSvrEx;
import com.alibaba.ailabs.geniesdk.client.ClientManager;
import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.geniesdk.device.ConfigAdaptor;
import com.alibaba.ailabs.geniesdk.device.IDevice;
import com.alibaba.ailabs.geniesdk.device.NativeDevice;
import com.alibaba.ailabs.geniesdk.deviceMirror.DeviceMirrorService;
import com.alibaba.ailabs.geniesdk.focus.FocusMgr;
import com.alibaba.ailabs.geniesdk.focus.NativeFocusMgr;
import com.alibaba.ailabs.geniesdk.mmi.MmiSvr;
import com.alibaba.ailabs.geniesdk.nlp.ICorpusTrainManager;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.rom.IRom;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.geniesdk.svr.AgisSvr;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;
import com.alibaba.ailabs.geniesdk.ut.IUTAnalytics;
import com.alibaba.ailabs.geniesdk.ut.NativeUTAnalytics;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AguiCtx {
    private static final String TAG = AguiCtx.class.getSimpleName();
    private Context mContext;
    /**
     * Wrapper created by setUiManager; until then both UI getters return null.
     */
    private NativeUIManager mUiManager;
    private AiLabsCore mAiLabsCore;
    private StatusManager mStatusMgr;
    private ClientManager mClientManager;
    private ICorpusTrainManager mCorpusManager;
    private IRom mRomInterface;
    private IUTAnalytics mAnalytics;
    private IPreOnNLPResult mPreResultScreenMode;
    /**
     * Set once by init under the class lock; getInstance returns null before that.
     */
    private static AguiCtx gInstance;
    /**
     * Null when the device passed in is not a ConfigAdaptor, and every wake-up word and
     * forbidden-flag method checks it first. init always passes a ConfigAdaptor.
     */
    private final ConfigAdaptor mConfigAdaptor;

    private AguiCtx(Context context, IDevice idevice) {
        // Holding the application context keeps this long-lived singleton from pinning the
        // caller's Activity or Service context.
        mContext = context.getApplicationContext();
        mConfigAdaptor = idevice instanceof ConfigAdaptor ? (ConfigAdaptor)idevice : null;

        if("opensdkmini".equals("opensdk") && mConfigAdaptor != null) {
            resourceSetup(context, mConfigAdaptor);
        }

        mAiLabsCore = AiLabsCore.getInstance(context);
        // The core gets the device wrapped in NativeDevice plus the asset manager; the focus
        // manager and mirror listener are attached after init and before start().
        mAiLabsCore.init(new NativeDevice(idevice), context.getResources().getAssets());

        try {
            // A failure to start the service is printed and ignored, so construction still
            // continues.
            mContext.startService(new Intent(mContext, NativeService.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        FocusMgr mFocusMgr = new FocusMgr(context);
        mAiLabsCore.setFocusMgr(new NativeFocusMgr(mFocusMgr));
        mAiLabsCore.setMirrorListener(DeviceMirrorService.getInstance(context));

        mAiLabsCore.start();

        mStatusMgr = new StatusManager();
        // Pushes the current system status into the new StatusManager once, at construction.
        SystemStatusUtis.reportAllStatus(mStatusMgr, context);

        mClientManager = new ClientManager(context);
        AsrSvrEx asrSvrEx = mClientManager.getASRManager();
        // These servers go on the AGIS_SERVER router, the same name AgisProvider registers
        // under.
        Router router = Router.getInstance(context, AgisProvider.AGIS_SERVER);
        RegisterInfo info = new RegisterInfo(false, asrSvrEx.getBinder());
        router.registerServer(asrSvrEx.getServerName(), info);

        AgisSvr agisSvr = AgisSvr.getInstance(context);
        RegisterInfo agisInfo = new RegisterInfo(false, agisSvr.getBinder());
        router.registerServer(AgisSvr.getServerName(), agisInfo);

        MmiSvr mmiSvr = MmiSvr.getInstance(context);
        RegisterInfo mmiInfo = new RegisterInfo(false, mmiSvr.getBinder());
        // The MMI binder is registered under MmiManager's server name, not a name taken from
        // MmiSvr.
        router.registerServer(MmiManager.getServerName(), mmiInfo);

        AccountSvr accountSvr = AccountSvr.getInstance(context);
        router.registerServer(AccountSvr.getServerName(), new RegisterInfo(false, accountSvr.getBinder()));
    }

    /**
     * Copies a speech config from assets into fileDir/speech/speech_cfg.json, but only when that
     * file does not exist yet. It picks data/smartbox/alispeech/speech_cfg_<bizGroup>.json when
     * that name is listed in the asset folder, otherwise speech_cfg_S1L.json. For example,
     * bizGroup X with no speech_cfg_X.json asset copies speech_cfg_S1L.json.
     */
    private void resourceSetup(Context ctx, ConfigAdaptor configAdaptor) {
        AssetManager assetManager = ctx.getAssets();
        String newSpeechCfgFile = "speech_cfg.json";
        String speechCfgPath = "data/smartbox/alispeech/";
        String speechDir = configAdaptor.getDeviceInfo().fileDir + "/speech";
        try {
            File speechDirPath = new File(speechDir);
            if(!speechDirPath.exists()) {
                // mkdir creates only the last directory level, so fileDir itself has to exist
                // already or setup stops here.
                boolean result = speechDirPath.mkdir();
                if(!result) {
                    Log.e(TAG, "resourceSetup: make dir [" + speechDir + "] failed");
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "resourceSetup: dir ["+ speechDir +"] setup failed, reason:"+e.getMessage());
            return;
        }

        try {
            File speechFIle = new File(speechDir, newSpeechCfgFile);
            if(speechFIle.exists()) {
                return; //只在首次Copy！
            }
            InputStream in = null;
            OutputStream out = null;

            String oldSpeechCfgFile = "speech_cfg_" + configAdaptor.getDeviceInfo().bizGroup + ".json";
            String oldDefaultSpeechCfgFile = "speech_cfg_S1L.json";
            boolean oldSpeechExist = false;
            try {
                for (String name : assetManager.list(speechCfgPath)) {
                    if (name.equals(oldSpeechCfgFile.trim())) {
                        oldSpeechExist = true;
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing asset folder counts as no match and falls through to the default file.
                oldSpeechExist = false;
            }
            if (!oldSpeechExist) {
                oldSpeechCfgFile = oldDefaultSpeechCfgFile;
            }

            in = assetManager.open(speechCfgPath + oldSpeechCfgFile);
            out = new FileOutputStream(speechFIle);

            int read;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + newSpeechCfgFile, e);
        }
    }

    /**
     * Replaces every "active" entry in speech.wakeup_words_info.global with one active entry per
     * given word, keeping entries of other types. It returns true after writing the new JSON. It
     * returns false when the adaptor is missing, the input is empty, the file is missing, a read
     * comes up short, or an IO or JSON error occurs.
     */
    public boolean setWakeupWords(String[] words) {
        if(mConfigAdaptor == null) {
            Log.e(TAG, "setWakeupWords failed, config adaptor is null");
            return false;
        }
        if(words == null || words.length<=0) {
            Log.e(TAG, "setWakeupWords failed, empty words not supported yet");
            return false;
        }

        String newSpeechCfgFile = "speech_cfg.json";
        String speechDir = mConfigAdaptor.getDeviceInfo().fileDir + "/speech";

        try {
            File speechFile = new File(speechDir, newSpeechCfgFile);
            if(!speechFile.exists()) {
                Log.e(TAG, "setWakeupWords failed, file [" + newSpeechCfgFile + "] not exist");
                return false;
            }
            InputStream in = new FileInputStream(speechFile);
            // available() is taken as the whole file size; a read shorter than that is treated as
            // failure and not retried.
            int sz = in.available();
            byte [] buffer = new byte[sz];
            int read = in.read(buffer);
            in.close();
            if(read<sz) {
                Log.e(TAG, "setWakeupWords failed, read failed, read size:"+read+"; real size:"+sz);
                return false;
            }
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(jsonString);
            JSONArray wakeupWords = obj.getJSONObject("speech").getJSONObject("wakeup_words_info").getJSONArray("global");
            if(wakeupWords == null || wakeupWords.length() <= 0) {
                Log.e(TAG, "setWakeupWords failed, invalid words array");
                return false;
            }

            // Walks backwards so removing index i does not shift entries still to be checked. For
            // example, [active A, other B, active C] removes index 2 then 0, leaving [other B].
            // Given words {"D"}, the loop below then makes it [other B, active D].
            for(int i=wakeupWords.length()-1; i>=0; i--) {
                JSONObject wakeupWord = wakeupWords.getJSONObject(i);
                String nameType = wakeupWord.getString("type");
                if(nameType.equals("active")) {
                    wakeupWords.remove(i);
                }
            }

            for(String word:words) {
                JSONObject object = new JSONObject();
                object.put("type", "active");
                object.put("name", word);
                wakeupWords.put(object);
            }

            Log.d(TAG, "setWakeupWords: "+obj.toString());

            // The full JSON goes to speech_cfg.json.bk first, so an exception while writing leaves
            // the original file as it was.
            File bkFile = new File(speechDir, newSpeechCfgFile+".bk");
            if(bkFile.exists()) {
                bkFile.delete();
            }
            OutputStream fos = new FileOutputStream(bkFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(obj.toString());
            outputStreamWriter.close();

            // The backup replaces the original only if deleting the original succeeds.
            if(speechFile.exists()) {
                if(speechFile.delete()) {
                    bkFile.renameTo(speechFile);
                }
            }
            return true;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Failed operate file: " + newSpeechCfgFile, e);
        }

        return false;
    }

    /**
     * Reads the same file and returns the names of "active" entries in array order, for example
     * [active A, other B, active C] gives {"A","C"}. It returns null when the adaptor or file is
     * missing, a read comes up short, the array is empty, or an IO or JSON error occurs. It
     * returns an empty array when no entry is active.
     */
    public String[] getWakeupWords() {
        if(mConfigAdaptor == null) {
            //如果是 openSDK, 始终有 mConfigAdaptor
            return null;
        }

        String newSpeechCfgFile = "speech_cfg.json";
        String speechDir = mConfigAdaptor.getDeviceInfo().fileDir + "/speech";

        try {
            File speechFile = new File(speechDir, newSpeechCfgFile);
            if(!speechFile.exists()) {
                Log.e(TAG, "getWakeupWords failed, file [" + newSpeechCfgFile + "] not exist");
                return null;
            }
            InputStream in = new FileInputStream(speechFile);
            int sz = in.available();
            byte [] buffer = new byte[sz];
            int read = in.read(buffer);
            in.close();
            if(read<sz) {
                Log.e(TAG, "getWakeupWords failed, read failed, read size:"+read+"; real size:"+sz);
                return null;
            }
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(jsonString);
            JSONArray wakeupWords = obj.getJSONObject("speech").getJSONObject("wakeup_words_info").getJSONArray("global");
            if(wakeupWords == null || wakeupWords.length() <= 0) {
                Log.e(TAG, "getWakeupWords failed, invalid words array");
                return null;
            }

            ArrayList<String> result = new ArrayList<>();

            for(int i=0; i<wakeupWords.length(); i++) {
                // The cast throws ClassCastException rather than JSONException if an entry is not
                // an object, and that exception is not caught by this method.
                JSONObject object = (JSONObject) wakeupWords.get(i);
                String nameType = object.getString("type");
                if(nameType.equals("active")) {
                    String name = object.getString("name");
                    result.add(name);
                }
            }

            return result.toArray(new String[0]);

        } catch (IOException | JSONException e) {
            Log.e(TAG, "Failed operate file: " + newSpeechCfgFile, e);
        }

        return null;
    }

    /**
     * The first call builds the context from configManager's application context and a
     * ConfigAdaptor over configManager. Later calls ignore their argument and return the existing
     * instance.
     */
    public static AguiCtx init(ConfigManager configManager) {
        if (gInstance == null) {
            synchronized (AguiCtx.class) {
                if (gInstance == null) {
                    gInstance = new AguiCtx(configManager.mAppConfig.getApplicationContext(), new ConfigAdaptor(configManager));
                }
            }
        }
        return gInstance;
    }

    public static AguiCtx getInstance() {
        return gInstance;
    }

    public IBaseView getUiManager() {
        return mUiManager != null ? mUiManager.getUiManager() : null;
    }

    public IBaseView getNativeUiManager() {
        return mUiManager;
    }

    /**
     * Registers the wrapper with the core before storing it. getUiManager later returns the
     * wrapper's own getUiManager() result, while getNativeUiManager returns the wrapper itself.
     */
    public void setUiManager(IBaseView cb) {
        NativeUIManager ui = new NativeUIManager(cb);
        AiLabsCore.getInstance().setUIManager(7, ui);
        mUiManager = ui;
    }

    public StatusManager getStatusManager() {
        return mStatusMgr;
    }

    public void setPreResultScreenMode(IPreOnNLPResult preResultScreenMode) {
        mPreResultScreenMode = preResultScreenMode;
    }

    public IPreOnNLPResult getPreOnResultScreenMode() {
        return mPreResultScreenMode;
    }

    @Deprecated
    public ClientManager getClientManager() {
        return mClientManager;
    }

    public Context getContext() {
        return mContext;
    }

    public void setCorpusManager(ICorpusTrainManager manager) {
        mCorpusManager = manager;
    }

    public ICorpusTrainManager getCorpusManager() {
        return mCorpusManager;
    }

    public void setRomInterface(IRom romInterface) {
        mRomInterface = romInterface;
    }

    public IRom getRomInterface() {
        return mRomInterface;
    }

    /**
     * Stores the analytics and hands the core a NativeUTAnalytics wrapper around it whenever a
     * core is set.
     */
    public void setTraceInterface(IUTAnalytics analytics) {
        mAnalytics = analytics;
        if (mAiLabsCore != null) {
            mAiLabsCore.setUTAnalytics(new NativeUTAnalytics(mAnalytics));
        }
    }

    public IUTAnalytics getTraceInterface() {
        return mAnalytics;
    }

    /**
     * Without a ConfigAdaptor the flag is not stored anywhere, and getWakeupForbidden then reports
     * false.
     */
    public void setWakeupForbidden(boolean forbidden) {
        if(mConfigAdaptor != null) {
            mConfigAdaptor.setWakeupForbidden(forbidden);
        }
    }

    public boolean getWakeupForbidden() {
        if(mConfigAdaptor != null) {
            return mConfigAdaptor.isForbidden();
        }
        return false;
    }
}
