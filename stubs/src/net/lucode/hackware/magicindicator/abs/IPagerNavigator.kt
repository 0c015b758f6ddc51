/*
 * Stand-in for MagicIndicator: what a MagicIndicator shows and hands the pager's callbacks to.
 */
package net.lucode.hackware.magicindicator.abs

interface IPagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onAttachToMagicIndicator()
}
