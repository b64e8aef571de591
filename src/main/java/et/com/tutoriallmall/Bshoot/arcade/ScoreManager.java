/*
 * Keeps a running total score, a high score and the points of the round in progress in one shared
 * instance, and saves the total and high score through GamePreferences under "score" and
 * "high_score". loadScores reads the saved values and starts an empty round. addRoundScore
 * collects points, and endRound moves them into the total, clears the round, raises the high score
 * if it was beaten and saves. getTotalScore also counts round points not yet moved.
 */
package et.com.tutoriallmall.Bshoot.arcade;

import android.app.Activity;

import et.com.tutoriallmall.Bshoot.GamePreferences;

public class ScoreManager {

	private long score;
	private long highScore;
	private long roundScore;
	private Activity activity;
	private static ScoreManager instance;
	private static boolean initialized = false;
	
	private ScoreManager(){}
	
	public static ScoreManager getInstance(){
		
		if(instance == null){
			instance = new ScoreManager();
		}
		return instance;
	}
	
	private void addScore(long score){
		
		this.score += score;
	}
	
	private void updateHighScore(){
		
		// Example: a score of 1200 against a high score of 900 makes the high score 1200;
		// saveScores runs either way.
		if(this.score > this.highScore){
			this.highScore = this.score;
		}
		this.saveScores();
	}
	
	public void addRoundScore(long score){
		
		this.roundScore += score;
	}
	
	public void loadScores(Activity act){
		
		activity = act;
		
		score = GamePreferences.getInstance().getLong("score", 0);
		highScore = GamePreferences.getInstance().getLong("high_score", 0);
		roundScore = 0;
		
	}
	
	public void endRound(){
		
		this.addScore(this.roundScore);
		// The round's points are in score now; left in the round they would count twice
		this.resetRound();
		this.updateHighScore();
	}
	
	public void resetRound(){
		
		roundScore = 0;
	}
	
	public void resetAll(){
		
		// The high score is kept and the saved total becomes zero.
		resetRound();
		score = 0;
		saveScores();
	}
	
	public long getTotalScore(){
		
		return (this.score + this.roundScore);
	}
	
	public void saveScores(){
		
		GamePreferences.getInstance().putLong("score", this.score);
		GamePreferences.getInstance().putLong("high_score", this.highScore);
		
	}
}
