/*
 * Static helpers that read display metrics and configuration from a Context to convert between dp
 * and pixels, report screen size and orientation, pick a photo column count, and sort the device
 * into smartphone, phablet, small tablet or large tablet. The isSmartphone, isPhablet and tablet
 * checks all go through getDeviceCategory, which combines the configuration size bucket with the
 * screen's smallest width in dp. Every call queries the system again; nothing is cached between
 * calls.
 */
package net.dradevel.android.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

	public enum ScreenOrientation { Portrait, Landscape, ReversePortrait, ReverseLandscape }
	public enum DeviceCategory { Smartphone, Phablet, SmallTablet, LargeTablet }
	
	public static float convertDipToPixel(float dip, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by 160 is the dp-to-pixel scale: at 320 dpi, 10 dp gives 20 px.
		float px = dip * (metrics.densityDpi / 160f);
		
		return px;
	}
	
	public static float convertPixelsToDip(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		
		return dp;
	}
	
	public static int getScreenWidth(Context context) {
		return getScreenDimensions(context).x;
	}
	
	public static int getScreenHeight(Context context) {
		return getScreenDimensions(context).y;
	}
	
	@SuppressLint("NewApi")
	public static Point getScreenDimensions(Context context) {
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		Point size = new Point();
		
		// Display.getSize needs API 13; older versions fall back to getWidth and getHeight.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} 
		else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		
		return size;
	}
	
	public static ScreenOrientation getOrientation(Context context) {
		Point p = getScreenDimensions(context);
		
		ScreenOrientation result = ScreenOrientation.Portrait;
		// Only Portrait or Landscape is ever returned; a square screen counts as Portrait, and the
		// reverse values are never produced.
		if(p.x > p.y) {
			result = ScreenOrientation.Landscape;
		}
		
		return result;
	}
	
	public static int getScreenSizeCategory(Context context) {
		// Keeps only the size bucket bits of screenLayout so the result can be compared with the
		// SCREENLAYOUT_SIZE constants.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	public static int getNumberOfColumnsForPhotos(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		int screenSize = getScreenSizeCategory(context);
		
		int result = 2;
		// Normal screens above 240 dpi get 3 columns and exactly 240 dpi gets 2; small or
		// undefined sizes fall to the default of 2.
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				result = (densityDpi > 240 ? 3 : 2);
				break;
			
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				result = (densityDpi > 240 ? 4 : 3);
				break;
				
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				result = 4;
				break;
				
			default:
				result = 2;	
		}
		
		return result;
	}
	
	public static boolean isSmartphone(Context context) {	
		return getDeviceCategory(context) == DeviceCategory.Smartphone;
	}
	
	public static boolean isPhablet(Context context) {	
		return getDeviceCategory(context) == DeviceCategory.Phablet;
	}
	
	@SuppressLint("NewApi")
	public static boolean isTablet(Context context) {
		DeviceCategory category = getDeviceCategory(context);
		return category == DeviceCategory.SmallTablet || category == DeviceCategory.LargeTablet;
	}
	
	public static boolean isSmallTablet(Context context) {	
		return getDeviceCategory(context) == DeviceCategory.SmallTablet;
	}
	
	public static boolean isLargeTablet(Context context) {	
		return getDeviceCategory(context) == DeviceCategory.LargeTablet;
	}
	
	public static DeviceCategory getDeviceCategory(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		getScreenDimensions(context);
		
		int realPixelWidth = metrics.widthPixels;
		int realPixelHeight = metrics.heightPixels;
				
		float pixelScaleFactor = metrics.density;
		// Dividing by density gives dp: 1080 px at density 3.0 is 360 dp.
		float realDpWidth = realPixelWidth / pixelScaleFactor;
		float realDpHeight = realPixelHeight / pixelScaleFactor;
		
		// Taking the shorter side in dp keeps the value the same when the device rotates.
		int smallestWidth = Math.round(Math.min(realDpWidth, realDpHeight));
		
		int screenSize = getScreenSizeCategory(context);
				
		DeviceCategory result;
		// An xlarge bucket makes a large tablet without looking at the width.
		if(screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			result = DeviceCategory.LargeTablet;
		}
		else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			boolean isLandscape = false;
			if(realPixelWidth > realPixelHeight) {
				isLandscape = true;
			}
			
			// landscape screens get a 50dp allowance on the tablet threshold
			int smartPhoneCutoff = 0;
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if(isLandscape == true) {
					if(realPixelWidth > realPixelHeight) {
						smartPhoneCutoff = 50;
					}
				}
			}
			
			// Example: in landscape on API 11 or later, a 560 dp smallest width passes the 550
			// threshold and is a SmallTablet; in portrait the same screen needs 600 and is a
			// Phablet.
			if(smallestWidth >= (600 - smartPhoneCutoff)) {
				result = DeviceCategory.SmallTablet;
			}
			else {
				result = DeviceCategory.Phablet;
			}
		}
		else {
			// Normal, small and undefined size buckets all count as smartphones, whatever their
			// width.
			result = DeviceCategory.Smartphone;
		}
		
		return result;		
	}
	
}
