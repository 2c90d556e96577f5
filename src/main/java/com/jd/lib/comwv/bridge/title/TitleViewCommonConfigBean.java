package com.jd.lib.comwv.bridge.title;

/**
 * Title bar set-up: supportTran 1 = transparent status bar; tranParams = background colour and the
 * logo for black / white icons.
 */
public class TitleViewCommonConfigBean {
    public int supportTran;
    public TranParams tranParams;

    public int getSupportTran() {
        return supportTran;
    }

    public TranParams getTranParams() {
        return tranParams;
    }

    public static class TranParams {
        public String backgroundColor;
        public String blackImg;
        public String whiteImg;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBlackImg() {
            return blackImg;
        }

        public String getWhiteImg() {
            return whiteImg;
        }
    }
}
