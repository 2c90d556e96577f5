/* Stand-in for the vendor IM core's message deletion callback (JSZT). */
package jd.jszt.chatmodel.service;

public interface IDelCallback {
    void onSuccess();

    void onFailure();
}
