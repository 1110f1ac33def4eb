/*
 * Creates and versions the SQLite schema: entries, tags, and an entry-tag join table whose links
 * are removed when their entry is deleted. Any version change drops all three tables and rebuilds
 * them through onCreate. onCreate also clears the saved download timestamp in the preferences file
 * that UpdateService reads, so the next update refills the empty tables in full.
 */
package ca.jalvanix.firststory.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
	// Version 8; raising this number runs onUpgrade, which discards every stored entry and tag.
	super(context, "firststory.db", null, 8);
	this.context = context;
    }

    private Context context;
    
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table Entries (_id integer primary key, name text not null, latitude integer not null, longitude integer not null, phone text, url text, keywords text,startdate integer, enddate integer);");
        // Names are unique, so a repeated tag name is rejected; enabled defaults to 1 and decides
        // which entries the provider's entry list returns.
        db.execSQL("create table Tags (_id integer primary key autoincrement, name text unique not null, enabled integer default 1 not null);");
        db.execSQL("create table EntryTag (entry_fk integer, tag_fk integer, foreign key(entry_fk) references Entries(_id) on delete cascade, foreign key(tag_fk) references Tags(_id), unique(entry_fk,tag_fk))");
        
        // reset the download timestamp so the next update fetches everything
        SharedPreferences sp = context.getSharedPreferences("downloadservice.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // Writing null removes the key, so getString returns null and the next update URL has no
        // since parameter.
        spe.putString("timestamp", null);
        spe.commit();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Foreign keys are off on each new connection; turning them on at every open keeps the
        // cascade from Entries to EntryTag.
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	db.execSQL("drop table if exists Entries;");
	db.execSQL("drop table if exists Tags;");
        db.execSQL("drop table if exists EntryTag;");
	onCreate(db);
    }
}
