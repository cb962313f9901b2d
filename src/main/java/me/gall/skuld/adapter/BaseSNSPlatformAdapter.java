package me.gall.skuld.adapter;

import java.util.Map;

import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Billing;
import org.ixbefen.models.skuld.Challenge;
import org.ixbefen.models.skuld.Score;

/**
 * Common base of the adapters: keeps the platform key, application id and secret from the
 * configuration ("key", "id", "appSecret"). An update call an adapter does not support does
 * nothing, or answers its callback with a failure, so a billing stays unpaid.
 */
public abstract class BaseSNSPlatformAdapter implements SNSPlatformAdapter
{

	private String key;

	private String id;

	private String appSecret;

	@Override
	public void loadConfig(Map<String, String> config)
	{
		// A key missing from config sets its field to null, replacing any earlier value, including
		// one set through setKey.
		key = config.get("key");
		id = config.get("id");
		appSecret = config.get("appSecret");
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Overrides the configured key until the next loadConfig.
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	public String getId()
	{
		return id;
	}

	public String getAppSecret()
	{
		return appSecret;
	}

	@Override
	public void updateAchievement(Achievement achievement)
	{
	}

	@Override
	public void updateChallenge(Challenge challenge)
	{
	}

	@Override
	public void updateScore(Score score)
	{
	}

	@Override
	public void updateAchievement(Achievement achievement,
			AsyncResultCallback<Achievement> callback)
	{
		// The callback is answered before this method returns, and a null callback throws
		// NullPointerException.
		callback.onFailure("Not supported.");
	}

	@Override
	public void updateBilling(Billing billing,
			AsyncResultCallback<Billing> callback)
	{
		// Ends with a failure, so a subclass that takes payments must override this.
		callback.onFailure("Not supported.");
	}

	@Override
	public void updateScore(Score score, AsyncResultCallback<Score> callback)
	{
		callback.onFailure("Not supported.");
	}

}
