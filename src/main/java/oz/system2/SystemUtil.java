package oz.system2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The host name, addresses and processor count of this machine.
 */
public class SystemUtil
{
	/**
	 * The local host's name, or the loopback name when the local host can't be resolved.
	 */
	public static String getHostname()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e)
		{
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}

	/**
	 * The IPv4 addresses of the network interfaces that are up, loopback left out; the loopback
	 * address alone when there is none, so there is always at least one.
	 */
	public static String[] getIpAddresses()
	{
		Vector ips = new Vector();
		try
		{
			for(Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements(); )
			{
				NetworkInterface ni = (NetworkInterface) e.nextElement();
				if(!ni.isUp() || ni.isLoopback())
					continue;
				for(Enumeration a = ni.getInetAddresses(); a.hasMoreElements(); )
				{
					InetAddress addr = (InetAddress) a.nextElement();
					if(addr instanceof Inet4Address && !addr.isLoopbackAddress())
						ips.add(addr.getHostAddress());
				}
			}
		}
		catch(SocketException e)
		{
			ips.clear();
		}
		if(ips.isEmpty())
			ips.add(InetAddress.getLoopbackAddress().getHostAddress());
		return (String[]) ips.toArray(new String[ips.size()]);
	}

	public static int getCpuCount()
	{
		return Runtime.getRuntime().availableProcessors();
	}
}
