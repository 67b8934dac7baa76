/*
 * Holds one ice rink's data: an id, name, address, number of places and a team id. All five are
 * set once in the constructor and afterwards only read through getters.
 */
package evmenia.lite.android.app;

public class Icering {
	
	// Attributes
	private int ID;
	private String name;
	private String address;
	private int places;
	private int team_id;
	
	/** Constructor
	 * 
	 */
	public Icering(int ID, String name, String address, int places, int team_id){

		this.ID = ID;
		this.name = name;
		this.address = address;
		this.places = places;
		this.team_id = team_id;
		
	}
	
	// Getter
	public int getID(){
		return ID;
	}
	public String getName(){
		return name;
	}
	public String getAddress(){
		return address;
	}
	public int getPlaces(){
		return places;
	}
	public int getTeamID(){
		return team_id;
	}
}
