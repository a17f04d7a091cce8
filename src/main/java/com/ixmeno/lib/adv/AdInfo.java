package com.ixmeno.lib.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.notify.DownloadTask;
import com.ixmeno.lib.notify.FileUtils;
import com.ixmeno.lib.notify.Logger;
import com.ixmeno.lib.notify.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo 
{
	private String id;
	private String packageName;
	private String bannerPath;
	private String horizontalPath;
	private String verticalPath;
	private String iconPath;
	private int mode;
	private String name;
	private String description;
	private String referrer;
	private Bitmap iconBitmap;
	private Bitmap bannerBitmap;
	private Bitmap verticalBitmap;
	/**
	 * Shared by all instances and set once by ensureCacheDir to the files directory plus ad/ with
	 * a trailing separator, so image names are appended directly; while it is null, isInCacheDir
	 * fails and the getters return null.
	 */
	private static String cacheDir = null;
	/**
	 * True when the package was installed at load time; AdManager keeps only ads where this is
	 * false.
	 */
	boolean loaded = false;

	/**
	 * Reads the keys written by toBundle; a missing key leaves its String field null and m becomes
	 * 0.
	 */
	public AdInfo(Bundle info)
	{
		id = info.getString("id");
		packageName = info.getString("package");
		bannerPath = info.getString("path");
		horizontalPath = info.getString("pathIH");
		verticalPath = info.getString("pathIV");
		mode = info.getInt("m");
		name = info.getString("name");
		description = info.getString("desc");
		iconPath = info.getString("ico");
		referrer = info.getString("ref");
	}
	
	/**
	 * im_b is the banner and im_i the vertical image; absent keys become empty strings, and
	 * horizontalPath stays null because this form has no key for it.
	 */
	public AdInfo(JSONObject info)
	{
		id = info.optString("id", "");
		packageName = info.optString("package", "");
		bannerPath = info.optString("im_b", "");
		verticalPath = info.optString("im_i", "");
		mode = info.optInt("m", 0);
		name = info.optString("name", "");
		description = info.optString("desc", "");
		iconPath = info.optString("ico", "");
		referrer = info.optString("ref", "");
	}
	
	public Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("package", packageName);
		bundle.putString("path", bannerPath);
		bundle.putString("pathIH", horizontalPath);
		bundle.putString("pathIV", verticalPath);
		bundle.putInt("m", mode);
		bundle.putString("name", name);
		bundle.putString("desc", description);
		bundle.putString("ico", iconPath);
		bundle.putString("ref", referrer);
		return bundle;
	}
	
	/**
	 * Writes the form read by the JSONObject constructor, so a round trip through it, as
	 * AdWaitService's saved state does, loses horizontalPath; a JSONException yields an empty
	 * string.
	 */
	@Override 
	public String toString()
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("id", id);
			result.put("package", packageName);
			result.put("im_b", bannerPath);
			result.put("im_i", verticalPath);
			result.put("m", mode);
			result.put("name", name);
			result.put("desc", description);
			result.put("ico", iconPath);
			result.put("ref", referrer);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}
		
		return result.toString();
	}
	
	/**
	 * Sets the shared cache directory the getters rely on. An empty referrer is replaced: package
	 * names containing .mail. get a fixed value, others one built from the host package, e.g. host
	 * com.host gives referrer=utm_source%3Dcom.host. Downloads are only scheduled, so the files
	 * may not exist when this returns.
	 */
	public void load(Context context)
	{
		ensureCacheDir(context);
		if (TextUtils.isEmpty(referrer))
		{
			if (packageName.contains(".mail."))
				referrer = "referrer=utm_source%3Dexampleban1";
			else
				referrer = "referrer=utm_source%3D"+context.getPackageName();
		}
		
		// An installed app is not advertised, so its images are not fetched.
		loaded = PackageChecker.isPackageInstalled(context, packageName);
		
		if (!loaded)
		{
			downloadIfMissing(bannerPath);
			downloadIfMissing(horizontalPath);
			downloadIfMissing(verticalPath);
			downloadIfMissing(iconPath);
		}
	}

	private void ensureCacheDir(Context context) 
	{
		if (TextUtils.isEmpty(cacheDir))
		{
			cacheDir = context.getFilesDir().getAbsolutePath()+File.separator+"ad"+File.separator;
			if (!(new File(cacheDir)).exists())
				(new File(cacheDir)).mkdir();
		}
	}
	
	/**
	 * Queues a DownloadTask with no delay only for a non-empty name that resolves inside the cache
	 * directory and is not cached yet, so an existing file is not downloaded again.
	 */
	private void downloadIfMissing(String path)
	{
		if (!TextUtils.isEmpty(path) && isInCacheDir(path) && !FileUtils.fileExists(cacheDir+path))
			BackgroundExecutor.schedule(new DownloadTask(Server.SRV_AD_PIC, cacheDir, path), 0L);
	}
	
	/**
	 * Both paths are canonicalised and the target must lie strictly below the cache directory:
	 * a/b.png passes, while ../x.png or a/../../x.png resolves outside and gives false, as do a
	 * null path, an unset directory or an IOException.
	 */
	private static boolean isInCacheDir(String path)
	{
		if (cacheDir == null || path == null)
			return false;
		try
		{
			String base = new File(cacheDir).getCanonicalPath();
			String target = new File(cacheDir+path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Returns null for an empty or out-of-directory name, an unreadable file, or data
	 * BitmapFactory cannot decode, which it signals by setting outWidth or outHeight to -1.
	 */
	private Bitmap decodeBitmap(String name)
	{
		InputStream is;
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap result = null;
		if (!TextUtils.isEmpty(name) && isInCacheDir(name))
		{
			try 
			{
				is = new FileInputStream(cacheDir+name);
				result = BitmapFactory.decodeStream(is, null, options);
				is.close();
				if(options.outWidth == -1)
				{
					result = null;
				}
				else if(options.outHeight == -1)
				{
					result = null;
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * true - значит можно использовать getBannerBitmap
	 */
	public boolean hasBannerImage(Context context)
	{
		// True without a disk check once the banner was decoded; otherwise true only if its file
		// is already cached, which needs the background download to have finished.
		boolean result = true;
		if (bannerBitmap==null)
		{
			ensureCacheDir(context);
			result = !TextUtils.isEmpty(bannerPath) && isInCacheDir(bannerPath) && FileUtils.fileExists(cacheDir+bannerPath);
		}
		return result;		
	}
	
	/**
	 * A null result is not kept, so decoding is retried on the next call.
	 */
	public Bitmap getBannerBitmap(Context context)
	{
		if (bannerBitmap==null)
			bannerBitmap = decodeBitmap(bannerPath);
		return bannerBitmap;
	}
	
	public boolean hasVerticalImage(Context context)
	{
		boolean result = true;
		if (verticalBitmap==null)
		{
			Logger.debug("CHECKIMAGEBITMAPO "+!TextUtils.isEmpty(verticalPath)+" "+FileUtils.fileExists(cacheDir+verticalPath));
			ensureCacheDir(context);
			result = !TextUtils.isEmpty(verticalPath) && isInCacheDir(verticalPath) && FileUtils.fileExists(cacheDir+verticalPath);
		}
		return result;		
	}
	
	public Bitmap getVerticalBitmap(Context context)
	{
		if (verticalBitmap==null)
			verticalBitmap = decodeBitmap(verticalPath);
		return verticalBitmap;
	}
	
	public Bitmap getIconBitmap(Context context)
	{
		if (iconBitmap==null)
			iconBitmap = decodeBitmap(iconPath);
		return iconBitmap;
	}

	public String getName() 
	{
		return name;
	}
	
	public String getPackage() 
	{
		return packageName;
	}

	public String getReferrer() 
	{
		return referrer;
	}
	
	/**
	 * Unlike toBundle, the banner goes under pathB and empty fields are left out, so the Bundle
	 * constructor reads no banner path and null for the omitted fields.
	 */
	public Bundle toWaitBundle(Context context) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("package", packageName);
		bundle.putInt("m", mode);
		
		if (!TextUtils.isEmpty(bannerPath))
			bundle.putString("pathB", bannerPath);
		if (!TextUtils.isEmpty(horizontalPath))
			bundle.putString("pathIH", horizontalPath);
		if (!TextUtils.isEmpty(verticalPath))
			bundle.putString("pathIV", verticalPath);
		if (!TextUtils.isEmpty(iconPath))
			bundle.putString("ico", iconPath);
		if (!TextUtils.isEmpty(name))
			bundle.putString("name", name);
		if (!TextUtils.isEmpty(description))
			bundle.putString("desc", description);
		if (!TextUtils.isEmpty(referrer))
			bundle.putString("ref", referrer);
		
		return bundle;
	}


	/**
	 * Removes only the vertical image and sets lts in the .fosadse preferences, which AdManager
	 * also uses, to 0; AdRefreshTask then treats the cached list as over an hour old and fetches
	 * anew when online.
	 */
	public void deleteCachedImage(Context context) {
		File adImageFile = new File(cacheDir+verticalPath);
		if(isInCacheDir(verticalPath) && adImageFile.exists())
			adImageFile.delete();
		
		context.getSharedPreferences(".fosadse", Context.MODE_PRIVATE).edit().putLong("lts", 0L).apply();
	}
}
