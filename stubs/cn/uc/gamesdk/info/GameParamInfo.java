// Part of the stand-in for the UC platform's sign-in and billing SDK (served by no registry); see UCGameSDK.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int gameId;
	private FeatureSwitch featureSwitch;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}
}
