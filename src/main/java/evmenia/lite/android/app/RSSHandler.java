/*
 * Parses an RSS document with SAX and writes what it finds into the local database through
 * FH_SqlLiteDB. createFeed reads a channel's title, description and language and inserts a feed
 * row if none with that URL exists; updateArticles reads each item's link, title, description and
 * publication date and inserts an article row for the given feed. The callbacks share state:
 * startElement sets an in-flag per tag and clears the text buffer, characters fills the buffer,
 * and endElement copies the buffer into currentFeed or currentArticle by the flags, then clears
 * the flag. Throwing SAXException from endElement ends the parse early, on a failed feed insert or
 * once ARTICLES_LIMIT articles are stored.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.util.Log;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler {

	/**
	 * targetFlag selects which insert endElement performs: TARGET_FEED stores the channel,
	 * TARGET_ARTICLES stores items.
	 */
	private static final int		TARGET_FEED = 0;
	private static final int		TARGET_ARTICLES = 1;
	private static final int		ARTICLES_LIMIT = 15;
	
	// =================================================================
	// = Private attributes
	// =================================================================
	private int		targetFlag;
	private FH_SqlLiteDB	FH_DB;
	private boolean ChannelOK = false;
	private boolean inChannel = false;
	private boolean inItem = false;
	private boolean inTitle = false;
	private boolean inLink = false;
	private boolean inDescription = false;
	private boolean inLanguage = false;
	private boolean inPubDate = false;
	private Article currentArticle = new Article();
	private Feed currentFeed = new Feed();
	private int articlesAdded = 0;
	/**
	 * Text of the current element; each startElement resets it, so for nested tags only the text
	 * after the last opening tag remains.
	 */
	private StringBuffer chars = new StringBuffer();
	
	// =================================================================
	// =  Functions
	// =================================================================
	@Override
	public void startElement(String uri, String name, String qName,
			Attributes atts) {
		// With a namespace-aware parser, name is the local name, so a prefixed tag matches on its
		// local part.
		chars = new StringBuffer();
		if (name.trim().equalsIgnoreCase("channel")){
			ChannelOK = true;
			inChannel = true;
		} else if (name.trim().equalsIgnoreCase("title")) {
			inTitle = true;
		} else if (name.trim().equalsIgnoreCase("item")) {
			inItem = true;
		} else if (name.trim().equalsIgnoreCase("link")) {
			inLink = true;
		} else if (name.trim().equalsIgnoreCase("description")) {
			inDescription = true;
		} else if (name.trim().equalsIgnoreCase("language")) {
			inLanguage = true;
		} else if (name.trim().equalsIgnoreCase("pubdate")) {
			inPubDate = true;
		}
	}

	@Override
	public void endElement(String uri, String name, String qName)
		throws SAXException {
        try {
        	// Text is stored before the flags are cleared further down; reversing that order would
        	// drop every value. Outside an item, title, description and language go to the
        	// channel; inside one they go to the article.
        	if(inChannel) {
        		if(!inItem) {
        			if(inTitle) {
        				currentFeed.setTitle(chars.toString());
        			} else if(inDescription) {
        				currentFeed.setDescription(chars.toString());
        			} else if(inLanguage) {
        				currentFeed.setLanguage(chars.toString());
        			}
        		} else {
        			if(inLink) {
        				// A malformed link raises MalformedURLException, caught below, so the flag
        				// clearing and insert checks for this end tag still run.
        				currentArticle.setURL(new URL(chars.toString()));
        			} else if(inTitle) {
        				currentArticle.setTitle(chars.toString());
        			} else if(inDescription) {
        				currentArticle.setDescription(chars.toString());
        			} else if(inPubDate) {
        				String pubDate = chars.toString();
        				String pubDate_formatted;
        				try {
        					// The date is parsed with an English pattern of day name, day, month,
        					// year, time and zone, then reformatted in the device's default
        					// date-time style; text that does not parse is stored unchanged.
        					SimpleDateFormat df1 = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        					pubDate_formatted = DateFormat.getDateTimeInstance().format(df1.parse(pubDate));
    					} catch (ParseException e) {
    						Log.e("EvmeNia", e.getMessage());
    						pubDate_formatted = pubDate;
    					}
        				currentArticle.setPubDate(pubDate_formatted);
        			}
        		}
        	}
        } catch (MalformedURLException e) {
            Log.e("EvmeNia", e.toString());
        }  	
        if (name.trim().equalsIgnoreCase("channel")){
			inChannel = false;
		} else if (name.trim().equalsIgnoreCase("title")) {
			inTitle = false;
		} else if (name.trim().equalsIgnoreCase("item")) {
			inItem = false;
		} else if (name.trim().equalsIgnoreCase("link")) {
			inLink = false;
		} else if (name.trim().equalsIgnoreCase("description")) {
			inDescription = false;
		} else if (name.trim().equalsIgnoreCase("language")) {
			inLanguage = false;
		} else if (name.trim().equalsIgnoreCase("pubdate")) {
			inPubDate = false;
		}

        /** Set value */
        if (targetFlag == TARGET_FEED && 
        	currentFeed.getURL_String() != null &&
        	currentFeed.getTitle() != null &&
        	ChannelOK && !inChannel) {
        	// On check si le feed n'a pas deja ete creer
        	Feed temp = FH_DB.getFeed("url", currentFeed.getURL_String());
        	if(temp == null) {
        		boolean ret = FH_DB.insertFeed(currentFeed.getTitle(), currentFeed.getURL(), currentFeed.getDescription(), currentFeed.getLanguage());
        		if(!ret) {
        			throw new SAXException();
        		}
        	}
        }

        // Fires on an end tag outside any item once the article has a title and URL, normally at
        // the item's own end tag.
        if (targetFlag == TARGET_ARTICLES && 
        	currentArticle.getURL_String() != null &&
        	currentArticle.getTitle() 	!= null &&
        	ChannelOK && !inItem) {

			FH_DB.insertArticle(currentFeed, currentArticle.getTitle(), currentArticle.getURL(),
					currentArticle.getDescription(), currentArticle.getPubDate());
        	
            // Clearing the fields stops the next end tag from inserting the same article again.
            currentArticle.setTitle(null);
            currentArticle.setURL(null);
            currentArticle.setDescription(null);
            currentArticle.setPubDate(null);

            // Arret de l'enregistrement des articles lorsque la limite est atteinte
            articlesAdded++;
            // Counting from 0, the 15th insert brings articlesAdded to 15 and the thrown
            // SAXException stops the parse; updateArticles only logs it.
            if(articlesAdded >= ARTICLES_LIMIT) throw new SAXException();
        }
	}
		

	@Override
	public void characters(char ch[], int start, int length) {
		// Ajoute tout le texte trouver / la balise entoure d'innerWhiteSpace -||- whiteSpace
		// Appeler une ou plusieurs fois dans la balise	
		chars.append(new String(ch,start,length));
	}

	// Refuse les entites externes du flux
	private static void disableExternalEntities(XMLReader xr) {
		// A parser that lacks one of these features throws; the warning is logged and parsing
		// proceeds with the parser's defaults.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			Log.w("EvmeNia", e.toString());
		}
	}

	/**
	 * Returns true when the document was read with no I/O, parser-setup or insert error; the
	 * database is closed after every handled outcome.
	 */
	public boolean createFeed(Context ctx, URL url) {
		boolean ret = true;
		try {
			targetFlag = TARGET_FEED;
	        FH_DB = new FH_SqlLiteDB(ctx);
	        FH_DB.openDB();

			// The URL is set before parsing because the feed insert condition in endElement
			// requires it.
			currentFeed.setURL(url);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(this);
			InputStream in = url.openStream();
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("EvmeNia", e.toString());
			ret = false;
		} catch (SAXException e) {
			Log.e("EvmeNia", e.toString()+e.getMessage());
			ret = false;
		} catch (ParserConfigurationException e) {
			Log.e("EvmeNia", e.toString());
			ret = false;
		}
		FH_DB.closeDB();
		return(ret);
	}

	public void updateArticles(Context ctx, Feed feed) {
		/** Send URL to parse XML Here */
        FH_DB = new FH_SqlLiteDB(ctx);
        FH_DB.openDB();
		try {
			targetFlag = TARGET_ARTICLES;
			// A null feed is routed into the IOException handler, so it is logged and the database
			// is still closed.
			if(feed == null) throw new IOException();
			// currentFeed must be the stored feed, since insertArticle links each article to it.
			currentFeed = feed;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);

			/** Set the ContentHandler... */
			xr.setContentHandler(this);

			InputStream in = currentFeed.getURL().openStream();
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}

		} catch (IOException e) {
			Log.e("EvmeNia", e.toString());
		} catch (SAXException e) {
			Log.e("EvmeNia", e.toString()+e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.e("EvmeNia", e.toString());
		}
		FH_DB.closeDB();
	}
}
