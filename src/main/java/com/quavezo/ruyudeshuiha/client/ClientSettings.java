/*
 * Keeps the player's settings (random seed and salt, difficulty, per-difficulty level progress,
 * quality, volume, texture scale) and stores them in the app-private file .config. load reads the
 * file through the codec and the ClientSettingsFactory schema, or creates and saves fresh settings
 * when reading fails. setVolume and recordScore change fields and then save at once, and write and
 * read define the binary layout field by field.
 */
package com.quavezo.ruyudeshuiha.client;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import com.quavezo.ruyudeshuiha.game.view.SoundEffects;

import pka.android.sound.SoundManager;
import pka.android.lowlevel.DebugLog;
import pka.android.trace.TraceLog;
import pka.io.Codec;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * <h3>Client settings, persisted in the private file .config</h3>
 */
public class ClientSettings
	implements Serializable2
{
	/**
	 * GameClient's constructor copies this reference when GameClient is initialized, so it must be
	 * set before then.
	 */
	public static ClientSettings instance;
	
	private static final Codec registry;

	/**
	 * save writes through this static context rather than an Activity, so it must be assigned
	 * before any save, including the one load makes for new settings.
	 */
	public static Context context;

	public static final Schema settingsFactory;
	
	static {
		registry = new Codec( (byte) 0 );
		settingsFactory = new ClientSettingsFactory( ClientSettings.class );
	}
	
	public long seed;
	public int difficulty = 2;
	/** indexed by levelKey / 100, holds the last recorded levelKey + 1 */
	public int[] levels = { 3, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public int quality = 4;
	public float soundVolume = 0.5f;
	public float textureScale = 1f;
	
	
	private int salt;
	
	
	public static ClientSettings load(Activity activity)
	{
		ClientSettings d = null;
		
		try
		{
			FileInputStream file = activity.openFileInput(".config");
			d = (ClientSettings)registry.read(file, settingsFactory);
		}
		catch( IOException ignored )
		{
			Log.d("sphdeb", "No ClientSettings found, create new");
			// create new
			d = new ClientSettings();
			Random r = new Random();
			d.seed = r.nextLong();
			d.salt = r.nextInt();
			
			TraceLog.instance.writeEvent( "NewSettings" );
			
			// The new settings are written at once, so the seed and salt chosen here are the ones
			// later loads read back.
			d.save();
		}
		
		return d;
	}
	
	
	/**
	 * writes these settings to the private file .config
	 *
	 * {@link #load(android.app.Activity)}
	 */
	public final void save()
	{
		// Locking the shared codec keeps two saves, such as one from setVolume and one from
		// recordScore, from writing the file at the same time.
		synchronized( registry )
		{
			try
			{
				// Each save replaces the whole file.
				FileOutputStream os = context.openFileOutput(".config", Context.MODE_PRIVATE);
				try
				{
					OutputWriter io = new OutputWriter( registry, os );
					io.writeInstance( this, ClientSettings.class );
					io.output.write( Codec.footer );
					io.output.flush();
				}
				finally
				{
					// Closing in finally releases the file even when writing fails; the
					// IOException is only logged, so callers get no sign of failure.
					os.close();
				}
			}
			catch( IOException e ) { DebugLog.logException(e); }
		}
	}
	
	
	public final void setVolume(float value)
	{
		if( value < 0f ) value = 0;
		if( value > 1f ) value = 1;
		soundVolume = value;
		SoundEffects.initialized = value > 0.01;
		if( SoundEffects.soundManager != null )
		{
			SoundManager manager = SoundEffects.soundManager;
			if( !manager.audioBugDevice )
			{
				// Maps the 0..1 volume onto the music stream's integer range, truncating: with a
				// maximum of 15 and a value of 0.5 the level is 7.
				int level = (int)( manager.audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ) * value );
				manager.audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, level, 0 );
				manager.enabled = value > 0.01;
			}
		}
		save();
	}
	
	
	/** @param levelKey 100 * difficulty + level */
	public final boolean recordScore( int levelKey )
	{
		boolean recorded = false;
		
		if( levelKey != 1024 )
		{
			int difficulty = levelKey/100;
			// Example: levelKey 205 uses index 2; if levels[2] is 205 or less it becomes 206. Only
			// keys up to 18 make recorded true, so only index 0 can report a record.
			if( levels[difficulty] <= levelKey ) {
				levels[difficulty] = levelKey + 1;
				save();
				if( levelKey+1 < 20 ) recorded = true;
			}
		}
		
		return recorded;
	}


	@Override
	public final void write( OutputWriter io ) throws IOException
	{
		// Field order here must match read exactly.
		io.output.writeLong( this.seed );
		io.output.writeInt( this.difficulty );
		io.writeInts( this.levels );
		io.output.writeInt( this.salt );
		io.output.writeInt( this.quality );
		io.output.writeFloat( this.soundVolume );
		io.output.writeFloat( this.textureScale );
	}


	@Override
	public final void read( InputReader io, int version ) throws IOException
	{
		this.seed = io.input.readLong();
		this.difficulty = io.input.readInt();
		this.levels = io.readInts((int[]) null);
		this.salt = io.input.readInt();
		this.quality = io.input.readInt();
		this.soundVolume = io.input.readFloat();
		this.textureScale = io.input.readFloat();
	}
}
