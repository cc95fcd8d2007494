package com.solvivan.newrebus.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * CsvReader reads data from a comma seperated values stream
 */
public class CsvReader {

    private BufferedReader reader;
    private char separator;
    private char quoteChar;
    private int linesToSkip;
    private boolean headerSkipped;
    private boolean hasMoreLines = true;

    /**
     * linesToSkip lines are dropped once, before the first record is read.
     */
    public CsvReader(Reader reader, char separator, char quoteChar, int linesToSkip) {
        this.reader = new BufferedReader(reader);
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.linesToSkip = linesToSkip;
    }

    public CsvReader(Reader reader) {
        this(reader, ',', '"', 0);
    }

    /**
     * Returns null once the stream is exhausted, and after that on every call.
     */
    public String[] readNext() throws IOException {
        String line = readLine();
        return hasMoreLines ? parseLine(line) : null;
    }

    /**
     * Once the stream ends, hasMoreLines stays false and every later call returns null.
     */
    private String readLine() throws IOException {
        if (!headerSkipped) {
            for (int i = 0; i < linesToSkip; ++i)
                reader.readLine();
            headerSkipped = true;
        }
        String line = reader.readLine();
        if (line == null) {
            hasMoreLines = false;
        }
        return (!hasMoreLines) ? null : line;
    }

    /**
     * Parses one record. A quoted field may span several physical lines; further lines are pulled
     * from the reader until its quote closes.
     */
    private String[] parseLine(String line) throws IOException {
        if (line == null) {
            return null;
        }

        List<String> tokensOnThisLine = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        do {
            if (inQuotes) {
                // continuing a quoted section, reappend newline
                sb.append("\n");
                // An unterminated quote at end of stream stops the loop and returns the partial
                // field as the last token.
                line = readLine();
                if (line == null) {
                    break;
                }
            }

            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == quoteChar) {
                    // this gets complex... the quote may end a quoted block, or escape another quote.
                    // do a 1-char lookahead:
                    if (inQuotes  // we are in quotes, therefore there can be escaped quotes in here.
                            && line.length() > (i+1)  // there is indeed another character to check.
                            && line.charAt(i+1) == quoteChar) { // ..and that char. is a quote also.
                        // we have two quote chars in a row == one quote char, so consume them both and
                        // put one on the token. we do *not* exit the quoted text.
                        sb.append(line.charAt(i+1));
                        i++;
                    } else {
                        // A quote that is not doubled toggles quoted mode and is normally dropped.
                        // It is kept as text only when it sits mid-field past index 2, with no
                        // separator on either side. In a,bc"d"ef,g both quotes stay.
                        inQuotes = !inQuotes;

                        // the tricky case of an embedded quote in the middle: a,bc"d"ef,g
                        if (i>2 //not on the begining of the line
                                && line.charAt(i-1) != separator //not at the begining of an escape sequence
                                && line.length()>(i+1) &&
                                line.charAt(i+1) != separator //not at the begining of an escape sequence
                                ) {
                            sb.append(c);
                        }
                    }
                } else if (c == separator && !inQuotes) {
                    tokensOnThisLine.add(sb.toString());
                    sb = new StringBuffer(); // start work on next token
                } else {
                    sb.append(c);
                }
            }
        }
        while (inQuotes);
        // The last field has no trailing separator, so it is added here; an empty line yields one
        // empty token.
        tokensOnThisLine.add(sb.toString());
        return tokensOnThisLine.toArray(new String[0]);
    }

}
