/*
 * Builds the entries of a two-section menu and routes taps on them to other pages. loadItems fills
 * a list of spacers, section headers and MultiAppItem entries, then posts it to the items
 * LiveData. onItemClick pauses any audio that is playing, then picks a page by comparing the
 * tapped name with localized string resources. Entry labels come from the Activity passed to
 * loadItems, while the names used for matching come from the Application context.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.RecognizeImageFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.RecognizeWordFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.SkillAttemptFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.TranslationFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.MultiAppItem;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.recycler.SpacerItem;
import com.alibaba.aligenie.wear.assistant.recycler.TextListItem;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class MultiAppViewModel extends BaseViewModel {
    private MutableLiveData<List<ListItem>> items;
    /**
     * Kept across calls and never cleared, so each loadItems call appends a full set of entries to
     * what is already there and posts the same list object again.
     */
    private List<ListItem> itemList = new ArrayList<>();

    public MultiAppViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<ListItem>> getItems() {
        if (items == null) {
            items = new MutableLiveData<>();
        }
        return items;
    }

    public void loadItems(Activity mActivity) {
        // With no Activity, nothing is added or posted, so observers of items keep their previous
        // value.
        if (mActivity == null) {
            return;
        }

        itemList.add(new SpacerItem(16));

        itemList.add(new TextListItem("实用助手"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.speech_translation), "https://img.assets.example/imgextra/i3/O1CN015vZK3i23YnHbALOgL_!!6000000007268-2-tps-78-78.png"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.learn_arithmetic), "https://img.assets.example/imgextra/i3/O1CN01PfBMT21MBryqaprMK_!!6000000001397-2-tps-78-78.png"));

        // The photo and word recognition entries appear only on devices that report more than one
        // camera and an SDK level above KITKAT (API 19). On other devices the first section holds
        // just two entries.
        if (Camera.getNumberOfCameras() > 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            itemList.add(new MultiAppItem(mActivity.getString(R.string.photo_recognition), "https://img.assets.example/imgextra/i2/O1CN01ygbWXb1QgnBP6Ugyq_!!6000000002006-2-tps-78-78.png"));
            itemList.add(new MultiAppItem(mActivity.getString(R.string.word_recognition), "https://img.assets.example/imgextra/i3/O1CN01lAgTB41j20cB7l4cY_!!6000000004489-2-tps-78-78.png"));
        }

        itemList.add(new SpacerItem(10));

        itemList.add(new TextListItem("趣味互动"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.guess_what_i_think), "https://img.assets.example/imgextra/i3/O1CN01Zw6Yhb1CWnvWZDSBj_!!6000000000089-2-tps-78-78.png"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.wenda_xiaoboshi), "https://gw.assets.example/imgextra/i2/O1CN01YuzZLC1uKkcC0Ji8Q_!!6000000006019-2-tps-156-156.png"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.andersen_fairy_tales), "https://img.assets.example/imgextra/i4/O1CN01a0H73d1GfHiq1plFE_!!6000000000649-2-tps-78-78.png"));
        itemList.add(new MultiAppItem(mActivity.getString(R.string.ciyujielong), "https://img.assets.example/imgextra/i2/O1CN01SHYVRD1PypA6iec9q_!!6000000001910-2-tps-78-78.png"));

        itemList.add(new SpacerItem(16));
        // The final order is spacer, header, two or four entries, spacer, header, four entries,
        // spacer. That makes 13 items with the camera entries and 11 without, delivered
        // asynchronously through postValue.
        getItems().postValue(itemList);
    }


    private void stopPlaybackIfPlaying() {
        boolean isPlaying = AudioPlayer.getInstance().isPlaying();
        if (isPlaying) {
            AudioPlayer.getInstance().pause();
        }
    }

    /**
     * Playback is paused before matching, so it stops even when the name matches no branch and no
     * page opens.
     */
    public void onItemClick(String name) {
        stopPlaybackIfPlaying();
        // Matching is by exact string equality against the current resources. A name that matches
        // no branch does nothing further.
        if (getApplication().getString(R.string.speech_translation).equals(name)) {
            Navigator.openPage(getApplication(), TranslationFragment.class.getName());
        } else if (getApplication().getString(R.string.photo_recognition).equals(name)) {
            Navigator.openPage(getApplication(), RecognizeImageFragment.class.getName());
        } else if (getApplication().getString(R.string.word_recognition).equals(name)) {
            Navigator.openPage(getApplication(), RecognizeWordFragment.class.getName());
        } else if (getApplication().getString(R.string.guess_what_i_think).equals(name) ||
                getApplication().getString(R.string.wenda_xiaoboshi).equals(name) ||
                getApplication().getString(R.string.ciyujielong).equals(name) ||
                getApplication().getString(R.string.andersen_fairy_tales).equals(name) ||
                getApplication().getString(R.string.chinese_history_story).equals(name) ||
                getApplication().getString(R.string.learn_arithmetic).equals(name)) {
            // All conversational skills share one page and are told apart only by the skill_name
            // argument, which carries the tapped display name unchanged.
            Bundle params = new Bundle();
            params.putString("skill_name", name);
            Navigator.openPageWithArgs(getApplication(), SkillAttemptFragment.class.getName(), params);
        }
    }
}
