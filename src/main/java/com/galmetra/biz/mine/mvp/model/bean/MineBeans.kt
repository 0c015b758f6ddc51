package com.galmetra.biz.mine.mvp.model.bean

/**
 * The user's learning statistics; a field the server leaves out stays null and is hidden.
 * levelNumber -1 means no level; allTime is the epoch millis the statistics count from.
 */
data class UserStatisticsBean(
    val levelNumber: Int = -1,
    val studyScore: Double? = null,
    val finishPeriod: Double? = null,
    val learnTime: Double? = null,
    val creditCanUse: Double? = null,
    val creditTotal: Double? = null,
    val coinAmount: Long? = null,
    val allTime: Long? = null
)

/** The answer to a sign-in: haveSign true when the user had signed in already today. */
data class SignInInfoBean(
    val haveSign: Boolean = false,
    val continuousDays: Int = 0,
    val obtainCredit: Double? = null
)

/** One company of the user's group, for single sign-on. */
data class GroupBean(val corpCode: String? = null, val corpName: String? = null)

/** Unread notices: totalCount of the notice center, msgCount of all messages. */
data class NoticeCountBean(val totalCount: Int = 0, val msgCount: Int = 0)

data class ElsCourseBean(val courseId: String = "", val courseName: String? = null)

data class KmBean(val knowledgeId: String = "", val knowledgeName: String? = null)

data class QaBean(val questionId: String = "", val title: String? = null)

data class SvBean(val videoId: String = "", val videoName: String? = null)

/** One of the user's posts or replies. */
data class MineReleaseBean(val id: String = "", val content: String? = null, val createTime: Long? = null)
