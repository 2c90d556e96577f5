/*
 * Sends JDMA analytics: page views through sendPvData and clicks through sendClickEvent.
 * sendClickEvent fills a ClickInterfaceParam with the event id, page id and name, optional JSON
 * text, and the login pin read from UserUtils.getWJLoginHelper() at send time. Each page helper
 * passes the stored application context, its own fixed page id and its optional JSONObject turned
 * into a string. The @JvmStatic/@JvmOverloads pairs let Java call these as static methods and
 * leave out defaulted trailing arguments.
 */
package com.jd.dh.common.statistics

import android.content.Context
import com.jd.dh.common.Constants
import com.jd.dh.common.utils.UserUtils
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.PvInterfaceParam
import org.json.JSONObject

object JDMABaseUtils {


    /**
     * pageName defaults to pageId, so sendPvData("a") sends "a" as both page_id and page_name. A
     * null passed explicitly goes through as the page name. The event uses Constants.mAppContext,
     * so callers supply no Context.
     */
    @JvmStatic
    @JvmOverloads
    fun sendPvData(pageId: String, pageName: String? = pageId) {
        val param = PvInterfaceParam()
        param.page_id = pageId
        param.page_name = pageName
        param.pin = UserUtils.getWJLoginHelper().getPin()
        JDMA.sendPvData(Constants.mAppContext, param)
    }

    @JvmStatic
    @JvmOverloads
    fun sendClickEvent(
        context: Context,
        eventId: String,
        pageId: String,
        jsonObject: String?,
        pageName: String = pageId
    ) {
        val clickInterfaceParam = ClickInterfaceParam()
        clickInterfaceParam.event_id = eventId
        // The pin is read on every call, so each event carries whichever account is logged in when
        // it is sent.
        clickInterfaceParam.pin = UserUtils.getWJLoginHelper().getPin()
        clickInterfaceParam.page_id = pageId
        clickInterfaceParam.page_name = pageName
        // jsonParam is set only when text is given; with null it keeps whatever value
        // ClickInterfaceParam starts with.
        if (jsonObject != null) {
            clickInterfaceParam.jsonParam = jsonObject
        }
        JDMA.sendClickData(context, clickInterfaceParam)
    }

    @JvmOverloads
    @JvmStatic
    fun sendHomeClickEvent(eventId: String, param: JSONObject? = null) {
        // param?.toString() turns a null JSONObject into null, which sendClickEvent skips.
        // pageName is left out, so page_name equals this page id.
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_home", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendMyPageClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_mine", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendDoctorInfoClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_my_edit", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendSettingClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_setting", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendGeneralSettingClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_setting_general", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendWaitForTakeClickEvent(eventId: String, param: JSONObject? = null) {
        // Every helper below follows the same pattern; only the fixed page id string differs, and
        // it is sent exactly as written.
        sendClickEvent(
            Constants.mAppContext,
            eventId,
            "JDDoctorPet_home_waitingfortake2",
            param?.toString()
        )
    }

    @JvmOverloads
    @JvmStatic
    fun sendWaitForTakeDetailClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(
            Constants.mAppContext,
            eventId,
            "JDDoctorPet_home_waitingfortake_details",
            param?.toString()
        )
    }

    @JvmOverloads
    @JvmStatic
    fun sendMyStudioClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_home_mystudio", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendChatClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_chat", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendInquirySettingClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorpet_inquirysetting", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendInviteDoctorBaseInfoClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_invitedoctor_basicinformation", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendInviteDoctorCertClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_invitedoctor_Certification", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendInviteDoctorAwaitingModerationClickEvent(eventId: String, param: JSONObject? = null) {
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_invitedoctor_AwaitingModeration", param?.toString())
    }

    @JvmOverloads
    @JvmStatic
    fun sendChatPrescriptionClickEvent(eventId: String, param: JSONObject? = null) {
        // Given a JSONObject with key "k" set to 1, this sends jsonParam {"k":1} under this page
        // id, with the same text as page_name.
        sendClickEvent(Constants.mAppContext, eventId, "JDDoctorPet_chat_prescription", param?.toString())
    }
}
