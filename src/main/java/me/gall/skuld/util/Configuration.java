package me.gall.skuld.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads settings the application declares in its manifest.
 */
public final class Configuration
{

	/**
	 * The value of the application's manifest meta-data entry of that name; null when the entry
	 * is missing.
	 */
	public static String getManifestMetaValue(Activity activity, String name)
	{
		try
		{
			return activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(name);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Only a failed lookup of this application's own package lands here; other exceptions
			// propagate.
			return null;
		}
	}

}
