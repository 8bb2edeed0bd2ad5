package com.ixnebex.snakeandladderapp.config;

public interface LoadingSteps {

    /**
     * Interface fields are implicitly public static final, but any caller can still reassign the
     * array's elements.
     */
    String[] steps = {
            "Check App Is Install For First Time",
            "Deduct Coins As Per Match Type",
            "Create Sound Pool",
            "Load Sound Pool",
            "create HashMap Of Views",
            "insert red card positions",
            "insert black card positions",
            "insert coins positions",
            "insert coins pouch  positions"
    };
}
