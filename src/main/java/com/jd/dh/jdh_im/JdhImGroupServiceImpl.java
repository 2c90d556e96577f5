/*
 * Wraps the group model obtained from GroupSDKWrapper behind IJdhImGroupService. The constructor
 * registers one listener with the SDK that handles group events for the instance's whole life.
 * That listener routes successful events by command name to specific methods and sends every other
 * result to onFailed. Each operation passes its request to the model together with a one-off
 * adapter. The adapter hands the raw code, command and data to that call's caller-supplied
 * listener and drops them if that listener is null.
 */
package com.jd.dh.jdh_im;

import com.jd.dh.jdh_im.core.group.IJdhImGroupService;
import com.jd.dh.jdh_im.listener.IJdhImGroupBusinessListener;
import com.jd.dh.jdh_im.listener.JdhImGroupBusinessListener;

import java.util.HashMap;
import java.util.Map;

import jd.jszt.groupmodel.GroupSDKWrapper;
import jd.jszt.groupmodel.business.IGroupModel;
import jd.jszt.groupmodel.service.EnumGroupBusiness;
import jd.jszt.groupmodel.service.IGroupBusinessListener;

public class JdhImGroupServiceImpl implements IJdhImGroupService {

    private final IGroupModel groupModel;

    /**
     * Private, so instances come only from create; the model is fixed here and every operation
     * below goes through it.
     */
    private JdhImGroupServiceImpl(IJdhImGroupBusinessListener listener) {
        this.groupModel = GroupSDKWrapper.init(new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int code, String cmd, Map data) {
                // With a null listener all events from the SDK are accepted and discarded,
                // including failures.
                if (listener == null) {
                    return;
                }
                if (code == EnumGroupBusiness.SUCCESS.getValue()) {
                    // Only "group_set", "group_member_delete" and "group_member_in" are routed; a
                    // successful event with any other command is ignored.
                    if ("group_set".equals(cmd)) {
                        listener.onGroupSet(data);
                    } else if ("group_member_delete".equals(cmd)) {
                        listener.onMemberDelete(data);
                    } else if ("group_member_in".equals(cmd)) {
                        listener.onMemberIn(data);
                    }
                } else {
                    // Any code other than SUCCESS goes here for every command, including unrouted
                    // ones, and the event's data map is not passed on.
                    listener.onFailed(code, cmd);
                }
            }
        });
    }

    /**
     * Each call builds a new instance and so calls GroupSDKWrapper.init again with its own event
     * listener.
     */
    public static IJdhImGroupService create(IJdhImGroupBusinessListener listener) {
        return new JdhImGroupServiceImpl(listener);
    }

    @Override
    public void createGroupWithBody(HashMap map, final JdhImGroupBusinessListener listener) {
        // Inside the adapter, map is the SDK's response data, which shadows the request body
        // parameter; the caller receives the code unchecked, so success and failure both arrive
        // through the same callback.
        groupModel.createGroupWithBody(map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }

    @Override
    public void modifyGroupWithBody(String id, HashMap map, final JdhImGroupBusinessListener listener) {
        // Same pass-through as group creation; id picks the group and map carries the request
        // body.
        groupModel.modifyGroupWithBody(id, map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }

    @Override
    public void inviteMemberWithBody(String id, HashMap map, final JdhImGroupBusinessListener listener) {
        // Same pass-through adapter; the caller must inspect the returned code to tell an accepted
        // invitation from a failed one.
        groupModel.inviteMemberWithBody(id, map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }

    @Override
    public void deleteMemberWithBody(String id, HashMap map, final JdhImGroupBusinessListener listener) {
        // Same pass-through adapter for member removal; a null listener makes the call
        // fire-and-forget.
        groupModel.deleteMemberWithBody(id, map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }

    @Override
    public void groupInfoWithBody(String id, HashMap map, final JdhImGroupBusinessListener listener) {
        // Same pass-through adapter; the group details arrive in the response map given to the
        // caller.
        groupModel.groupInfoWithBody(id, map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }

    @Override
    public void groupMemberWithBody(String id, HashMap map, final JdhImGroupBusinessListener listener) {
        // Same pass-through adapter; the member list arrives in the response map given to the
        // caller.
        groupModel.groupMemberWithBody(id, map, new IGroupBusinessListener() {
            @Override
            public void onGroupBusinessCallBack(int i, String s, Map map) {
                if (listener != null) {
                    listener.onGroupBusinessCallBack(i, s, map);
                }
            }
        });
    }
}
