/*
 * Group requests: create a group, modify it, invite or remove members, and fetch its info or
 * members. Each takes a body map, and every call except creation also takes the group id. Results
 * come back through a JdhImGroupBusinessListener.
 */
package com.jd.dh.jdh_im.core.group;

import com.jd.dh.jdh_im.listener.JdhImGroupBusinessListener;

import java.util.HashMap;

/**
 * 群服务
 */
public interface IJdhImGroupService {
    void createGroupWithBody(HashMap map, JdhImGroupBusinessListener listener);

    void modifyGroupWithBody(String id, HashMap map, JdhImGroupBusinessListener listener);

    void inviteMemberWithBody(String id, HashMap map, JdhImGroupBusinessListener listener);

    void deleteMemberWithBody(String id, HashMap map, JdhImGroupBusinessListener listener);

    void groupInfoWithBody(String id, HashMap map, JdhImGroupBusinessListener listener);

    void groupMemberWithBody(String id, HashMap map, JdhImGroupBusinessListener listener);
}
