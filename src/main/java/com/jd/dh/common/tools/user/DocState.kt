package com.jd.dh.common.tools.user

/**
 * The doctor's audit state as DocStateHelper codes it: 1, then the qualification, practice and
 * open-service digits (0 not started, 1 in progress, 2 done, 3 failed). UNKOWN is any other code.
 */
enum class DocState(val index: Int) {
    UNKOWN(-1),
    NOT_NOT_NOT(1000), NOT_NOT_DONE(1002),
    NOT_ING_NOT(1010), NOT_ING_DONE(1012),
    NOT_DONE_NOT(1020), NOT_DONE_DONE(1022),
    NOT_FAILED_NOT(1030), NOT_FAILED_DONE(1032),
    ING_NOT_NOT(1100), ING_NOT_DONE(1102),
    ING_ING_NOT(1110), ING_ING_DONE(1112),
    ING_DONE_NOT(1120), ING_DONE_DONE(1122),
    ING_FAILED_NOT(1130), ING_FAILED_DONE(1132),
    DONE_NOT_NOT(1200), DONE_NOT_DONE(1202),
    DONE_ING_NOT(1210), DONE_ING_DONE(1212),
    DONE_DONE_NOT(1220), DONE_DONE_DONE(1222),
    DONE_FAILED_NOT(1230), DONE_FAILED_DONE(1232),
    FAILED_NOT_NOT(1300), FAILED_NOT_DONE(1302),
    FAILED_ING_NOT(1310), FAILED_ING_DONE(1312),
    FAILED_DONE_NOT(1320), FAILED_DONE_DONE(1322),
    FAILED_FAILED_NOT(1330), FAILED_FAILED_DONE(1332)
}
