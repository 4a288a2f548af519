/*
 * Downloads a schedule web page and turns the first "schemaTabell" table on it into MauWebEvent
 * objects. loadUrl must run before parseEvents. parseEvents uses jsoup to read the header row as
 * column keys, pairs each data cell with the heading of its column, and feeds those pairs into a
 * new event for each row. A running date is carried from row to row and given to each new event as
 * its default. Rows whose date cell is empty or can't be parsed therefore inherit the previous
 * date, and day-month dates take that date's year.
 */
package com.fenvebex.mau.model.other;

import com.fenvebex.mau.model.http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MauWebSchedule {
    private final String language;
    /**
     * Raw HTML of the last loaded page; null until loadUrl succeeds.
     */
    private String htmlData;
    /**
     * Header row of the table being parsed; the keys of its cells are the column names.
     */
    private TableRow tableHeader;
    private HttpClient httpClient;
    /**
     * Default date for the next event; it moves forward to each kept event's own date.
     */
    private Date currentDate;

    public MauWebSchedule(String language) {
        this.language = language;
        this.httpClient = new HttpClient();
    }

    public void loadUrl(String url) throws IOException {
        htmlData = httpClient.get(url).getContent();
    }

    public List<MauWebEvent> parseEvents(Date defaultDate) {
        if (htmlData != null) {
            // Copied, so moving the running date forward never changes the caller's Date object.
            currentDate = defaultDate != null ? new Date(defaultDate.getTime()) : null;

            Document doc = Jsoup.parse(htmlData);
            Elements tables = doc.select("table.schemaTabell");
            List<TableRow> tableRows = parseFirstTable(tables);
            // Gives null when the page has no such table, because parseFirstTable returns null and
            // parseMauWebEvents turns that into null.
            return parseMauWebEvents(tableRows);
        } else {
            return null;
        }
    }

    private List<MauWebEvent> parseMauWebEvents(List<TableRow> tableRows) {
        if(tableRows != null && tableRows.size() > 0) {
            List<MauWebEvent> mauWebEvents = new ArrayList<>();

            for(TableRow row : tableRows) {
                MauWebEvent event = new MauWebEvent(language, currentDate);

                for(TableCell cell : row) {
                    event.addProperty(cell.getKey(), cell.getValue());
                }

                // Rows whose cells all had blank keys are dropped, and they don't move the running
                // date.
                if(event.getProperties().size() > 0) {
                    mauWebEvents.add(event);
                    if(event.getDate() != null) currentDate = new Date(event.getDate().getTime());
                }
            }

            return mauWebEvents;
        } else {
            return null;
        }
    }

    private List<TableRow> parseFirstTable(Elements tables) {
        if(tables != null && tables.size() > 0) {
            Element firstTable = tables.get(0);
            Elements rows = firstTable.select("tr");
            return parseRows(rows);
        } else {
            return null;
        }
    }

    private List<TableRow> parseRows(Elements rows) {
        List<TableRow> tableRows = new ArrayList<>();

        // A table with only a header row gives an empty list, which parseMauWebEvents then turns
        // into null.
        if(rows != null && rows.size() > 1) {
            // The header is parsed first because parseRow uses it as the key source for the data
            // cells. The last page's header is cleared first, so while the new one is parsed each
            // header cell's text becomes its key.
            tableHeader = null;
            tableHeader = parseRow(rows.get(0), "th");

            for(int i=1; i<rows.size(); i++) {
                Element row = rows.get(i);
                TableRow tableRow = parseRow(row, "td");

                // A row with a single empty cell, such as a spacer row, is skipped.
                if(tableRow.size() == 1 && tableRow.get(0).getValue().equals("")) continue;

                tableRows.add(tableRow);
            }
        }

        return tableRows;
    }

    private TableRow parseRow(Element row, String tag) {
        TableRow tableRow = new TableRow();

        if(row != null) {
            Elements columns = row.select(tag);

            for(int i = 0; i<columns.size(); i++) {
                String value = columns.get(i).text().replaceAll("\u00A0", " ").trim();

                // A data cell takes the header key at the same column index, so a row with more
                // cells than the header throws IndexOutOfBoundsException. Non-breaking spaces were
                // turned into plain spaces before trimming.
                String key = tableHeader != null ? tableHeader.get(i).getKey() : value;
                value = tableHeader != null ? value : "";

                tableRow.add(new TableCell(key, value));
            }
        }

        return tableRow;
    }

    /**
     * One column heading paired with the text of one cell in that column.
     */
    private class TableCell {
        private final String key;
        private final String value;

        TableCell(String key, String value) {
            this.key = key;
            this.value = value;
        }

        String getKey() {
            return key;
        }

        String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "TableCell{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * The cells of one table row in column order; toString joins them with spaces.
     */
    private class TableRow extends ArrayList<TableCell> {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for(TableCell cell : this) {
                sb.append(cell.toString());
                sb.append(' ');
            }
            return sb.toString();
        }
    }
}
