/*
 * Stand-in for MagicIndicator: a title of a CommonNavigator, told when its page is (de)selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)
}
