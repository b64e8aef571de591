/*
 * Builds a plain-text message naming the app, adds a store link picked by the platform and store
 * settings, and hands it to the system chooser so the user picks the app that sends it.
 */
package et.com.tutoriallmall.Bshoot.share;

import android.content.Context;
import android.content.Intent;

import et.com.tutoriallmall.Bshoot.config.Platform;
import et.com.tutoriallmall.Bshoot.config.StoreConfig;

public class ShareHelper {

	public static void shareApp(Context context){
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");

    	// The text opens with a line break and then the app name, with any link in parentheses
    	// after it.
    	String msg = "\nVisit the links from your device.\n\n";
    	msg += "Puzzle Bubble ";
    	// Platform.type 0 adds the Play Store link; with type 1, StoreConfig.store picks one of two
    	// App World links; other combinations add none.
    	if(Platform.type == 0)
    		msg += "(https://play.google.com/store/apps/details?id=" + context.getPackageName() + ")";
    	else if(Platform.type == 1 && StoreConfig.store == 1){
    		msg += "(http://appworld.blackberry.com/webstore/content/51208891)";
    	}else if(Platform.type == 1 && StoreConfig.store == 0){
    		msg += "(http://appworld.blackberry.com/webstore/content/51209889)";
    	}
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT,  " I recommend 'Puzzle Bubble - Bubble Shooter'");
    	shareIntent.putExtra(Intent.EXTRA_TEXT,  msg);
    	// The chooser wraps the send intent, so the user is asked which app to use on each share.
    	context.startActivity(Intent.createChooser(shareIntent, "Share App"));
	}
}
