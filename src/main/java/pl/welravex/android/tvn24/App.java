/*
 * Stores the application context in a static field in onCreate, then computes the device-category
 * flags from it through ScreenUtils once per process. The other statics are unsynchronised public
 * slots that any class may read or overwrite.
 */
package pl.welravex.android.tvn24;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;

/**
 * The application: its context for every class, the device category and the navigation state
 * that the screens hand on to each other.
 */
public class App extends Application {

	private static Context context;

	public static boolean IsPhone;
	public static boolean IsPhablet;
	public static boolean IsTablet;
	public static boolean IsLargeTablet;

	public static List<ArticleInfoModel> ArticlesInCategory;
	public static int CurrentArticleIndex;

	public static String SelectedVideoUrl;
	public static Video SelectedVideo;
	public static String VastUrl;
	public static String MagazineTitle;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		IsPhone = ScreenUtils.isSmartphone(context);
		IsPhablet = ScreenUtils.isPhablet(context);
		IsTablet = ScreenUtils.isTablet(context);
		IsLargeTablet = ScreenUtils.isLargeTablet(context);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Reads the versionCode of this app's own package, or returns 0 if the package manager cannot
	 * find it. It needs onCreate to have run first, since it uses the static context.
	 */
	public static int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
