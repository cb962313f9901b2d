/*
 * Abstract MIDlet base that owns the background music player and switches between a menu scene and
 * a game screen. The constructor runs the subclass's initGame before sceneManager is assigned, so
 * initGame cannot use it. playMusic must create a player before updateMusic runs, or before ew
 * runs with a nonzero volume. enterMenuScene and enterGameScreen expect the matching field to be
 * set first.
 */
package zenmeRix.main;

import com.a.a.c.c;
import com.a.a.e.j;

import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;
import unnamed.GameView;
import unnamed.Config;

public abstract class GameMidlet extends MIDlet
{
	public GameMidlet()
	{
		initGame();
		System.gc();
		sceneManager = j.a(this);
	}
	
	public abstract void initGame();
	
	public final void openUrl(String url)
	{
		try
		{
			aQ(url);
		}
		catch(c e)
		{
			e.printStackTrace();
		}
	}
	
	public abstract void createMenuScene(boolean showIntro);
	
	public final void setVolumeLabels(String labels[])
	{
		// Copies exactly four labels: fewer than four throws ArrayIndexOutOfBoundsException, and
		// extra ones are ignored.
		this.volumeLabels = new String[4];
		for(int i = 0; i < this.volumeLabels.length; i++)
			this.volumeLabels[i] = labels[i];
		
	}
	
	public final void updateMusic()
	{
		if(!Config.volumeDisabled)
		{
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			// Each volume step is 30 levels, so a musicVolume of 3 sets level 90.
			volumeControl.setLevel(musicVolume * 30);
		}
		// Zero volume stops playback and rewinds it to the start; any other value starts playback.
		if(musicVolume != 0)
			try
			{
				player.start();
			}
			catch(MediaException e)
			{
				e.printStackTrace();
			}
		else
			try
			{
				player.stop();
				player.seek(0L);
			}
			catch(MediaException e)
			{
				e.printStackTrace();
			}
	}
	
	public abstract void startGame(boolean newGame);
	
	public final void playMusic(String name, boolean isLoop)
	{
		try
		{
			// The old player is closed only once the new one exists, so a failure keeps it usable.
			Player next = Manager.createPlayer(MIDPHelper.b(getClass(), "/music/" + name + ".mid"), "audio/midi");
			if(player != null)
				player.close();
			player = next;
			player.dW();
			// A loop count of -1 repeats without end; 1 plays the tune once.
			if(isLoop)
				player.setLoopCount(-1);
			else
				player.setLoopCount(1);
		}
		catch(IOException e)
		{
			System.out.println(e.getMessage());
		}
		catch(MediaException e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	@Override
	public void ev()
	{
	}
	
	@Override
	public void ew()
	{
		// Pauses only when pausing is enabled and not suppressed: the music stops and rewinds, and
		// the scene and screen switch to the fixed values 11 and -99.
		if(Config.pauseEnabled && !Config.pauseSuppressed)
		{
			if(musicVolume != 0)
			{
				try
				{
					player.stop();
					player.seek(0L);
				}
				catch(MediaException e)
				{
					e.printStackTrace();
				}
			}
			// Remember the running state only once, then switch to the paused state
			if(scene != null)
			{
				if(!scene.paused)
				{
					scene.pausedState = scene.state;
					scene.paused = true;
				}
				scene.state = 11;
			}
			if(screen != null)
			{
				if(!screen.wasPaused)
				{
					screen.savedMode = screen.mode;
					screen.wasPaused = true;
				}
				screen.mode = -99;
			}
		}
	}
	
	@Override
	public void w(boolean isGained)
	{
	}
	
	public final void enterMenuScene()
	{
		// Dropping the other view's reference before the collection lets its memory be freed
		// before the next view starts.
		if(screen != null)
			screen = null;
		System.gc();
		sceneManager.a(scene);
		scene.start();
	}
	
	public final void enterGameScreen()
	{
		if(scene != null)
			scene = null;
		System.gc();
		sceneManager.a(screen);
		screen.startThread();
	}
	
	public GameView screen;
	public MenuScreen scene;
	public int musicVolume;
	public String volumeLabels[];
	public j sceneManager;
	public Player player;
	private VolumeControl volumeControl;
}
