package com.jd.jdh_chat.ui.entry;

/**
 * The look of an image-text card, registered per card id: part colours, images (dp) and label styles.
 */
public class JDHUnifiedImgTextCardStyle {
    public String topPartBgColor;
    public String bottomPartBgColor;
    public boolean hideBottomPart;
    public Image topImage1;
    public Image bottomImage1;
    public Label topLabelContent1;
    public Label topLabelContent2;
    public Label topLabelContent3;
    public Label bottomLabelContent1;
    public Label bottomLabelContent2;

    public static class Image {
        public String url;
        public int width;
        public int height;
    }

    /** A label's text colour ("#RRGGBB"), size (sp), weight and line limit (0: none). */
    public static class Label {
        public String textColor;
        public float fontSize;
        public boolean bold;
        public int maxLines;
    }
}
