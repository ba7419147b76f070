// Part of the stand-in for the UC platform's sign-in and billing SDK (served by no registry); see UCGameSDK.
package cn.uc.gamesdk.info;

// The switches are handed to init; the stand-in uses neither.
public class FeatureSwitch {
	public FeatureSwitch(boolean first, boolean second) {
	}
}
