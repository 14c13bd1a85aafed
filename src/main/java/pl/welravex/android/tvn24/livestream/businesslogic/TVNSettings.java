package pl.welravex.android.tvn24.livestream.businesslogic;

/**
 * Names of the account service's methods, appended by TVNClient to the service address, and the
 * site where a subscription is bought.
 */
public class TVNSettings
{
	/**
	 * These strings are the method names the service expects; changing one changes the address
	 * requested.
	 */
	public static String loginAPIMethod()
	{
		return "login";
	}

	public static String loginWithTokenAPIMethod()
	{
		return "loginWithToken";
	}

	public static String subscriptionsMethod()
	{
		return "subscriptions";
	}

	public static String rtspLinkMethod()
	{
		return "streamLink";
	}

	public static String checkLicense()
	{
		return "checkLicense";
	}

	public static String checkIpMethod()
	{
		return "checkIp";
	}

	public static String onlinePaymentSite()
	{
		return "http://www.newsportal.example/m/wideo/na-zywo/kup";
	}
}
