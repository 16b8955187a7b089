/*
 * Reads tokens one after another from a CharBuffer whose position is the cursor every method
 * shares. Each reader skips leading spaces, consumes its token and leaves the position on the
 * first unread character. startsWith looks past spaces and then restores the position, which lets
 * callers choose the next reader. Values are single-quoted, and a doubled quote stays in the value
 * as two characters. Lists are bracketed values separated by commas. Malformed input raises
 * ParsingException with the whole text.
 */
package com.syvevan.services.mobius.common.search;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamingTextParser {
    protected final char quote = '\'';
    protected final char space = ' ';
    protected final CharBuffer buff;

    public StreamingTextParser(CharBuffer buff) {
        this.buff = buff;
    }

    public StreamingTextParser(String text) {
        this.buff = CharBuffer.wrap(text);
    }

    protected String nextTokenUntil(char stopSymbol) {
        return nextTokenUntil(Collections.singletonList(stopSymbol));
    }

    /**
     * Stop symbols before any text are dropped, and the stop symbol that ends a token is pushed
     * back. For example, "  ab cd" with a space stop returns ab and leaves the cursor on the space
     * before cd. At end of input the method returns "".
     */
    protected String nextTokenUntil(List<Character> stopSymbols) {
        skipTrailing(space);
        String token = "";
        while (buff.hasRemaining()) {
            char symbol = buff.get();
            if (stopSymbols.contains(symbol)) {
                if (!token.isEmpty()) {
                    buff.position(buff.position() - 1);
                    break;
                }
            } else {
                token += symbol;
            }
        }
        return token;
    }

    /**
     * There is no escaping, so the next enclosing character always closes the token. The method
     * returns null if only spaces remain.
     */
    protected String nextTokenEnclosed(Character enclosed) {
        skipTrailing(space);
        if (!buff.hasRemaining()) {
            return null;
        } else {

            if (!startsWith(enclosed)) {
                throw new ParsingException("Value should start with '" + enclosed + "', but was: [" + buffOriginalString() + "]");
            }
            buff.get();

            String token = "";
            while (buff.hasRemaining()) {
                char symbol = buff.get();
                if (symbol == enclosed) {
                    return token;
                }
                token += symbol;
            }

            throw new ParsingException("Value should finish with '" + enclosed + "', but was: [" + buffOriginalString() + "]");
        }
    }

    protected String nextValueToken() {
        skipTrailing(space);
        if (!buff.hasRemaining()) {
            return null;
        } else {
            if (!startsWith(quote)) {
                throw new ParsingException("Value should start with ''', but was: [" + buffOriginalString() + "]");
            }
            buff.get();

            String token = "";
            // prev remembers the last kept quote and is reset to 0 after a doubled pair. For 'a'''
            // the pair is kept and the third quote closes the value, giving a''; without the reset
            // the third quote would be kept too and the value would run off the end.
            char prev = 0;
            while (buff.hasRemaining()) {
                char symbol = buff.get();
                // a doubled quote stays part of the value
                if (symbol != quote || prev == quote || startsWith(quote)) {
                    token += symbol;
                    // the second quote of a doubled pair does not pair with the next one
                    prev = symbol == quote && prev == quote ? 0 : symbol;
                } else {
                    return token;
                }
            }

            throw new ParsingException("Value should finish with ''', but was: [" + buffOriginalString() + "]");
        }
    }

    protected List<String> nextArrayToken() {
        List<String> array = new ArrayList<>();
        // This gets the text between the outer brackets, so "['a', 'b']" gives 'a', 'b', which a
        // second parser then splits into a and b.
        String content = nextTokenInside('[', ']');
        if (content.isEmpty()) {
            return array;
        }

        StreamingTextParser parser = new StreamingTextParser(CharBuffer.wrap(content.toCharArray()));
        while (true) {
            String token = parser.nextValueToken();
            if (token == null) {
                break;
            }
            array.add(token);

            // Only commas are skipped here. The spaces after a comma are skipped by the next
            // nextValueToken, and the loop ends when that call returns null at the end of the
            // content.
            parser.skipTrailing(',');
        }

        return array;
    }

    protected boolean isNextArrayToken() {
        return startsWith('[');
    }

    protected String nextTokenInside(char opening, char closing) {
        skipTrailing(space);
        if (!startsWith(opening)) {
            throw new ParsingException("Token should start with '" + opening + "', but was: [" + buffOriginalString() + "]");
        }

        String token = "";
        char prev = 0;
        boolean insideQuotes = false;
        int level = 0;
        while (buff.hasRemaining()) {
            char symbol = buff.get();
            // A quote flips the quoted state unless the previous character or the lookahead shows
            // it is part of a doubled pair, the same rule nextValueToken uses.
            if (symbol == quote && prev != quote && !startsWith(quote)) {
                insideQuotes = !insideQuotes;
            }
            // brackets inside quoted values don't change the nesting level
            if (symbol == opening && !insideQuotes) {
                // The first character read is the opening bracket, so level becomes 1 at once.
                // Only nested brackets are copied, so "[['x']]" yields ['x'].
                level += 1;
                if (level > 1) {
                    token += symbol;
                }
            } else if (symbol == closing && !insideQuotes) {
                if (level > 1) {
                    token += symbol;
                }
                level -= 1;
            } else {
                token += symbol;
            }
            if (level == 0) {
                return token;
            }

            // the second quote of a doubled pair does not pair with the next one
            prev = symbol == quote && prev == quote ? 0 : symbol;
        }

        // level is the number of closing brackets still missing.
        throw new ParsingException("EOF, but expected " + level + " '" + closing + "' symbols");
    }

    /**
     * The method returns false at end of input and restores the position whether or not the
     * character matched.
     */
    protected boolean startsWith(char symbol) {
        int position = buff.position();
        boolean starts = false;
        while (buff.hasRemaining()) {
            char s = buff.get();
            if (s != space) {
                starts = s == symbol;
                break;
            }
        }
        buff.position(position);

        return starts;
    }

    protected boolean isEnd() {
        skipTrailing(space);
        return buff.remaining() == 0;
    }

    /**
     * Consumes a run of symbol and leaves the position on the first other character.
     */
    protected void skipTrailing(char symbol) {
        while (buff.hasRemaining()) {
            char s = buff.get();
            if (s != symbol) {
                buff.position(buff.position() - 1);
                break;
            }
        }
    }

    /**
     * Skips the delimiter and reports whether any other character is left. At the end the whole
     * buffer has been consumed.
     */
    protected boolean anyNonDelimiterSymbolsLeft(char delimiter) {
        while (buff.hasRemaining()) {
            char symbol = buff.get();
            if (symbol != delimiter) {
                buff.position(buff.position() - 1);
                return true;
            }
        }

        return false;
    }

    protected String buffOriginalString() {
        // Moves the cursor back to 0 because CharBuffer.toString returns only the characters from
        // the position to the limit. Any later read starts again at the beginning.
        buff.position(0);
        return buff.toString();
    }

    protected String buffRemainingString() {
        return buff.toString();
    }
}
