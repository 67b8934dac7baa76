/*
 * Holds one news article as plain data: its own id, the id of its feed, title, link, description
 * and publication date as text. The ids are fixed once constructed, while the other fields can be
 * changed through setters.
 */
package evmenia.lite.android.app;

import java.net.URL;

public class Article {

	private long articleId;
	private long feedId;
	private String title;
	private URL url;
	private String description;
	private String pubdate;
	
	public Article(long art_id, long feed_id, String title, URL url, String desc, String date) {
		this.articleId = art_id;
		this.feedId = feed_id;
		this.title = title;
		this.url = url;
		this.description = desc;
		this.pubdate = date;
	}
	
	/**
	 * Empty article with both ids 0 and every other field null, to be filled later through the
	 * setters.
	 */
	public Article() {
		this.articleId = 0L;
		this.feedId = 0L;
		this.title = null;
		this.url = null;
		this.description = null;
		this.pubdate = null;
	}
	
	public long getArticleID() {
		return this.articleId;
	}
	
	public long getFeedID() {
		return this.feedId;
	}

	public String getTitle() {
		return this.title;
	}
	
	public URL getURL() {
		return this.url;
	}
	
	/**
	 * Returns the link as text, or null when no URL is set, so callers need not test the URL
	 * themselves.
	 */
	public String getURL_String() {
		String ret = null;
		
		if (this.url != null) {
			ret = this.url.toString();
		}
		
		return ret;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getPubDate() {
		return this.pubdate;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setURL(URL url) {
		this.url = url;
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public void setPubDate(String date) {
		this.pubdate = date;
	}
}
