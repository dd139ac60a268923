/*
 * Builds QR code image files and returns them through TypedCallback, doing the work inside
 * BaseComponent.execute. generateQrCode appends the product key to a given URL, plus the user id
 * and encoded nickname for non-guest members. generateQrCodeFile encodes arbitrary content. Both
 * size the code at 1.5 times the screen's shorter side and write it to the app cache directory.
 * The push listener methods register with AccountManager, which AccountModel.fetchMemberLink
 * notifies with the member link.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.model;

import android.app.Application;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.config.device.DeviceInfo;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.QrCodeUtils;
import com.google.zxing.WriterException;

import java.io.File;

public class QrModel extends BaseComponent {

    public QrModel(Application application) {
        super(application);
    }

    public void generateQrCode(String originUrl, TypedCallback<File> callback) {
        execute(() -> {
            boolean isGuestType = AiLabsCore.getInstance(AppUtils.getApplication()).isGuestType();
            boolean isMemberType = AiLabsCore.getInstance().isMemberType();
            LogUtils.debug("QrModel", "isGuestType: " + isGuestType + ", isMemberType: " + isMemberType);
            DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
            String pk = deviceInfo.getSystem().getProduct_key();
            String url;
            // Only a member who is not a guest gets user details appended, and everyone else gets
            // "&type=vip". Parameters are joined with "&", so originUrl must already hold a query.
            // For example, "x?a=1" becomes "x?a=1&type=vip&pk=<product key>".
            if (!isGuestType && isMemberType) {
                // Requires user info to be loaded in AccountManager, because it is read twice
                // without a null check.
                String userId = AccountManager.getInstance().getUserInfo().getUserId();
                String nickName = AccountManager.getInstance().getUserInfo().getNickname();
                // Only the nickname goes through Uri.encode. The product key and user id are
                // appended as they are.
                url = originUrl + "&pk=" + pk + "&userId=" + userId + "&nickName=" + Uri.encode(nickName);
            } else {
                url = originUrl + "&type=vip" + "&pk=" + pk;
            }
            LogUtils.debug("QrModel", "url: " + url);
            DisplayMetrics displayMetrics = AppUtils.getApplication().getResources().getDisplayMetrics();
            // On a 360 by 454 pixel screen, size is 360 and the code is drawn at (int)(360 * 1.5f)
            // = 540 pixels.
            int size = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
            try {
                // Files are written to the app cache directory under the prefix "account".
                File file = QrCodeUtils.createQrCodeFile(getApplication().getCacheDir(), "account", url, (int)(size * 1.5f));
                if (callback != null) {
                    callback.handleTyped(file);
                }
            } catch (WriterException exp) {
                exp.printStackTrace();
                if (callback != null) {
                    callback.handle(new ApiError(500, exp));
                }
            }
        });
    }

    /**
     * The same sizing and error handling as generateQrCode, but the content is encoded as given
     * and filePrefix names the cache file.
     */
    public void generateQrCodeFile(String filePrefix, String content, TypedCallback<File> callback) {
        execute(() -> {
            DisplayMetrics displayMetrics = AppUtils.getApplication().getResources().getDisplayMetrics();
            int size = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
            try {
                File file = QrCodeUtils.createQrCodeFile(getApplication().getCacheDir(), filePrefix, content, (int)(size * 1.5f));
                if (callback != null) {
                    callback.handleTyped(file);
                }
            } catch (WriterException exp) {
                exp.printStackTrace();
                if (callback != null) {
                    callback.handle(new ApiError(500, exp));
                }
            }
        });
    }

    public void addQrCodePushListener(AccountManager.AccountPushListener qrCodePushListener) {
        AccountManager.getInstance().addAccountPushListener(qrCodePushListener);
    }

    public void removeQrCodePushListener(AccountManager.AccountPushListener qrCodePushListener) {
        AccountManager.getInstance().removeAccountPushListener(qrCodePushListener);
    }
}
