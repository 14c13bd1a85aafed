/*
 * Stores bitmaps as files in an images folder under the app cache directory and reads them back by
 * file name. Each getInstance call builds a new object that creates the folder if it is missing.
 * saveImage writes a compressed bitmap under a fresh random name and returns that name, which
 * loadImage later takes to decode the file. clear deletes the files in the folder.
 */
package net.dradevel.android.framework.datastorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import net.dradevel.android.framework.utils.Log;

public class ImageCache {
	private Context _context;
	
	private ImageCache(Context context){
		if(context == null){
			throw new RuntimeException("Context cannot be null");
		}
		
		_context = context;
		File cacheDir = context.getCacheDir();
		File imgDir = new File(cacheDir.toString() + "/images");
		if(!imgDir.exists() || !imgDir.isDirectory()){
			imgDir.mkdir();
		}
	}
	
	public static ImageCache getInstance(Context context){
		return new ImageCache(context);
	}
	
	public void clear(){
		File cacheDir = _context.getCacheDir();
		File imgDir = new File(cacheDir.toString() + "/images");		
		if(imgDir.exists() && imgDir.isDirectory()){
			String[] fileNames = imgDir.list();
			for(String file : fileNames){
				new File(imgDir, file).delete();
			}
		}
	}
	
	public String saveImage(Bitmap bmp, Bitmap.CompressFormat format) {
		// A random UUID gives each save a new file. The extension is .jpg for JPEG, .png for PNG
		// and .webp for anything else.
		String fileName =  UUID.randomUUID().toString(); 
		if(format == Bitmap.CompressFormat.JPEG)
			fileName += ".jpg";
		else if(format == Bitmap.CompressFormat.PNG)
			fileName += ".png";
		else 
			fileName += ".webp";
		
		File cacheDir = _context.getCacheDir();
		File imgFile = new File(cacheDir.toString() + "/images", fileName);
		
		if (imgFile.exists()) {
			imgFile.delete();
		}
		
		try {
			FileOutputStream output = new FileOutputStream(imgFile);
			bmp.compress(format, 100, output);
			output.flush();
			output.close();
		} catch (Exception e) {
			Log.w("Framework", "Could not delete file");
			// Null on any write failure, so callers must check it before passing the name to
			// loadImage.
			return null;
		}
		
		Log.i("Framework", "Image saved to cache");
		return fileName;
	}
	
	public Bitmap loadImage(String fileName){
		File cacheDir = _context.getCacheDir();
		File imgFile = new File(cacheDir.toString() + "/images", fileName);
		
		Bitmap bitmap = null;
		if (!imgFile.exists()) {
			// A missing file yields null rather than an exception.
			return bitmap;
		} else {
			bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			Log.i("Framework", "Image loaded from cache");
			return bitmap;
		}
	}
	
}
