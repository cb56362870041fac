/*
 * Shows the title screen: a play button opens GameScreen, a second button opens a web page, and a
 * license agreement dialog appears until the player accepts it. onCreate wires both buttons to one
 * click listener that branches on view id. onResume checks a stored agreement flag and, until that
 * flag is set, shows the dialog on every resume. A loading label is made visible when play is
 * pressed and hidden again in onResume, so it disappears when the player comes back from the game.
 */
package com.raldanix.zombiejackpotmadness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class TitleScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.title_layout);

		loading = (TextView) findViewById(R.id.loading);

		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_play_button) {
					Log.d("", "PLAY");
					loading.setVisibility(View.VISIBLE);
					startActivity(new Intent(TitleScreen.this, GameScreen.class));
				} else if (v.getId() == R.id.title_get_more_games_button) {
					Log.d("", "VISIT OUR SITE");
					// Sends an ACTION_VIEW intent carrying a web address to whichever app handles
					// it.
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.moregames.example/?ver=1.03")));
				}

			}
		};

		((ImageButton) findViewById(R.id.title_play_button)).setOnClickListener(ocl);
		((ImageButton) findViewById(R.id.title_get_more_games_button)).setOnClickListener(ocl);
	
	} // end of onCreate
	
	@Override
	public void onResume() {
		
		//EULA
        SharedPreferences sharedPrefs = getSharedPreferences("slotPrefs", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install always sees the dialog.
        boolean agreed = sharedPrefs.getBoolean("agreed", false);
        if (agreed == false) {
        	AlertDialog.Builder eulaDialog = new AlertDialog.Builder(this);
        	eulaDialog.setTitle("Before we get started");
        	LayoutInflater inflater = LayoutInflater.from(this);
        	View view = inflater.inflate(R.layout.eula_dialog_layout, null);
        	eulaDialog.setView(view);
        	eulaDialog.setPositiveButton("I Accept", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			        SharedPreferences sharedPrefs = getSharedPreferences("slotPrefs", MODE_PRIVATE);
			        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
			        sharedPrefEditor.putBoolean("agreed", true);
			        // commit writes synchronously, so the flag is already stored when the next
			        // onResume reads it.
			        sharedPrefEditor.commit();
				}
			});
        	eulaDialog.setNegativeButton("I Do Not Accept", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining ends the whole process, not just this activity.
					System.exit(0);
				}
			});        	
        	// Closing the dialog with neither button leaves the flag unset, so it shows again at
        	// the next resume.
        	eulaDialog.show();        		
        } 
        
		loading.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Assigned in onCreate, which runs before onResume reads it.
	 */
	private TextView loading;
	
}
