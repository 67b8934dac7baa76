/*
 * Value holder for one calendar line, which is a game, a day header or a pool header.
 * ScheduleAdapter chooses which kind by checking whether team1 and journee are null.
 */
package evmenia.lite.android.app;

public class Schedule {
	private int id;
	private String season,division,poule,date,journee,hour,location,period1,period2,period3,period4,score,progress,gamesheetURL;
	private int phase;
	private Team team1,team2;
	/**
	 * Full game line: both teams, time, place, period scores, final score, progress and game-sheet
	 * URL.
	 */
	public Schedule(int id,String season,String division,String poule,int phase,
			Team team1,Team team2,String journee,String date,String hour,String location,
			String period1,String period2,String period3,String period4,
			String score,String progress,String gamesheetURL) {
		this.id=id;
		this.season=season;
		this.division=division;
		this.poule=poule;
		this.phase=phase;
		this.team1=team1;
		this.team2=team2;
		this.date=date;
		this.hour=hour;
		this.journee=journee;
		this.location=location;
		this.period1=period1;
		this.period2=period2;
		this.period3=period3;
		this.period4=period4;
		this.score=score;
		this.progress=progress;
		this.gamesheetURL=gamesheetURL;
	}
	/**
	 * Day header: the teams are null, so ScheduleAdapter treats it as a day header. Hour,
	 * location, scores and URL stay null.
	 */
	public Schedule(int id,String season,String division,String poule,int phase,String journee,String date) {
		this.id=id;
		this.season=season;
		this.division=division;
		this.poule=poule;
		this.phase=phase;
		this.team1=null;
		this.team2=null;
		this.date=date;
		this.journee=journee;
	}
	/**
	 * Pool header: both teams and journee are null, which ScheduleAdapter reads as a pool header.
	 */
	public Schedule(int id,String season,String division,String poule,int phase) {
		this.id=id;
		this.season=season;
		this.division=division;
		this.poule=poule;
		this.phase=phase;
		this.team1=null;
		this.team2=null;
		this.date=null;
		this.journee=null;
	}
	public int getID(){ return this.id; }
	public String getSeason(){ return this.season; }
	public String getDivision(){ return this.division; }
	public String getPoule(){ return this.poule; }
	public int getPhase(){ return this.phase; }
	public Team getTeam1(){ return this.team1; }
	public Team getTeam2(){ return this.team2; }
	public String getDate(){ return this.date; }
	public String getHour(){ return this.hour; }
	public String getJournee(){ return this.journee; }
	public String getLocation(){ return this.location; }
	public String getPeriod1(){ return this.period1; }
	public String getPeriod2(){ return this.period2; }
	public String getPeriod3(){ return this.period3; }
	public String getPeriod4(){ return this.period4; }
	public String getScore(){ return this.score; }
	public String getProgress(){ return this.progress; }
	public String getGamesheetURL(){ return this.gamesheetURL; }
}
