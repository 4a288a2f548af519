/*
 * Finds which of a list of strings is closest to one held string, using case-insensitive
 * Levenshtein distance. Both entry points first fill distances with one value per input string, in
 * input order, and then read from it. getMostAlike keeps a single winning index for
 * getMostAlikeIndex, while setMostAlikes keeps every index tied at the minimum for
 * getMostAlikeIndices. Each getter reports only the last call of its own entry point.
 */
package com.fenvebex.mau.model.other;

import java.util.ArrayList;
import java.util.List;

public class LevenshteinString {
    private String string;
    /**
     * Distance for each input string, stored at the same index as that string; each lookup clears
     * and refills it.
     */
    private List<Integer> distances;
    /**
     * Stays -1 until getMostAlike finds a winner, and is -1 again after a call with an empty list.
     */
    private int leastDistanceIndex = -1;
    private List<Integer> mostAlikeIndices;

    public LevenshteinString(String string) {
        this.string = string;
        distances = new ArrayList<>();
    }

    /**
     * Gets the String which is most alike to this String.
     * @param inputStrings  the Strings to do the calculation with
     * @return  the String which is most alike to this String
     */
    public String getMostAlike(List<String> inputStrings) {
        // A null held string or a null list returns null and leaves the stored results as they
        // were. Elements of the list must be non-null, because levenshteinDistance lowercases
        // them.
        if(string != null && inputStrings != null) {
            distances.clear();
            for (String str : inputStrings) {
                distances.add(levenshteinDistance(this.string, str));
            }
            return getStringWithLeastDistance(inputStrings);
        } else {
            return null;
        }
    }

    private String getStringWithLeastDistance(List<String> inputStrings) {
        leastDistanceIndex = -1;
        int leastDistance = 0;
        for(int i=0; i<distances.size(); i++) {
            // Only a strictly smaller distance replaces the current winner, so the earliest of
            // tied entries is kept. For "abc" against ["abd", "abx"], both distances are 1 and
            // "abd" is returned.
            if(leastDistanceIndex == -1) {
                leastDistanceIndex = i;
                leastDistance = distances.get(i);
            } else if(leastDistance > distances.get(i)) {
                leastDistanceIndex = i;
                leastDistance = distances.get(i);
            }
        }
        return leastDistanceIndex != -1 ? inputStrings.get(leastDistanceIndex) : null;
    }

    // Calculates the distance between the two strings using the Levenshtein distance algorithm
    private int levenshteinDistance(String lhs, String rhs) {
        lhs = lhs.toLowerCase();
        rhs = rhs.toLowerCase();
        int m = lhs.length();
        int n = rhs.length();
        // Only one row of the edit table is kept. costs[j] holds the distance from the first i
        // characters of lhs to the first j characters of rhs, and nw saves the diagonal cell of
        // the previous row before it is overwritten. For "kitten" and "sitting" the last cell ends
        // at 3.
        int[] costs = new int[n + 1];
        for (int j = 0; j <= n; j++) {
            costs[j] = j;
        }
        for (int i = 1; i <= m; i++) {
            costs[0] = i;
            int nw = i - 1;
            for (int j = 1; j <= n; j++) {
                // Takes the smallest of deletion or insertion (the cell above or to the left, plus
                // one) and substitution (the diagonal cell, which costs nothing extra when the two
                // characters match).
                int cj = Math.min(1 + Math.min(costs[j], costs[j - 1]), lhs.charAt(i - 1) == rhs.charAt(j - 1) ? nw : nw + 1);
                nw = costs[j];
                costs[j] = cj;
            }
        }
        return costs[n];
    }

    public int getMostAlikeIndex() {
        return leastDistanceIndex;
    }

    public void setMostAlikes(List<String> inputStrings) {
        if(this.string != null && inputStrings != null) {
            distances.clear();
            for (String str : inputStrings) {
                distances.add(levenshteinDistance(this.string, str));
            }
            setStringsWithLeastDistances();
        }
    }

    private void setStringsWithLeastDistances() {
        // Starts at Integer.MAX_VALUE so the first distance always becomes the minimum. With an
        // empty list it stays there, and mostAlikeIndices ends up empty.
        int mostAlikeDistance = Integer.MAX_VALUE;
        for(int i=0; i<distances.size(); i++) {
            if(mostAlikeDistance >= distances.get(i)) {
                mostAlikeDistance = distances.get(i);
            }
        }

        // Every index that reaches the minimum is kept, so ties give several indices. For example,
        // distances [2, 1, 1] give [1, 2].
        mostAlikeIndices = new ArrayList<>();
        for(int i=0; i<distances.size(); i++) {
            if(mostAlikeDistance == distances.get(i)) {
                mostAlikeIndices.add(i);
            }
        }
    }

    public List<Integer> getMostAlikeIndices() {
        return mostAlikeIndices;
    }
}
