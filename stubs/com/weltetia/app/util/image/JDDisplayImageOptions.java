/* Stand-in for the vendor image loader's options: the pictures shown while loading and on failure. */
package com.weltetia.app.util.image;

public class JDDisplayImageOptions {
    public int loadingRes, failRes;

    public static JDDisplayImageOptions createSimple() {
        return new JDDisplayImageOptions();
    }

    public JDDisplayImageOptions showImageOnLoading(int res) {
        loadingRes = res;
        return this;
    }

    public JDDisplayImageOptions showImageOnFail(int res) {
        failRes = res;
        return this;
    }
}
