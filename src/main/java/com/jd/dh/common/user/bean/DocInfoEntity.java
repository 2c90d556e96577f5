package com.jd.dh.common.user.bean;

/**
 * The doctor's profile as the gateway returns it (cached per pin by DoctorInfoManager).
 */
public class DocInfoEntity {
    public String firstDepartmentId;
    public String secondDepartmentId;
}
