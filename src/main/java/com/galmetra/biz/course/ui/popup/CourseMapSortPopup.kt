/*
 * A popup window, placed at the bottom and aligned to its background, lists the given strings and
 * colours the row at currentPosition differently from the rest. The caller opens it through the
 * three-argument showPopupWindow, which shows the window, stores the selected index that the inner
 * adapter reads while binding rows, redraws the list and installs the click handler. Picking a row
 * always dismisses the popup, and only a row other than the stored one is reported back.
 */
package com.galmetra.biz.course.ui.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.course.R
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 *    切换排序方式Popup
 *  */
class CourseMapSortPopup(
    context: Context,
    val data: MutableList<String>,
) : BasePopupWindow(context) {

    private val rcAdapter: SortListAdapter by lazy {
        SortListAdapter(data)
    }
    /**
     * Index of the highlighted row, shared with SortListAdapter.convert; each call to
     * showPopupWindow replaces it.
     */
    private var currentPosition = 0

    init {
        setContentView(R.layout.biz_course_map_sort_popup)
        setPopupGravity(Gravity.BOTTOM)
        setAlignBackground(true)
        val rcMapSort = contentView.findViewById<RecyclerView>(R.id.rcMapSortPopup)
        rcMapSort.adapter = rcAdapter
        rcMapSort.layoutManager = LinearLayoutManager(context)
        rcMapSort.addItemDecoration(RecycleViewDivider())
    }

    fun showPopupWindow(
        anchorView: View,
        currentPosition: Int,
        onPositionSelect: (Int) -> Unit
    ) {
        showPopupWindow(anchorView)
        // Stored before the redraw below, so rebinding colours rows against the new index, e.g. 2
        // highlights the third row.
        this.currentPosition = currentPosition
        rcAdapter.notifyDataSetChanged()
        // Set again on every show, so the callback from the latest call is the one invoked.
        rcAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            // Clicking the already-selected row only closes the popup; the caller is not notified.
            if (position != this.currentPosition) {
                rcAdapter.notifyDataSetChanged()
                onPositionSelect(position)
            }
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_TOP)
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_TOP)
            .toDismiss()
    }


    /**
     * Inner so convert can read the enclosing popup's currentPosition.
     */
    inner class SortListAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.biz_course_map_sort_popup_item, data) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.itemView.findViewById<TextView>(R.id.tvMapSortPopupTitle).text = item
            // Colour is reassigned in both branches because recycled holders keep the colour from
            // their previous row.
            if (holder.adapterPosition == currentPosition) {
                holder.itemView.findViewById<TextView>(R.id.tvMapSortPopupTitle)
                    .setTextColor(ResUtils.getColor(R.color.biz_course_index_indicator_end_color))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvMapSortPopupTitle)
                    .setTextColor(ResUtils.getColor(R.color.gray_3))
            }
        }
    }
}
