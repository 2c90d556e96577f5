/* Stand-in for the vendor home-page platform's floors (Laputa): the answer to a trial-service claim (parsed with Gson). */
package com.jd.health.laputa.floor.bean;

public class FamilyDoctorTryActiveData {
    public String code, message, ensureName, cancelName, buttonCode, buttonUrl, buttonName, days, unit;
    public PatientInfo patientInfo;

    public static class PatientInfo {
        public String headUrl, nickName;
    }
}
