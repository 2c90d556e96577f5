/*
 * Serves the Flutter container's network requests. The function_id param selects an id, a
 * parameter map is built, and handleFlutterNetRequest forwards both through HttpSettingsUtils,
 * reporting the result to the NetCallBack. Six ids are handled explicitly, mostly by building or
 * extending the map with the login pin, a fixed versionNo, department codes or top-level fields.
 * Any other id forwards the nested params map untouched. An empty or missing function_id gets no
 * callback at all.
 */
package com.jd.dh.flutter.flutter.bridge

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.jd.dh.common.Constants
import com.jd.dh.common.tools.network.HttpSettingsUtils
import com.jd.dh.common.tools.network.handleResponse
import com.jd.dh.common.user.doc.DoctorInfoManager
import com.jd.dh.common.utils.UserUtils
import com.belneza.jdf_container_plugin.components.network.internal.NetCallBack
import com.belneza.jdf_container_plugin.components.network.internal.Request
import com.belneza.jdf_container_plugin.components.network.protocol.IJDFNetwork
import com.belneza.jdf_container_plugin.container.IJDFComponent

class CustomNetworkModule : IJDFNetwork, IJDFComponent {
    override fun request(request: Request, netCallBack: NetCallBack) {
        val function_id = request.params.get("function_id") as String?
        Log.e("gt", "function_id:$function_id")
        if (!TextUtils.isEmpty(function_id)) {

            when(function_id){
                "amos_saas_doctorSetDiagnoseStatus"->{
                    //参数没传
                    var map = HashMap<String, Any>()
                    if(request.params.get("params")!=null){
                        // The cast reuses the caller's map, so the department codes below are
                        // written into that same object.
                        map = request.params.get("params") as HashMap<String, Any>
                    }

                    // Looked up for the current pin; when no doctor info is returned, the codes
                    // are simply omitted.
                    val doctorInfo = DoctorInfoManager.getInstance()
                        .getDoctorInfo(Constants.mAppContext, UserUtils.getWJLoginHelper().getPin())
                    doctorInfo?.let {
                        map.put("firstDepartmentCode", doctorInfo.firstDepartmentId)
                        map.put("secondDepartmentCode", doctorInfo.secondDepartmentId)
                    }
                    handleFlutterNetRequest(function_id,netCallBack,map)
                }
                "amos_saas_getDoctorInfo"->{
                    // Sent with null params, so anything Flutter supplied is ignored.
                    handleFlutterNetRequest(function_id,netCallBack)
                }
                "amos_saas_getDoctorUpdateAuditUnPassInfo"->{
                    val map = HashMap<String, Any>()
                    map.put("pin", UserUtils.getWJLoginHelper().getPin())
                    map.put("versionNo", "1.9.0")

                    handleFlutterNetRequest(function_id,netCallBack,map)
                }
                "amos_saas_getDoctorUpdateAuditWaitInfo"->{
                    val map = HashMap<String, Any>()
                    map.put("pin", UserUtils.getWJLoginHelper().getPin())

                    // Requires modifiedItem as a top-level Int in request.params.
                    map.put("modifiedItem", request.params.get("modifiedItem") as Int)
                    map.put("versionNo", "1.9.0")

                    handleFlutterNetRequest(function_id,netCallBack,map)
                }
                "amos_saas_getDiagnoseInfo"->{
                    val map = HashMap<String, Any>()
                    // Read from the top level of request.params, not the nested map; a missing
                    // value becomes an empty string.
                    map.put("diagId", request.params.get("diagId") ?:"")
                    map.put("userPin", request.params.get("userPin") ?:"")

                    handleFlutterNetRequest(function_id,netCallBack,map)
                }
                "amos_saas_receiveDiag"->{
                    val map = HashMap<String, Any>()
                    map.put("diagId", request.params.get("diagId") ?:"")
                    handleFlutterNetRequest(function_id,netCallBack,map)
                }
                else->{
                    //参数没传
                    var map: HashMap<String, Any>? = null
                    if(request.params.get("params")!=null){
                        map = request.params.get("params") as HashMap<String, Any>
                    }

                    // The emptiness check above makes the !! hold.
                    handleFlutterNetRequest(function_id!!,netCallBack,map)
                }
            }


        }
    }


    private fun handleFlutterNetRequest(
        function_id:String,
        netCallBack: NetCallBack,
        params: HashMap<String,Any>? = null){
        // onSuccess gets each value emitted after handleResponse; onError gets only the
        // throwable's message, which may be null.
        HttpSettingsUtils.httpSettingCallForFlutter(function_id, params).handleResponse()
            .subscribe({ netCallBack.onSuccess(it) },
                { netCallBack.onError(it.message) }
            )
    }

    /**
     * Nothing to set up; the module keeps no state.
     */
    override fun init(context: Context) {
    }
}
