/*
 * Gathers facts about the running Android app, its device and the Linux system beneath it, and
 * adds two file-system helpers for making directories and changing permissions. Every method is
 * static and stands alone, sharing only the class logger, so calls may come in any order.
 * Context-based methods ask PackageManager, TelephonyManager, WindowManager or Settings for their
 * answer, while the kernel, CPU and memory methods read the first line of a file under /proc or
 * /sys and parse it. Most methods catch exceptions, log them and fall back to a preset value such
 * as "", 0 or 0.0; the telephony, screen and writable-path methods have no handler, so their
 * exceptions reach the caller.
 */
package cn.aldavex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架工具类
 */
public final class FrameworkUtil {

    /**
     * Single logger shared by every method; each message names the class and method so a logged
     * failure can be traced back to its call.
     */
    private final static Logger msLogger = LoggerFactory.getLogger(FrameworkUtil.class);

    /**
     * 创建路径
     *
     * @param tPath 路径
     */
    public static synchronized void createPath(String tPath) {
        try {
            // The method is synchronized on the class, so two threads cannot interleave the delete
            // and the mkdirs below for the same path.
            File tFile = new File(tPath);
            // A plain file occupying the path is removed first, because mkdirs cannot create a
            // directory where a file with that name already exists.
            if (tFile.exists() && !tFile.isDirectory()) {
                tFile.delete();
            }
            if (!tFile.exists()) {
                // mkdirs also creates missing parents, so for a/b/c with only a present both b and
                // c are made; its boolean result is not checked and only thrown exceptions reach
                // the logger.
                tFile.mkdirs();
            }
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#createPath(" + tPath + ") error occurred!!!", tE);
        }
    }

    /**
     * 获取可写路径
     *
     * @param tContext 上下文环境
     * @return 可写路径
     */
    public static String getWritablePath(Context tContext) {
        // Returns the app's private internal files directory as an absolute path, with no
        // exception handling.
        return tContext.getFilesDir().getAbsolutePath();
    }

    /**
     * 设置权限
     *
     * @param tPermission 权限
     * @param tPath       路径
     */
    public static void setPermission(String tPermission, String tPath) {
        try {
            // Runtime.exec(String) splits this string on whitespace and runs chmod directly
            // without a shell, so tPermission such as "755" and tPath must each be a single token.
            String tCommand = "chmod " + tPermission + " " + tPath;
            Runtime tRuntime = Runtime.getRuntime();
            Process tProcess = tRuntime.exec(tCommand);
            // waitFor blocks the caller until chmod exits, so the change is in place when the
            // method returns; the exit status is not read, so only exceptions from starting or
            // waiting are logged.
            tProcess.waitFor();
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#setPermission(" + tPermission + ", " + tPath + ") error occurred!!!", tE);
        }
    }

    /**
     * 获取meta-data字符串
     *
     * @param tContext 上下文环境
     * @param tKey     键
     * @return 值
     */
    public static String getMetaString(Context tContext, String tKey) {
        // Stays "" if the lookup throws, for instance when the app declares no meta-data and
        // metaData is null; a key missing from a present Bundle gives null instead.
        String tValue = "";
        try {
            PackageManager tPackageManager = tContext.getPackageManager();
            // GET_META_DATA is required because ApplicationInfo.metaData is only filled when this
            // flag is requested.
            ApplicationInfo tApplicationInfo = tPackageManager.getApplicationInfo(tContext.getPackageName(), PackageManager.GET_META_DATA);
            tValue = tApplicationInfo.metaData.getString(tKey);
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getMetaString(" + tKey + ") error occurred!!!", tE);
        }
        return tValue;
    }

    /**
     * 获取版本号
     *
     * @param tContext 上下文环境
     * @return 版本号
     */
    public static int getVersionCode(Context tContext) {
        // 0 is returned when the package lookup throws.
        int tVersion = 0;
        try {
            PackageInfo tPackageInfo = tContext.getPackageManager().getPackageInfo(tContext.getPackageName(), 0);
            tVersion = tPackageInfo.versionCode;
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getVersionCode() error occurred!!!", tE);
        }
        return tVersion;
    }

    /**
     * 获取版本名称
     *
     * @param tContext 上下文环境
     * @return 版本名称
     */
    public static String getVersionName(Context tContext) {
        // "" is returned when the package lookup throws.
        String tVersionName = "";
        try {
            PackageInfo tPackageInfo = tContext.getPackageManager().getPackageInfo(tContext.getPackageName(), 0);
            tVersionName = tPackageInfo.versionName;
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getVersionName() error occurred!!!", tE);
        }
        return tVersionName;
    }

    /**
     * 获取设备标识
     *
     * @param tContext 上下文环境
     * @return 设备标识
     */
    public static String getDeviceId(Context tContext) {
        // The telephony identifier is tried first; only when it yields null is
        // Settings.Secure.ANDROID_ID used, so the result comes from one of two sources.
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tDeviceId = tTelephonyManager.getDeviceId();
        if (tDeviceId == null) {
            tDeviceId = Settings.Secure.getString(tContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return tDeviceId;
    }

    /**
     * 获取网络类型
     *
     * @param tContext 上下文环境
     * @return 网络类型
     */
    public static String getNetworkType(Context tContext) {
        // Each array index equals the int code returned by getNetworkType, so code 13 maps to
        // "LTE" and 0 to "UNKNOWN"; the order must match those codes.
        final String NETWORK_TYPE[] = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA",
                "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"};
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        int tType = tTelephonyManager.getNetworkType();
        // 未收录的网络类型按UNKNOWN处理
        if (tType < 0 || tType >= NETWORK_TYPE.length) {
            return NETWORK_TYPE[0];
        }
        return NETWORK_TYPE[tType];
    }

    /**
     * 获取电话类型
     *
     * @param tContext 上下文环境
     * @return 电话类型
     */
    public static String getPhoneType(Context tContext) {
        // Indexed directly by the code from getPhoneType, so 1 gives "GSM" and 3 gives "SIP".
        final String PHONE_TYPE[] = {"NONE", "GSM", "CDMA", "SIP"};
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        return PHONE_TYPE[tTelephonyManager.getPhoneType()];
    }

    /**
     * 获取IMEI
     *
     * @param tContext 上下文环境
     * @return IMEI
     */
    public static String getIMEI(Context tContext) {
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Same telephony call as getDeviceId but without the ANDROID_ID fallback; null becomes ""
        // so callers get a non-null string.
        String tIMEI = tTelephonyManager.getDeviceId();
        if (tIMEI == null) {
            tIMEI = "";
        }
        return tIMEI;
    }

    /**
     * 获取电话号码
     *
     * @param tContext 上下文环境
     * @return 电话号码
     */
    public static String getPhoneNumber(Context tContext) {
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A null line-1 number is turned into "" rather than returned.
        String tPhoneNumber = tTelephonyManager.getLine1Number();
        if (tPhoneNumber == null) {
            tPhoneNumber = "";
        }
        return tPhoneNumber;
    }

    /**
     * 获取网络运营商名
     *
     * @param tContext 上下文环境
     * @return 网络运营商名
     */
    public static String getNetworkOperatorName(Context tContext) {
        TelephonyManager tTelephonyManager = (TelephonyManager) tContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is returned unchanged, with no null handling.
        return tTelephonyManager.getNetworkOperatorName();
    }

    /**
     * 获取内核版本
     *
     * @return 内核版本
     */
    public static String getKernelVersion() {
        String tValue = "";
        FileReader tFileReader = null;
        BufferedReader tBufferedReader = null;
        try {
            tFileReader = new FileReader("/proc/version");
            tBufferedReader = new BufferedReader(tFileReader);
            String tLine = tBufferedReader.readLine();
            // The first line reads like "Linux version 4.14.117 (builder) ...": skipping past
            // "version" and trimming leaves "4.14.117 (builder) ...", and cutting at the first
            // space yields "4.14.117".
            int tStartPos = tLine.indexOf("version");
            tStartPos += "version".length();
            tLine = tLine.substring(tStartPos).trim();
            tStartPos = tLine.indexOf(" ");
            // If no space remains, indexOf returns -1 and substring throws; the exception is
            // caught and "" is returned.
            tValue = tLine.substring(0, tStartPos);
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "getKernelVersion() error occurred!!!", tE);
        } finally {
            // Closing the BufferedReader also closes the FileReader; closing the FileReader
            // afterwards has no effect under the Closeable contract and covers the case where the
            // BufferedReader was never created.
            if (tBufferedReader != null) {
                try {
                    tBufferedReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getKernelVersion() error occurred!!!", tE);
                }
            }
            if (tFileReader != null) {
                try {
                    tFileReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getKernelVersion() error occurred!!!", tE);
                }
            }
        }
        return tValue;
    }

    /**
     * 获取屏幕宽度
     *
     * @param tContext 上下文环境
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context tContext) {
        WindowManager tWindowManager = (WindowManager) tContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics tDisplayMetrics = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the default display; widthPixels is the width in
        // pixels.
        tWindowManager.getDefaultDisplay().getMetrics(tDisplayMetrics);
        return tDisplayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param tContext 上下文环境
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context tContext) {
        WindowManager tWindowManager = (WindowManager) tContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics tDisplayMetrics = new DisplayMetrics();
        // Same lookup as getScreenWidth, but returns heightPixels.
        tWindowManager.getDefaultDisplay().getMetrics(tDisplayMetrics);
        return tDisplayMetrics.heightPixels;
    }

    /**
     * 获取Cpu名称
     *
     * @return Cpu名称
     */
    public static String getCpuName() {
        String tValue = "";
        FileReader tFileReader = null;
        BufferedReader tBufferedReader = null;
        try {
            tFileReader = new FileReader("/proc/cpuinfo");
            tBufferedReader = new BufferedReader(tFileReader);
            String tLine = tBufferedReader.readLine();
            // Only the first line of /proc/cpuinfo is read; it is split at the first colon
            // followed by whitespace, and limit 2 keeps any later colons in the value, so "key\t:
            // a: b" gives "a: b".
            String[] tLineArray = tLine.split(":\\s+", 2);
            // A line without such a separator gives a one-element array, so index 1 throws, is
            // caught and "" is returned.
            tValue = tLineArray[1];
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getCpuName() error occurred!!!", tE);
        } finally {
            if (tBufferedReader != null) {
                try {
                    tBufferedReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuName() error occurred!!!", tE);
                }
            }
            if (tFileReader != null) {
                try {
                    tFileReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuName() error occurred!!!", tE);
                }
            }
        }
        return tValue;
    }

    /**
     * 获取Cpu最大频率
     * 单位:GHz
     *
     * @return Cpu频率
     */
    public static float getCpuMaxFreq() {
        float tValue = 0;
        FileReader tFileReader = null;
        BufferedReader tBufferedReader = null;
        try {
            tFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            tBufferedReader = new BufferedReader(tFileReader);
            String tLine = tBufferedReader.readLine();
            // The file holds kHz, so "1804800" parses to 1804800 and dividing by 1,000,000 gives
            // 1.8048 GHz; because tValue is a float the division keeps the fraction.
            tValue = Integer.parseInt(tLine.trim());
            tValue /= (1000 * 1000);
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getCpuMaxFreq() error occurred!!!", tE);
        } finally {
            if (tBufferedReader != null) {
                try {
                    tBufferedReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuMaxFreq() error occurred!!!", tE);
                }
            }
            if (tFileReader != null) {
                try {
                    tFileReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuMaxFreq() error occurred!!!", tE);
                }
            }
        }
        return tValue;
    }

    /**
     * 获取Cpu最小频率
     * 单位:GHz
     *
     * @return Cpu频率
     */
    public static float getCpuMinFreq() {
        float tValue = 0;
        FileReader tFileReader = null;
        BufferedReader tBufferedReader = null;
        try {
            tFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            tBufferedReader = new BufferedReader(tFileReader);
            String tLine = tBufferedReader.readLine();
            // Same conversion as the maximum, so "300000" kHz becomes 0.3 GHz.
            tValue = Integer.parseInt(tLine.trim());
            tValue /= (1000 * 1000);
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getCpuMinFreq() error occurred!!!", tE);
        } finally {
            if (tBufferedReader != null) {
                try {
                    tBufferedReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuMinFreq() error occurred!!!", tE);
                }
            }
            if (tFileReader != null) {
                try {
                    tFileReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getCpuMinFreq() error occurred!!!", tE);
                }
            }
        }
        return tValue;
    }

    /**
     * 获取Cpu核心数量
     *
     * @return Cpu核心数量
     */
    public static int getCpuCoreNum() {
        int tValue = 0;
        try {
            File tFile = new File("/sys/devices/system/cpu");
            File[] tCpuFileArray = tFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File tF) {
                    String tPath = tF.getName();
                    // Pattern.matches requires the whole name to match, so sibling entries such as
                    // cpufreq and cpuidle are not counted, and cpu0 through cpu7 give 8.
                    return Pattern.matches("cpu[0-9]", tPath);
                }
            });
            // listFiles returns null if the directory cannot be listed; the resulting exception is
            // caught and 0 is returned.
            tValue = tCpuFileArray.length;
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getCpuCoreNum() error occurred!!!", tE);
        }
        return tValue;
    }

    /**
     * 获取内存大小
     * 单位:GB
     *
     * @return 内存大小
     */
    public static float getMemorySize() {
        float tValue = 0;
        FileReader tFileReader = null;
        BufferedReader tBufferedReader = null;
        try {
            tFileReader = new FileReader("/proc/meminfo");
            tBufferedReader = new BufferedReader(tFileReader);
            String tLine = tBufferedReader.readLine();
            // The first line of /proc/meminfo reads like "MemTotal:  3841000 kB": the text between
            // ':' and the first 'k' is trimmed to "3841000", and multiplying by 1e-6 gives 3.841,
            // taking 1 GB as 1,000,000 kB.
            tValue = Float.parseFloat(tLine.substring(tLine.indexOf(":") + 1, tLine.indexOf("k")).trim());
            tValue *= 1e-6F;
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getMemorySize() error occurred!!!", tE);
        } finally {
            if (tBufferedReader != null) {
                try {
                    tBufferedReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getMemorySize() error occurred!!!", tE);
                }
            }
            if (tFileReader != null) {
                try {
                    tFileReader.close();
                } catch (Exception tE) {
                    msLogger.error(FrameworkUtil.class.getName() + "#getMemorySize() error occurred!!!", tE);
                }
            }
        }
        return tValue;
    }

    /**
     * 获取程序名
     *
     * @param tContext 上下文环境
     * @param tPackage 包名
     * @return 程序名
     */
    public static String getApplicationName(Context tContext, String tPackage) {
        PackageManager tPackageManager = tContext.getPackageManager();
        String tName = "";
        try {
            // tPackage may name any installed package, not only this app; if it is not found the
            // exception is caught and "" is returned.
            ApplicationInfo tApplicationInfo = tPackageManager.getApplicationInfo(tPackage, PackageManager.GET_META_DATA);
            // The label comes back as a CharSequence, so toString turns it into the String result.
            tName = tPackageManager.getApplicationLabel(tApplicationInfo).toString();
        } catch (Exception tE) {
            msLogger.error(FrameworkUtil.class.getName() + "#getApplicationName() error occurred!!!", tE);
        }
        return tName;
    }
}
