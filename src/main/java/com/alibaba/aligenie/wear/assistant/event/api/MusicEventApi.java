package com.alibaba.aligenie.wear.assistant.event.api;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Args;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Event;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Mtop;

// 使用这种定义方式是简易调用网关事件
public interface MusicEventApi {


    /**
     * 获取收藏列表
     */
    @Event(namespace = "AliGenie.Music", eventName = "FavoriteList")
    PendingRequest<JSONObject> getFavoriteList(@Args JSONObject object);


    /**
     * 发送按钮指令
     */
    @Event(namespace = "AliGenie.Button", eventName = "CommandIssued")
    PendingRequest<JSONObject> commandIssued(@Args JSONObject object);


    /**
     * 新建歌单
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.createlist")
    PendingRequest<JSONObject> createPlaylist(@Args JSONObject object);


    /**
     * 加载 Bundle 数据
     */
    @Event(namespace = "AliGenie.Routine", eventName = "LoadBundleData")
    PendingRequest<JSONObject> loadBundleData(@Args JSONObject object);


    /**
     * 获取正在播放的歌单
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.getPlayinglist")
    PendingRequest<JSONObject> getPlayingList(@Args JSONObject object);


    /**
     * 播放歌单歌曲
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.playWithListPosition")
    PendingRequest<JSONObject> playWithListPosition(@Args JSONObject object);

}
