/* Stand-in for the vendor IM group SDK's group model (JSZT): group requests with a body map. */
package jd.jszt.groupmodel.business;

import java.util.HashMap;

import jd.jszt.groupmodel.service.IGroupBusinessListener;

public interface IGroupModel {
    void createGroupWithBody(HashMap body, IGroupBusinessListener listener);

    void modifyGroupWithBody(String gid, HashMap body, IGroupBusinessListener listener);

    void inviteMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener);

    void deleteMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener);

    void groupInfoWithBody(String gid, HashMap body, IGroupBusinessListener listener);

    void groupMemberWithBody(String gid, HashMap body, IGroupBusinessListener listener);
}
