package com.alibaba.aligenie.wear.assistant.event.api;

import lib.json.core.JsonObject;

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
    PendingRequest<JsonObject> getFavoriteList(@Args JsonObject object);


    /**
     * 发送按钮指令
     */
    @Event(namespace = "AliGenie.Button", eventName = "CommandIssued")
    PendingRequest<JsonObject> commandIssued(@Args JsonObject object);


    /**
     * 新建歌单
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.createlist")
    PendingRequest<JsonObject> createPlaylist(@Args JsonObject object);


    /**
     * 加载 Bundle 数据
     */
    @Event(namespace = "AliGenie.Routine", eventName = "LoadBundleData")
    PendingRequest<JsonObject> loadBundleData(@Args JsonObject object);


    /**
     * 获取正在播放的歌单
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.getPlayinglist")
    PendingRequest<JsonObject> getPlayingList(@Args JsonObject object);


    /**
     * 播放歌单歌曲
     */
    @Mtop(value = "mtop.alibaba.aicloud.t.music.playlist.playWithListPosition")
    PendingRequest<JsonObject> playWithListPosition(@Args JsonObject object);

}
