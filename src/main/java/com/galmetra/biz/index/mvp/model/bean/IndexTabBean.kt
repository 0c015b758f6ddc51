/*
 * Describes one index tab: its resource type, template name, optional icon URLs and a list of
 * LabelBean entries. Both classes implement java.io.Serializable. iconCheckedFileUrl is the only
 * mutable field, so it can be filled in after construction.
 */
package com.galmetra.biz.index.mvp.model.bean

data class IndexTabBean(
    val applicationResourceType: String,//资源类型
    val templateName: String,
    val wxIndexUrl: String  = "",
    val iconFileUrl: String? = null,//默认没有选中的icon图片
    val resourceData: List<LabelBean>? = null,//对应服务器的navigationList的集合
    val iconClickOnoff: Boolean = false,//是否可以选中，默认不可
    //可以选中的icon的url地址
    var iconCheckedFileUrl : String? = null
) : java.io.Serializable {
    //对应服务器的navigationList中的数据模型
    data class LabelBean(
        val moduleType: String? = "",
        val appIcon: String? = "",
        val name: String? = "",
        val url: String? = "",
        val id: String? = ""
    ) : java.io.Serializable
    /**
     * TYPE_RESOURCE and TYPE_NATIVE_RES carry the same comment but hold different strings, so
     * matching must use the exact value.
     */
    companion object {
        const val TYPE_HOME = "HOME"                //首页
        const val TYPE_MINE = "MINE"                //我的
        const val TYPE_NAVIGATION = "NAVIGATION"    //导航
        const val TYPE_RESOURCE = "RESOURCE"        //原生资源首页
        const val TYPE_NATIVE_RES = "TYPE_NATIVE_RES" //原生资源首页
        const val TYPE_NATIVE_TASK = "TYPE_NATIVE_TASK" //去学习
        const val TYPE_NATIVE_DIS = "TYPE_NATIVE_DIS" //学习进展
    }
}
