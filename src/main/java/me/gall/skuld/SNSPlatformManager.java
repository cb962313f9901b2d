/*
 * Holds one process-wide platform adapter and forwards lifecycle events to it. init stores the
 * host activity and app name. createAdapter then loads the class named in the manifest from the
 * adapter package, builds it with its no-argument constructor and passes it the config.
 * initialized turns true only when all of that succeeds; until then getAdapter throws and the
 * lifecycle methods only log a warning.
 */
package me.gall.skuld;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

import me.gall.skuld.adapter.SNSPlatformAdapter;
import me.gall.skuld.util.Configuration;

public final class SNSPlatformManager
{

	public static final String META_TAG_SKULD_ADAPTER_NAME = "SKULD_ADAPTER_NAME";

	private static final String TAG = "SNSPlatformManager";

	private static SNSPlatformAdapter adapter;

	private static Activity activity;

	private static String appName;

	public static void init(Activity activity, String appName,
			Map<String, String> config)
	{
		// Stored before createAdapter, which reads the manifest through the activity; the adapters
		// here also reach it from loadConfig.
		SNSPlatformManager.activity = activity;
		SNSPlatformManager.appName = appName;
		// Cleared first so that a failed repeat init leaves the manager not initialized.
		initialized = false;
		try
		{
			createAdapter(config);
			initialized = true;
			Log.i(TAG, "Skuld is initilized. Everything has been prepared.");
		}
		catch (Exception e)
		{
			// Any failure, from a missing class through an exception inside loadConfig, lands here
			// and leaves initialized false.
			Log.e(TAG, "The SDK is not initilized because of " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void createAdapter(Map<String, String> config)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException
	{
		String packageName = "me.gall.skuld.adapter";
		String adapterName = Configuration.getManifestMetaValue(activity,
				META_TAG_SKULD_ADAPTER_NAME);
		// A meta value of QQGameCenter resolves to me.gall.skuld.adapter.QQGameCenterAdapter.
		Class<?> clazz = Class.forName(packageName + "." + adapterName
				+ "Adapter");
		Log.i("SKULD_ADAPTER_NAME", clazz.getName());
		adapter = (SNSPlatformAdapter) clazz.newInstance();
		adapter.loadConfig(config);
		Log.i(TAG, "Skuld is created.");
	}

	private static boolean initialized;

	public static SNSPlatformAdapter getAdapter()
	{
		if (!initialized)
		{
			throw new NullPointerException(
					"SNSPlatformAdapter has not initilized. May be "
							+ SNSPlatformManager.META_TAG_SKULD_ADAPTER_NAME
							+ " in the manifest is wrong spelled or check the log for detail.");
		}
		return adapter;
	}

	public static Activity getActivity()
	{
		return activity;
	}

	public static String getAppName()
	{
		return appName;
	}

	public static final void onDestroy()
	{
		if (initialized)
		{
			adapter.onDestroy();
			Log.i(TAG, "Skuld is destroyed.");
		}
		else
		{
			Log.w(TAG, "Skuld is not initilized yet.");
		}
	}

	public static final void onPause()
	{
		if (initialized)
		{
			adapter.onPause();
			Log.i(TAG, "Skuld is paused.");
		}
		else
		{
			Log.w(TAG, "Skuld is not initilized yet.");
		}
	}

	public static final void onResume()
	{
		if (initialized)
		{
			adapter.onResume();
			Log.i(TAG, "Skuld is resumed.");
		}
		else
		{
			Log.w(TAG, "Skuld is not initilized yet.");
		}
	}

}
