/*
 * Holds one team's row of statistics for a season in one of two shapes, chosen by the constructor
 * used. The first shape fills phase and the gameplayed through goalsm columns; the second fills
 * the po_ and pd_w columns. Fields the chosen constructor does not set stay null, and phase stays
 * 0. The team and name getters delegate to Team, and the getters for the second shape replace a
 * missing value with "0".
 */
package evmenia.lite.android.app;

public class Result {
	
	// =================================================================
	// = Private attributes
	// =================================================================
	private int ID;
	private Team team;
	private String season;
	private int phase;
	private String pos;
	private String gameplayed;
	private String victories;
	private String victpro;
	private String victtab;
	private String draw;
	private String lostpro;
	private String losttab;
	private String lost;
	private String points;
	private String goalsp;
	private String goalsm;
	
	/**
	 * Set only by the second constructor; their getters turn null or empty into "0".
	 */
	private String po_8_w;
	private String po_4_w;
	private String po_2_w;
	private String po_1_w;
	private String pd_w;

	// =================================================================
	// = Constructors 
	// =================================================================
	public Result(int ID, Team team, String season, int phase, String pos, String gameplayed,
			String victories, String victpro, String victtab, String draw,
			String lostpro, String losttab, String lost, String points,
			String goalsp, String goalsm) {
		this.ID = ID;
		this.team = team;
		this.season = season;
		this.phase = phase;
		this.pos = pos;
		this.gameplayed = gameplayed;
		this.victories = victories;
		this.victpro = victpro;
		this.victtab = victtab;
		this.draw = draw;
		this.lostpro = lostpro;
		this.losttab = losttab;
		this.lost = lost;
		this.points = points;
		this.goalsp = goalsp;
		this.goalsm = goalsm;
	}

	/**
	 * Second shape: phase stays 0 and the gameplayed through goalsm fields stay null.
	 */
	public Result(int ID, Team team, String season, String pos,
			String po_8_w, String po_4_w, String po_2_w, String po_1_w,
			String pd_w) {
		this.ID = ID;
		this.team = team;
		this.season = season;
		this.pos = pos;
		this.po_8_w = po_8_w;
		this.po_4_w = po_4_w;
		this.po_2_w = po_2_w;
		this.po_1_w = po_1_w;
		this.pd_w = pd_w;
	}

	public int getID() {
		return ID;
	}

	public Team getTeam() {
		return team;
	}
	/**
	 * Both delegating getters need a non-null team.
	 */
	public String getTeamName() {
		return team.getName();
	}
	public String getTeamDivision() {
		return team.getDivision();
	}

	public String getSeason() {
		return season;
	}

	public int getPhase() {
		return phase;
	}
	
	public String getPos() {
		return pos;
	}

	public String getGP() {
		return gameplayed;
	}

	public String getV() {
		return victories;
	}

	public String getVp() {
		return victpro;
	}

	public String getVtab() {
		return victtab;
	}

	public String getDraw() {
		return draw;
	}

	public String getPp() {
		return lostpro;
	}

	public String getPtab() {
		return losttab;
	}

	public String getP() {
		return lost;
	}

	public String getPoints() {
		return points;
	}

	public String getGoalsP() {
		return goalsp;
	}

	public String getGoalsM() {
		return goalsm;
	}
	
	public String getPO8w() {
		// Null or empty becomes "0" and is written back into the field, so later calls return the
		// same string; e.g. an empty po_8_w yields "0". The next four getters follow the same
		// rule.
		if(po_8_w == null || po_8_w.contentEquals("")) {
			po_8_w = "0";
		}
		return po_8_w;
	}
	public String getPO4w() {
		if(po_4_w == null || po_4_w.contentEquals("")) {
			po_4_w = "0";
		}
		return po_4_w;
	}
	public String getPO2w() {
		if(po_2_w == null || po_2_w.contentEquals("")) {
			po_2_w = "0";
		}
		return po_2_w;
	}
	public String getPO1w() {
		if(po_1_w == null || po_1_w.contentEquals("")) {
			po_1_w = "0";
		}
		return po_1_w;
	}
	public String getPDw() {
		if(pd_w == null || pd_w.contentEquals("")) {
			pd_w = "0";
		}
		return pd_w;
	}
}
