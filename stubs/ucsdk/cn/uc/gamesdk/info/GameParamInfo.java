// Stand-in for the UC game SDK, which no registry serves: game ids for initSDK (only cpId and gameId are read).
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int cpId;
	private int gameId;

	public void setServerId(int serverId) { }
	public void setCpId(int cpId) { this.cpId = cpId; }
	public void setGameId(int gameId) { this.gameId = gameId; }
	public void setFeatureSwitch(FeatureSwitch fs) { }
	public int getCpId() { return cpId; }
	public int getGameId() { return gameId; }
}
