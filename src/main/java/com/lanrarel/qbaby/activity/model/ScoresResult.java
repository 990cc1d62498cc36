/*
 * Reward amounts returned by AddJour, plus the new record's id; any missing field reads as 0.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 保存记录后的积分结果
 */
public class ScoresResult {
	private int addCoins;
	private int addLevelScores;
	/**
	 * A long, the same type as Jour ids.
	 */
	private long jId;

	public int getAddCoins() {
		return addCoins;
	}

	public void setAddCoins(int addCoins) {
		this.addCoins = addCoins;
	}

	public int getAddLevelScores() {
		return addLevelScores;
	}

	public void setAddLevelScores(int addLevelScores) {
		this.addLevelScores = addLevelScores;
	}

	public long getjId() {
		return jId;
	}

	public void setjId(long jId) {
		this.jId = jId;
	}
}
