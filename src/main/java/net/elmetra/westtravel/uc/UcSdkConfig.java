/*
 * Holds the static developer, game and server ids, debug flag and server address for the UC
 * channel.
 */
package net.elmetra.westtravel.uc;

public class UcSdkConfig {
    /* 开发者ID */
    public static int cpId = 49516;
    /* 游戏ID */
    public static int gameId = 539694;
    /* 渠道/服务器ID */
    public static int serverId = 0;
    /* 调试模式 */
    public static boolean debugMode = false;
    /* 服务器地址 */
    public static String URL = "http://dispatch.example:3298/uc/siddispatcher.php";
}
