package oz.system2;

import java.util.HashMap;

/**
 * The client limits of the licence: whether a limit applies, the maximum of each kind of client
 * (-1 is unlimited), the viewers the limit covers, and the clients registered so far.
 */
public class ClientLimit
{
	public boolean limited = false;

	public int maxTotal;
	public int maxMobile;
	public int maxPc;
	public int maxIos;
	public int maxAndroid;
	public int maxWinRT;
	public int maxActiveX;

	/** When true, the registered counts are written with the licence entries. */
	public boolean countsEnabled = false;

	private HashMap viewers = new HashMap();

	private int androidCount = 0;
	private int iosCount = 0;
	private int winrtCount = 0;

	/**
	 * Puts the viewer with this code under the limit.
	 */
	public void addViewer(int code, String name)
	{
		viewers.put(new Integer(code), name);
	}

	/**
	 * Starts over without a limit: the flag is cleared, no viewer is covered, every maximum becomes
	 * max and the registered counts go back to zero.
	 */
	public void reset(int max)
	{
		limited = false;
		viewers.clear();
		maxTotal = max;
		maxMobile = max;
		maxPc = max;
		maxIos = max;
		maxAndroid = max;
		maxWinRT = max;
		maxActiveX = max;
		androidCount = 0;
		iosCount = 0;
		winrtCount = 0;
	}

	public int getAndroidCount()
	{
		return androidCount;
	}

	public int getIosCount()
	{
		return iosCount;
	}

	public int getWinrtCount()
	{
		return winrtCount;
	}
}
