/*
 * Static helpers for chat text and app checks. They cover compiled patterns for the <@
 * uid="..."></@> mention tag and its quoted uid, blue highlighting of names in text, permission
 * and network checks, and long parsing. They also build an MD5-based sid, a remaining-time label
 * and a 500 ms double-click guard.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jd.dh.common.AppParam;
import com.jd.dh.common.R;
import com.jd.dh.common.utils.secret.MD5;

import java.util.ArrayList;
import java.util.regex.Pattern;

import jd.jszt.jimcommonsdk.utils.NetworkUtils;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getName();
    /**
     * Format template; %s receives the uid to build a mention tag.
     */
    public static String REGEX_CHAT_MSG_LABLE = "<@ uid=\"%s\"></@>";

    /**
     * 需要显示的标签
     */
    static String REGEX_SHOW_LABLE = "@%s ";

    /**
     * 标签的正式正则
     */
    static String REGEX_LABLE = "<@ uid=.*?></@>";

    /**
     * Non-greedy, so each mention tag in a message matches on its own rather than as one span from
     * the first tag to the last.
     */
    public static final Pattern REGEX = Pattern.compile(REGEX_LABLE);

    /**
     * 匹配标签中Uid正则
     */
    static String REGEX_CONTENT = "\".*?\"";
    /**
     * Matches the shortest double-quoted run, which is the uid value inside a tag.
     */
    public static final Pattern REGEXUID = Pattern.compile(REGEX_CONTENT);

    /**
     * @return
     * @describe: 返回当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AppParam.application);
    }

    /**
     * 将文本中出现的名字标为蓝色
     *
     * @param text
     * @param textNameList
     * @return
     */
    public static CharSequence replaceATUidToNameByColor(CharSequence text,
                                                         ArrayList<String> textNameList) {
        String textString = text.toString();
        SpannableStringBuilder sb = SpannableStringBuilder.valueOf(text);

        // Only the first occurrence of each name is colored, since indexOf searches from the start
        // of the original text; names not found are skipped.
        for(String textName:textNameList){
            int mark = textString.indexOf(textName);
            if (mark >= 0) {
                sb.setSpan(new ForegroundColorSpan(Color.BLUE), mark, mark + textName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return sb;
    }


    /**
     * 检测是否有指定的权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }


    /**
     * 检查是否是有效的Long型转化
     */
    public static boolean isValidLong(String number) {
        try {
            // Anything Long.parseLong rejects, such as "12a" or an out-of-range number, gives
            // false.
            Long.parseLong(number);
            return true;
        } catch (NumberFormatException ex) {
        }
        return false;
    }

    /**
     * 生成带dyf-前缀的MD5 sid
     */
    public static String formatSid(String pin) {
        // Hashes the pin's bytes in the platform default charset and prefixes the result with
        // dyf-.
        return "dyf-" + MD5.getMD5(pin.getBytes());
    }

    /**
     * 格式化剩余时间毫秒
     *
     * @param mills 剩余时间毫秒
     * @return String
     */
    @Deprecated
    public static String getOverTimeString(Context mContext, long mills) {
        long leftMilles = mills;
        if (leftMilles <= 0) {
            //没有剩余时间时按1分钟显示
            leftMilles = 60000L;
        }

        // An empty result from DateUtil falls back to the one-minute string.
        String result = DateUtil.leftTimeAutoShow(mContext, leftMilles);

        if (TextUtils.isEmpty(result)) {
            result = mContext.getString(R.string.common_one_min);
        }

        return result;

    }

    private static long lastClickTime;

    private static final long ONCLICK_TIME = 500;

    /**
     * 判断是否过快点击，true表示过快，防止点击快速的按钮时发生歧义
     *
     * @return
     */
    public static boolean isSlowFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        // With clicks at 1000 and 1300 ms, the second returns true and leaves lastClickTime at
        // 1000, so a click at 1600 (diff 600) is accepted. A zero diff is not treated as fast.
        if (0 < diff && diff < ONCLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
