/*
 * Retrofit interface for the chat backend. Each method sends its map as form-encoded fields in a
 * POST to a path relative to the client's base URL. It returns an RxJava Observable, so the
 * request runs only once something subscribes, and the result or failure arrives through that
 * subscription. Every method here parses into JsonResponse except the channel list, which parses
 * into ChannelResponse.
 */
package com.selmelia.jyt.sdk.common;

import com.selmelia.jyt.tool.utils.retrofit.ChannelResponse;
import com.selmelia.jyt.tool.utils.retrofit.JsonResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/***
 * api请求
 *
 */
public interface ApiService
{
    /***
     * 获取群信息列表
     */
    @FormUrlEncoded
    @POST("msg/getGroupInfoList.htm")
    Observable<JsonResponse> getFullGroupInfoList(@FieldMap Map<String, String> params);
    
    /***
     * 免打扰列表
     */
    @FormUrlEncoded
    @POST("msg/getNotDisturbedList.htm")
    Observable<JsonResponse> getNotDisturbedList(@FieldMap Map<String, String> params);
    
    @FormUrlEncoded
    @POST("msg/getSingleChatMsgsByIds.htm")
    Observable<JsonResponse> getSingleMsgById(@FieldMap Map<String, String> params);
    
    /**
     * Group message list; the paging fields travel in the map like every other parameter, since no
     * method here declares typed arguments.
     */
    @FormUrlEncoded
    @POST("msg/getGroupMsgList.htm")
    Observable<JsonResponse> getGroupMsgList(@FieldMap Map<String, String> params);
    
    /**
     * Group counterpart of getSingleMsgById: same ids-in-map pattern against the group message
     * endpoint.
     */
    @FormUrlEncoded
    @POST("msg/getGroupMsgsByIds.htm")
    Observable<JsonResponse> getGroupMsgById(@FieldMap Map<String, String> params);
    
    /**
     * Member details for a group; the identifying fields are supplied entirely by the caller's
     * map.
     */
    @FormUrlEncoded
    @POST("msg/getGroupMemberInfo.htm")
    Observable<JsonResponse> getGroupMemberInfo(@FieldMap Map<String, String> params);
    
    /**
     * Single group's info, as opposed to the list fetched by getFullGroupInfoList.
     */
    @FormUrlEncoded
    @POST("msg/getGroupInfo.htm")
    Observable<JsonResponse> getGroupInfo(@FieldMap Map<String, String> params);
    
    /**
     * 获取置顶的消息列表
     */
    @FormUrlEncoded
    @POST("msg/getTopMsgList.htm")
    Observable<JsonResponse> getTopMsgList(@FieldMap Map<String, String> params);
    
    /**
     * 获取用户状态
     */
    @FormUrlEncoded
    @POST("externalUser/getState.htm")
    Observable<JsonResponse> getUserState(@FieldMap Map<String, String> params);
    
    /***
     * 获取外部用户
     */
    @FormUrlEncoded
    @POST("externalUser/getUsers.htm")
    Observable<JsonResponse> getUsers(@FieldMap Map<String, String> params);
    
    /***
     * 获取公众号消息
     */
    @FormUrlEncoded
    @POST("msg/getMpMessage.htm")
    Observable<JsonResponse> getMpMessage(@FieldMap Map<String, String> params);
    
    /**
     * Lives under the channel/ path rather than msg/ or externalUser/, but still parses into the
     * generic JsonResponse.
     */
    @FormUrlEncoded
    @POST("channel/getSecondTags.htm")
    Observable<JsonResponse> getSecondTags(@FieldMap Map<String, String> params);
    
    /**
     * The only method whose body is converted into ChannelResponse, so the configured converter
     * must be able to build that type.
     */
    @FormUrlEncoded
    @POST("channel/getChannelList.htm")
    Observable<ChannelResponse> getChannelList(@FieldMap Map<String, String> params);
}
