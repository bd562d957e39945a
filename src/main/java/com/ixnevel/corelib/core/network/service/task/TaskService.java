/*
 * Declares the Retrofit HTTP calls for homework tasks: unfinished and completed lists,
 * per-category details, the answer cache, submissions, redo requests and paper score state. Each
 * method takes one map, which Retrofit sends as form fields for the POST calls or as query
 * parameters for the GET calls; the interface does not fix any keys. Most results arrive as an
 * RxJava Observable of BaseEntity wrapping a typed payload. Two results are raw String bodies that
 * the caller must parse itself. Several methods share one path and differ only in the type the
 * response is decoded into.
 */
package com.ixnevel.corelib.core.network.service.task;

import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteDictationEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteRoleplayEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteSentenceEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteTextEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteWordEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteWorkDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSCompleteWorkScoreDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSDictationEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSFinishWorkList;
import com.ixnevel.corelib.core.network.service.task.entity.XSRedoEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSRolePlayAnswerDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSSenAnswerDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSSubmitResEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSSubmitWorkByOneEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSTaskPaperStateEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSTextAnswerDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishAppWorkListEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishDictationEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishSentenceEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishTextEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishWordEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSUnFinishWorkDetailEntity;
import com.ixnevel.corelib.core.network.service.task.entity.XSWordsAnswerDetailEntity;
import com.ixnevel.corelib.entity.BaseEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface TaskService {
    /**
     * A path that starts with "/" resolves against the host root of the base URL, dropping any
     * path segment the base URL has. FieldMap needs the FormUrlEncoded annotation. A null key or
     * value in the map makes Retrofit throw IllegalArgumentException while it builds the request.
     */
    @FormUrlEncoded
    @POST("/usertask/unfinished/set-answer-cache")
    Observable<BaseEntity<List<String>>> submitWorkByXTBC(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/usertask/unfinished/submit")
    Observable<BaseEntity<XSSubmitWorkByOneEntity>> submitWorkByOne(@FieldMap Map<String, String> map);

    /**
     * Despite its name, this is a GET, so every parameter travels in the URL query string rather
     * than in a body.
     */
    @GET("/usertask/unfinished/submittask")
    Observable<BaseEntity<String>> submitWorkByAll(@QueryMap Map<String, String> map);

    @GET("/usertask/unfinished/app-list")
    Observable<BaseEntity<XSUnFinishAppWorkListEntity>> getUnFinishWorkList(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/app-list")
    Observable<BaseEntity<XSFinishWorkList>> getFinishWorkList(@QueryMap Map<String, String> map);

    /**
     * The same detail path is also declared below, with a different result type.
     */
    @GET("/usertask/completed/detail")
    Observable<BaseEntity<XSCompleteWorkDetailEntity>> getCompleteWorkDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/text")
    Observable<BaseEntity<List<XSCompleteTextEntity>>> getCompleteTextDetail(@QueryMap Map<String, String> map);

    /**
     * The app-homework path is shared with several methods below. The caller must pick the method
     * whose result type matches the response it expects, because all of them send the same request
     * shape.
     */
    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSTextAnswerDetailEntity>> getCompleteTextAnswerDetail(@QueryMap Map<String, Object> map);

    @GET("/usertask/completed/roleplay")
    Observable<BaseEntity<List<XSCompleteRoleplayEntity>>> getCompleteRoleplayDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSRolePlayAnswerDetailEntity>> getCompleteRolePlayAnswerDetail(@QueryMap Map<String, Object> map);

    @GET("/usertask/completed/sentence")
    Observable<BaseEntity<List<XSCompleteSentenceEntity>>> getCompleteSentenceDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSSenAnswerDetailEntity>> getCompleteSenAnswerDetail(@QueryMap Map<String, Object> map);

    @GET("/usertask/completed/word")
    Observable<BaseEntity<List<XSCompleteWordEntity>>> getCompleteWordDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSWordsAnswerDetailEntity>> getCompleteWordsAnswerDetail(@QueryMap Map<String, Object> map);

    @GET("/usertask/completed/dictation")
    Observable<BaseEntity<List<XSCompleteDictationEntity>>> getCompleteDictationDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSDictationEntity>> getCompleteDictationAnswerDetail(@QueryMap Map<String, Object> map);

    /**
     * This is the generic form of the app-homework calls; its entries are decoded as a category
     * plus a list of answer details.
     */
    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSAnswerDetailAllEntity>> getCompleteAnswerDetail(@QueryMap Map<String, Object> map);

    @GET("/usertask/unfinished/dictation")
    Observable<BaseEntity<List<XSUnFinishDictationEntity>>> getUnDictationDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/unfinished/sentence")
    Observable<BaseEntity<List<XSUnFinishSentenceEntity>>> getUnSentenceDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/unfinished/word")
    Observable<BaseEntity<List<XSUnFinishWordEntity>>> getUnWordDetail(@QueryMap Map<String, String> map);

    /**
     * The payload is nested three lists deep, so the caller must walk each level before it reaches
     * individual text entries.
     */
    @GET("/usertask/unfinished/text")
    Observable<BaseEntity<List<List<List<XSUnFinishTextEntity>>>>> getUnTextDetail(@QueryMap Map<String, String> map);

    @GET("/usertask/unfinished/app-category")
    Observable<BaseEntity<XSUnFinishWorkDetailEntity>> getUnFinishWorkDetailList(@QueryMap Map<String, String> map);

    /**
     * This uses the completed app-category path but decodes into the same score-detail type as the
     * two calls that follow.
     */
    @GET("/usertask/completed/app-category")
    Observable<BaseEntity<XSCompleteWorkScoreDetailEntity>> getCompleteRecordDetailWithResultId(@QueryMap Map<String, Object> map);

    @GET("/usertask/completed/detail")
    Observable<BaseEntity<XSCompleteWorkScoreDetailEntity>> getCompleteWorkScoreDetail(@QueryMap Map<String, Object> map);

    //    根据答题录音编号result_id获取答题报告
    @GET("/usertask/completed/app-homework")
    Observable<BaseEntity<XSCompleteWorkScoreDetailEntity>> getCompleteWorkScoreDetailWithResultId
            (@QueryMap Map<String, Object> map);


    /**
     * 请求再做一遍
     */
    @GET("/usertask/unfinished/redo-homework")
    Observable<BaseEntity<XSRedoEntity>> requestRedoCategoryTask(@QueryMap Map<String, Object> map);


    /**
     * 模考纸卷评分状态接口
     */
    @GET("/examination/pager/app-have-score")
    Observable<BaseEntity<List<XSTaskPaperStateEntity>>> requestTaskPaperScoreState(@QueryMap Map<String, Object> map);

    /**
     * Task submission here goes through a GET with query parameters, unlike the form POST used by
     * submitWorkByOne.
     */
    @GET("/usertask/unfinished/app-task-submit")
    Observable<BaseEntity<XSSubmitResEntity>> submitCategoryTask(@QueryMap Map<String, Object> map);


    /**
     * 获取详情内容
     */
    @GET("/usertask/unfinished/app-task-content")
    Observable<String> getJobDetailInfo(@QueryMap Map<String, String> map);

    /**
     * 获取答题缓存
     */
    @GET("/usertask/unfinished/get-answer-cache")
    Observable<String> getJobAnswerCache(@QueryMap Map<String, String> map);


    /**
     * The payload type is Object, so whatever data the server returns has no typed structure here.
     */
    @GET("/usertask/unfinished/app-submit-all")
    Observable<BaseEntity<Object>> submitAllTasks(@QueryMap Map<String, Object> map);

}
