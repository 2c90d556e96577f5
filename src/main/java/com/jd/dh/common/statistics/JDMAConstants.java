/*
 * String keys for the analytics calls made elsewhere: Page holds page keys and Event holds event
 * keys. Only the string values are reported, and in several places a value differs from its field
 * name: fields named my_ often send home_ or mine_ values. Any code that matches reported keys
 * must use the values, not the field names.
 */
package com.jd.dh.common.statistics;

public class JDMAConstants {

    /**
     * The waiting-for-take page value ends in a trailing 2, which keeps it distinct from the Event
     * key JDDoctorPet_home_waitingfortake that has no suffix.
     */
    public static class Page {
        /*页面pageKey常量*/
        /*首页*/
        public static final String JDDoctorPet_home = "JDDoctorPet_home";
        /*待接诊*/
        public static final String JDDoctorPet_my_waitingfortake = "JDDoctorPet_home_waitingfortake2";
        /*我的工作台*/
        public static final String JDDoctorPet_my_mystudio = "JDDoctorPet_home_mystudio";
        /*待接诊详情*/
        public static final String JDDoctorPet_my_waitingfortake_details = "JDDoctorPet_home_waitingfortake_details";
        /*我的*/
        public static final String JDDoctorPet_mine = "JDDoctorPet_mine";
        /*设置*/
        public static final String JDDoctorPet_setting = "JDDoctorPet_setting";
        /*医生问诊设置*/
        public static final String JDDoctorpet_inquirysetting = "JDDoctorpet_inquirysetting";
        /*完善信息*/
        public static final String JDDoctorPet_invitedoctor_Certification = "JDDoctorPet_invitedoctor_Certification";
        /**
         * The invite-doctor pages share the JDDoctorPet_invitedoctor_ prefix, and the Event keys
         * below extend these values with a control name.
         */
        public static final String JDDoctorPet_invitedoctor_AwaitingModeration = "JDDoctorPet_invitedoctor_AwaitingModeration";
        public static final String JDDoctorPet_invitedoctor_basicinformation = "JDDoctorPet_invitedoctor_basicinformation";

        /**
         * Page.JDDoctorPet_my_edit is "JDDoctorPet_my_edit", while Event.JDDoctorPet_my_edit is
         * "JDDoctorPet_mine_edit", so the same field name yields different strings depending on
         * which nested class is used.
         */
        public static final String JDDoctorPet_my_edit = "JDDoctorPet_my_edit";
        /*设置常规*/
        public static final String JDDoctorPet_setting_general = "JDDoctorPet_setting_general";

        /**
         * Unlike every other page key, this value carries no JDDoctorPet prefix.
         */
        public static final String IM = "IM";
        /*聊天*/
        public static final String JDDoctorPet_chat = "JDDoctorPet_chat";
        /*开处方*/
        public static final String JDDoctorPet_chat_prescription = "JDDoctorPet_chat_prescription";

    }

    /**
     * Most event keys are a page value followed by an underscore and a control name, for example
     * "JDDoctorPet_home_notification".
     */
    public static class Event {
        /*事件eventkey常量*/

        public static final String JDDoctorpet_inquirysetting_Imsettingbutton = "JDDoctorpet_inquirysetting_Imsettingbutton";

        //首页事件
        public static final String JDDoctorPet_home_QualityCertification = "JDDoctorPet_home_QualityCertification";
        /**
         * Shares its text with Page.JDDoctorPet_my_waitingfortake except for that key's trailing
         * 2.
         */
        public static final String JDDoctorPet_home_waitingfortake = "JDDoctorPet_home_waitingfortake";
        /**
         * In this block, fields named my_ report under the home_ prefix; this one sends
         * "JDDoctorPet_home_waitingfortake_openinquiry".
         */
        public static final String JDDoctorPet_my_waitingfortake_openinquiry = "JDDoctorPet_home_waitingfortake_openinquiry";
        public static final String JDDoctorPet_my_waitingfortake_refresh="JDDoctorPet_home_waitingfortake_refresh";
        public static final String JDDoctorPet_home_waitingforinquiry="JDDoctorPet_home_waitingforinquiry";
        public static final String JDDoctorPet_home_waitingforreply="JDDoctorPet_home_waitingforreply";
        public static final String JDDoctorPet_home_toolbox_platform="JDDoctorPet_home_toolbox_platform";
        public static final String JDDoctorPet_my_mystudio_waitingforinquiry="JDDoctorPet_home_mystudio_waitingforinquiry";
        public static final String JDDoctorPet_my_mystudio_waitingforreply="JDDoctorPet_home_mystudio_waitingforreply";
        /**
         * The one value in this block that uses the mine_ prefix instead of home_.
         */
        public static final String JDDoctorPet_my_toolbox_platform="JDDoctorPet_mine_toolbox_platform";
        public static final String JDDoctorPet_my_mystudio_finishinquiry="JDDoctorPet_home_mystudio_finishinquiry";
        public static final String JDDoctorPet_home_notification="JDDoctorPet_home_notification";
        public static final String JDDoctorPet_home_edit="JDDoctorPet_home_edit";


        /**
         * The two detail-page buttons differ in prefix: reception reports under home_, while
         * transferdiagnose keeps my_ in its value.
         */
        public static final String JDDoctorPet_my_waitingfortake_details_reception="JDDoctorPet_home_waitingfortake_details_reception";
        public static final String JDDoctorPet_my_waitingfortake_details_transferdiagnose="JDDoctorPet_my_waitingfortake_details_transferdiagnose";
        /**
         * These events extend Page.JDDoctorPet_invitedoctor_basicinformation with the field being
         * edited or confirmed.
         */
        public static final String JDDoctorPet_invitedoctor_basicinformation_name="JDDoctorPet_invitedoctor_basicinformation_name";
        public static final String JDDoctorPet_invitedoctor_basicinformation_Department="JDDoctorPet_invitedoctor_basicinformation_Department";
        public static final String JDDoctorPet_invitedoctor_basicinformation_Title="JDDoctorPet_invitedoctor_basicinformation_Title";
        public static final String JDDoctorPet_invitedoctor_basicinformation_code="JDDoctorPet_invitedoctor_basicinformation_code";
        public static final String JDDoctorPet_invitedoctor_basicinformation_confirebasicinformation="JDDoctorPet_invitedoctor_basicinformation_confirebasicinformation";
        /**
         * Spellings such as "confire" are part of the key string as sent, so changing them changes
         * the key that is reported.
         */
        public static final String JDDoctorPet_invitedoctor_Certification_confireQualificationinformation="JDDoctorPet_invitedoctor_Certification_confireQualificationinformation";
        public static final String JDDoctorPet_invitedoctor_AwaitingModeration_return="JDDoctorPet_invitedoctor_AwaitingModeration_return";

        /**
         * Profile-edit controls report under JDDoctorPet_my_edit_, matching the Page key for the
         * edit page rather than the mine_edit value of Event.JDDoctorPet_my_edit.
         */
        public static final String JDDoctorPet_my_edit_photo="JDDoctorPet_my_edit_photo";
        public static final String JDDoctorPet_my_edit_title="JDDoctorPet_my_edit_title";
        public static final String JDDoctorPet_my_edit_organization="JDDoctorPet_my_edit_organization";
        public static final String JDDoctorPet_my_edit_profession="JDDoctorPet_my_edit_profession";
        public static final String JDDoctorPet_my_edit_intorduction="JDDoctorPet_my_edit_intorduction";
        /**
         * Certification-page controls; here each value is identical to its field name.
         */
        public static final String   JDDoctorPet_invitedoctor_Certification_head="JDDoctorPet_invitedoctor_Certification_head";
        public static final String   JDDoctorPet_invitedoctor_Certification_Certificationphoto="JDDoctorPet_invitedoctor_Certification_Certificationphoto";
        public static final String   JDDoctorPet_invitedoctor_Certification_skill="JDDoctorPet_invitedoctor_Certification_skill";
        public static final String   JDDoctorPet_invitedoctor_Certification_Introduction="JDDoctorPet_invitedoctor_Certification_Introduction";
        public static final String   JDDoctorPet_invitedoctor_Certification_Certificationdate="JDDoctorPet_invitedoctor_Certification_Certificationdate";


        /**
         * Skip control on the certification page, under the same prefix as the entries above.
         */
        public static final String   JDDoctorPet_invitedoctor_Certification_skip="JDDoctorPet_invitedoctor_Certification_skip";

        /**
         * Unlike the rest of Event, this value does not start with the JDDoctorPet prefix.
         */
        public static final String MInternetPetHospital_InquirySocket_CommodityCard="MInternetPetHospital_InquirySocket_CommodityCard";
        /*我的事件*/
        public static final String JDDoctorPet_my_edit="JDDoctorPet_mine_edit";
        /**
         * The mine-page entries for contact, feedback, doctorgroup and setting send mine_ values,
         * but the setting sub-page events from about onward keep my_setting_ in the value.
         */
        public static final String JDDoctorPet_my_contact="JDDoctorPet_mine_contact";
        public static final String JDDoctorPet_my_feedback="JDDoctorPet_mine_feedback";
        public static final String JDDoctorPet_my_doctorgroup="JDDoctorPet_mine_doctorgroup";
        public static final String JDDoctorPet_my_setting="JDDoctorPet_mine_setting";
        public static final String JDDoctorPet_my_setting_about="JDDoctorPet_my_setting_about";
        public static final String JDDoctorPet_my_setting_accountcancellation="JDDoctorPet_my_setting_accountcancellation";
        public static final String JDDoctorPet_my_setting_general="JDDoctorPet_my_setting_general";
        public static final String JDDoctorPet_my_setting_privacy="JDDoctorPet_my_setting_privacy";
        public static final String JDDoctorPet_my_setting_tos="JDDoctorPet_my_setting_tos";

        //加对应环节的事件
        public static final String JDDoctorPet_my_edit_skill = "JDDoctorPet_my_edit_skill";

        //开处方事件
        public static final String JDDoctorPet_chat_prescription_prescribe = "JDDoctorPet_chat_prescription_prescribe";
        //修改照片
        public static final String JDDoctorPet_chat_updatephoto = "JDDoctorPet_chat_updatephoto";

        /*设置常规*/
        public static final String JDDoctorPet_my_setting_general_privacysetting="JDDoctorPet_my_setting_general_privacysetting";
        /**
         * General-settings controls extend JDDoctorPet_my_setting_general, the Event key for
         * opening that page, while the Page key for the page itself is
         * JDDoctorPet_setting_general, without my_.
         */
        public static final String JDDoctorPet_my_setting_general_clearcache="JDDoctorPet_my_setting_general_clearcache";



        /**
         * Chat-screen controls share the value prefix of Page.JDDoctorPet_chat.
         */
        public static final String JDDoctorPet_chat_camera = "JDDoctorPet_chat_camera";
        public static final String JDDoctorPet_chat_quickreply = "JDDoctorPet_chat_quickreply";
        public static final String JDDoctorPet_chat_inquirychat = "JDDoctorPet_chat_inquirychat";

        /*推送商品*/
        public static final String JDDoctorPet_chat_pushproduct = "JDDoctorPet_chat_pushproduct";
        /*转诊*/
        public static final String JDDoctorPet_chat_transferdiagnose = "JDDoctorPet_chat_transferdiagnose";
        /*综合建议*/
        public static final String JDDoctorPet_chat_comprehensivesuggestions = "JDDoctorPet_chat_comprehensivesuggestions";
        /*病历*/
        public static final String JDDoctorPet_chat_inquirydetail = "JDDoctorPet_chat_inquirydetail";
        /*结束问诊*/
        public static final String JDDoctorPet_chat_finishdiagnose = "JDDoctorPet_chat_finishdiagnose";

    }

}
