/*
 * Supplies the pages of a setup wizard to a pager, choosing between two page sequences by the
 * origin string passed to setWizardIntentOrigin. The verify-code flow gets two pages,
 * notifications then symbology; any other origin gets three, with the conditions page first. Call
 * setContext before setWizardIntentOrigin, and call setCustomViewPager (and setInterfaz outside
 * the verify-code flow) before the pager asks for items, because these are lateinit fields.
 * getItem stores the last page it built, and its position, in shared fields that changeNetwork and
 * getFragment read.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.fragments.FragmentsWizardKotlin.FragmentActiveNotifications
import com.galvotia.appgen3android.fragments.FragmentsWizardKotlin.FragmentConditions
import com.galvotia.appgen3android.fragments.FragmentsWizardKotlin.FragmentSymbology
import com.galvotia.appgen3android.interfaces.clickOptions

@Suppress("DEPRECATION")
class WizardAdapter(private val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Page count for the full flow. getCount lowers it to 2 for the verify-code flow, and nothing
     * raises it back to 3 afterwards.
     */
    private var fragmentCode = 3
    private lateinit var fragment: Fragment
    private var DialogVerifyCode = "DialogVerifyCode"
    private var loginIntent = "LoginActivity"
    private lateinit var wizardIntentOrigin : String
    private lateinit var context: Context
    /**
     * Position of the page most recently built by getItem, which changeNetwork checks.
     */
    private var posGeneral : Int = 0

    private lateinit var interfaz: clickOptions

    private var isThereAnyCarNotActivated = false
    private lateinit var userCurrent: String
    private lateinit var db: SQLiteDatabase
    private lateinit var dbFunctions : DBFunctions
    private lateinit var customViewPager : CustomViewPager

    init {
        this.wizardIntentOrigin = ""
        this.userCurrent = ""
    }

    fun setContext(context: Context){
        this.context = context
    }

    fun changeNetwork(conneted:Boolean){

        // FragmentActiveNotifications sits at position 1 only in the full flow, so the cast below
        // holds there. In the verify-code flow, position 1 is FragmentSymbology.
        if(wizardIntentOrigin != DialogVerifyCode){
            if(posGeneral == 1 ){
                (fragment as FragmentActiveNotifications).swEmail.isEnabled = conneted
                (fragment as FragmentActiveNotifications).swNoti.isEnabled = conneted
            }
        }
    }

    override fun getCount(): Int {
        if(wizardIntentOrigin == DialogVerifyCode){
            fragmentCode = 2
        }
        return fragmentCode
    }

    fun getFragment(): Fragment{
        return fragment
    }

    /**
     * Each call builds a new page instance. A position outside the flow's range leaves fragment
     * unchanged and returns the previous page, or throws if no page was built yet.
     */
    override fun getItem(position: Int): Fragment {
        posGeneral = position
        val isVerifyCodeFlow = (wizardIntentOrigin == DialogVerifyCode )

        //The verify-code flow has no conditions page
        if(isVerifyCodeFlow){
            when(position){
                 0 -> {
                     fragment = FragmentActiveNotifications.newInstance(customViewPager)
                }
                1 -> {
                    fragment = FragmentSymbology.newInstance(customViewPager)
                }
            }
        }else{
            when(position){
                0 -> {
                    fragment = FragmentConditions.newInstance(customViewPager, interfaz)
                }
                1 -> {
                    fragment = FragmentActiveNotifications.newInstance(customViewPager)
                }
                2 -> {
                    fragment = FragmentSymbology.newInstance(customViewPager)
                }
            }
        }
        return fragment
    }

    fun setCustomViewPager(customViewPager: CustomViewPager){
        this.customViewPager = customViewPager
    }

    fun setInterfaz(i: clickOptions) {
        this.interfaz = i
    }

    fun setWizardIntentOrigin(wizardIntentOrigin : String){
        this.wizardIntentOrigin = wizardIntentOrigin

        // Needs setContext first. Loads the current user, and whether any of that user's cars is
        // not activated, into fields.
        dbFunctions = DBFunctions(this.context)
        db = dbFunctions.instanceDB
        userCurrent = dbFunctions.getCurrentUser(db)
        isThereAnyCarNotActivated = dbFunctions.isThereAnyCarNotActivated(db, userCurrent)
    }
}
