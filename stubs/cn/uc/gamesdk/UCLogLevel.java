// Part of the stand-in for the UC platform's sign-in and billing SDK (served by no registry); see UCGameSDK.
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
