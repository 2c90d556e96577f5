/* Stand-in for the vendor UI kit's image loader setup (UnImageLoader): records the mode it was initialised with. */
package com.weltetia.common.widget.image;

public class UnImageLoader {
    private static final UnImageLoader INSTANCE = new UnImageLoader();
    private int mode = -1;

    public static UnImageLoader getUnImageLoader() {
        return INSTANCE;
    }

    public void init(int mode) {
        this.mode = mode;
    }
}
