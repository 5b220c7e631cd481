/*
 * Holds the static identifiers, server id, debug flag and dispatcher URL that WesttravelActivity
 * reads when it initializes the game SDK and after login.
 */
package net.elmetra.westtravel;

public class UcSdkConfig {
    /**
     * 开发商(CP)标识
     * */
    public static int cpId = 49516;
    /**
     * 游戏唯一标识
     * */
    public static int gameId = 539694;
    /**
     * 游戏中的serverId,默认为 {@code 0}
     * */
    public static int serverId = 0;

    /**
     * SDK调试模式开关
     * */
    public static boolean debugMode = false;
    public static String URL="http://sid-dispatcher.example:3296/uc/siddispatcher.php";

}
