package ca.jalvanix.firststory.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.parser.EntriesHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UpdateService extends IntentService {
    
    /**
     * Static so the receiver, which acquires it, and the service, which releases it, share one
     * lock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    
    public UpdateService() {
	super("UpdateService");
    }

    /**
     * Runs an update if a network connection is available, then releases the wake lock.
     */
    @Override
    protected void onHandleIntent(Intent inputIntent) {
		
	// check that we have a connection before updating
	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	// With no active connected network the update is skipped until the next alarm; the lock is
	// still released below.
	if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
	    performUpdate();
	} else {
	    Log.w("UpdateService", "Update interrupted: no connectivity.");
	}
	
	// release the wake lock
	releaseWakeLock();
    }
    
    /**
     * Schedule this service to update twice daily.
     */    
    public static void scheduleUpdates(Context context) {
        // schedule inexact twice daily update
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any earlier intent, so repeated scheduling does not add
        // alarms.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // ELAPSED_REALTIME does not wake the device; the first trigger at time 0 is already past,
        // so it fires as soon as the system allows.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0, AlarmManager.INTERVAL_HALF_DAY, pi);
    }
    
    /**
     * Do the actual work of updating.
     */
    private void performUpdate() {
	try {
	    StringBuilder url = new StringBuilder(getString(R.string.update_url));
	    
	    SharedPreferences sp = getSharedPreferences("downloadservice.pref", Context.MODE_PRIVATE);	    
	    
	    Log.d("UpdateService", "Starting update...");
	    
	    // if timestamp is set then perform updates since the saved timestamp
	    String timestamp = sp.getString("timestamp", null);
	    if (timestamp != null) {
		// The configured URL must already contain a query string, since the parameter is appended
		// with "&".
		url.append("&since=");
		url.append(timestamp);
	    }
	    
	    URL feedUrl = new URL(url.toString());	    
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // EntriesHandler matches elements by localName, which only a namespace-aware parser fills
	    factory.setNamespaceAware(true);
	    XMLReader xmlReader = factory.newSAXParser().getXMLReader();
	    // don't resolve external entities from the downloaded document
	    try {
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (SAXException se) {
		Log.w("UpdateService", "Could not disable external entities", se);
	    }
	    ContentResolver cr = getContentResolver();
	    EntriesHandler handler = new EntriesHandler(cr);
	    xmlReader.setContentHandler(handler);
	    // The handler inserts entries through the content resolver as it parses.
	    InputStream in = feedUrl.openStream();
	    try {
		xmlReader.parse(new InputSource(in));
	    } finally {
		in.close();
	    }
	    
	    // save the timestamp
	    SharedPreferences.Editor spe = sp.edit();
	    // Saved only after a successful parse; any caught exception leaves the old timestamp, so
	    // the next run retries the same range.
	    spe.putString("timestamp", handler.getTimestamp());
	    spe.commit();
	    
	    Log.d("UpdateService", "Update complete!");
	} catch (ParserConfigurationException pce) {
	    Log.e("UpdateService", "ParserConfigurationException", pce);
	} catch (SAXException se) {
	    Log.e("UpdateService", "SAXException", se);
	} catch (IOException ioe) {
	    Log.e("UpdateService", "IOException", ioe);
	}
    }
    
    /**
     * Acquires the wake lock and starts the update service.
     */
    public static synchronized void startUpdate(Context c) {
	PowerManager.WakeLock wakeLock = getWakeLock(c);
	// Acquired only if not held, so overlapping alarms keep a count of at most one and a single
	// release frees it.
	if (!wakeLock.isHeld()) {
            wakeLock.acquire();
            
            Log.d("UpdateService", "Wake lock acquired!");
        }
	
        // Start the intent service
        c.startService(new Intent(c, UpdateService.class));
    }    
    
    /**
     * Returns the shared wake lock, creating it on first use.
     */
    private static synchronized PowerManager.WakeLock getWakeLock(Context context) {
	if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateService");
            // Reference counting means each acquire needs one release; the isHeld checks keep the
            // count at one.
            wakeLock.setReferenceCounted(true);
	}
	
	return (wakeLock);
    }    

    /**
     * Release wake lock.
     */
    private synchronized void releaseWakeLock() {
        PowerManager.WakeLock wakeLock = getWakeLock(this);

        // getWakeLock always creates the lock, so this branch does not occur in practice.
        if (wakeLock == null) {
            Log.e("UpdateService", "WakeLock is null! IntentService may not function properly.");
        } else if (wakeLock.isHeld()) {
            wakeLock.release();
            Log.d("UpdateService", "Wake lock successfully released!");                  
        }
    }
}
