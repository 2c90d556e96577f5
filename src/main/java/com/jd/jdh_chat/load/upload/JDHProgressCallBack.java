package com.jd.jdh_chat.load.upload;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An upload's listener: bytes written so far, then the server's answer or the failure.
 */
public abstract class JDHProgressCallBack {

    void onSeccess(Call call, Response response) {
        onParseResponse(call, response);
    }

    void onError(Call call, IOException e) {
        onFailure(call, e);
    }

    public abstract void onParseResponse(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);

    public abstract void onProgress(long written, long total);
}
