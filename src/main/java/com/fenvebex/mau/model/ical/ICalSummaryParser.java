package com.fenvebex.mau.model.ical;

import com.fenvebex.mau.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Parses the summary of an ICalendar file down to course code, sign, moment
 * and program.
 *
 */
public class ICalSummaryParser {

    private final String swedishCourseDelim = "Kurs.grp:";
    private final String swedishSignDelim = "Sign:";
    private final String swedishMomentDelim = "Moment:";
    private final String swedishProgramDelim = "Program:";

    private final String englishCourseDelim = "Coursegrp:";
    private final String englishSignDelim = "Sign:";
    private final String englishMomentDelim = "Description:";
    private final String englishProgramDelim = "Programme:";

    /**
     * Set by getIndices and read by getDelimiters, so getIndices must run first for each summary.
     */
    private String languageUsedForParsing = "sv";

    private final String defaultCourse;
    private final String defaultSign;
    private final String defaultMoment;
    private final String defaultProgram;

    public ICalSummaryParser() {
        this("sv");
    }

    public ICalSummaryParser(String language) {
        if (language != null && language.equals("en")) {
            defaultCourse = "Course missing";
            defaultSign = "Teacher missing";
            defaultMoment = "Description missing";
            defaultProgram = "Program missing";
        } else {
            defaultCourse = "Kurs saknas";
            defaultSign = "L\u00e4rare saknas";
            defaultMoment = "Moment saknas";
            defaultProgram = "Program saknas";
        }
    }

    /**
     * Parses the summary from the event block in the iCalendar.
     * The summary contains information about the course code,
     * the sign, the moment (the type of the class) and the program.
     * The method will remove the delimiter strings and only return
     * the value of each part.
     *
     * @param s The event block in the iCalendar
     * @return A list of course, sign, moment and program
     */
    public List<String> parseSummary(String s) {

        // A fresh fixed-size list per call: set works, add throws, and absent parts keep their
        // defaults.
        List<String> packed = Arrays.asList(defaultCourse,
                defaultSign,
                defaultMoment,
                defaultProgram);
        if(StringUtil.isEmpty(s)) {
            return packed;
        }

        String summary;
        int j,i = s.indexOf("SUMMARY:");
        String part;
        List<Integer> indices;
        if(i != -1) {
            j = s.indexOf("\n", i);
            // 8 skips "SUMMARY:"; the kept "\n" marks the end of the last part, so the SUMMARY
            // line must end with one.
            summary = s.substring(i + 8, j + 1);
            indices = getIndices(summary);
            int next;
            List<String> delimiters = getDelimiters();
            for(i = 0; i < delimiters.size(); ++i) {

                // Parts must appear in list order; a part ends at the next present delimiter or,
                // failing that, the newline.
                if(indices.get(i) != -1) {
                    // find the start of the next present part
                    for(next = i+1, j = indices.get(next);
                        next < indices.size() && j == -1;
                        j = indices.get(next), next++);
                    // The +1 skips one character after the delimiter; "Kurs.grp: DA123A Sign: x"
                    // gives "DA123A" once trimmed.
                    part = summary.substring(
                            indices.get(i) + delimiters.get(i).length() + 1,
                            j);
                    part = part.trim();
                    // Undoes the escaped slash, the escaped quote and the &amp; entity.
                    part = part.replace("\\/", "/");
                    part = part.replace("\\\"", "\"");
                    part = part.replace("&amp;", "&");
                    packed.set(i, part);
                }
            }
        }
        return packed;
    }

    /**
     * The fifth entry is the newline index, the end marker for the last part.
     */
    private List<Integer> getIndices(String s) {

        List<Integer> sv =
                Arrays.asList(
                        s.indexOf(swedishCourseDelim),
                        s.indexOf(swedishSignDelim),
                        s.indexOf(swedishMomentDelim),
                        s.indexOf(swedishProgramDelim),
                        s.indexOf("\n"));

        List<Integer> en =
                Arrays.asList(
                        s.indexOf(englishCourseDelim),
                        s.indexOf(englishSignDelim),
                        s.indexOf(englishMomentDelim),
                        s.indexOf(englishProgramDelim),
                        s.indexOf("\n"));

        // The first position with a match in either list decides, Swedish winning ties; "Sign:" is
        // shared, so a summary with only a sign is read as Swedish.
        for(int i=0; i < 4; i++) {
            if(sv.get(i) != -1) {
                languageUsedForParsing = "sv";
                return sv;
            } else if (en.get(i) != -1) {
                languageUsedForParsing = "en";
                return en;
            }
        }
        languageUsedForParsing = "sv";
        return sv;
    }

    private List<String> getDelimiters() {

        if(languageUsedForParsing.equals("sv")) {
            return Arrays.asList(
                    swedishCourseDelim,
                    swedishSignDelim,
                    swedishMomentDelim,
                    swedishProgramDelim
            );
        } else {
            return Arrays.asList(
                    englishCourseDelim,
                    englishSignDelim,
                    englishMomentDelim,
                    englishProgramDelim
            );
        }
    }

    public String getDefaultCourse() {
        return defaultCourse;
    }

    public String getDefaultSign() {
        return defaultSign;
    }

    public String getDefaultMoment() {
        return defaultMoment;
    }

    public String getDefaultProgram() {
        return defaultProgram;
    }
}
