// Part of the stand-in for the UC platform's sign-in and billing SDK (served by no registry); see UCGameSDK.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	// The stand-in reads no switch (see FeatureSwitch).
	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
	}
}
