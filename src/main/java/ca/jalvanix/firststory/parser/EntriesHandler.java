/*
 * Reads an XML feed of map points with SAX and syncs the entries and tags content providers with
 * it. startDocument creates the collections, and it must run before any element callback. Each
 * startElement opens a new text buffer, and characters fills it. On each closing tag, endElement
 * parses that text into the current point's fields. A closing point tag turns those fields into
 * one row, which goes either to the insert list or, by id, to the delete list. endDocument then
 * inserts the distinct tags and the kept points in bulk and deletes the rest.
 */
package ca.jalvanix.firststory.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.data.TagUris;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class EntriesHandler extends DefaultHandler {
	/**
	 * Id of the point being parsed; startElement resets it to -1 for each point.
	 */
	private int pointId;
	private String name;
	/**
	 * Degrees times one million; Integer.MIN_VALUE marks a point whose latitude element was
	 * absent, and LinkActivity checks for that value.
	 */
	private int latitudeE6;
	private int longitudeE6;
	private int isDeleted;
	private String phone;
	private String mapupUrl;
	private StringBuilder tags;
	private String keywords;
	private StringBuilder textBuffer;
	/**
	 * -1 means no start date; the map queries accept rows with startdate < 0 whatever their end
	 * date.
	 */
	private long startDate = -1;
	private long endDate= -1;
	/**
	 * Distinct category ids across the whole document; the HashSet keeps an id shared by many
	 * points to a single tag insert.
	 */
	private Set categoryIdSet;
	private ArrayList pointsToInsert;
	private ArrayList pointIdsToDelete;
	/**
	 * Stays null until a root element is read.
	 */
	private String timestamp;
	private int isVisible;
	private ContentResolver resolver;
	
	public EntriesHandler(ContentResolver resolver){
		this.resolver = resolver;
	}

	public String getTimestamp(){
		return timestamp;
	}

	@Override
	public void characters(char[] ch, int start, int length){
		// SAX may deliver one element's text in several pieces, so they are appended; the buffer
		// is null only before the first startElement.
		if (textBuffer != null){
			textBuffer.append(new String(ch,start,length));
		}
	}

	@Override
	public void endDocument(){
		// Tags are written before points; each distinct category id becomes a tag row whose name
		// is the id itself.
		if (categoryIdSet.size()>0){
			//update tags
			ContentValues[] categoryIds = new ContentValues[categoryIdSet.size()];
			Iterator it = categoryIdSet.iterator();
			int i =0;
			while(it.hasNext()){
				categoryIds[i] = new ContentValues();
				categoryIds[i].put("name",(String)it.next());
				i++;
			}
			resolver.bulkInsert(TagUris.tagsUri, categoryIds);
		}

		if (pointsToInsert.size() > 0){
			//bulk insert new points
			ContentValues[] insertableValues = (ContentValues[]) pointsToInsert.toArray(new ContentValues[0]);
			resolver.bulkInsert(EntryUris.entriesUri, insertableValues);
			Log.d("EntriesHandler","Inserting "+insertableValues.length);
		}
		else {
			Log.d("EntriesHandler","No new points for insertion.");
		}
		if (pointIdsToDelete.size() > 0){
			//delete deleted points
			StringBuilder deletables = new StringBuilder();
			deletables.append('(');
			for (String id : (ArrayList<String>) pointIdsToDelete){
				deletables.append(id);
				deletables.append(',');
			}
			deletables.deleteCharAt(deletables.length()-1);
			deletables.append(')');
			resolver.delete(EntryUris.entriesUri, "_id in "+deletables.toString(), null);
			Log.d("EntriesHandler","Deleting  "+pointIdsToDelete.size());
		}
		else {
			Log.d("EntriesHandler","No points for deletion.");
		}

		//cleanup
		pointsToInsert = null;
		pointIdsToDelete = null;
		categoryIdSet = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName){
		// Trimmed text of the element that just closed; the point branch ignores it.
		String buffer = textBuffer.toString().trim();
		if (localName.equalsIgnoreCase("point")){
			ContentValues values = new ContentValues();
			values.put("_id",pointId);
			values.put("name", name);
			values.put("latitude", latitudeE6);
			values.put("longitude", longitudeE6);
			values.put("phone",phone);
			values.put("url",mapupUrl);
			values.put("tag",tags.toString());
			values.put("keywords",keywords);
			values.put("startdate",startDate);
			values.put("enddate",endDate);
			// Since startElement defaults isVisible to 1 and isDeleted to 0, a point without those
			// elements is inserted; any other point is queued so a stored copy is removed.
			if (isVisible == 1 && isDeleted == 0){
				pointsToInsert.add(values);
			}
			else {
				pointIdsToDelete.add(String.valueOf(pointId));
			}
		}
		else if (localName.equalsIgnoreCase("point_id")){
			// A missing or non-numeric id makes parseInt throw NumberFormatException, which stops
			// the parse.
			pointId = Integer.parseInt(buffer); 
		}
		else if (localName.equalsIgnoreCase("title")){
			name = buffer;
		}
		else if (localName.equalsIgnoreCase("latitude")){
			// E.g. "43.5" becomes 43500000; the cast truncates toward zero.
			latitudeE6 = (int)(Double.parseDouble(buffer) * 1000000);
		}
		else if (localName.equalsIgnoreCase("longitude")){
			longitudeE6 = (int)(Double.parseDouble(buffer) * 1000000);
		}
		else if (localName.equalsIgnoreCase("phone")){
			// strip whitespace and punctuation, all but the plus of an international number, to
			// build a dialable uri
			phone = "tel:" + buffer.replaceAll("[\\s\\p{Punct}&&[^+]]*","");
		}
		else if (localName.equalsIgnoreCase("mapup_url")){
			mapupUrl = buffer;
		}
		else if (localName.equalsIgnoreCase("category_id")){
			// Space-separated ids with a trailing space, e.g. "3 7 ", reset for each point in
			// startElement.
			tags.append(buffer);
			tags.append(" ");
			categoryIdSet.add(buffer);
		}
		else if (localName.equalsIgnoreCase("tags")){
			keywords = buffer;
		}
		else if (localName.equalsIgnoreCase("startdate")){
			// Expects "year-month-day"; e.g. "2012-07-01" gives July 1 at local midnight, because
			// Calendar months count from zero; fewer than three parts makes nextToken throw.
			Calendar cal = Calendar.getInstance();
			StringTokenizer st = new StringTokenizer(buffer,"-");
			cal.set(Calendar.YEAR,Integer.valueOf(st.nextToken()));
			cal.set(Calendar.MONTH, Integer.valueOf(st.nextToken())-1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(st.nextToken()));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			startDate = cal.getTimeInMillis();
		}
		else if (localName.equalsIgnoreCase("enddate")){
			Calendar cal = Calendar.getInstance();
			StringTokenizer st = new StringTokenizer(buffer,"-");
			cal.set(Calendar.YEAR,Integer.valueOf(st.nextToken()));
			cal.set(Calendar.MONTH, Integer.valueOf(st.nextToken())-1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(st.nextToken()));
			// Set to the last millisecond of the day, so the "enddate >= now" map queries keep an
			// event visible for its whole final day.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			endDate = cal.getTimeInMillis();
		}
		else if (localName.equalsIgnoreCase("isdeleted")){
			isDeleted = Integer.valueOf(buffer);
		}
		else if (localName.equalsIgnoreCase("isvisible")){
			isVisible = Integer.valueOf(buffer);
		}
	}

	@Override
	public void startDocument(){
		// Also creates tags, so a category_id that comes before any point element does not hit a
		// null builder.
		pointsToInsert = new ArrayList();
		pointIdsToDelete = new ArrayList();
		categoryIdSet = new HashSet();
		tags = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		// Each element starts with an empty buffer, so a parent's earlier text never leaks into a
		// child's value.
		textBuffer = new StringBuilder();
		// Unlike the other tags, root is matched case-sensitively.
		if (localName.equals("root")){
			try {
				// Encoded so the value can go into a URL query; the empty catch leaves timestamp
				// as it was.
				timestamp = URLEncoder.encode(attributes.getValue("timestamp"),"utf-8"); 
			} catch (UnsupportedEncodingException e) {
			}
		}
		else if (localName.equalsIgnoreCase("point")){
			// Resets every field so a value missing from this point is not carried over from the
			// one before.
			pointId = -1;
			name = null;
			latitudeE6 = Integer.MIN_VALUE;
			longitudeE6 = Integer.MIN_VALUE;
			phone = null;
			mapupUrl = null;
			tags = new StringBuilder();
			keywords= null;
			startDate = -1;
			endDate= -1;
			isDeleted = 0;
			isVisible = 1;
		}
	}
}
