/* Stand-in for the vendor login SDK: the app and device facts sent with login requests. */
package jd.wjlogin_sdk.model;

public class ClientInfo {
    public short dwAppID;
    public int dwGetSig;
    public String osVer, screen, appName, partner, unionId, subunionId, deviceBrand, deviceModel, deviceName;

    public void setDwAppID(short v) { dwAppID = v; }

    public void setDwGetSig(int v) { dwGetSig = v; }

    public void setOsVer(String v) { osVer = v; }

    public void setScreen(String v) { screen = v; }

    public void setAppName(String v) { appName = v; }

    public void setPartner(String v) { partner = v; }

    public void setUnionId(String v) { unionId = v; }

    public void setSubunionId(String v) { subunionId = v; }

    public void setDeviceBrand(String v) { deviceBrand = v; }

    public void setDeviceModel(String v) { deviceModel = v; }

    public void setDeviceName(String v) { deviceName = v; }
}
