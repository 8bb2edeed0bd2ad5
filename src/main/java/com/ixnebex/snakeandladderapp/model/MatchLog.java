/*
 * Carries one stored match's statistics as text, set once in the constructor and read back through
 * getters. Nothing is parsed here, so counts, the duration and the score come back as stored
 * strings and callers convert them.
 */
package com.ixnebex.snakeandladderapp.model;

/**
 * One row of table_match_details, kept until the match log reaches the server. Every value is the
 * text stored in its column.
 */
public class MatchLog {
    String matchDuration;
    String turnsPlayed;
    String coinsWon;
    String antiPoisonUsed;
    String snakeBites;
    String ladderClimbed;
    String youKilledOppo;
    String oppoKilledYou;
    String blackCards;
    String redCards;
    String matchType;
    String matchStatus;
    /**
     * The row's own id, kept apart from the statistics; it lets a caller name the exact row the
     * other fields came from.
     */
    String id;
    String score;
    String oppoName;

    /**
     * Positional order follows DatabaseHelper.getMatchDetails: the row id comes after the match
     * status, then the score and the opponent's name.
     */
    public MatchLog(String matchDuration, String turnsPlayed, String coinsWon, String antiPoisonUsed,
                    String snakeBites, String ladderClimbed, String youKilledOppo, String oppoKilledYou,
                    String blackCards, String redCards, String matchType, String matchStatus,
                    String id, String score, String oppoName) {
        // All fifteen parameters are String, so a swapped argument compiles without error and only
        // shows as wrong data; keep the call order matched to the constructor.
        this.matchDuration = matchDuration;
        this.turnsPlayed = turnsPlayed;
        this.coinsWon = coinsWon;
        this.antiPoisonUsed = antiPoisonUsed;
        this.snakeBites = snakeBites;
        this.ladderClimbed = ladderClimbed;
        this.youKilledOppo = youKilledOppo;
        this.oppoKilledYou = oppoKilledYou;
        this.blackCards = blackCards;
        this.redCards = redCards;
        this.matchType = matchType;
        this.matchStatus = matchStatus;
        this.id = id;
        this.score = score;
        this.oppoName = oppoName;
    }

    public String getMatchDuration() {
        return matchDuration;
    }

    public String getTurnsPlayed() {
        return turnsPlayed;
    }

    public String getCoinsWon() {
        return coinsWon;
    }

    public String getAntiPoisonUsed() {
        return antiPoisonUsed;
    }

    public String getSnakeBites() {
        return snakeBites;
    }

    public String getLadderClimbed() {
        return ladderClimbed;
    }

    public String getYouKilledOppo() {
        return youKilledOppo;
    }

    public String getOppoKilledYou() {
        return oppoKilledYou;
    }

    public String getBlackCards() {
        return blackCards;
    }

    public String getRedCards() {
        return redCards;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    /**
     * Returned as text; callers that need a numeric row id must parse it.
     */
    public String getId() {
        return id;
    }

    /**
     * Score stays the stored string, for example "120", not an int.
     */
    public String getScore() {
        return score;
    }

    public String getOppoName() {
        return oppoName;
    }
}
