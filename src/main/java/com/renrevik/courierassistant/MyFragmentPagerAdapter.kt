/*
 * Supplies five fragments, all created once in init, to a pager. getItem maps page index 0 to 4
 * onto them, and destroyItem only prints the position without passing the call on to
 * FragmentPagerAdapter, so pages that leave the pager are not detached.
 */
package com.renrevik.courierassistant

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Must match the number of branches in getItem, or the pager asks for a position that has no
     * fragment.
     */
    private  val PAGER_COUNT = 5

    val PAGE_ONE = 0
    val PAGE_TWO = 1
    val PAGE_THREE = 2
    val PAGE_FOUR = 3
    val PAGE_FIVE = 4

    private val myFragment1: Fragment
    private val myFragment2: Fragment
    private val myFragment3: Fragment
    private val myFragment4: Fragment
    private val myFragment5: Fragment


    override fun getCount(): Int {
        return PAGER_COUNT
    }
    override fun instantiateItem(vg: ViewGroup, position: Int): Any {
        return super.instantiateItem(vg, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        println("position Destory$position")
    }

    /**
     * Returns the same instance on every call; FragmentPagerAdapter asks for an item only when the
     * FragmentManager holds no fragment for that position yet.
     */
    override fun getItem(position: Int): Fragment {
        var fragment:Fragment? = null
        when (position) {
            PAGE_ONE -> fragment = myFragment1
            PAGE_TWO -> fragment = myFragment2
            PAGE_THREE -> fragment = myFragment3
            PAGE_FOUR -> fragment = myFragment4
            PAGE_FIVE -> fragment = myFragment5
        }
        // Any position outside 0 to 4 leaves fragment null, and !! then throws.
        return fragment!!
    }

    init {
        myFragment1 = MapFragment()
        myFragment2 = ScanFragment()
        myFragment3 = QrcodeFragment()
        myFragment4 = ListDataFragment()
        myFragment5 = SettingsFragmentold()
    }
}
