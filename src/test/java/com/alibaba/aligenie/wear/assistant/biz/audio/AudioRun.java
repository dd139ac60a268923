package com.alibaba.aligenie.wear.assistant.biz.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.Pages;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** What the audio job tests share: a signed-in engine, an audio render, the pages and what was sent. */
public final class AudioRun {
    private AudioRun() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Brings the engine up with a bound user whose info the cloud gives. */
    public static void signIn() {
        // View models must be made with this test's application.
        Pages.freshViewModels();
        // nor does it have a player an earlier test's service left behind
        AudioPlayer.getInstance().release();
        // Reset comes after release, so the shared player starts each test empty.
        AudioPlayer.getInstance().reset();
        // Clearing the init flag makes init bring everything up again for this test.
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
        // The answer is set before the wait, which ends only when the user info from this reply
        // has arrived.
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", reply("{\"userId\":\"u1\",\"uuid\":\"d1\"}"));
        ShadowAiLabsCore.setMember(true, false);
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);
    }

    /** A gateway reply whose data model is the given JSON. */
    public static String reply(String model) {
        // The model is inserted as raw JSON, so it must be valid JSON itself; for example, {"a":1}
        // gives {"commands":[{"payload":{"data":{"model":{"a":1}}}}]}.
        return "{\"commands\":[{\"payload\":{\"data\":{\"model\":" + model + "}}}]}";
    }

    /** An NLU reply rendering the item as audio for the player with callback id cb1. */
    public static String audioRender(String audioBean) {
        // The audio bean is inserted unquoted, as the render data object.
        return "{\"appDetail\":[{\"packageName\":\"" + app().getPackageName()
                + "\",\"pageType\":\"audio\",\"callbackId\":\"cb1\",\"renderData\":" + audioBean + "}]}";
    }

    /** The next ACTION_VIEW intent the engine started the player service with. */
    public static Intent nextRender() {
        // While waiting, intents other than ACTION_VIEW are taken off the queue and dropped; it
        // fails after 5 seconds if no render comes.
        AtomicReference<Intent> render = new AtomicReference<>();
        Wait.until(() -> {
            Intent started = shadowOf(app()).getNextStartedService();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                render.set(started);
            }
            return render.get() != null;
        });
        return render.get();
    }

    /** A talk whose reply renders the item; AudioService is started with the engine's intent and plays it. */
    public static ServiceController<AudioService> play(String audioBean) {
        // The answer must be set before startTalk, so this talk gets it.
        ShadowAiLabsCore.answerTalk("play", audioRender(audioBean));
        SpeechTalkManager.getInstance().startTalk(0, 1);
        ServiceController<AudioService> service =
                Robolectric.buildService(AudioService.class, nextRender()).create().startCommand(0, 1);
        Wait.until(() -> AudioPlayer.getInstance().isPlaying());
        return service;
    }

    /** Opens the page the app asked for last, as Android would. */
    public static ActivityController<SubActivity> openStartedPage() {
        // The started activity is taken off the application's queue, so a second call gets the
        // next one.
        return Robolectric.buildActivity(SubActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A visible TextView adds its text even when empty. A ViewGroup's children are read
        // whatever the group's own visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The payloads of the events sent to the cloud under a name (or an Mtop api), in order. */
    public static List<String> sent(String nameOrApi) {
        List<String> payloads = new ArrayList<>();
        // Index 1 of each event holds its name and index 2 its payload, which can be null.
        for (String[] event : ShadowAiLabsCore.sent()) {
            // An api is matched as a quoted string anywhere in the payload, so any payload quoting
            // the same word matches too.
            if (nameOrApi.equals(event[1]) || (event[2] != null && event[2].contains("\"" + nameOrApi + "\""))) {
                payloads.add(event[2]);
            }
        }
        return payloads;
    }
}
