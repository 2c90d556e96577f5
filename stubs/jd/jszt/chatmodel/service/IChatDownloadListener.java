/* Stand-in for the vendor IM core's attachment download callback (JSZT). */
package jd.jszt.chatmodel.service;

import android.os.Bundle;

public interface IChatDownloadListener {
    void onProgress(int progress);

    void onComplete(String msgId, String localPath, String type);

    void onCancel(String msgId, Bundle bundle);

    void onFailure(String msgId, String reason);
}
