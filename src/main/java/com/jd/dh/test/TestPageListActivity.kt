/*
 * A test screen whose buttons each run one independent action. One fetches a video URL through a
 * coroutine API service and logs the result. Others open deep links typed into text fields, or
 * reset stored ad data in the preferences store and AdManager. The activity itself keeps no state,
 * so handlers can run in any order. Web links go through openWebPage, which wraps them into an
 * openApp jump string before handing them to BerlinOpenApp.
 */
package com.jd.dh.test

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jd.dh.R
import com.jd.dh.common.AppParam
import com.jd.dh.common.ad.AdManager
import com.jd.dh.common.apiservice.APIService
import com.jd.dh.common.tools.network.NormalHttpUtils
import com.jd.dh.common.utils.JDSpUtils
import com.jd.dh.common.utils.newly.throttleClicks
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp
import com.jd.sentry.performance.activity.core.trace.StartUpTrace
import com.weltetia.jdma.common.utils.LogUtil
import kotlinx.coroutines.launch

class TestPageListActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The start is recorded before super.onCreate so the startup trace also covers the
        // superclass work and the layout inflation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.test.TestPageListActivity")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_page)
        findViewById<Button>(R.id.btnVideoNet)?.setOnClickListener {
            // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // before the response arrives.
            lifecycleScope.launch {
                val service = NormalHttpUtils.withCoroutinesNormal(APIService::class.java)
                val response =
                    service.getVideoUrl(",", "c3VyZXkudmlkZW8vNzkzNGE3OTdmNzQwMGVjOTYyZjdkYzE4MDlkNDM0MjYubXA0",1000,"","2")
                // A null response logs "error". A response whose data is null still takes this
                // branch, and logs the text "null" for both fields because toString is called on
                // the nullable value.
                if (response != null) {
                    Log.e("==>>>1:",response.data?.url.toString())
                    Log.e("==>>>1:",response.data?.firstImage.toString())
                }else{
                    Log.e("==>>>2:","error")
                }
            }
        }
        findViewById<Button>(R.id.btnOpen)?.setOnClickListener {
            findViewById<EditText>(R.id.etOpen)?.let {
                val openAppUrl = it.text?.toString()?.trim()
                // Only a null text skips the call; an input of only spaces trims to an empty
                // string and is still passed on.
                if(openAppUrl!=null){
                    BerlinOpenApp.getInstance().openApp(this, openAppUrl)
                }

            }
        }


        findViewById<Button>(R.id.btnNewWeb)?.setOnClickListener {
            findViewById<EditText>(R.id.etNewWeb)?.let {
                it.text?.toString()?.trim()?.apply {
                    if(contains("useNewJdDoctorCommonWebViewPlugin=1")){
                        openWebPage(this)
                    }else if(contains("?")){
                        openWebPage("$this&useNewJdDoctorCommonWebViewPlugin=1")
                    }else{
                        openWebPage("$this?useNewJdDoctorCommonWebViewPlugin=1")
                    }
                }
            }
        }

        findViewById<Button>(R.id.btnClearLaputaDialogAd)?.throttleClicks {
            JDSpUtils.all()?.forEach {
                // Matches keys with the "laputa_ad_" prefix; a null key makes the safe call yield
                // null, which is not true, so such entries are skipped.
                if(it.key?.startsWith("laputa_ad_") == true){
                    JDSpUtils.remove(it.key!!)
                }
            }
        }

        findViewById<Button>(R.id.btnAddAdShowTime)?.throttleClicks {
            // Sets the stored ad's show count to 3 and saves it, then reads it back so the logs
            // show the id before and after the round trip.
            AdManager.getOldAd()?.let {
                it.showNum = 3
                AdManager.putAd(it)
                LogUtil.e("PortalActivity","广告id==>>${it.id}")
                val newId = AdManager.getOldAd()
                LogUtil.e("PortalActivity","广告id==>>${AdManager.getOldAd()?.id} newId: ${newId?.id}")
            }
        }


        findViewById<Button>(R.id.btnClearAdShowTime)?.throttleClicks {
            AdManager.getOldAd()?.let {
                // An ad without an id is cleared under an empty-string key.
                AdManager.clearAdShowTimes(it.id?:"")

            }
        }



    }

    private fun openWebPage(url:String){
       // The URL is placed verbatim as the url field of a JSON params object with category "jump"
       // and des "m".
       val openApp = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"${url}\"}"
        LogUtil.e("openWebPage",openApp)
        // Uses the application context rather than the activity.
        BerlinOpenApp.getInstance().openApp(AppParam.application, openApp)
    }
}
