/*
 * Lists audio tracks with a shortened name and a formatted duration, and lets the user choose,
 * prepare and preview one track at a time with one MediaPlayer shared by all rows. A tap on a row
 * or on its add button stores the track's path and index in LANTEDOR_Utils2, sets the music
 * preference, records the row in pos and calls notifyDataSetChanged, so getView shows the player
 * controls only on that row; it then prepares mp with the file. The play button switches mp
 * between start and pause and posts seekrunnable, which moves the stored seek bar and time label
 * every 100 ms while playback runs. Dragging the bar seeks mp. A row tap requires the Context to
 * be a LANTEDOR_MusicListActivity.
 */
package com.lantedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.LANTEDOR_MusicListActivity;
import com.callelix.imageslideshowmaker.LANTEDOR_Utils2;
import com.callelix.imageslideshowmaker.LANTEDOR_select_music;
import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_MusicModel;
import com.lantedor.utils.LANTEDOR_PreferenceManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public final class LANTEDOR_MusicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<LANTEDOR_MusicModel> data = new ArrayList<LANTEDOR_MusicModel>();
	/**
	 * Static, so every instance shares it and the most recently constructed adapter's Context
	 * wins.
	 */
	static Context ctx;
	/**
	 * Tracks the selected row.
	 */
	int pos = -1;
	int duration=0;
	TextView tvTime,tv;
	/**
	 * Last seek bar progress, in milliseconds, because the bar's max is set to the track duration.
	 */
	int seekTime=0;
	/**
	 * Created on the UI thread whenever a row is inflated; seekrunnable is posted through it.
	 */
	Handler handler;
	int lastImageIndex = -1;
	boolean isPlay=false;
	String musicFile;
	
	/**
	 * True means the next play tap starts playback; it is reset to true each time a new track is
	 * prepared.
	 */
	boolean playbtn=true;
	/**
	 * The one player shared by all rows, created on the first selection and reset for later ones.
	 */
	MediaPlayer mp=null;
	Context context;
	/**
	 * The bar and label of the row whose playback was last started, read by seekrunnable.
	 */
	SeekBar seekMusic;
	String mExtension;

	/**
	 * Copies the entries into data, so adding to or removing from the caller's list later does not
	 * change this adapter.
	 */
	public LANTEDOR_MusicAdapter(Context context,
			ArrayList<LANTEDOR_MusicModel> list
			) {
		super();
		
		ctx = context;
		data.addAll(list);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LANTEDOR_MusicModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ViewHolder {
		TextView tvName, size,tvStartVideo,tvEndVideo;
		ImageView musiic, btn_play,addBtn,playMusic;
		LinearLayout l1;
		RelativeLayout rlplay;
		SeekBar seekMusic;

	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lantedor_media_select_row,
					null);
			
			handler=new Handler();
			holder.tvName = convertView.findViewById(R.id.row_title);
			holder.size = convertView.findViewById(R.id.size);
			holder.l1 = convertView
					.findViewById(R.id.l1);
			holder.rlplay = convertView
					.findViewById(R.id.rlplayMusic);
			holder.tvEndVideo= convertView
					.findViewById(R.id.tvEndVideo);
			
			
			holder.seekMusic= convertView
					.findViewById(R.id.sbMusic);
			holder.playMusic = convertView
					.findViewById(R.id.play_btn);
			holder.addBtn = convertView
					.findViewById(R.id.add_btn);
			holder.musiic = convertView
					.findViewById(R.id.musiic);
			holder.addBtn.setImageResource(R.drawable.selectcheckbox_change);
			
			LinearLayout.LayoutParams param;
			// The icon is sized against a 1080x1920 reference screen; on 720x1280 it becomes 100
			// by 100 pixels.
			param = new LinearLayout.LayoutParams(ctx.getResources().getDisplayMetrics().widthPixels*150/1080,
					ctx.getResources().getDisplayMetrics().heightPixels*150/1920);
			param.gravity = Gravity.CENTER;
			holder.musiic.setLayoutParams(param);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = data.get(position).name;
		// Hidden first so a recycled row does not keep the controls of the row it showed before.
		holder.rlplay.setVisibility(View.GONE);
		// Names longer than 24 characters keep their first 24 and end in "..".
		if (name.length() > 24) {
			name = name.substring(0, 24) + "..";
		}
		long duration = 0;
		// A missing duration counts as 0 and shows as "00:00".
		if (data.get(position).duration != null) {
			duration = Integer.parseInt(data.get(position).duration);
		}

		// size must be an integer string, otherwise parseInt throws and the row cannot be bound.
		int mSize = Integer.parseInt(data.get(position).size);
		
		mSize = mSize / 1024 / 1024;
		long minutes = (duration / 1000) / 60;
		// The size view shows the duration, for example 185000 ms as "03:05".
		holder.size.setText(formatTimeUnit(duration)+"");
		holder.tvName.setText(name);
		
		
		// pos is -1 until a row is chosen, so at first no row shows the player.
		if (pos >= 0) {
			if (pos == position) {
				holder.rlplay.setVisibility(View.VISIBLE);
			}

		}
		
		
		// Selecting a row stores its path and index in LANTEDOR_Utils2, refreshes the list, then
		// prepares the player synchronously on the UI thread.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.addBtn.setImageResource(R.drawable.select_music);
				LANTEDOR_Utils2.mFilename = data.get(position).path;
				playbtn=true;
				// pos is set before notifyDataSetChanged so the re-bind shows the controls on this
				// row.
				pos = position;
				notifyDataSetChanged();
				LANTEDOR_Utils2.audioSelected = position;
				LANTEDOR_PreferenceManager.setisMusic(true);
					 musicFile=data.get(position).path;
									 
					 try
					    {
						 
						 // The first selection creates the player; later ones call reset first,
						 // because setDataSource needs the player in its idle state. prepare
						 // blocks the UI thread until the file is ready.
						 if(mp==null)
						 {
							 mp=new MediaPlayer();
							 mp.setDataSource(musicFile);
							 mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							 mp.prepare();

						 }
						 else
						 {
							 mp.reset();
							 mp.setDataSource(musicFile);
							 mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							 mp.prepare();
						 }
					    	
					    }
					 catch (Exception e) {
						 e.printStackTrace();
						 // If preparing fails, callVideo is skipped.
						 return;
					}
					 ((LANTEDOR_MusicListActivity) ctx).callVideo();
			}
		});
		
		holder.playMusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Requires that mp was created and prepared by an earlier row or add tap;
				// getDuration returns milliseconds.
				holder.tvEndVideo.setText(formatTimeUnit(mp.getDuration())+"");
				
				if(playbtn)
				{
					mp.start();
					
					playbtn=false;
					// With max equal to the duration, each unit of progress is one millisecond of
					// the track.
					holder.seekMusic.setMax(mp.getDuration());
					holder.seekMusic.setProgress(0);
					seekMusic = holder.seekMusic;
					tvTime = holder.tvEndVideo;
					// Starts the update loop for this row's bar and label.
					handler.post(seekrunnable);
					
					
					
				}else
				{
					// Pausing ends the loop, because seekrunnable reposts itself only while mp is
					// playing.
					mp.pause();
					playbtn=true;
				}
				
			}
		});

		
		
		// Same preparation as the row click, then opens LANTEDOR_select_music instead of calling
		// callVideo.
		holder.addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						LANTEDOR_Utils2.mFilename = data.get(position).path;
						playbtn=true;
						pos = position;
						notifyDataSetChanged();
						LANTEDOR_Utils2.audioSelected = position;
						LANTEDOR_PreferenceManager.setisMusic(true);
							 musicFile=data.get(position).path;
		    				 try
		    				    {

		    					 
		    					 if(mp==null)
		    					 {
		    						 mp=new MediaPlayer();
		    						 mp.setDataSource(musicFile);
		    						 mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    						 mp.prepare();

		    					 }
		    					 else
		    					 {
		    						 mp.reset();
		    						 mp.setDataSource(musicFile);
		    						 mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    						 mp.prepare();
		    					 }
		    			    	
		    			    }
		    				 catch (Exception e) {
		    					 e.printStackTrace();
		    					 return;
		    				}
		    				// Reached only when preparing succeeded.
		    				ctx.startActivity(new Intent(ctx, LANTEDOR_select_music.class));

			}
		});
		
		
		
		
		holder.seekMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				seekTime=progress;
				int x = progress * (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) / seekBar.getMax();
				
				// Progress is already in milliseconds, so it goes to seekTo unchanged.
				mp.seekTo(seekTime);
			}

			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			
			}
		});

		return convertView;
	}
	
	/**
	 * Updates the stored bar and label from the playback position, then reposts itself every 100
	 * ms; it stops once mp is paused or finished, and the next play tap posts it again.
	 */
	Runnable seekrunnable =new Runnable() {
		
		@Override
		public void run() {
			
			if(mp!=null && mp.isPlaying())
			{
				
				final int currentPosition = mp.getCurrentPosition();
				
				 seekMusic.setProgress(currentPosition);
				 
				
				 
				
				try {
					tvTime.setText(""+formatTimeUnit(currentPosition)+"");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				 handler.postDelayed(seekrunnable, 100);
			}
		}
	};
	
	
	/**
	 * Formats whole minutes and the leftover seconds with two digits each: 185000 ms gives 3
	 * minutes and 185 - 180 = 5 seconds, "03:05". Past 99 minutes the minutes field grows, so
	 * 6000000 ms gives "100:00".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d",

		TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
	}
	
	private void say_minutes_left(int seconds_left) {
	    String utterance = String.valueOf(seconds_left);
	    tv.setText(utterance);
		
		int x = (((tv.getRight() - tv.getLeft()) * seekMusic.getProgress()) / seekMusic.getMax())
				+ seekMusic.getLeft();
		tv.setX(x - tv.getWidth() / 2);

	}
}
