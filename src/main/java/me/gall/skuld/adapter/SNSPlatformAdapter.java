package me.gall.skuld.adapter;

import android.graphics.Bitmap;

import java.util.Map;

import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Billing;
import org.ixbefen.models.skuld.Challenge;
import org.ixbefen.models.skuld.Score;

/**
 * A social platform as the manager hands it out. An adapter answers either the plain update calls
 * or the ones that take a callback; BaseSNSPlatformAdapter covers the other set.
 */
public interface SNSPlatformAdapter
{

	/**
	 * Answer of an asynchronous update: the updated item, or why it failed.
	 */
	public interface AsyncResultCallback<T>
	{
		void onSuccess(T result);

		/**
		 * BaseSNSPlatformAdapter passes "Not supported." here for updates an adapter does not
		 * override.
		 */
		void onFailure(String message);
	}

	/**
	 * Takes the "key", "id" and "appSecret" entries in BaseSNSPlatformAdapter.
	 */
	void loadConfig(Map<String, String> config);

	void onDestroy();

	void onPause();

	void onResume();

	String getName();

	Bitmap getIcon();

	Bitmap getBanner();

	String getAccessToken();

	String getUserId();

	void launchView(int page);

	void launchMode(int mode);

	void logout();

	/**
	 * Plain update with no result; BaseSNSPlatformAdapter makes it do nothing.
	 */
	void updateAchievement(Achievement achievement);

	void updateChallenge(Challenge challenge);

	void updateScore(Score score);

	/**
	 * The callback variant; BaseSNSPlatformAdapter answers it with a failure unless overridden.
	 */
	void updateAchievement(Achievement achievement,
			AsyncResultCallback<Achievement> callback);

	void updateBilling(Billing billing, AsyncResultCallback<Billing> callback);

	void updateScore(Score score, AsyncResultCallback<Score> callback);

}
