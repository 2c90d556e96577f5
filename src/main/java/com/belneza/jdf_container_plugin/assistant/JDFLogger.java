/*
 * Gives each named module its own logger and writes logcat output only while both the global
 * switch and that module's debug flag are on. Two static maps, guarded by the class lock through
 * the synchronized static methods, hold the logger instance and the debug flag for each module
 * name. Each output call checks the global switch, then the module flag, then cuts the message
 * into chunks of at most MAX_LENGTH characters. Each chunk gets a tag built from the first stack
 * frame outside this class and Thread. Register modules with getLogger, newLoggerInstance or
 * initBaseModuleLogger before setDebugMode, because getLogger on an unregistered name switches its
 * flag back on.
 */
package com.belneza.jdf_container_plugin.assistant;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按模块名称管理的日志工具：
 * <p>
 * 通过 moduleName 获取 JDFLogger 实例，每个模块可单独设置调试模式，
 * 只有处于调试模式的模块才会输出日志。
 * <p>
 */
public class JDFLogger {

    public static final String JDFChannel = "JDFChannel";
    public static final String JDFRouter = "JDFRouter";
    public static final String JDFNetwork = "JDFNetwork";
    public static final String JDFFramework = "JDFFramework";
    public static final String JDFCrashReporter = "JDFCrashReporter";
    public static final String JDFMta = "JDFMta";


    public static final String JDFScan = "JDFScan";
    public static final String JDFShare = "JDFShare";

    public static final String JDFEncDec = "JDFEncDec";

    public static final String JDFDevice = "JDFDevice";

    public static final String JDFLogin = "JDFLogin";

    public static final String JDFToast = "JDFToast";

    public static final String JDFJumpping = "JDFJumpping";

    public static final String JDFPerfMonitor = "JDFPerfMoni";

    /**
     * Holds 12 of the module names above; JDFEncDec and JDFLogin are not in it. Arrays.asList
     * gives a fixed-size list, so add and remove throw. Callers can pass this list to
     * initBaseModuleLogger.
     */
    public static List<String> moduellist = Arrays.asList(
            JDFFramework,
            JDFRouter,
            JDFChannel,
            JDFNetwork,
            JDFMta,
            JDFCrashReporter,
            JDFScan,
            JDFShare,
            JDFDevice,
            JDFJumpping,
            JDFPerfMonitor,
            JDFToast
    );

    /**
     * 注意，这里提供了只输出单节读取的限制，可以有效防止logcat 超限而导致忽略过多log问题
     */
    private static final int MAX_LENGTH = 3 * 1024;

    /**
     * Tag for this class's own diagnostics, which are written only when isDebugForLog is true; it
     * comes out as "native:JDFLogger".
     */
    private static final String TAG = "native:" + JDFLogger.class.getSimpleName();

    /**
     * The static block fills both maps once, and they are never reassigned. The instance map and
     * the flag map share the same keys, except for names given only to setDebugMode.
     */
    private static volatile HashMap<String, JDFLogger> _loggerMap;
    private static volatile Map<String, Boolean> _debugMap;
    static boolean isDebugForLog = false;
    private String _moduleName;

    /**
     * Global switch, checked before anything else in every output method. Only initializeLogger
     * can turn it back on after disableAllLogcat.
     */
    private static boolean _islogAvaliable = true;


    private static String _rootTag = "AppName";



    /**
     * A logger made directly here is not put in _loggerMap, and it stays silent until its name has
     * a flag in _debugMap.
     */
    public JDFLogger(String moduleName) {
        _moduleName = moduleName;
    }

    static {
        _loggerMap = new HashMap<>();
        _debugMap = new HashMap<>();
    }

    /**
     * 初始化 Logger方法
     *
     * @param debugTag
     * @param enable
     */
    public static void initializeLogger(String debugTag, boolean enable) {
        _rootTag = debugTag;
        _islogAvaliable = enable;
    }

    /**
     * 初始化基础组件模块的 logger，并设置其调试模式
     * @param list
     */
    public static synchronized void initBaseModuleLogger(List<String> list, boolean flag){
        // Each name gets the same flag and a new instance, replacing any logger already stored
        // under that name. A null list throws NullPointerException.
        for(int i = 0; i < list.size(); i++){
            String currentModule = list.get(i);
            _debugMap.put(currentModule, flag);
            _loggerMap.put(currentModule, new JDFLogger(currentModule));
        }
    }

    public static void setLoggerModuleDebug(boolean isDebug) {
        isDebugForLog = isDebug;
    }

    /**
     * 关闭所有 logcat 输出
     */
    public static void disableAllLogcat() {
        _islogAvaliable = false;
    }

    /**
     * 根据模块名称获取logger对象
     *
     * @param moduleName
     * @return
     */
    public static synchronized JDFLogger getLogger(String moduleName) {
        if (_loggerMap.containsKey(moduleName)) {
            return _loggerMap.get(moduleName);
        }

        // An unknown name is registered with debug on, so a module logs by default unless
        // something turns its flag off afterwards.
        return newLoggerInstance(moduleName, true);
    }

    /**
     * 新建logger实例
     *
     * @param moduleName 模块名称
     * @param defaultMode 调试模式
     * @return 日志实例
     */
    public static synchronized JDFLogger newLoggerInstance(String moduleName, boolean defaultMode) {
        // Overwrites any existing entry and resets its flag to defaultMode, so earlier
        // setDebugMode calls for this name are lost.
        _debugMap.put(moduleName, defaultMode);
        _loggerMap.put(moduleName, new JDFLogger(moduleName));
        if (isDebugForLog){
            Log.e(TAG, "init logcat debugMap is " + _debugMap.toString() + " and logManagerMap is " + _loggerMap.toString());
        }
        return _loggerMap.get(moduleName);
    }


    /**
     * 通过 key 设置 debug mode
     * @param moduleName
     * @param on
     */
    public static synchronized void setDebugMode(String moduleName, boolean on) {
        // map 调试模式
        _debugMap.put(moduleName, on);

        if (isDebugForLog){
            Log.e(TAG, "set " + moduleName + " debugMode="+on);
        }
    }

    public static synchronized boolean isDebugMode(String moduleName) {
        // A name with no flag reads as false. Stored values come from primitive booleans, so the
        // unboxing below never meets null.
        if (!_debugMap.containsKey(moduleName)) {
            return false;
        }

        if (isDebugForLog){
            Log.e(TAG, moduleName + " debugMode is " + _debugMap.get(moduleName));
        }

        return _debugMap.get(moduleName);
    }



    // ---------------- 基础方法 ------------------

    /**
     * JDFChannel 通道logger
     * @return
     */
    public static JDFLogger getChannelLoggger(){
        // This and the three getters below go through getLogger, so the first call registers the
        // module with debug on.
        return getLogger(JDFChannel);
    }

    public static JDFLogger getRouterLogger(){
        return getLogger(JDFRouter);
    }

    public static JDFLogger getNetworkLogger(){
        return getLogger(JDFNetwork);
    }

    public static JDFLogger getJDFLogger(){
        return getLogger(JDFFramework);
    }

    // ---------------- 常用几个方法 ------------------

    public synchronized void e(String msg) {
        if (!_islogAvaliable) {
            return;
        }
        if (isDebugMode(_moduleName)) {
            // A null msg throws NullPointerException in splitStr. getTAG walks the stack again for
            // every chunk, so a long message has its caller looked up once per chunk.
            String[] strs = splitStr(msg);
            for (String str: strs){
                Log.e(getTAG(), str);
            }
        }
    }

    public synchronized void d(String msg) {
        if (!_islogAvaliable) {
            return;
        }

        if (isDebugMode(_moduleName)) {
            String[] strs = splitStr(msg);
            for (String str: strs){
                Log.d(getTAG(), str);
            }
        }
    }

    public synchronized void v(String msg) {
        if (!_islogAvaliable) {
            return;
        }
        {
            if (isDebugMode(_moduleName)) {
                String[] strs = splitStr(msg);
                for (String str: strs){
                    Log.v(getTAG(), str);
                }
            }
        }
    }

    public synchronized void i(String msg) {
        if (!_islogAvaliable) {
            return;
        }

        if (isDebugMode(_moduleName)) {
            String[] strs = splitStr(msg);
            for (String str: strs){
                Log.i(getTAG(), str);
            }
        }
    }

    /**
     * json打印方法
     *
     * @param message
     * @param jsonFormat
     */
    public synchronized void jsonPrint(String message, String jsonFormat) {
        if (!_islogAvaliable) {
            return;
        }

        if (isDebugMode(_moduleName)) {
            String tag = getTAG();

            try {
                // The formatted JSON is always written at error level. Formatting errors are
                // caught and logged under the tag taken before the try.
                String[] strs = splitStr(formatJson(message, jsonFormat));
                for (String str: strs){
                    Log.e(getTAG(), str);
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e(tag, e.toString());
            }


        }

    }


    // ----------------工具方法------------------------

    private synchronized String getTAG(String... tag) {
        StringBuilder resultTag = new StringBuilder();

        //用户自定义的，class名字/方法名称等信息
        String userTag ;
        String className = "";
        String methodName = "";
        int lineNumber = 0;

        // On Android the top frames are native VM frames and Thread.getStackTrace. Those, plus
        // every frame of this class, are skipped, so the first frame left is the code that called
        // the logger.
        for (StackTraceElement stackTrace : Thread.currentThread().getStackTrace()) {
            if (stackTrace.isNativeMethod()) {
                continue;
            }

            //如果是线程的信息 (java.lang.Thread)
            if (stackTrace.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            //本类的信息
            if (stackTrace.getClassName().equals(JDFLogger.class.getName())) {
                continue;
            }

            if (isDebugForLog){
                Log.e(TAG, "stackTrace.getFileName()=" + stackTrace.getFileName() + " stackTrace.getLineNumber()=" + stackTrace.getLineNumber() + " stackTrace.getMethodName()" + stackTrace.getMethodName());
            }
            className = stackTrace.getFileName();
            methodName = stackTrace.getMethodName();
            lineNumber = stackTrace.getLineNumber();
            break;
        }

        userTag = "";
        if (tag != null && tag.length > 0) {
            userTag = String.format("%s ", tag[0]);
        }
        if (isDebugForLog){
            Log.e(TAG, "customTag="+userTag + " className=" + className + " methodName="+ methodName + " lineNumbe="+lineNumber);
        }

        // Example result: "native:[AppName][JDFRouter](Foo.java:42)[bar]". userTag is not part of
        // it.
        resultTag.append("native:[").append(this._rootTag).append("]");
        resultTag.append("[").append(this._moduleName).append("]");
        resultTag.append("(").append(className).append(":").append(lineNumber).append(")");
        resultTag.append("[").append(methodName).append("]");

        return resultTag.toString();
    }

    /**
     * logcat 单行输出最大范围限制，防止超量问题
     *
     * @param str
     * @return 分割结果
     */
    private static String[] splitStr(String str) {
        int length = str.length();

        // The count always adds one: 7000 characters gives 7000/3072 + 1 = 3 chunks, [0,3072),
        // [3072,6144) and [6144,7000). A length that is an exact multiple, such as 6144, ends with
        // an empty chunk, and an empty message gives one empty chunk.
        int splitNums = length / MAX_LENGTH + 1;
        String[] result = new String[splitNums];

        int start = 0;
        int end;

        for (int i = 0; i < splitNums; i++){
            end = start + MAX_LENGTH;
            // Once end reaches the length, the rest of the string goes into this chunk and start
            // moves to length, so any later chunk is empty.
            if (end < length){
                result[i] = str.substring(start, end);
                start = end;
            }else {
                result[i] = str.substring(start, length);
                start = length;
            }
        }
        return result;
    }


    /**
     * 格式化 json
     * @param titalStr
     * @param jsonStr
     * @return
     */
    private static String formatJson(String titalStr, String jsonStr) {

        // For a null or empty JSON string the title is dropped as well, and callers get an empty
        // string.
        if (null == jsonStr || "".equals(jsonStr)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean isInQuotationMarks = false;
        // A single pass that copies characters while tracking indent depth and whether the scan is
        // inside a string literal. Input whitespace is kept, so JSON that is already indented gets
        // extra breaks on top.
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '"':
                    // A quote directly after a backslash is treated as escaped and does not flip
                    // the in-string state. Only the one character before it is checked.
                    if (last != '\\'){
                        isInQuotationMarks = !isInQuotationMarks;
                    }
                    sb.append(current);
                    break;
                case '{':
                case '[':
                    // The title header is added only when the text starts with a bracket. Example:
                    // title T and {"a":[1,2]} give "\t\nT:
                    // \n\n{\n\t\"a\":[\n\t\t1,\n\t\t2\n\t]\n}\n\t".
                    if (i == 0){
                        sb.append("\t\n");
                        sb.append(titalStr);
                        sb.append(": \n\n");
                    }
                    sb.append(current);
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent++;
                        addIndentBlank(sb, indent);
                    }
                    break;
                case '}':
                case ']':
                    // The line break and the smaller indent are written before the closing
                    // bracket, so it lines up with the line that opened the block.
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent--;
                        addIndentBlank(sb, indent);
                    }
                    sb.append(current);
                    if (i == jsonStr.length() -1){
                        sb.append("\n\t");
                    }
                    break;
                case ',':
                    sb.append(current);
                    // Commas inside string values leave the text unchanged. Every other comma
                    // starts a new line at the current depth.
                    if (last != '\\' && !isInQuotationMarks) {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * 按指定数量添加制表符
     *
     * @param sb
     * @param indent
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * 输出 START / END 分隔线
     *
     * @param start
     */
    public void l(boolean start){
        if (!_islogAvaliable) {
            return;
        }
        // The tag is built before the debug check, so the stack walk happens even when nothing is
        // written. Unlike the other output methods, this one is not synchronized.
        String tag = this.getTAG();
        boolean modeFlag = this.isDebugMode(this._moduleName);
        if (!modeFlag){
            return;
        }
        if (start){
            // A start marker is a blank line, then the rule line marked START. An end marker is
            // the rule line marked END, then a blank line. Both are written at error level.
            Log.e(tag, " ");
            Log.e(tag, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 START \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }else {
            Log.e(tag, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 END \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Log.e(tag, " ");
        }
    }
}
