/*
 * Holds the fixed strings that the custom theme code shares: two action names, the default theme
 * id, storage names for a database and its tables, two remote function ids, and the keys for
 * reading and writing theme fields. The navigation keys come in groups of a URL, a local path and
 * an MD5 entry for each image or Lottie asset. The class only defines constants, so it needs no
 * setup and no order of use; callers match keys by exact string value.
 */
package com.weltetia.common.unification.customtheme;

public class CustomThemeConstance {
    public static final String ACTION_EXIT = "com.weltetia.action.user.login.out";
    public static final String ACTION_LOGIN = "com.weltetia.action.user.login.in";
    /**
     * The default id is the string "0", not a number, so compare it with equals against stored id
     * strings.
     */
    public static final String DEFALUT_THEME_ID = "0";
    // 当前主题id
    public static final String CUR_THEME_ID = "cur_theme_id";
    public static final String USE_CUSTOM_THEME = "use_custom_theme";
    // 保存自定义皮肤图片的路径
    public static final String SAVE_DIR = "/custom_theme_pics";
    public static final String dbName = "custom_theme.db";
    public static final String TABLE_NAME = "theme";
    public static final String SEND_THEME_INFO_FUNCTION_ID = "saveCustomSurfaceInfo";
    public static final String GET_THEME_INFO_FUNCTION_ID = "readCustomSurfaceList";
    public static final String MOUDLE_NAV = "navigation";
    /**
     * Shares the value "bgImage" with NAV_BG, so either constant matches the same key.
     */
    public static final String MOUDLE_NAV_BG = "bgImage";
    public static final String MOUDLE_TITLE = "title";
    public static final String MOUDLE_MY_JD_BANNER = "myjdbanner";
    public static final String NAV_BG = "bgImage";
    /**
     * The value is spelled "lableImage", which differs from NAVI_LABEL_IMAGE ("labelImage"), so
     * the two constants match different keys.
     */
    public static final String NAV_UNSELECT = "lableImage";
    public static final String NAV_SELECT_PATH = "optlableImage";
    public static final String TITLE_IMAGE_URL = "imageUrl";

    public static final String MYJD_BANNER_TOP_IMAGE_PATH = "topImage";
    public static final String MYJD_BANNER_BOTTOM_IMAGE_PATH = "bottomImage";

    /**
     * Unlike the constants around them, these column-style keys are not final, so any code can
     * reassign them and every later reader sees the new value.
     */
    public static String IMAGE_URL = "image_url";
    public static String LOCAL_PATH = "local_path";
    public static String IMAGE_ID = "image_id";
    public static String ID = "id";
    public static String SORT = "sort";
    public static String IS_EFFECTED = "is_effected";
    public static String MD5 = "md5";
    public static String LABLE_NAME = "lable_name";
    public static String COLOR_TYPE = "color_type";
    public static String DISPLAY_TYPE = "display_type";
    /**
     * LIGHT and DARK are the two named values for a color or display type; matching is
     * case-sensitive, so "light" is neither.
     */
    public static final String LIGHT = "LIGHT";//浅色
    public static final String DARK = "DARK";//深色


    public static final String NAVI_TABLE_NAME = "navi_theme";
    public static final String NAVI_NAVIGATION_LIST = "un_sp_theme_navigation_list";
    public static final String NAVI_NAVIGATION_MTA_PARAMS = "un_sp_theme_navigation_mta_params";
    public static final String NAVI_NAVIGATION_ID = "navigationId";
    public static final String NAVI_FUNCTION_ID = "functionId";
    public static final String NAVI_LABEL_NAME = "labelName";
    public static final String NAVI_TAB_NAME_SELECTED = "tabNameSelected";
    public static final String NAVI_DISPLAY_TYPE = "displayType";
    public static final String NAVI_LABEL_IMAGE = "labelImage";
    public static final String NAVI_LABEL_IMAGE_PATH = "labelImagePath";
    public static final String NAVI_LABEL_IMAGE_MD5 = "labelImageMd5";
    public static final String NAVI_OPT_LABEL_IMAGE = "optLabelImage";
    public static final String NAVI_OPT_LABEL_IMAGE_PATH = "optLabelImagePath";
    /**
     * The value is "optLabelMd5", not "optLabelImageMd5", so build lookups from this constant
     * rather than from the naming pattern.
     */
    public static final String NAVI_OPT_IMAGE_MD5 = "optLabelMd5";
    public static final String NAVI_LABEL_COLOR = "labelColor";
    public static final String NAVI_OPT_LABEL_COLOR = "optLabelColor";
    public static final String NAVI_CLICK_EVENT_ID = "clickEventId";
    public static final String NAVI_CUT_LABEL_NAME = "cutLabelName";
    public static final String NAVI_URL = "url";
    public static final String NAVI_MODEL = "model";
    public static final String NAVI_IMAGE_DARK_TAG = "dark";
    public static final String NAVI_USE_TYPE = "useType";
    public static final String NAVI_SKIN_TYPE = "un_sp_theme_skin_type";

    public static final String NAVI_LOTTIE_URL = "lottieUrl";
    public static final String NAVI_LOTTIE_PATH = "lottiePath";
    public static final String NAVI_LOTTIE_MD5 = "lottieMd5";

    public static final String NAVI_MIDDLE_FIRST_LOTTIE_URL = "middleFirstLottieUrl";
    public static final String NAVI_MIDDLE_FIRST_LOTTIE_URL_MD5 = "middleFirstLottieUrlMd5";
    public static final String NAVI_MIDDLE_FIRST_LOTTIE_PATH = "middleFirstLottiePath";

    public static final String NAVI_MIDDLE_SECOND_LOTTIE_URL = "middleSecondLottieUrl";
    public static final String NAVI_MIDDLE_SECOND_LOTTIE_URL_MD5 = "middleSecondLottieUrlMd5";
    public static final String NAVI_MIDDLE_SECOND_LOTTIE_PATH = "middleSecondLottiePath";

    public static final String NAVI_MIDDLE_THIRD_LOTTIE_URL = "middleThirdLottieUrl";
    public static final String NAVI_MIDDLE_THIRD_LOTTIE_URL_MD5 = "middleThirdLottieUrlMd5";
    public static final String NAVI_MIDDLE_THIRD_LOTTIE_PATH = "middleThirdLottiePath";

    public static final String NAVI_MIDDLE_FIRST_IMG_URL = "middleFirstImg";
    public static final String NAVI_MIDDLE_FIRST_IMG_MD5 = "middleFirstImgMd5";
    /**
     * The value "middleFirstPath" lacks the "Img" part that the second image's path key has, so
     * the two path keys do not follow one pattern.
     */
    public static final String NAVI_MIDDLE_FIRST_IMG_PATH = "middleFirstPath";

    public static final String NAVI_MIDDLE_SECOND_IMG_URL = "middleSecondImg";
    public static final String NAVI_MIDDLE_SECOND_IMG_MD5 = "middleSecondImgMd5";
    public static final String NAVI_MIDDLE_SECOND_IMG_PATH = "middleSecondImgPath";

    /**
     * The START and END groups use values prefixed "effect" even though their names say MIDDLE, so
     * the stored key text differs from the constant names.
     */
    public static final String NAVI_MIDDLE_START_LOTTIE_URL = "effectStartLottieUrl";
    public static final String NAVI_MIDDLE_START_LOTTIE_URL_MD5 = "effectStartLottieUrlMd5";
    public static final String NAVI_MIDDLE_START_LOTTIE_PATH = "effectStartLottiePath";

    public static final String NAVI_MIDDLE_END_LOTTIE_URL = "effectEndLottieUrl";
    public static final String NAVI_MIDDLE_END_LOTTIE_URL_MD5 = "effectEndLottieUrlMd5";
    public static final String NAVI_MIDDLE_END_LOTTIE_PATH = "effectEndLottiePath";

    /**
     * A single key with no URL, path or MD5 partners, unlike the asset keys above it.
     */
    public static final String NAVI_ANGLE_SWITCH = "angleSwitch";
}
