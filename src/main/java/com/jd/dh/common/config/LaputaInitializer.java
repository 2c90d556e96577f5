/*
 * Configures and starts the Laputa floor-page platform for the given Application. init builds a
 * LaputaSetting whose providers connect Laputa to the app: floor views resolved by class name
 * through the application class loader, login state and login pages from the WJ login helper,
 * bundled JSON asset paths, link handling through BerlinOpenApp, statistics through JDMABaseUtils,
 * and pop-up dialogs chosen by a "type" field in their JSON. The setting is then passed to
 * Laputa.getInstance().init along with the network credentials, and the API host is set on the
 * same instance afterwards.
 */
package com.jd.dh.common.config;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jd.dh.common.GradleConfig;
import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.dialog.LaputaAdDialog;
import com.jd.dh.common.dialog.WebViewAlertDialog;
import com.jd.dh.common.statistics.JDMABaseUtils;
import com.jd.dh.common.tools.log.JdLogger;
import com.jd.dh.common.utils.ActivityManagerUtil;
import com.jd.dh.common.utils.UserUtils;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.health.laputa.dataparser.concrete.Card;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.LaputaSetting;
import com.jd.health.laputa.platform.api.provider.IAssetsDataProvider;
import com.jd.health.laputa.platform.api.provider.ICustomFloorProvider;
import com.jd.health.laputa.platform.api.provider.IDialogProvider;
import com.jd.health.laputa.platform.api.provider.IJumpProvider;
import com.jd.health.laputa.platform.api.provider.ILoginProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.api.provider.impl.SimpleSwitchProvider;
import com.jd.health.laputa.platform.base.BaseFragment;
import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.core.card.LaputaCard;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import jd.wjlogin_sdk.ui.AccountActivity;

public class LaputaInitializer {
    /**
     * 初始化
     *
     * @param application
     */
    public void init(final Application application) {
        LaputaSetting setting = new LaputaSetting.Builder("JDHD_")
                .setCustomFloorProvider(new ICustomFloorProvider() {
                    @Override
                    public Map<String, LaputaCellView> getCustomViews() {
                        // A fresh map is built on each call. A floor whose cell or view class
                        // cannot be loaded is simply absent from the map, because loadCellView
                        // catches ClassNotFoundException instead of letting it end this method.
                        ConcurrentHashMap<String, LaputaCellView> viewMap = new ConcurrentHashMap<>();
                        // Each entry maps a floor name to a cell class and a view class given as
                        // fully qualified names. They are resolved only at runtime, so a renamed
                        // class drops that one floor rather than failing to compile.
                        loadCellView(application, viewMap, "JDHD_Floor_UserCard", "com.jd.dh.app.floor.cell.JdhdUserCardCell", "com.jd.dh.app.floor.view.JdhdUserCardView");
                        loadCellView(application, viewMap, "JDHD_Floor_GrabOrder", "com.jd.dh.app.floor.cell.JdhdGarbCell", "com.jd.dh.app.floor.view.JdhdGarbView");
                        loadCellView(application, viewMap, "JDHD_Floor_NormalFunc", "com.jd.dh.app.floor.cell.CommonFunctionCell", "com.jd.dh.app.floor.view.CommonFunctionView");
                        loadCellView(application, viewMap, "JDHD_Floor_InquiryEntrance", "com.jd.dh.app.floor.cell.JdhdInquiryEntranceCell", "com.jd.dh.app.floor.view.JdhdInquiryEntranceView");
                        loadCellView(application, viewMap, "JDHD_Floor_NearlyAppointment", "com.jd.dh.app.floor.cell.JdhdNearlyAppointmentCell", "com.jd.dh.app.floor.view.JdhdNearlyAppointmentView");
                        loadCellView(application, viewMap, "JDHD_Floor_Certification", "com.jd.dh.app.floor.cell.JdhdCertificationCell", "com.jd.dh.app.floor.view.JdhdCertificationView");
                        loadCellView(application, viewMap, "JDHD_Floor_ChronicAIOffice", "com.jd.dh.app.floor.cell.JdhdChronicAIOfficeCell", "com.jd.dh.app.floor.view.JdhdChronicAIOfficeView");
                        loadCellView(application, viewMap, "JDHD_Floor_ContactService", "com.jd.dh.app.floor.cell.JdhdContactServiceCell", "com.jd.dh.app.floor.view.JdhdContactServiceView");
                        loadCellView(application, viewMap, "JDHD_Floor_ProAchievement_One", "com.jd.dh.app.floor.cell.JdhdProAchievementCell", "com.jd.dh.app.floor.view.JdhdProAchievementView");
                        loadCellView(application, viewMap, "JDHD_Floor_LivePlay", "com.jd.dh.app.floor.cell.JdhdLivePlayCell", "com.jd.dh.app.floor.view.JdhdLivePlayView");
                        loadCellView(application, viewMap, "JDHD_Floor_MessageType", "com.jd.dh.app.floor.cell.JdhdMessageTypeCell", "com.jd.dh.app.floor.view.JdhdMessageTypeView");
                        loadCellView(application, viewMap, "JDHD_Floor_MessageContent", "com.jd.dh.app.floor.cell.JdhdMessageContentCell", "com.jd.dh.app.floor.view.JdhdMessageContentView");
                        loadCellView(application, viewMap, "JDHD_Floor_PatientMessageItem", "com.jd.dh.app.floor.cell.JdhdPatientMessageItemCell", "com.jd.dh.app.floor.view.JdhdPatientMessageItemView");
                        loadCellView(application, viewMap, "JDHD_Floor_PatientNoMessage", "com.jd.dh.app.floor.cell.JdhdPatientNoMessageCell", "com.jd.dh.app.floor.view.JdhdPatientNoMessageView");
                        loadCellView(application, viewMap, "JDHD_Floor_Home_Notice", "com.jd.dh.app.floor.cell.JdhdHomeNotifyCell", "com.jd.dh.app.floor.view.JdhdHomeNotifyView");
                        return viewMap;
                    }

                    @Override
                    public Map<String, Class<? extends LaputaCard>> getCustomCards() {
                        // No custom card types are registered.
                        return null;
                    }
                })
                .setSwitchProvider(new SimpleSwitchProvider() {
                    // Only this switch is overridden; every other switch keeps
                    // SimpleSwitchProvider's behaviour.
                    @Override
                    public boolean isUseCommonLoading() {
                        return true;
                    }
                })
                .setLaputaBeta(false).setLoginStateProvider(new ILoginProvider() {
                    @Override
                    public boolean isLogin() {
                        // Login state, pin and A2 are read from the WJ login helper on every call,
                        // so Laputa sees later logins and logouts without being set up again.
                        return UserUtils.getWJLoginHelper().hasLogin();
                    }

                    @Override
                    public String getPin() {
                        return UserUtils.getWJLoginHelper().getPin();
                    }

                    @Override
                    public String getA2() {
                        return UserUtils.getWJLoginHelper().getA2();
                    }

                    // A login request from Laputa opens the login page, as PortalActivity does.
                    @Override
                    public void jumpLogin(Context context) {
                        DeepLinkDispatch.startActivityDirect(context, "jingdong://bundle-login/AccountActivity", null);
                    }

                    // The same page, its result going back to the floor page that asked.
                    @Override
                    public void jumpLoginForResult(Fragment fragment, int requestCode) {
                        // requireContext() throws IllegalStateException when the fragment is not
                        // attached, so this must be called on an attached fragment.
                        fragment.startActivityForResult(new Intent(fragment.requireContext(), AccountActivity.class), requestCode);
                    }

                    @Override
                    public void jumpLogout() {

                    }

                })
                .setAssetsDataProvider(new IAssetsDataProvider() {
                    @Override
                    public String getFloorAssetsDataPath(String floorId) {
                        // For floorId "home" this returns "floor/jdhd_page_home.json".
                        return "floor/jdhd_page_" + floorId + ".json";
                    }

                    @Override
                    public String getTabAssetsDataPath() {
                        return "floor/jdhd_main_tabs.json";
                    }

                })
                .setSkipProvider(new IJumpProvider() {
                    @Override
                    public void openApp(Context context, String url) {
                        // Links are opened with the application context rather than the caller's
                        // context.
                        BerlinOpenApp.getInstance().openApp(context.getApplicationContext(), url);
                    }

                    @Override
                    public void openWeb(Context context, String url) {
                        // Links already in the openApp.jdDoctor scheme go straight to
                        // BerlinOpenApp, and anything else is wrapped first. A null url throws
                        // NullPointerException here.
                        if (url.startsWith("openApp.jdDoctor")) {
                            BerlinOpenApp.getInstance().openApp(context.getApplicationContext(), url);
                        } else {
                            // 非 openApp 协议的链接包装成跳转 H5 页面的 openApp 协议
                            String webPage = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url
                                    + "\"}";
                            BerlinOpenApp.getInstance().openApp(context.getApplicationContext(), webPage);
                        }
                    }

                    @Override
                    public void openMicroApp(Context context,
                                             JumpLinkInfo jumpLinkInfo) {

                    }

                })
                .setStatProvider(new IStatProvider() {
                    @Override
                    public void sendPageStatus(Context context, boolean isForeground) {
                    }

                    @Override
                    public void sendPagePv(Context context, String title, String pageName, HashMap<String, String> extMap) {
                        // Only the title reaches the page-view report; context, pageName and
                        // extMap are not sent.
                        JDMABaseUtils.sendPvData(title);
                    }

                    @Override
                    public void sendClickData(Context context, String title, String eventId, String pageName,
                                              String appln, String ent, String fdv, String action, String explain, HashMap<String, String> extMap) {
                        // ent, fdv, action and explain are passed along, but sendClickEvent reads
                        // only title, eventId, appln and extMap.
                        sendClickEvent(context, title, eventId, pageName, appln, ent, fdv, action, explain, extMap);
                    }
                    @Override
                    public void sendExposureData(Context context, String title, String eventId, String pageName, String appln, String ent, String fdv, HashMap<String, String> extMap) {
                    }

                })
                .setDialogProvider(new IDialogProvider() {
                    @Override
                    public Dialog getDialog(BaseFragment fragment, LaputaDialogManager manager, String text, String json) {
                        JdLogger.d(">>>>>json" + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Dialog dialog = null;
                            // The "type" field chooses the dialog. "laputa_window" gives a
                            // LaputaAdDialog, and "laputa_dialog" gives a WebViewAlertDialog built
                            // from the manager, the text as pageId and the raw json. Any other
                            // type, or a missing one (optString then gives ""), returns null and
                            // shows nothing. The chosen dialog is already showing when it is
                            // returned.
                            if ("laputa_window".equals(jsonObject.optString("type"))) {
                                // Both dialogs attach to the current activity from
                                // ActivityManagerUtil, not to the fragment that was passed in.
                                dialog = new LaputaAdDialog(ActivityManagerUtil.getCurrentActivity(), manager, text, json);
                                dialog.show();
                            } else if ("laputa_dialog".equals(jsonObject.optString("type"))) {
                                WebViewAlertDialog.Builder builder = new WebViewAlertDialog.Builder();

                                builder.manager = manager;
                                builder.pageId = text;
                                builder.json = json;

                                dialog = builder.build(ActivityManagerUtil.getCurrentActivity());
                                dialog.show();
                            }
                            return dialog;
                        } catch (JSONException e) {
                            // Malformed JSON is printed and falls through to return null.
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .build();

        // init gets the built setting together with the app id, secret key and client from
        // PrivateDomainConfig. The apiHost assignment below runs after init, on the same
        // singleton.
        Laputa.getInstance().init(application, PrivateDomainConfig.NETWORK_APP_ID,
                PrivateDomainConfig.NETWORK_SECRET_KEY,
                PrivateDomainConfig.NETWORK_CLIENT,
                "PROJECT_ID_PLACEHOLDER",
                setting);
        // Laputa's gateway requests go to the same host as the network SDK's.
        Laputa.getInstance().apiHost = GradleConfig.httpSettingNetworkHost;
    }

    /**
     * Loads cardPath through the application class loader and stores the class under cardName. A
     * missing class is printed and leaves the map unchanged. The cast is unchecked, so the class
     * is not checked against Card at this point.
     */
    private void loadCard(Application application, Map<String, Class<? extends Card>> cardMap, String cardName, String cardPath) {
        try {
            cardMap.put(cardName, (Class<? extends Card>) application.getApplicationContext().getClassLoader()
                    .loadClass(cardPath));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a floor's cell and view classes by name and stores them together as one
     * LaputaCellView under floorName. A null or empty cellPath gives a null cell class, but
     * viewPath is always loaded. If either class is missing, the exception is printed and nothing
     * is put, so the floor is skipped and any earlier entry for that name stays. A duplicate
     * floorName that loads replaces the earlier entry.
     */
    private void loadCellView(Application application, Map<String, ICustomFloorProvider.LaputaCellView> viewMap, String floorName, String cellPath, String viewPath) {
        try {
            ICustomFloorProvider.LaputaCellView laputaCellView = new ICustomFloorProvider.LaputaCellView(
                    (TextUtils.isEmpty(cellPath) ? null : (Class<? extends LaputaCell>) application.getApplicationContext().getClassLoader()
                            .loadClass(cellPath)),
                    (Class) application.getApplicationContext().getClassLoader()
                            .loadClass(viewPath)
            );
            viewMap.put(floorName, laputaCellView);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a Laputa click to JDMABaseUtils according to its title. The toolbox title is sent as a
     * my-page click whose JSON carries eventId as state_site. Every other title is sent with appln
     * and, when extMap has entries, with extMap serialised to JSON by fastjson. A null title
     * throws NullPointerException at the switch.
     */
    private void sendClickEvent(Context context, String title, String eventId, String pageName, String appln, String ent, String fdv, String action, String explain, HashMap<String, String> extMap) {
        JSONObject object = new JSONObject();
        try {
            switch (title) {
                case "JDDoctorPet_mine_toolbox_platform":
                    object.put("state_site", eventId);
                    JDMABaseUtils.sendMyPageClickEvent(title, object);
                    break;
                default:
                    if (extMap != null && !extMap.isEmpty()) {
                        try {
                            JDMABaseUtils.sendClickEvent(context, title, appln, JSON.toJSON(extMap).toString());
                        } catch (Exception e) {
                            // If serialising or sending with extMap throws, the click is sent
                            // again without the extra data.
                            JDMABaseUtils.sendClickEvent(context, title, appln, null);
                        }
                    } else {
                        JDMABaseUtils.sendClickEvent(context, title, appln, null);
                    }
                    break;
            }
        } catch (JSONException e) {
            // JSONException from object.put is printed, and no event is sent for that click.
            e.printStackTrace();
        }
    }


}
