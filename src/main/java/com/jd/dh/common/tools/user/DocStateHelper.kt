/*
 * Derives and persists a doctor's audit state as a four-digit decimal code: a fixed leading 1
 * followed by one digit each for the qualification, practice and open-service statuses.
 * convertState builds that code from the raw statuses and looks it up among the DocState values by
 * index. getState and updateState read and write the code in GlobalPersist under STATE_KEY, while
 * getDocStateIntArray and updateDocSingleState read or replace single digits of the stored code.
 */
package com.jd.dh.common.tools.user

import com.jd.dh.common.AppParam
import com.jd.dh.common.tools.persist.GlobalPersist
import com.jd.dh.common.user.bean.HomeDoctorAuditInfo

class DocStateHelper {
    companion object {
        const val STATE_KEY = "st"
        /**
         * 未开始
         */
        const val STATE_NOT : Short= 0
        /**
         * 审核中
         */
        const val STATE_ING : Short= 1
        /**
         * 已完成
         */
        const val STATE_DONE : Short= 2
        /**
         * 审核失败
         */
        const val STATE_FAILED : Short= 3
        /**
         * 医生执业资质状态
         */
        const val POSITION_QUALIFICATION_STATUS : Short= 1
        /**
         * 医生资格证状态
         */
        const val POSITION_PRACTICE_STATUS : Short= 2
        /**
         * 开通基本服务执业资质状态
         */
        const val POSITION_OPENSERVICE_STATUS : Short= 3

        @JvmStatic
        fun convertState(docStateInt: Int): DocState {
            // Falls back to UNKOWN when no DocState has an index equal to the code; the first
            // match in declaration order wins.
            var docState: DocState = DocState.UNKOWN
            for (value in DocState.values()) {
                if (value.index == docStateInt) {
                    docState = value
                    break
                }
            }
            return docState
        }

        @JvmStatic
        fun convertState(info: HomeDoctorAuditInfo): DocState {
            // A null status becomes -1, and each when below maps -1 to STATE_NOT.
            return convertState(info.qualificationStatus?:-1, info.practiceStatus?:-1, info.openServiceStatus?:-1)
        }

        /**
         * 开通基本服务
         *  0：未完成
         *  1：已完成
         */
        @JvmStatic
        fun convertState(qualificationStatus: Short, practiceStatus: Short, openServiceStatus: Short): DocState {
            var docState: Short = STATE_NOT
            // Qualification 4 and 5 count as done, like 2; any value outside 0–5 leaves STATE_NOT.
            when (qualificationStatus) {
                (0).toShort() -> docState = STATE_NOT
                (1).toShort() -> docState = STATE_ING
                (2).toShort() -> docState = STATE_DONE
                (3).toShort() -> docState = STATE_FAILED
                (4).toShort() -> docState = STATE_DONE
                (5).toShort() -> docState = STATE_DONE
            }
            // The leading 1 keeps zero digits from being lost when the string is parsed. For
            // example, qualification 4, practice 2 and open service 1 give the digits 1, 2, 2, 2,
            // so code 1222 is looked up.
            var docState2 = "1" + docState
            when (practiceStatus) {
                // Practice statuses 0 and 1 both read as in progress.
                0.toShort(), 1.toShort() -> docState2 += STATE_ING.toString()
                2.toShort() -> docState2 += STATE_DONE.toString()
                3.toShort() -> docState2 += STATE_FAILED.toString()
                (-1).toShort() -> docState2 += STATE_NOT.toString()
                else -> docState2 += STATE_NOT.toString()
            }
            when (openServiceStatus) {
                0.toShort() -> docState2 += STATE_NOT.toString()
                1.toShort() -> docState2 += STATE_DONE.toString()
                else -> docState2 += STATE_NOT.toString()
            }

            return convertState(Integer.valueOf(docState2))
        }

        @JvmStatic
        fun getDocStateIntArray(): IntArray {
            val array = IntArray(3)
            val state = getState()
            // Drops the leading 1 and splits the rest into digits, so 1230 gives [2, 3, 0].
            array[0] = state / 100 % 10
            array[1] = state / 10 % 10
            array[2] = state % 10
            return array
        }

        @JvmStatic
        fun isNeedSetPrice(info: HomeDoctorAuditInfo): Boolean {
            // True only for qualification status 2 or 4; null or any other value gives false.
            return info.qualificationStatus == 2.toShort() || info.qualificationStatus == 4.toShort()
        }

        @JvmStatic
        fun getState(): Int {
            // Until something is stored, the NOT_NOT_NOT index is returned.
            return GlobalPersist.get(AppParam.application).getInt(STATE_KEY, DocState.NOT_NOT_NOT.index)
        }

        @JvmStatic
        fun updateState(stateIndex: Int) {
            GlobalPersist.get(AppParam.application).edit().putInt(STATE_KEY, stateIndex).apply()
        }

        /**
         * @param position 1-3
         * @param state 0-3
         */
        @JvmStatic
        fun updateDocSingleState(position: Int, state: Int) {
            // Index 0 of this string is the leading 1, so positions 1–3 address the qualification,
            // practice and open-service digits. For example, stored 1200 with position 2 and state
            // 3 becomes 1230. The position must lie inside the string.
            val docState = getState().toString()
            val charArray = docState.toCharArray()
            charArray[position] = java.lang.Character.forDigit(state, 10)
            val newDocState = String(charArray)
            updateState(Integer.valueOf(newDocState))
        }
    }
}
