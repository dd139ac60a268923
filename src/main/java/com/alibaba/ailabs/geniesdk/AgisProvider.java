/*
 * Publishes the SDK's server-side binders through a MultiProvider. onInit fetches the router named
 * AGIS_SERVER and registers each service's binder on it under that service's server name.
 * onInterceptor then answers each incoming call by its type and, for type 0, by the calling
 * process. AguiCtx adds its own servers under the same router name.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.os.Binder;

import com.alibaba.ailabs.comm.alive.KeepAliveSvr;
import com.alibaba.ailabs.comm.boot.BootMgr;
import com.alibaba.ailabs.comm.data.DataCenterSvr;
import com.alibaba.ailabs.comm.task.TaskSvr;
import com.alibaba.ailabs.comm.task.listener.IGetPkgInfo;
import com.alibaba.ailabs.geniesdk.agmc.MediaService;
import com.alibaba.ailabs.geniesdk.client.SystemContextService;
import com.alibaba.ailabs.geniesdk.deviceMirror.DeviceMirrorService;
import com.alibaba.ailabs.ipc.server.MultiProvider;
import com.alibaba.ailabs.ipc.server.MultiRouter;
import com.alibaba.ailabs.ipc.server.MultiRouters;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

public class AgisProvider extends MultiProvider {
    private static final String TAG = "AgisProvider";
    public static final String AGIS_SERVER = "com.alibaba.ailabs.genie.assistant.server";

    @Override
    protected void onInit() {
        Context context = getContext();

        // Every registration in onInit goes through this one router, keyed by each service's
        // server name.
        MultiRouter serverRouter = MultiRouters.getInstance(this, context).getMultiRouter(AGIS_SERVER);

        DataCenterSvr dataCenterSvr = DataCenterSvr.getInstance(context);
        serverRouter.registerRemoteServer(DataCenterSvr.getServerName(), dataCenterSvr.getBinder());

        TaskSvr taskSvr = TaskSvr.getInstance(context);
        serverRouter.registerRemoteServer(TaskSvr.getServerName(), taskSvr.getBinder());

        KeepAliveSvr keepAliveSvr = KeepAliveSvr.getInstance(context);
        serverRouter.registerRemoteServer(KeepAliveSvr.getServerName(), keepAliveSvr.getBinder());
        // runs the boot entries of boot.cfg once per boot
        BootMgr.getInstance(context);
        // Lets the task scene executor map a package name to a virtual one. The core is looked up
        // when each call arrives, not here, so the listener works once a core instance exists.
        taskSvr.getSceneExecutor().setVirtualPkgListener(new IGetPkgInfo() {
            @Override
            public String onGetVirtualPackageName(String packageName) {
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                // Answers null while no AiLabsCore instance exists.
                return aiLabsCore != null ? aiLabsCore.getVirtualPackageName(packageName) : null;
            }
        });

        MediaService mediaService = MediaService.getInstance(context);
        serverRouter.registerRemoteServer(MediaService.getServerName(), mediaService.getBinder());

        DeviceMirrorService deviceMirrorService = DeviceMirrorService.getInstance(context);
        serverRouter.registerRemoteServer(DeviceMirrorService.getServerName(), deviceMirrorService.getBinder());

        SystemContextService systemContextService = new SystemContextService(context);
        // This server is named by a literal rather than a getServerName() call, so changing the
        // string changes the name callers must look it up by.
        serverRouter.registerRemoteServer("com.ailabas.alibaba.genie.system.context", systemContextService.getBinder());
    }

    @Override
    public boolean onInterceptor(int type, String serviceName) {
        if (type == 0) {
            // Binder.getCallingPid gives the pid of the process that sent the current IPC call,
            // which the log below prints beside this process's own pid.
            int pid = Binder.getCallingPid();
            if (Utils.isCheckSelfApp(getContext(), pid)) {
                Log.e(TAG, "onInterceptor the self app pid = " + pid + ",serverName = " + serviceName);
                return false;
            }
            Log.e(TAG, "onInterceptor  pid = " + pid + ",curPid = " + android.os.Process.myPid() + ",serverName = " + serviceName);
            return true;
        } else if (type == 1) {
            return true;
        }
        return false;
    }
}
