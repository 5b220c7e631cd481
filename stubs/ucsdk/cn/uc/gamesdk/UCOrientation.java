// Stand-in for the UC game SDK, which no registry serves: screen orientation.
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE
}
