/*
 * Holds the function-id strings used to name remote API calls, grouped under section banners. Each
 * entry is a compile-time const in a singleton object, so uses are inlined as plain strings and
 * there is no state or call order to respect. Most values equal their constant's name. The
 * exceptions are amos_saas_queryPetsDisease and amos_saas_queryChsiveRxDetail, which map to
 * jdd_-prefixed strings; amos_saas_queryPetsDisease also has the same value as
 * jdd_queryPetsDisease near the end, so both send one id. CustomNetworkModule matches incoming
 * function ids against string literals equal to several of these values, not against the constants
 * themselves.
 */
package com.jd.dh.common.net

/**
 * @description: 接口地址
 **/
object ColorApiAddress {
    /**=================================问诊 开始================================*/

    const val jdd_queryDoctorQRCodeList = "jdd_queryDoctorQRCodeList"
    /**
     * Its value is identical to its name, so a search for the literal string also finds callers
     * that bypass this constant; renaming the constant alone leaves the id that is sent unchanged.
     */
    const val amos_getCenterMsgInfoByMsgId = "amos_getCenterMsgInfoByMsgId"
    /** 建档疾病查询 */
    const val amos_saas_queryPetsDisease = "jdd_queryPetsDisease"
    /** 拒绝接诊原因提交 */
    const val amos_refuseReasonSubmit = "amos_refuseReasonSubmit"
    //主动发起视频会话
    const val amos_saas_doctorStartVideo = "amos_saas_doctorStartVideo"

    /**
     * The value is compared as an exact, case-sensitive string wherever ids are matched, so its
     * spelling must be kept as written.
     */
    const val NHPICore_excuteFassScript = "NHPICore_excuteFassScript"

    /**
     * The amos_ prefix without saas marks an id distinct from any amos_saas_ entry with a similar
     * name; the two families are not interchangeable.
     */
    const val amos_getDiagOptionData = "amos_getDiagOptionData"
    //电子处方查询处方详情
    const val amos_saas_queryChsiveRxDetail = "jdd_queryComprehensiveRxDetailById"
    /**
     * Unlike amos_saas_queryChsiveRxDetail just above, whose value differs from its name, this
     * entry's value matches its name exactly.
     */
    const val amos_getDiagReasonDataList = "amos_getDiagReasonDataList"

    /**
     * Differs from amos_saas_end4Diag in the saas section; both exist as separate ids, so a caller
     * must pick the one its target call expects.
     */
    const val amos_diagEnd4Diag = "amos_diagEnd4Diag"

    //获取医生接诊状态
    const val amos_saas_getDoctorDiagnoseStatus = "amos_saas_getDoctorDiagnoseStatus"
    //设置医生接诊状态
    const val amos_saas_doctorSetDiagnoseStatus = "amos_saas_doctorSetDiagnoseStatus"

    /**
     * Content-id operations in the saas section (insert, delete, sort) use the amos_saas_ prefix;
     * this amos_reply_ id is a separate call.
     */
    const val amos_reply_updateByContentId = "amos_reply_updateByContentId"

    /**=================================问诊 结束================================*/
    /**=================================saas config接口 开始================================*/
    const val amos_isShouGangHospital = "amos_isShouGangHospital"

    /**=================================saas 开始================================*/
    /** 接诊 */
    const val amos_saas_receiveDiag = "amos_saas_receiveDiag"
    /** 转诊原因列表 */
    const val amos_saas_getQuitDiagReasonList = "amos_saas_getQuitDiagReasonList"
    /** 转诊 */
    const val amos_saas_transferDiagHandle = "amos_saas_transferDiagHandle"
    /** 拒绝接诊 */
    const val amos_saas_refuseDiag = "amos_saas_refuseDiag"
    /** 诊断单信息 */
    const val amos_saas_getDiagnoseInfo = "amos_saas_getDiagnoseInfo"
    /** 保存处方 */
    const val amos_saas_saveChsRx = "amos_saas_saveChsRx"
    /** 暂存处方 */
    const val amos_saas_tempSaveChsRx = "amos_saas_tempSaveChsRx"
    /** 确定处方 */
    const val amos_saas_submitChs = "amos_saas_submitChs"
    /** 查询某个处方单的详细信息 */
    const val amos_saas_queryDiagRxDetailByRxId = "amos_saas_queryDiagRxDetailByRxId"
    /** 查询医生信息修改审核未通过信息 */
    const val amos_saas_getDoctorUpdateAuditUnPassInfo = "amos_saas_getDoctorUpdateAuditUnPassInfo"
    /** 查询医生信息修改待审核信息 */
    const val amos_saas_getDoctorUpdateAuditWaitInfo = "amos_saas_getDoctorUpdateAuditWaitInfo"
    /** 推送诊断卡片 */
    const val amos_saas_pushDiagCard = "amos_saas_pushDiagCard"
    /** 处方药品操作 */
    const val amos_saas_operateChsRxDrug = "amos_saas_operateChsRxDrug"

    /** 获取基础诊断单列表 */
    const val amos_saas_getBaseDiagOrderList = "amos_saas_getBaseDiagOrderList"
    /** 获取随访包 */
    const val amos_saas_getFollowUpPackage = "amos_saas_getFollowUpPackage"
    /** 赠送随访包 */
    const val amos_saas_giveFollowUpPackage = "amos_saas_giveFollowUpPackage"

    /** 查询手写签名协议 */
    const val amos_saas_queryAgreementHandWritten = "amos_saas_queryAgreementHandWritten"

    /** 根据处方ID列表查询处方信息 */
    const val amos_saas_getRxInfoListByRxIdList = "amos_saas_getRxInfoListByRxIdList"


    /**=================================saas 结束================================*/
    /**=================================一体机 开始================================*/
    /** 查询医生二维码 */
    const val amos_saas_queryDoctorQrCode = "amos_saas_queryDoctorQrCode"
    /** 通讯录接口 */
    const val amos_saas_queryAffiliationList = "amos_saas_queryAffiliationList"
    /**  查询聊天消息记录 */
    const val amos_saas_queryChatMessage = "amos_saas_queryChatMessage"
    /** 计算未读消息总数 */
    const val amos_saas_calTotalUnreadNum = "amos_saas_calTotalUnreadNum"

    /** 根据医生pin查询所在组 */
    const val amos_saas_findGroupByDoctorPin = "amos_saas_findGroupByDoctorPin"
    /** 根据groupId查询所有成员 */
    const val amos_saas_findGroupInfoByGroupId = "amos_saas_findGroupInfoByGroupId"
    /** 查询职业列表 */
    const val amos_saas_queryProfessionList = "amos_saas_queryProfessionList"
    /** 查询职称列表 */
    const val amos_saas_queryTitleByProfession = "amos_saas_queryTitleByProfession"
    /** 查询医院列表 */
    const val amos_saas_queryHospitalByName = "amos_saas_queryHospitalByName"
    /** 查询科室列表 */
    const val amos_saas_queryDepartByProfession  = "amos_saas_queryDepartByProfession"
    /** 查询可服务科室列表 */
    const val amos_saas_getCanServiceDepartments  = "amos_saas_getCanServiceDepartments"
    /** 查询所有科室 */
    const val amos_saas_queryAllProfessionDepart  = "amos_saas_queryAllProfessionDepart"
    /** 新增内容 */
    const val amos_saas_insertContent  = "amos_saas_insertContent"
    /** 新增分组 */
    const val amos_saas_insertGroup  = "amos_saas_insertGroup"
    /** 按内容ID删除 */
    const val amos_saas_deleteByContentIds  = "amos_saas_deleteByContentIds"
    /** 按分组ID删除 */
    const val amos_saas_deleteByGroupIds  = "amos_saas_deleteByGroupIds"
    /** 按内容ID排序 */
    const val amos_saas_sortByContentIds  = "amos_saas_sortByContentIds"
    /** 按分组ID排序 */
    const val amos_saas_sortByGroupIds  = "amos_saas_sortByGroupIds"
    /**
     * Not among the ids CustomNetworkModule routes specially, so a Flutter caller must put its
     * arguments in the nested params map.
     */
    const val amos_saas_enterDiagBaseInfo  = "amos_saas_enterDiagBaseInfo"
    /** 保存医生个人信息 */
    const val amos_saas_saveDoctorBaseInfo  = "amos_saas_saveDoctorBaseInfo"
    /** 修改医生信息（需审核） */
    const val amos_saas_updateDoctorByPinWithAudit  = "amos_saas_updateDoctorByPinWithAudit"
    /** 修改医生信息 */
    const val amos_saas_updateDoctorInfo  = "amos_saas_updateDoctorInfo"
    /** 获取历史诊断单列表 */
    const val amos_saas_getHisDiagnoseList  = "amos_saas_getHisDiagnoseList"
    /** 分页查询处方 */
    const val amos_saas_queryChsRxPage  = "amos_saas_queryChsRxPage"
    /**
     * Counterpart of amos_diagEnd4Diag under the saas prefix; changing one does not affect the
     * other.
     */
    const val amos_saas_end4Diag = "amos_saas_end4Diag"
    /** 提交医生回复信息 */
    const val amos_saas_submitDoctorReplyInfo  = "amos_saas_submitDoctorReplyInfo"
    /** 获取抢单列表 */
    const val amos_saas_getGrabOrderList  = "amos_saas_getGrabOrderList"
    /** 获取待接诊和待处方的列表 */
    const val amos_saas_getDoingDiagnoseList  = "amos_saas_getDoingDiagnoseList"
    /** 获取pet病症*/
    const val amos_saas_queryPetsSymptoms  = "amos_saas_queryPetsSymptoms"
    /** 查询医生状态 */
    const val amos_saas_queryDoctorStatusInfo  = "amos_saas_queryDoctorStatusInfo"
    /** 查询医生信息 */
    const val amos_saas_getDoctorInfo = "amos_saas_getDoctorInfo"
    /**
     * Unlike amos_saas_getDoctorInfo above, which CustomNetworkModule always sends with no
     * parameters, this id falls through to the generic branch and forwards whatever nested params
     * map Flutter supplies.
     */
    const val amos_saas_getAnswerDiagInfo = "amos_saas_getAnswerDiagInfo"
    /** 医生基础信息 */
    const val amos_saas_getBaseDoctorInfo = "amos_saas_getBaseDoctorInfo"
    /** 回调拨号 */
    const val amos_saas_mobileCallBack = "amos_saas_mobileCallBack"
    /** 查询宠物疾病 */
    const val jdd_queryPetsDisease = "jdd_queryPetsDisease"


    /**=================================一体机 结束================================*/


}
