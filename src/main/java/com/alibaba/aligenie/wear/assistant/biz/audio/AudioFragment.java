/*
 * Player screen that mirrors the view model's title, progress, volume, play state, cover and
 * favorite status onto its views. Each button tap becomes a view model command plus an analytics
 * event. The volume bar appears on demand and is hidden by a delayed handler message; touching the
 * bar cancels that message and re-arms it. The playlist opens through the view model, which emits
 * a bundle that this screen passes to a new list fragment.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.PlayStatus;
import com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel.AudioViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.view.CircleProgressBar;
import com.alibaba.aligenie.wear.assistant.view.MarqueeTextView;
import com.alibaba.aligenie.wear.assistant.view.VolumeSeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class AudioFragment extends BaseFragment<AudioViewModel> implements View.OnClickListener,
        VolumeSeekBar.VolumeChangeListener {

    private static final String TAG = AudioFragment.class.getSimpleName();

    /**
     * Plain image buttons; playButton's selected state doubles as the shown play state that
     * onClick reads.
     */
    private ImageView backButton, prevButton, playButton, nextButton, playlistButton, volumeButton,
            collectButton;
    private MarqueeTextView titleView;
    private CircleProgressBar progressBar;
    private ImageView coverImage;

    private VolumeSeekBar volumeSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio;
    }

    @Override
    public void initViews(View view) {
        backButton = view.findViewById(R.id.ivBack1);
        titleView = view.findViewById(R.id.tvTitle);
        prevButton = view.findViewById(R.id.ivPrevious);
        coverImage = view.findViewById(R.id.ivCover);
        progressBar = view.findViewById(R.id.progressBar);

        playButton = view.findViewById(R.id.ivPlay);
        nextButton = view.findViewById(R.id.ivNext);
        playlistButton = view.findViewById(R.id.ivPlaylist);
        volumeButton = view.findViewById(R.id.ivVolume);
        ImageView mAudioMask = view.findViewById(R.id.iv_mask);
        // Loads a solid main-color drawable into the mask view, cropped to a circle.
        Glide.with(this)
                .load(new ColorDrawable(getResources().getColor(R.color.colorMain)))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAudioMask);

        volumeSeekBar = view.findViewById(R.id.sbVolume);

        collectButton = view.findViewById(R.id.iv_collect);
    }

    @Override
    public void observeViewModel() {
        // Without a view model nothing can be bound, so the hosting activity is closed instead of
        // showing an empty player.
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        // Media info is requested before the observers attach. Each observer still receives the
        // latest value once the fragment is active, so the order does not lose an update.
        viewModel.refreshMediaInfo();
        viewModel.getTitleLiveData().observe(this, titleView::setText);
        viewModel.getProgressLiveData().observe(this, progress -> progressBar.setProgress(progress.intValue()));
        viewModel.getVolumeLiveData().observe(this, progress -> volumeSeekBar.setProgress(progress.intValue()));
        // Any status other than PAUSE or STOP counts as playing. onClick later reads this selected
        // state to decide whether a tap asks to play or to pause.
        viewModel.getPlayStatusLiveData().observe(this, playStatus -> playButton.setSelected(playStatus != PlayStatus.PAUSE && playStatus != PlayStatus.STOP));
        viewModel.getCoverUrlLiveData().observe(this, imageUrl -> Glide.with(this)
                .load(imageUrl)
                .error("https://img.cdn.example/audio_cover_default.png")
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(coverImage));
        // Every emitted bundle adds a fresh list fragment, so each emission pushes another
        // playlist page.
        viewModel.getBundleLiveData().observe(this, audioBundle -> {
            AudioListFragment fragment = new AudioListFragment();
            addFragment(fragment, audioBundle);
        });
        viewModel.getMemberLiveData().observe(this, isBinded -> {
            LogUtils.debug(TAG, "isBinded: " + isBinded);
        });
        // The collect icon switches between two remote images according to the favorite flag.
        viewModel.getFavoriteLiveData().observe(this, collectStatus -> {
            LogUtils.debug(TAG, "collectStatus: " + collectStatus);
            if (collectStatus) {
                Glide.with(this)
                   .load("https://img.cdn.example/icon_collected.png")
                   .into(collectButton);
            }
            else {
                Glide.with(this)
                   .load("https://img.cdn.example/icon_uncollected.png")
                   .into(collectButton);
            }
        });
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        collectButton.setOnClickListener(this);
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        viewModel.refreshMediaInfo();
        reportEvent("event_new_intent", null, null);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack1:
                goBack();
                reportEvent("click_fanhui", null, null);
                break;

            case R.id.ivPrevious:
                viewModel.playPrevious();
                reportEvent("click_qianyishou", null, null);
                break;

            case R.id.ivPlay:
                // Asks for the opposite of what the button shows, so a selected (playing) button
                // requests a pause. The event name is then chosen from the button's selected state
                // as it stands after setPlaying returns.
                viewModel.setPlaying(!playButton.isSelected());
                String type;
                if (playButton.isSelected()) {
                    type = "click_zanting";
                }
                else {
                    type = "click_bofang";
                }
                reportEvent(type, null, null);
                break;

            case R.id.ivNext:
                viewModel.playNext();
                reportEvent("click_xiayishou", null, null);
                break;

            case R.id.ivPlaylist:
                viewModel.putAudioIdBundle();
                reportEvent("click_neirongliebiao", null, null);
                break;

            case R.id.ivVolume:
                // Toggles the volume bar. Hiding it clears every pending message on the handler.
                // Showing it arms the auto-hide message two seconds out.
                if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                    volumeSeekBar.setVisibility(View.GONE);
                    handler.removeCallbacksAndMessages(null);
                }
                else {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(4132, 2000L);
                }
                reportEvent("click_yinliang", null, null);
                break;

            case R.id.iv_collect:
                // While the favorite state is still unknown, the tap is ignored and no event is
                // reported.
                if (viewModel.getFavoriteLiveData().getValue() == null) {
                    return;
                }
                // Toggles the favorite: a collected item is removed from favorites, otherwise it
                // is added.
                boolean isCollected = viewModel.getFavoriteLiveData().getValue();
                LogUtils.debug(TAG, "isCollected: " + isCollected);
                if (isCollected) {
                    viewModel.cancelFavorite();
                    reportEvent("click_cancel_collect", null, null);
                } else {
                    viewModel.addFavorite();
                    reportEvent("click_collect", null, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        LogUtils.debug(TAG, "progress: " + progress + ", fromUser: " + fromUser);
        // Only changes marked as coming from the user reach the view model. The pending auto-hide
        // is cancelled while the user adjusts the bar, so the bar stays visible during the drag.
        if (fromUser) {
            // The cast truncates, so 7.9 becomes 7.
            viewModel.setVolume((int) progress);
            handler.removeMessages(4132);
        }
    }

    @Override
    public void onStartTrackingTouch() {
        // A touch on the bar cancels the pending hide. onStopTrackingTouch re-arms it.
        handler.removeMessages(4132);
    }

    @Override
    public void onStopTrackingTouch() {
        // Rounds to the nearest integer by adding 0.5 before truncating: 6.6 becomes 7 and 6.4
        // becomes 6, unlike the plain truncation in onProgressChanged. All pending messages are
        // then cleared, and the hide is re-armed for two seconds after the touch ends.
        viewModel.setSystemVolume((int)(volumeSeekBar.getProgress() + 0.5f));
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(4132, 2000L);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // 4132: hide the volume bar after the delay
        if (msg.what == 4132) {
            volumeSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending handler messages so that no delayed hide runs after the fragment is
        // destroyed.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public String getPageName() {
        return "page_bokong";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_bokong";
    }
}
