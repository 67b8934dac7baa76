/*
 * Holds one team's record as given to the constructor and exposes it through getters only, with no
 * setters. The cdf and cdl values also serve as flags: isCdF and isCdL return true for any value
 * of zero or more, so a negative value such as -1 makes them return false.
 */
package evmenia.lite.android.app;

public class Team {

	private String name, name2;
	private String logo;
	private String division;
	private String poule;
	private String website;
	private int cdf;
	private int cdl;
	private int  ID;
      
	 public Team(int ID,
					   String name,
					   String name2,
					   String logo, 
					   String division, 
					   String poule, 
					   String website, 
					   int cdf, 
					   int cdl){
	    	this.ID = ID;
			this.name = name;
			this.name2 = name2;
			this.logo = logo;
			this.division = division;
			this.poule = poule;
			this.website = website;
			this.cdf = cdf;
			this.cdl = cdl;
	    }
	 
	public int getID() {
		return ID;
	}

	public String getName () {
		return name;
	}
	
	public String getName2 () {
		return name2;
	}
	
	public String getLogo () {
		return logo;
	}
	
	public String getDivision () {
		return division;
	}	
	
	public String getPoule () {
		return poule;
	}
	
	public String getWebsite () {
		return website;
	}
	
	public int getCdF () {
		return cdf;
	}
	
	public boolean isCdF () {
		return (cdf >= 0);
	}
	
	public int getCdL () {
		return cdl;
	}
	
	public boolean isCdL () {
		return (cdl >= 0);
	}
}
