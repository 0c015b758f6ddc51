/*
 * Supplies the four collection lists to MineTabListActivity. load picks a model by tab index and
 * maps that model's rows to MineListAdapter items. The cancel handler sends a row's id to the
 * model of the same tab. Each model lives as long as the activity and serves both paging and
 * removal. Cancel requests go into the base class's disposables, so they are cleared with the
 * screen.
 */
package com.galmetra.biz.mine.ui

import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.MineCollectedCoursesModel
import com.galmetra.biz.mine.mvp.model.MineCollectedKmsModel
import com.galmetra.biz.mine.mvp.model.MineCollectedQasModel
import com.galmetra.biz.mine.mvp.model.MineCollectedSvsModel
import com.galmetra.biz.mine.ui.adapter.MineListAdapter.Item
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.exception.ExceptionHandle
import io.reactivex.rxjava3.core.Observable

/**
 * My collections: courses, knowledge, questions and videos, one tab each. A row's cancel removes
 * it from the collection and, once the server agrees, from the list.
 */
class MineCollectionsIndexActivity : MineTabListActivity() {

    private val courses = MineCollectedCoursesModel()
    private val knowledges = MineCollectedKmsModel()
    private val questions = MineCollectedQasModel()
    private val videos = MineCollectedSvsModel()

    override val titleRes = R.string.biz_mine_my_collections

    override val tabTitles = listOf(
        R.string.biz_mine_tab_course, R.string.biz_mine_tab_knowledge,
        R.string.biz_mine_tab_question, R.string.biz_mine_tab_video
    )

    /**
     * Makes the adapter show each row's cancel view, whose clicks initView listens to.
     */
    override val cancelable = true

    override fun load(tab: Int, page: PageBean): Observable<List<Item>> {
        return when (tab) {
            // Tab indices follow tabTitles: 0 is courses, 1 knowledge and 2 questions, and any
            // other index falls to videos.
            0 -> courses.getMyCollectionCourse(page).compose(ResponseUtils.handleResult())
                .map { list -> list.map { Item(it.courseId, it.courseName) } }
            1 -> knowledges.getMyCollectionKnowledges(page).compose(ResponseUtils.handleResult())
                .map { list -> list.map { Item(it.knowledgeId, it.knowledgeName) } }
            2 -> questions.getMyCollectionQuestions(page).compose(ResponseUtils.handleResult())
                .map { list -> list.map { Item(it.questionId, it.title) } }
            else -> videos.getCollectionVideoList(page).compose(ResponseUtils.handleResult())
                .map { list -> list.map { Item(it.videoId, it.videoName) } }
        }
    }

    /**
     * Uses the tab shown now rather than taking a tab argument, since the clicked row belongs to
     * the list that tab displays.
     */
    private fun cancel(ids: ArrayList<String>): Observable<BaseResponse<String>> = when (tab) {
        0 -> courses.cancleCollection(ids)
        1 -> knowledges.cancleCollection(ids)
        2 -> questions.cancleCollection(ids)
        else -> videos.cancleCollection(ids)
    }

    override fun initView() {
        super.initView()
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            // handleResultNullable lets a success without payload through. Only the success
            // handler removes the row from the adapter, and an error keeps the row and shows the
            // handled message as a toast.
            disposables.add(cancel(arrayListOf(item.id)).compose(ResponseUtils.handleResultNullable())
                .subscribe({ adapter.remove(item) }, { showToast(ExceptionHandle.handleMessage(it)) }))
        }
    }
}
