package com.dorvoza.app.platform.component.device;

/**
 * Screen size in pixels and the device's brand and model.
 */
public class JDHOPhoneInfo {
    public int screenWidth;
    public int screenHeight;
    public String brand;
    public String model;
}
