/*
 * Binds each LabelBean to one row. The icon comes from appIcon through ImageLoaderUtils, or from a
 * built-in drawable when appIcon is empty. The text is name, or when name is empty, a string
 * looked up in DEFAULT_NAMES by moduleType.
 */
package com.galmetra.biz.mine.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.ui.MineIndexFragment.LabelBean
import com.galmetra.lib.base.glide.ImageLoaderUtils

/**
 * The mine tab's module list: one row per label, under the user header and above the settings
 * footer. A label without a name or icon shows its module's default.
 */
class MineIndexHeaderFooterAdapter(data: ArrayList<LabelBean>) :
    BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.biz_mine_index_fragment_recyclerview_item_view, data) {

    override fun convert(holder: BaseViewHolder, item: LabelBean) {
        val icon = holder.getView<ImageView>(R.id.ivBizMineIndexFragmentRvItemView)
        if (item.appIcon.isEmpty()) icon.setImageResource(R.drawable.biz_mine_ic_module)
        else ImageLoaderUtils.loadImage(icon, playPath = item.appIcon)
        holder.setText(R.id.tvBizMineIndexFragmentRvItemView, item.name.ifEmpty {
            // A moduleType without an entry shows as its raw string. For example, an empty name
            // with moduleType module_cm shows the certification string.
            DEFAULT_NAMES[item.moduleType]?.let { context.getString(it) } ?: item.moduleType
        })
    }

    companion object {
        /**
         * Keys must equal moduleType exactly; any other spelling falls through to the raw value.
         */
        private val DEFAULT_NAMES = mapOf(
            "module_course" to R.string.biz_mine_my_course,
            "module_record" to R.string.biz_mine_learning_files,
            "module_cm" to R.string.biz_mine_certification,
            "module_collect" to R.string.biz_mine_my_collections,
            "module_offline_download" to R.string.biz_mine_offline_download,
            "module_publish_reply" to R.string.biz_mine_release_and_reply,
            "module_newbie_task" to R.string.biz_mine_newbie_task,
            "module_cos" to R.string.biz_mine_online_service,
            "module_imall" to R.string.biz_mine_imall,
            "module_my_purchase" to R.string.biz_mine_my_purchase
        )
    }
}
