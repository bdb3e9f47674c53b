/*
 * Supplies two DateGCFragment pages, start day and end day, with localized titles, and keeps each
 * created fragment in dateGCFragStar or dateGCFragFinish so callers can read it back.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.fragments.geoclose.DateGCFragment

class GCFragmentPagerAdapter(
    private val mContext: Context,
    fm: FragmentManager?
) : FragmentPagerAdapter(fm!!) {

    /**
     * Any position other than 0 or 1 gives a plain DateGCFragment that is not stored.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){
            0 ->{
                dateGCFragStar = DateGCFragment.newInstance(position)
                dateGCFragStar
            }
            1 -> {
                dateGCFragFinish = DateGCFragment.newInstance(position)
                dateGCFragFinish
            }
            else -> DateGCFragment()
        }

    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0 -> mContext.getString(R.string.select_day_start)
            1 -> mContext.getString(R.string.select_day_end)
            else -> null
        }
    }
    /**
     * Set only when getItem builds that page; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateGCFragStar: DateGCFragment
    lateinit var dateGCFragFinish: DateGCFragment

}
