/*
 * Describes one challenge with plain accessors and no checks: an id and title, a normal and a grey
 * image reference, a times count, a Jifen value and a medal id.
 */
package com.dratanix.sports.entity;

public class ChallengeEntity extends BaseEntity {

	/**
	 * The challenge id is a String while ChallengeMedalId is an int. Matching a challenge to a
	 * medal needs a conversion on one side.
	 */
	private String ChallengeId;

	private String ChallengeTitle;

	private String ChallengeImage;

	/**
	 * A second image field held alongside ChallengeImage. This class does not choose between the
	 * two.
	 */
	private String ChallengeImageGrey;

	private int ChallengeTimes;

	/**
	 * Jifen is a float, so fractional values are kept. It is 0.0 until set.
	 */
	private float ChallengeJifen;

	private int ChallengeMedalId;

	public String getChallengeId() {
		return ChallengeId;
	}

	public void setChallengeId(String Value) {
		ChallengeId = Value;
	}

	public String getChallengeTitle() {
		return ChallengeTitle;
	}

	public void setChallengeTitle(String Value) {
		ChallengeTitle = Value;
	}

	public String getChallengeImage() {
		return ChallengeImage;
	}

	public void setChallengeImage(String Value) {
		ChallengeImage = Value;
	}

	public String getChallengeImageGrey() {
		return ChallengeImageGrey;
	}

	public void setChallengeImageGrey(String Value) {
		ChallengeImageGrey = Value;
	}

	public int getChallengeTimes() {
		return ChallengeTimes;
	}

	public void setChallengeTimes(int Value) {
		ChallengeTimes = Value;
	}

	public float getChallengeJifen() {
		return ChallengeJifen;
	}

	public void setChallengeJifen(float Value) {
		ChallengeJifen = Value;
	}

	public int getChallengeMedalId() {
		return ChallengeMedalId;
	}

	public void setChallengeMedalId(int Value) {
		ChallengeMedalId = Value;
	}

}
