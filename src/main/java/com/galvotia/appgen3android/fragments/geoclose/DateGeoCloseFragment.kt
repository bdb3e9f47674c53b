/*
 * Hosts a two-page date picker for a geo close. A ViewPager fed by GCFragmentPagerAdapter holds a
 * start page and a finish page, and the tabs are bound to it. Accept on page 0 saves the start
 * time, passes it to the finish page's calendar and moves to page 1. Accept on page 1 saves the
 * finish time and calls nextStep. Scroll-state changes repeat the same saves, and Cancel goes back
 * through the activity.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.GCFragmentPagerAdapter
import com.galvotia.appgen3android.fragments.BaseFragment

class DateGeoCloseFragment : BaseFragment(), View.OnClickListener {

    private var rootView: View? = null
    var buttonAccept: Button? = null
    var buttonCancel: Button? = null
    var adapter: GCFragmentPagerAdapter? = null

    /**
     * Set only by newInstance(type). A value of 1 opens the finish page, and the default of -1
     * opens the start page.
     */
    var type: Int = -1

    companion object{

        val TAG = DateGeoCloseFragment::class.qualifiedName

        fun newInstance(type: Int): DateGeoCloseFragment{
            return DateGeoCloseFragment().apply {
                this.type = type
            }
        }

        /**
         * Attaches args only when they are non-null. type keeps -1 here, so the view opens on the
         * start page.
         */
        fun newInstance(args: Bundle?) = DateGeoCloseFragment().apply {
            args?.let {
                arguments = args
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.buttonCancel -> {
                mActivity.onBackPressed()
            }
            R.id.buttonAccept -> {
                val viewPager = rootView?.findViewById<ViewPager>(R.id.viewpager) as ViewPager
                when(viewPager.currentItem){
                    0 -> {
                        // timeStar is read before saveTime runs, and that value goes to
                        // updateCalndarEnd. The !! throws if the adapter, start page or timeStar
                        // is null.
                        val timeStar = adapter?.dateGCFragStar?.timeStar
                        adapter?.dateGCFragStar?.saveTime()
                        adapter?.dateGCFragFinish?.updateCalndarEnd(timeStar!!)
                        viewPager.currentItem = 1
                    }
                    1 -> {
                        adapter?.dateGCFragFinish?.saveTime()
                        adapter?.dateGCFragFinish?.nextStep()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_date_geo_close, container, false)
        val viewPager = rootView?.findViewById<ViewPager>(R.id.viewpager) as ViewPager
        adapter = GCFragmentPagerAdapter(mContext, childFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING. On
                // settling, the start time is saved and passed on. When a drag begins, the finish
                // time is saved.
                when(state){
                    0 -> {
                        val timeStar = adapter?.dateGCFragStar?.timeStar
                        adapter?.dateGCFragStar?.saveTime()
                        adapter?.dateGCFragFinish?.updateCalndarEnd(timeStar!!)
                    }
                    1 -> {
                        adapter?.dateGCFragFinish?.saveTime()
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                
            }
        })
        viewPager.adapter = adapter

        val tabLayout = rootView?.findViewById<TabLayout>(R.id.sliding_tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)

        buttonCancel = rootView?.findViewById(R.id.buttonCancel)
        buttonAccept = rootView?.findViewById(R.id.buttonAccept)

        buttonAccept?.setOnClickListener(this)
        buttonCancel?.setOnClickListener(this)
        
        // Runs after the adapter and tabs are attached, so the pager has pages to select from.
        if(type == 1){
            viewPager.currentItem = 1
        }

        return rootView
    }

}
