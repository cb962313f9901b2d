/*
 * Adapter that maps the shared platform calls onto the GameCommunity SDK. loadConfig must run
 * first, after SNSPlatformManager has stored the activity and app name, because it pads the key
 * and starts the SDK with them. The other methods then call the SDK directly or do nothing.
 */
package me.gall.skuld.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import cn.emagsoftware.gamecommunity.api.GameCommunity;

import java.util.Map;

import me.gall.skuld.SNSPlatformManager;

import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Challenge;
import org.ixbefen.models.skuld.Score;

public class CMCCGameCommunityAdapter extends BaseSNSPlatformAdapter implements
		DialogInterface.OnClickListener
{

	@Override
	public String getName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public Bitmap getIcon()
	{
		return null;
	}

	@Override
	public Bitmap getBanner()
	{
		return null;
	}

	@Override
	public String getAccessToken()
	{
		// The access token is the SDK's current challenge id, and getUserId likewise returns the
		// challenge's cross id.
		return GameCommunity.getCurrentChallengeId();
	}

	@Override
	public String getUserId()
	{
		return GameCommunity.getCurrentChallengeCrossId();
	}

	@Override
	public void updateAchievement(Achievement achievement)
	{
		Log.d(getName(), "Update Achievement:" + achievement.getId());
		GameCommunity.openAchievement(achievement.getId());
	}

	@Override
	public void updateChallenge(Challenge challenge)
	{
	}

	@Override
	public void updateScore(Score score)
	{
		Log.d(getName(), "Update Score:" + score.getLeaderboardId() + "|" + score.score);
		// The numeric leaderboard id is handed to the SDK as its decimal string.
		GameCommunity.commitScore(String.valueOf(score.getLeaderboardId()), score.score);
	}

	@Override
	public void launchView(int page)
	{
		// Page 0 opens the community and page 1 the recommendation screen; any other value is only
		// logged as an error.
		if (page == 0)
		{
			GameCommunity.launchGameCommunity(SNSPlatformManager.getActivity());
		}
		else if (page == 1)
		{
			GameCommunity.launchGameRecommend(SNSPlatformManager.getActivity());
		}
		else
		{
			Log.e(getName(), "启动游戏平台失败, 没有这个参数:" + page);
		}
	}

	@Override
	public void launchMode(int mode)
	{
	}

	@Override
	public void logout()
	{
	}

	@Override
	public void loadConfig(Map<String, String> config)
	{
		super.loadConfig(config);
		Log.d(getName(), "Key:" + getKey() + " Id:" + getId());
		// Left-pad the key with zeros to 12 characters
		if (getKey().length() < 12)
		{
			// Keys of 12 or more characters are left as they are; a 5-character key 12345 gets 7
			// zeros and becomes 000000012345.
			StringBuffer keyBuffer = new StringBuffer();
			for (int i = 0; i < 12 - getKey().length(); i++)
			{
				keyBuffer.append('0');
			}
			setKey(keyBuffer.append(getKey()).toString());
			Log.d(getName(), "Fix key:" + getKey());
		}
		GameCommunity.initializeSDK(
				SNSPlatformManager.getActivity(),
				SNSPlatformManager.getAppName(), getKey(), getAppSecret(),
				getId(), SNSPlatformManager.getActivity().getPackageName());
	}

	@Override
	public void onDestroy()
	{
		GameCommunity.exit();
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The positive button opens the community view; every other button just closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			launchView(0);
		}
		else
		{
			dialog.dismiss();
		}
	}

}
