package com.jd.dh.common.user.bean;

/**
 * The doctor's audit states (see DocStateHelper) and prescription right, as the gateway returns them.
 */
public class HomeDoctorAuditInfo {
    public Short qualificationStatus;
    public Short practiceStatus;
    public Short openServiceStatus;
    public Integer rxAuth;
}
