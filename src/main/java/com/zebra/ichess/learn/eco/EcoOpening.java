/*
 * Holds one ECO opening's code, name, variation, move text and result counts. Openings sort by
 * total games, most first, and two openings are equal when their codes match.
 */
package com.zebra.ichess.learn.eco;

public class EcoOpening implements Comparable {

  private String code;
  private String name;
  private String variation;
  private String moves;
  private int whiteWins;
  private int draws;
  private int blackWins;

  /**
   * Negates the comparison of game totals. For example, 10 games against 4 gives a negative
   * result, so the opening with more games sorts first.
   */
  public int compareByGames(EcoOpening opening) {
    return -Integer.valueOf(whiteWins + draws + blackWins).compareTo(
        opening.getWhiteWins() + opening.getDraws() + opening.getBlackWins());
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setWhiteWins(int whiteWins) {
    this.whiteWins = whiteWins;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDraws(int draws) {
    this.draws = draws;
  }

  public String getVariation() {
    return variation;
  }

  public void setVariation(String variation) {
    this.variation = variation;
  }

  public void setBlackWins(int blackWins) {
    this.blackWins = blackWins;
  }

  @Override
  public int compareTo(Object another) {
    return compareByGames((EcoOpening) another);
  }

  public String getMoves() {
    return moves;
  }

  public void setMoves(String moves) {
    this.moves = moves;
  }

  public int getWhiteWins() {
    return whiteWins;
  }

  /**
   * Only code is compared, so two openings with the same code but different counts are equal.
   */
  @Override
  public boolean equals(Object o) {
    EcoOpening op = (EcoOpening) o;
    return this.code.equals(op.code);
  }

  public int getDraws() {
    return draws;
  }

  public int getBlackWins() {
    return blackWins;
  }

}
