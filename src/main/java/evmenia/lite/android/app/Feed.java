package evmenia.lite.android.app;

import java.net.URL;

/**
 * Plain holder for one feed's stored fields; every field can stay at its default until set.
 */
public class Feed {
	
	// The ID of the feed
	private long feedId;
	
	// The title of the feed
	private String title;
	
	// Any description of the feed
	private String description;
	
	// The URL of the feed
	private URL mUrl;
	
	// The language of the feed
	private String language;
	
	// The timestamp of the last update of the feed
	private Long last_update;
	
	
	
	
	public long getFeedID()
	{
		return this.feedId;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public URL getURL()
	{
		return this.mUrl;
	}
	
	/**
	 * Returns null instead of throwing when no URL has been set.
	 */
	public String getURL_String()
	{
		String ret = null;
		if (this.mUrl != null)
		{
			ret = this.mUrl.toString();
		}
		
		return ret;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public String getLanguage()
	{
		return this.language;
	}
	
	/**
	 * Boxed so that a feed that has never been updated can hold null instead of a time.
	 */
	public Long getLastUpdate()
	{
		return this.last_update;
	}
	
	public void setFeedID(long  id)
	{
		this.feedId = id;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setURL(URL url)
	{
		this.mUrl = url;
	}
	
	public void setDescription(String desc)
	{
		this.description = desc;
	}
	
	public void setLanguage(String lang)
	{
		this.language = lang;
	}
	
	public void setLastUpdate(Long time)
	{
		this.last_update = time;
	}
	
	
}
