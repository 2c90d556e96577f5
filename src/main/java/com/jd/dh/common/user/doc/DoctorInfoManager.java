/*
 * Keeps one in-memory copy of a doctor's profile and one of the doctor's audit record, and mirrors
 * each to its own SharedPreferences file as Gson JSON, keyed by the MD5 of the login pin. Getters
 * hash the pin, return the held object if there is one, and otherwise load it from storage.
 * Setters replace the held object first and then write it through. The held fields are not tied to
 * a pin, so after the first load, later calls return them without reading storage for whichever
 * pin is passed. hasRxAuthority reads the audit record for the current login pin.
 */
package com.jd.dh.common.user.doc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jd.dh.common.user.bean.DocInfoEntity;
import com.jd.dh.common.user.bean.HomeDoctorAuditInfo;
import com.jd.dh.common.utils.Md5EncryptUtil;
import com.jd.dh.common.utils.UserUtils;

public class DoctorInfoManager {
    private static final String DOCTOR_INFO_CACHE = "cacheDoctorInfo";
    private static final String DOCTOR_AUDIT_CACHE = "cacheDoctorAudit";
    private DocInfoEntity doctorInfo;
    private HomeDoctorAuditInfo doctorAuditInfo;

    private static DoctorInfoManager managerInstance;


    private DoctorInfoManager() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public synchronized static DoctorInfoManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new DoctorInfoManager();
        }
        return managerInstance;
    }

    public HomeDoctorAuditInfo getDoctorAudit(Context context, String mypin) {
        // A failed hash yields null, and the getter then returns null before touching either the
        // field or storage.
        String pin = md5DoctorPin(mypin);
        if (pin == null) {
            return null;
        }

        if (doctorAuditInfo == null) {
            doctorAuditInfo = loadCacheDoctorAudit(context, pin);
        }
        return doctorAuditInfo;
    }

    public void setDoctorAudit(Context context, String mypin, HomeDoctorAuditInfo info) {
        // The field is updated even when the pin cannot be hashed, so in that case the value is
        // held in memory but not persisted.
        this.doctorAuditInfo = info;
        String pin = md5DoctorPin(mypin);
        if (pin != null) {
            setCacheDoctorAudit(context, pin, doctorAuditInfo);
        }
    }

    public DocInfoEntity getDoctorInfo(Context context, String mypin) {
        String pin = md5DoctorPin(mypin);
        if (pin == null) {
            return null;
        }

        if (doctorInfo == null) {
            doctorInfo = loadCacheDoctorInfo(context, pin);
        }
        return doctorInfo;
    }

    public void setDoctorInfo(Context context, String mypin, DocInfoEntity info) {
        doctorInfo = info;
        String pin = md5DoctorPin(mypin);
        if (pin != null) {
            setCacheDoctorInfo(context, pin, doctorInfo);
        }
    }

    public int hasRxAuthority(Context context) {
        // Returns 0 when no audit record exists in memory or storage; otherwise returns the short
        // value of rxAuth widened to int.
        HomeDoctorAuditInfo audit = getDoctorAudit(context, UserUtils.getWJLoginHelper().getPin());
        if (audit == null) {
            return 0;
        }
        return audit.rxAuth.shortValue();
    }

    /**
     * 从存储中获取医生审核信息，key为医生pin的MD5
     * @see HomeDoctorAuditInfo
     * @return 医生审核信息
     */
    private HomeDoctorAuditInfo loadCacheDoctorAudit(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(DOCTOR_AUDIT_CACHE, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        // A missing key and the empty string written for a null record both end in the null return
        // below.
        String str = preferences.getString(key, null);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(str, HomeDoctorAuditInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setCacheDoctorAudit(Context context, String key, HomeDoctorAuditInfo info) {
        SharedPreferences preferences = context.getSharedPreferences(DOCTOR_AUDIT_CACHE,Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        // A null record is stored as an empty string rather than removing the key, and loading
        // reads that back as null.
        String str = "";
        if (info != null) {
            Gson gson = new Gson();
            str = gson.toJson(info);
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        preferences.edit().putString(key, str).apply();
    }

    private DocInfoEntity loadCacheDoctorInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(DOCTOR_INFO_CACHE, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        String str = preferences.getString(key, null);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(str, DocInfoEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setCacheDoctorInfo(Context context, String key, DocInfoEntity info) {
        SharedPreferences preferences = context.getSharedPreferences(DOCTOR_INFO_CACHE,Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        String str = "";
        if (info != null) {
            Gson gson = new Gson();
            str = gson.toJson(info);
        }
        preferences.edit().putString(key, str).apply();
    }

    private String md5DoctorPin(String mypin) {
        try {
            // Any exception from hashing is caught and turned into null, which callers treat as no
            // usable key.
            String pin = Md5EncryptUtil.md5(mypin);
            return pin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
