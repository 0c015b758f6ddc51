/*
 * Declares the mine module's Retrofit calls. Each is a POST whose reply is wrapped in BaseResponse
 * and delivered as an RxJava Observable. Paths are relative and resolve against the base URL of
 * the Retrofit instance that creates the service. Calls without a parameter send no body; the
 * others send a map or a PageBean as the body, serialized by the Retrofit converter.
 */
package com.galmetra.biz.mine.api

import com.galmetra.biz.mine.mvp.model.bean.ElsCourseBean
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.biz.mine.mvp.model.bean.KmBean
import com.galmetra.biz.mine.mvp.model.bean.MineReleaseBean
import com.galmetra.biz.mine.mvp.model.bean.NoticeCountBean
import com.galmetra.biz.mine.mvp.model.bean.QaBean
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.SvBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit endpoints of the mine module, relative to the base URL.
 */
interface MineApiService {

    /**
     * The reply is the shared UserInfoBean.
     */
    @POST("user/get.do")
    fun getUserBaseInfo(): Observable<BaseResponse<UserInfoBean>>

    /**
     * The map's keys and values go to the server as they are. Fields left out of the reply stay
     * null in UserStatisticsBean.
     */
    @POST("user/getUserStatisticsInfo.do")
    fun getUserStatisticsInfo(@Body map: Map<String, String>): Observable<BaseResponse<UserStatisticsBean>>

    /**
     * The reply is a bare Boolean; saveSign below returns the full sign-in info.
     */
    @POST("sign/userHaveSign.do")
    fun userHaveSign(): Observable<BaseResponse<Boolean>>

    /**
     * haveSign in the reply tells whether the user had already signed in today.
     */
    @POST("sign/saveSign.do")
    fun saveSign(): Observable<BaseResponse<SignInInfoBean>>

    @POST("cs/getAdaptedLink.do")
    fun getAdaptedLink(): Observable<BaseResponse<String>>

    /**
     * The reply holds one GroupBean per company of the user's group.
     */
    @POST("user/groupSsoList.do")
    fun groupSsoList(): Observable<BaseResponse<List<GroupBean>>>

    @POST("nc/countUnreadAppNotice.do")
    fun countUnreadAppNotice(): Observable<BaseResponse<NoticeCountBean>>

    @POST("user/saveFaceDetect.do")
    fun saveFaceDetect(@Body map: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * The four collection lists each take a PageBean. Each has a matching cancel call that takes a
     * map of string lists, so one request can name several items.
     */
    @POST("collection/searchMyCollectionCourse.do")
    fun searchMyCollectionCourse(@Body page: PageBean): Observable<BaseResponse<List<ElsCourseBean>>>

    @POST("collection/cancelCollectionCourse.do")
    fun cancelCollectionCourse(@Body map: Map<String, @JvmSuppressWildcards List<String>>): Observable<BaseResponse<String>>

    @POST("collection/searchMyCollectionKnowledge.do")
    fun searchMyCollectionKnowledge(@Body page: PageBean): Observable<BaseResponse<List<KmBean>>>

    @POST("collection/cancelCollectionKnowledge.do")
    fun cancelCollectionKnowledge(@Body map: Map<String, @JvmSuppressWildcards List<String>>): Observable<BaseResponse<String>>

    @POST("collection/searchMyCollectionQa.do")
    fun searchMyCollectionQa(@Body page: PageBean): Observable<BaseResponse<List<QaBean>>>

    @POST("collection/cancelCollectionQuestion.do")
    fun cancelCollectionQuestion(@Body map: Map<String, @JvmSuppressWildcards List<String>>): Observable<BaseResponse<String>>

    @POST("collection/getCollectionVideoList.do")
    fun getCollectionVideoList(@Body page: PageBean): Observable<BaseResponse<List<SvBean>>>

    @POST("collection/cancelVideoCollection.do")
    fun cancelVideoCollection(@Body map: Map<String, @JvmSuppressWildcards List<String>>): Observable<BaseResponse<String>>

    /** type RELEASE lists the user's posts, REPLY the user's replies. */
    @POST("qa/searchMyReleaseAndReply.do")
    fun searchMyReleaseAndReply(@Body map: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<List<MineReleaseBean>>>
}
