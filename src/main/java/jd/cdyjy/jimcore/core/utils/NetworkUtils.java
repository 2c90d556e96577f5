/*
 * Reads the device's connection state through Android system services and turns it into simple
 * labels and values. getNetType is the main path: it checks that some network is connected, picks
 * a summary type with mobile checked before Wi-Fi, reads the active network's extra info, and
 * builds a NetType whose constructor then fills SIM, operator and radio-type fields from
 * TelephonyManager. getNetworkClass, is2GNetwork and isWifi build on that result. NetworkIDsInfo
 * uses a caller-set NetType to choose between scanning the interface address list and reading the
 * Wi-Fi connection info. Inside getNetType and NetType, system calls are wrapped so that a failure
 * leaves fields at their defaults instead of throwing.
 */
package jd.cdyjy.jimcore.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Log tag used by NetworkIDsInfo.obtainNetworkInfo.
     */
    private static final String TAG = "NetUtils";

    /**
     * 2G固网
     */
    public static final String NETWORK_CLASS_2G = "ACCESS_TYPE_2G";
    /**
     * 3G移动
     */
    public static final String NETWORK_CLASS_3G = "ACCESS_TYPE_3G";
    public static final String NETWORK_CLASS_4G = "ACCESS_TYPE_3G";

    /**
     * 连上了wifi
     */
    public static final String NETWORK_CLASS_WIFI = "ACCESS_TYPE_WIFI";
    /**
     * 其它
     */
    public static final String NETWORK_CLASS_UNKNOWN = "ACCESS_TYPE_OTHER";

    /**
     * 将Int 转成String 的ip地址
     *
     * @param ipint
     * @return ip地址，ipint为0时返回null
     */
    public static String intToIp(int ipint) {

        String ip = null;
        if (ipint == 0) {
            ip = null;
        } else {
            StringBuffer sb;
            sb = new StringBuffer();
            sb.append(ipint & 0xFF).append(".");
            sb.append((ipint >> 8) & 0xFF).append(".");
            sb.append((ipint >> 16) & 0xFF).append(".");
            sb.append((ipint >> 24) & 0xFF);
            ip = sb.toString();
        }

        return ip;
    }

    /**
     * 获取第一个非回环、非链路本地的局域网地址
     *
     * @return ip地址，没有时返回null
     */
    public static String getIPAddress() {
        try {
            // Walks every interface and each of its addresses in the order the platform reports
            // them. It returns the first site-local one, such as 10.x, 172.16–31.x or 192.168.x,
            // and skips loopback and link-local addresses.
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        if (ia.isSiteLocalAddress()) {
                            return ia.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces gives null, the same result as finding no matching
            // address.
            return null;
        }
        return null;
    }

    /**
     * 获取网络类型
     *
     * @return
     */
    public static String getNetworkClass(Context context) {
        // When nothing is connected, getNetType returns a default NetType whose networkType is 0,
        // which maps to NETWORK_CLASS_UNKNOWN.
        NetType currJDNetType = getNetType(context);
        if (currJDNetType.summaryType == NetType.SUMMARY_TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        } else {
            // Uses the radio type that the NetType constructor read from TelephonyManager. It is
            // not taken from the active NetworkInfo.
            return getNetworkClass(currJDNetType.getNetworkType());
        }
    }

    /**
     * 获取当前网络类型
     *
     * @param context 手机状态
     * @return
     */
    public static NetType getNetType(Context context) {
        // Starts from the no-argument NetType, with summary type OTHER and other fields unset. The
        // caller gets this when the service is unavailable or nothing is connected.
        NetType _netType = new NetType();
        ConnectivityManager connecMgr = null;
        try {
            connecMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception we) {
        }
        if (connecMgr == null) {
        } else {
            if (!isNetworkAvailable(connecMgr)) {
                // 当前未连接网络
            } else {
                // Summary type and extra info are gathered before construction because the
                // constructor only stores them.
                int summaryType = getSummaryType(connecMgr);
                NetworkInfo netInfo = null;
                try {
                    netInfo = connecMgr.getActiveNetworkInfo();
                } catch (Throwable e) {
                }
                // A null netInfo is handled inside getExtraInfo, which then returns an empty
                // string.
                String detailedType = getExtraInfo(netInfo);
                _netType = new NetType(context, summaryType, detailedType);
            }
        }
        return _netType;
    }

    /**
     * 移动网络优先于wifi判断概述网络类型
     *
     * @param connecMgr
     * @return 概述网络类型
     */
    public static int getSummaryType(ConnectivityManager connecMgr) {
        int summaryType = NetType.SUMMARY_TYPE_OTHER;
        NetworkInfo.State wifiInfoState = null;
        NetworkInfo.State telInfoState = null;
        try {
            // getNetworkInfo returns null for a radio the device lacks. The resulting exception is
            // caught and the state stays null, which matches neither branch below.
            telInfoState = connecMgr.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Throwable e) {
        }
        try {
            wifiInfoState = connecMgr.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
        } catch (Throwable e) {
        }
        // Mobile is checked first, so a device with both radios connected or connecting reports
        // MOBILE. CONNECTING counts the same as CONNECTED.
        if (telInfoState == NetworkInfo.State.CONNECTED
                || telInfoState == NetworkInfo.State.CONNECTING) {
            summaryType = NetType.SUMMARY_TYPE_MOBILE;
        } else if (wifiInfoState == NetworkInfo.State.CONNECTED
                || wifiInfoState == NetworkInfo.State.CONNECTING) {
            summaryType = NetType.SUMMARY_TYPE_WIFI;
        }
        return summaryType;
    }

    /**
     * @param activeNetInfo 当前连上的网络提供信息
     * @return 附加信息
     */
    public static String getExtraInfo(NetworkInfo activeNetInfo) {
        // A null activeNetInfo throws inside the try, so the empty string is returned. Otherwise
        // the platform's value is returned, and that value may itself be null.
        String extraInfo = "";
        try {
            extraInfo = activeNetInfo.getExtraInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return extraInfo;
    }

    /**
     * 探测设备的可用网络
     *
     * @return 如果连接了网络返回可用, 否则返回不可用
     */
    public static final boolean isNetworkAvailable(Context context) {
        // Unlike getNetType, this lookup is not inside a try, so an exception from
        // getSystemService reaches the caller.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return isNetworkAvailable(connectivityManager);
        } else {
            return false;
        }
    }

    /**
     * 是否有任一网络已连接
     *
     * @param mgr
     * @return
     */
    private static boolean isNetworkAvailable(ConnectivityManager mgr) {
        boolean isNetworkAvailable = false;
        try {
            // Any network reporting isConnected makes the result true, not only the active one. If
            // getAllNetworkInfo throws, the result stays false.
            NetworkInfo[] nis = mgr.getAllNetworkInfo();
            for (NetworkInfo ni : nis) {
                if (ni.isConnected()) {
                    isNetworkAvailable = true;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return isNetworkAvailable;
    }

    /**
     * 是否2G网络
     *
     * @param context context
     * @return true：处于2G , false：其他网络类型
     */
    public static boolean is2GNetwork(Context context) {
        NetType currJDNetType = getNetType(context);
        // Wi-Fi short-circuits to false. Any other summary type, including no connection, asks
        // TelephonyManager directly.
        if (currJDNetType.summaryType == NetType.SUMMARY_TYPE_WIFI) {
            return false;
        } else {
            boolean netWorkIs2G = false;
            TelephonyManager _telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only EDGE, GPRS and CDMA count here. This is a narrower set than the 2G group in
            // getNetworkClass(int), which also includes 1xRTT and IDEN.
            if (TelephonyManager.NETWORK_TYPE_EDGE == _telMgr.getNetworkType() || TelephonyManager.NETWORK_TYPE_GPRS == _telMgr.getNetworkType() || TelephonyManager.NETWORK_TYPE_CDMA == _telMgr.getNetworkType()) {
                netWorkIs2G = true;
            }
            return netWorkIs2G;
        }
    }

    /**
     * 判断是否wifi
     *
     * @param context context
     * @return true wifi , false 其他类型
     */
    public static boolean isWifi(Context context) {
        NetType type = getNetType(context);
        // True only when getNetType's summary type is WIFI, so a device where mobile is also
        // connected or connecting returns false.
        return NetType.SUMMARY_TYPE_WIFI == type.summaryType ? true : false;
    }

    /**
     * 读取Wifi休眠策略
     *
     * @param context
     */
    public static void setWifiNeverSleep(Context context) {
        // Reads the Wi-Fi sleep policy setting and falls back to WIFI_SLEEP_POLICY_DEFAULT when it
        // is unset.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
    }

    /**
     * Get Wifi Signal Level.
     *
     * @param context
     * @return level [0,4]
     */
    public static int getWifiSignalLevel(Context context) {
        int wifiSignalLevel = 0;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();

        // A null BSSID means no access point is associated, so the level stays 0.
        if (null != wifiInfo.getBSSID()) {
            // calculateSignalLevel buckets the RSSI into 5 steps, 0 to 4, with stronger signals
            // giving higher levels.
            wifiSignalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            int speed = wifiInfo.getLinkSpeed();
            String ssid = wifiInfo.getSSID();
        }

        return wifiSignalLevel;
    }

    /**
     * 针对每种网络类型进行匹配
     *
     * @param networkType 网络类型标识
     * @return 网络类型名称
     */
    private static String getNetworkClass(int networkType) {
        // Maps a TelephonyManager radio type to one of the class strings. Anything unlisted,
        // including NETWORK_TYPE_UNKNOWN (0), falls to the default.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            // EHRPD falls through into the next cases, so every case from EVDO_A down to TD_SCDMA
            // returns NETWORK_CLASS_3G.
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                //3.5G
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_3G;

            //4G 
            case TelephonyManager.NETWORK_TYPE_LTE:
                // LTE has its own case but returns the same string as the group above.
                return NETWORK_CLASS_3G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * 网络类型
     */
    public static class NetType {
        /**
         * 未取得SIM卡信息
         */
        public static final int NSP_NO = -1;
        /**
         * 其它网络运营商
         */
        public static final int NSP_OTHER = 0;
        /**
         * 移动
         */
        public static final int NSP_CHINA_MOBILE = 1;
        /**
         * 联通
         */
        public static final int NSP_CHINA_UNICOM = 2;
        /**
         * 电信
         */
        public static final int NSP_CHINA_TELECOM = 3;
        /**
         * 不知道
         */
        public static final int SUMMARY_TYPE_OTHER = 0;
        /**
         * WIFI网络
         */
        public static final int SUMMARY_TYPE_WIFI = 1;
        /**
         * 移动网络
         */
        public static final int SUMMARY_TYPE_MOBILE = 2;
        /**
         * 概述网络类型
         */
        public int summaryType = SUMMARY_TYPE_OTHER;
        /**
         * 网络类型
         */
        public int networkType;

        /**
         * 网络类型的字符串说明
         */
        public String networkTypeName;
        /**
         * SIM卡状态
         */
        public Integer simState;
        /**
         * 网络运营商信息
         */
        public String networkOperatorName;
        /**
         * 网络运营商信息
         */
        public String networkOperator;
        /**
         * 附加信息
         */
        public String extraInfo;
        /**
         * 附加信息
         */
        public String detailType;
        /**
         * 代理服务器地址
         */
        public String proxyHost;
        /**
         * 代理服务器端口
         */
        public Integer proxyPort;

        /**
         * {空参数构造方法}
         */
        public NetType() {

        }

        /**
         * {构造器}
         *
         * @param context     上下文环境
         * @param summaryType 摘要类型
         * @param extraInfo   附加信息
         */
        public NetType(Context context, int summaryType, String extraInfo) {
            // Only this constructor fills the SIM, operator and radio-type fields. The no-argument
            // constructor leaves simState null, so getNSP on such an instance returns NSP_NO.
            this.summaryType = summaryType;
            this.extraInfo = extraInfo;
            getSimAndOperatorInfo(context);
        }

        /**
         * 获取SIM卡和NetWorkOperator相关信息
         *
         * @param context 上下文环境
         */
        private void getSimAndOperatorInfo(Context context) {
            // Each read has its own try, so one failing call does not stop the others. A field
            // whose read fails keeps its default, null or 0.
            TelephonyManager _telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                simState = _telMgr.getSimState();
            } catch (Throwable e) {
            }
            try {
                networkOperatorName = _telMgr.getNetworkOperatorName();
            } catch (Throwable e) {
            }
            try {
                networkOperator = _telMgr.getNetworkOperator();
            } catch (Throwable e) {
            }
            try {
                this.networkType = _telMgr.getNetworkType();
                // networkTypeName is set only when getNetworkType succeeded.
                this.networkTypeName = getNetworkTypeName(networkType);
            } catch (Throwable e) {
            }
        }

        /**
         * 获取运营商：移动，联通，电信
         *
         * @return 运营商
         */
        public int getNSP() {
            String _netOP = this.networkOperatorName;
            // Checks run in order. A missing or unknown SIM state gives NSP_NO, and so do two
            // empty operator fields. After that, the name or the numeric code is compared
            // case-insensitively against each operator's fixed values, and the first branch that
            // matches wins. A SIM with a name and code that match none of the lists returns
            // NSP_OTHER.
            if (simState == null || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                return NSP_NO;
            } else if (TextUtils.isEmpty(_netOP) && TextUtils.isEmpty(networkOperator)) {
                return NSP_NO;
            } else if ("中国移动".equalsIgnoreCase(_netOP) || "CMCC".equalsIgnoreCase(_netOP) || "46000".equalsIgnoreCase(networkOperator) || "China Mobile".equalsIgnoreCase(_netOP)) {
                return NSP_CHINA_MOBILE;
            } else if ("中国电信".equalsIgnoreCase(_netOP) || "China Telecom".equalsIgnoreCase(_netOP) || "46003".equalsIgnoreCase(networkOperator)) {
                return NSP_CHINA_TELECOM;
            } else if ("中国联通".equalsIgnoreCase(_netOP) || "China Unicom".equalsIgnoreCase(_netOP) || "46001".equalsIgnoreCase(networkOperator) || "CU-GSM".equalsIgnoreCase(_netOP)) {
                return NSP_CHINA_UNICOM;
            }
            return NSP_OTHER;
        }

        /**
         * @return the networkType
         */
        public int getNetworkType() {
            return networkType;
        }

        /**
         * 非wifi网络时读取系统默认代理
         *
         * @return proxy Host
         */
        public String getProxyHost() {
            // On Wi-Fi this returns null and leaves proxyHost and proxyPort as they were.
            // Otherwise it stores the system default host and port in the fields, so getProxyPort
            // has a value only after this call on a non-Wi-Fi NetType.
            String defaultHost = Proxy.getDefaultHost();
            if (NetType.SUMMARY_TYPE_WIFI == this.summaryType) {
                return null;
            } else {
                proxyHost = defaultHost;
                proxyPort = Proxy.getDefaultPort();
            }
            return proxyHost;
        }

        /**
         * @return Proxy port
         */
        public Integer getProxyPort() {
            return proxyPort;
        }

        /**
         * 获取网络类型名称
         *
         * @param netType type
         * @return netName
         */
        public String getNetworkTypeName(int netType) {
            // Covers only the older radio types listed. LTE and anything else unlisted get
            // "UNKNOWN".
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "EDGE";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "CDMA - EvDo rev. 0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "CDMA - EvDo rev. A";

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "UMTS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "HSUPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "HSPA";

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "CDMA - 1xRTT";
            }

            return "UNKNOWN";
        }
    }

    /**
     * Holds the IP, BSSID and SSID of the current connection. The caller must assign mNetType
     * before obtainNetworkInfo, because a null mNetType leaves every field null and logs nothing.
     */
    public static class NetworkIDsInfo {
        private Context context;
        public NetType mNetType;
        public String IP = null;
        public String BSSID = null;
        public String SSID = null;

        public NetworkIDsInfo(Context context) {
            this.context = context;
        }

        /**
         * Also drops mNetType, so obtainNetworkInfo does nothing until a new NetType is assigned.
         */
        public void clear() {
            mNetType = null;
            IP = null;
            SSID = null;
            BSSID = null;
        }

        public void obtainNetworkInfo() {
            // Results from an earlier call are cleared first, so a summary type of OTHER ends with
            // all three fields null.
            IP = null;
            SSID = null;
            BSSID = null;
            StringBuffer sb;
            if (null != mNetType) {
                sb = new StringBuffer();

                if (NetType.SUMMARY_TYPE_MOBILE == mNetType.summaryType) {
                    // On mobile only the IP is filled, taken from the first site-local interface
                    // address. BSSID and SSID stay null.
                    this.IP = getIPAddress();
                    sb.append("\n获取移动网络信息");
                    sb.append("\n获取移动网络IP地址：" + this.IP);
                } else if (NetType.SUMMARY_TYPE_WIFI == mNetType.summaryType) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获取wifi信息
                    if (null != wifiInfo) {
                        // intToIp returns null when the Wi-Fi address is 0.
                        this.IP = intToIp(wifiInfo.getIpAddress());//获取IP 字符串地址
                        this.BSSID = wifiInfo.getBSSID();
                        this.SSID = wifiInfo.getSSID();

                        sb.append("\n获取wifi网络信息");
                        sb.append("\n获取BSSID属性（所连接的WIFI设备的MAC地址）：" + this.BSSID);
                        sb.append("\n获取IP 字符串地址：" + this.IP);
                        sb.append("\n获取SSID（所连接的WIFI的网络名称）：" + this.SSID);
                    }
                }
                // Logs only the lines appended above, so an empty suffix means neither branch
                // filled anything.
                LogUtils.d(TAG, "NotificationService->当前连接上的网络信息如下：" + sb.toString());
            }
        }
    }
}
