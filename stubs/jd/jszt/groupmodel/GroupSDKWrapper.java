/* Stand-in for the vendor IM group SDK (JSZT): groups kept in memory as info maps with a "members" list. Each
   request answers its own listener; create and modify also tell the global listener "group_set", invite
   "group_member_in" and delete "group_member_delete", with the group id and the members concerned. */
package jd.jszt.groupmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jd.jszt.groupmodel.business.IGroupModel;
import jd.jszt.groupmodel.service.EnumGroupBusiness;
import jd.jszt.groupmodel.service.IGroupBusinessListener;

/**
 * Keeps groups in one static in-memory map that every call shares and nothing clears, each group a
 * map of its fields plus a "members" list under a random UUID gid. Each request answers
 * synchronously with code 0, or code 1 and null data for an unknown gid. Create and modify copy
 * the body in but force "gid", and modify keeps the existing member list. Invite adds only absent
 * members and delete removes only present ones, each reporting just those members. Only changes
 * notify the listener last given to init.
 */
public class GroupSDKWrapper implements IGroupModel {
    private static final Map<String, HashMap<String, Object>> GROUPS = new HashMap<>();
    private static final GroupSDKWrapper MODEL = new GroupSDKWrapper();
    private static IGroupBusinessListener global;

    /** The latest global listener is the one told of group events. */
    public static IGroupModel init(IGroupBusinessListener listener) {
        global = listener;
        return MODEL;
    }

    private static List<Object> members(Map body) {
        Object m = body == null ? null : body.get("members");
        return m instanceof Collection ? new ArrayList<Object>((Collection<?>) m) : new ArrayList<>();
    }

    private static HashMap<String, Object> event(String gid, List<Object> members) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("gid", gid);
        data.put("members", members);
        return data;
    }

    private static void answer(IGroupBusinessListener listener, String cmd, Map data, boolean event) {
        if (listener != null) {
            listener.onGroupBusinessCallBack(EnumGroupBusiness.SUCCESS.getValue(), cmd, data);
        }
        if (event && global != null) {
            global.onGroupBusinessCallBack(EnumGroupBusiness.SUCCESS.getValue(), cmd, data);
        }
    }

    private static HashMap<String, Object> group(String gid, String cmd, IGroupBusinessListener listener) {
        HashMap<String, Object> group = GROUPS.get(gid);
        if (group == null && listener != null) {
            listener.onGroupBusinessCallBack(EnumGroupBusiness.NO_SUCH_GROUP.getValue(), cmd, null);
        }
        return group;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> membersOf(HashMap<String, Object> group) {
        return (List<Object>) group.get("members");
    }

    @Override
    public void createGroupWithBody(HashMap body, IGroupBusinessListener listener) {
        String gid = UUID.randomUUID().toString();
        HashMap<String, Object> group = new HashMap<>();
        if (body != null) {
            group.putAll(body);
        }
        group.put("gid", gid);
        group.put("members", members(body));
        GROUPS.put(gid, group);
        answer(listener, "group_set", new HashMap<>(group), true);
    }

    @Override
    public void modifyGroupWithBody(String gid, HashMap body, IGroupBusinessListener listener) {
        HashMap<String, Object> group = group(gid, "group_set", listener);
        if (group != null) {
            List<Object> members = membersOf(group);
            if (body != null) {
                group.putAll(body);
            }
            group.put("gid", gid);
            group.put("members", members);
            answer(listener, "group_set", new HashMap<>(group), true);
        }
    }

    @Override
    public void inviteMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener) {
        HashMap<String, Object> group = group(gid, "group_member_in", listener);
        if (group != null) {
            List<Object> added = members(body);
            added.removeAll(membersOf(group));
            membersOf(group).addAll(added);
            answer(listener, "group_member_in", event(gid, added), true);
        }
    }

    @Override
    public void deleteMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener) {
        HashMap<String, Object> group = group(gid, "group_member_delete", listener);
        if (group != null) {
            List<Object> removed = members(body);
            removed.retainAll(membersOf(group));
            membersOf(group).removeAll(removed);
            answer(listener, "group_member_delete", event(gid, removed), true);
        }
    }

    @Override
    public void groupInfoWithBody(String gid, HashMap body, IGroupBusinessListener listener) {
        HashMap<String, Object> group = group(gid, "group_get", listener);
        if (group != null) {
            answer(listener, "group_get", new HashMap<>(group), false);
        }
    }

    @Override
    public void groupMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener) {
        HashMap<String, Object> group = group(gid, "group_member_get", listener);
        if (group != null) {
            answer(listener, "group_member_get", event(gid, new ArrayList<>(membersOf(group))), false);
        }
    }
}
