/* Stand-in for the vendor IM group SDK's result listener (JSZT): a result code, the command and its data. */
package jd.jszt.groupmodel.service;

import java.util.Map;

public interface IGroupBusinessListener {
    void onGroupBusinessCallBack(int code, String cmd, Map data);
}
