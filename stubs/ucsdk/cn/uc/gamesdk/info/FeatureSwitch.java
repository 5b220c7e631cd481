// Stand-in for the UC game SDK, which no registry serves: feature flags (not read by the stand-in).
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public FeatureSwitch(boolean first, boolean second) { }
}
