/*
 * Checks one string value against one search term. match reads the term's data type, picks a
 * matcher for it and passes the value, the operator and the term's values. The matcher parses both
 * sides into its own type and applies the operator. STRING, DATE_TIME, INTEGER and NUMBER are
 * handled, and both numeric types are compared as doubles. Case is ignored only for STRING terms
 * and only when requested. A missing side is accepted only by IS_NULL and NOT_NULL.
 */
package com.syvevan.services.mobius.common.search;

import com.google.common.base.Strings;
import com.google.common.primitives.Doubles;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SearchTermMatcher {

    private SearchTerm term;
    /**
     * Stays false with the one-argument constructor.
     */
    private boolean ignoreCase;

    public SearchTermMatcher(SearchTerm term) {
        this.term = term;
    }

    public SearchTermMatcher(SearchTerm term, boolean ignoreCase) {
        this.term = term;
        this.ignoreCase = ignoreCase;
    }

    public boolean match(String value) {
        // Untyped terms count as STRING through asTyped.
        DataType type = term.asTyped().getType();
        DataMatcher matcher = getDataMatcherForType(type);
        // Strings ignore case by comparing both sides lower-cased.
        if (ignoreCase && type == DataType.STRING) {
            // Lower-cases the term's values into a new list and leaves the term unchanged; a null
            // list stays null so the null-check operators still work.
            List<String> values = term.getValues() == null ? null
                    : term.getValues().stream().map(SearchTermMatcher::lower).collect(Collectors.toList());
            return matcher.match(lower(value), term.getOperator(), values);
        }
        return matcher.match(value, term.getOperator(), term.getValues());
    }

    private static String lower(String value) {
        return value == null ? null : value.toLowerCase();
    }

    /**
     * Creates a new matcher on each call; the matchers keep no fields.
     */
    private DataMatcher getDataMatcherForType(DataType type) {
        switch (type) {
            case STRING:
                return new StringMatcher();
            case DATE_TIME:
                return new DateTimeMatcher();
            case INTEGER:
            // NUMBER shares IntegerMatcher, which parses doubles, so "2.5" is compared as 2.5 and
            // not truncated.
            case NUMBER:
                return new IntegerMatcher();
            default:
                throw new UnsupportedOperationException("Data Matcher for data type '" + type + "' is not supported yet");
        }
    }

    public interface DataMatcher {
        boolean match(String left, Operator operator, List<String> right);
    }

    public static class StringMatcher implements DataMatcher {

        @Override
        public boolean match(String left, Operator operator, List<String> right) {
            // Only IS_NULL and NOT_NULL accept a null left side, because every other operator
            // calls a method on it.
            if (left == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL)
                throw new IllegalArgumentException("Left values cannot be null");

            // Only the first right value is used, and a non-null empty list throws
            // IndexOutOfBoundsException here.
            String rightFirst = right != null ? right.get(0) : null;

            if (rightFirst == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL)
                throw new IllegalArgumentException("Right first value cannot be null");

            switch (operator) {
                case IS_NULL: return left == null;
                case NOT_NULL: return left != null;
                case EQUALS: return left.equals(rightFirst);
                case NOT_EQUALS: return !left.equals(rightFirst);
                case CONTAINS: return left.contains(rightFirst);
                case STARTS_WITH: return left.startsWith(rightFirst);
                case ENDS_WITH: return left.endsWith(rightFirst);
                case LIKE: return matchLike(left, rightFirst);
                case NOT_LIKE: return !matchLike(left, rightFirst);
                // Ordering is lexicographic by character, so "10" sorts before "9".
                case LESS_THAN: return left.compareTo(rightFirst) < 0;
                case LESS_THAN_OR_EQUALS: return left.compareTo(rightFirst) <= 0;
                case GREATER_THAN: return left.compareTo(rightFirst) > 0;
                case GREATER_THAN_OR_EQUALS: return left.compareTo(rightFirst) >= 0;
                // Operators with no case above, such as BETWEEN and NOT_BETWEEN, land here.
                default: throw new UnsupportedOperationException("String Data Matcher does not support operator '" + operator + "' yet");
            }
        }

        // '*' matches any sequence, '?' matches a single character
        private boolean matchLike(String left, String right) {
            // Only '*' and '?' are wildcards; every other character matches itself. matches()
            // requires the whole string to match, so "ab*" matches "abc" but "b*" does not.
            right = Pattern.quote(right).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
            return left.matches(right);
        }
    }

    public static class IntegerMatcher implements DataMatcher {

        @Override
        public boolean match(String left, Operator operator, List<String> right) {
            // Doubles.tryParse gives null for text that is not a number, so "abc" is handled like
            // a missing value: IS_NULL returns true for it and the comparisons throw.
            Double leftValue = left != null ? Doubles.tryParse(left) : null;
            Double rightFirst = right != null ? Doubles.tryParse(right.get(0)) : null;
            // A second value is read only when present, and BETWEEN and NOT_BETWEEN use it as the
            // upper bound.
            Double rightSecond = right != null && right.size() > 1 ? Doubles.tryParse(right.get(1)) : null;

            if (leftValue == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL) throw new IllegalArgumentException("Left values cannot be null");
            if (rightFirst == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL) throw new IllegalArgumentException("Right first value cannot be null");
            if (rightSecond == null && (operator == Operator.BETWEEN || operator == Operator.NOT_BETWEEN)) throw new IllegalArgumentException("Right second value cannot be null");

            switch (operator) {
                case IS_NULL: return leftValue == null;
                case NOT_NULL: return leftValue != null;
                case EQUALS:
                // STARTS_WITH is handled as equality for numbers.
                case STARTS_WITH:
                    // Double.compare treats 0.0 and -0.0 as different, so they do not count as
                    // equal here.
                    return Double.compare(leftValue, rightFirst) == 0;
                case NOT_EQUALS: return Double.compare(leftValue, rightFirst) != 0;
                case LESS_THAN: return leftValue < rightFirst;
                case LESS_THAN_OR_EQUALS: return leftValue <= rightFirst;
                case GREATER_THAN: return leftValue > rightFirst;
                case GREATER_THAN_OR_EQUALS: return leftValue >= rightFirst;
                // Both bounds are inclusive, so 5 is between 1 and 5, and NOT_BETWEEN is true only
                // below 1 or above 5.
                case BETWEEN: return leftValue >= rightFirst && leftValue <= rightSecond;
                case NOT_BETWEEN: return leftValue < rightFirst || leftValue > rightSecond;
                default: throw new UnsupportedOperationException("Integer Data Matcher does not support operator '" + operator);
            }
        }
    }

    public static class DateTimeMatcher implements DataMatcher {

        @Override
        public boolean match(String left, Operator operator, List<String> right) {
            // A null or empty string parses to null, which only the null-check operators accept.
            // Text in no accepted format throws DateTimeParseException before any of the checks
            // below.
            LocalDateTime leftValue = parseISODate(left);
            LocalDateTime rightFirst = right != null ? parseISODate(right.get(0)) : null;
            LocalDateTime rightSecond = right != null && right.size() > 1 ? parseISODate(right.get(1)) : null;

            if (leftValue == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL) throw new IllegalArgumentException("Left values cannot be null");
            if (rightFirst == null && operator != Operator.IS_NULL && operator != Operator.NOT_NULL) throw new IllegalArgumentException("Right first value cannot be null");
            if (rightSecond == null && (operator == Operator.BETWEEN || operator == Operator.NOT_BETWEEN)) throw new IllegalArgumentException("Right second value cannot be null");

            switch (operator) {
                case IS_NULL: return leftValue == null;
                case NOT_NULL: return leftValue != null;
                case EQUALS: return leftValue.equals(rightFirst);
                case NOT_EQUALS: return !leftValue.equals(rightFirst);
                case LESS_THAN: return leftValue.compareTo(rightFirst) < 0;
                case LESS_THAN_OR_EQUALS: return leftValue.compareTo(rightFirst) <= 0;
                case GREATER_THAN: return leftValue.compareTo(rightFirst) > 0;
                case GREATER_THAN_OR_EQUALS: return leftValue.compareTo(rightFirst) >= 0;
                // Both bounds are inclusive, as in the number matcher.
                case BETWEEN: return leftValue.compareTo(rightFirst) >= 0 && leftValue.compareTo(rightSecond) <= 0;
                case NOT_BETWEEN: return leftValue.compareTo(rightFirst) < 0 || leftValue.compareTo(rightSecond) > 0;
                default: throw new UnsupportedOperationException("DateTime Data Matcher does not support operator '" + operator + "' yet");
            }
        }

        // Accepts compact digits (yyyyMMdd[HHmmss]), ISO dates, ISO local date-times and ISO offset date-times
        private LocalDateTime parseISODate(String date) {
            // Digit strings shorter than 8 or longer than 14 characters fall through to the ISO
            // parsers and fail there. Strings over 16 characters, and strings with a T but no Z or
            // ±hh:mm offset, are read as ISO local date-times.
            if (date == null || date.isEmpty())
                return null;

            // Digit strings of 8 to 14 characters are padded on the right with zeros to 14 and
            // read as yyyyMMddHHmmss, so 8 digits give midnight and 12 digits give zero seconds.
            if (date.matches("[0-9]+") && date.length() <= 14 && date.length() >= 8) {
                return LocalDateTime.parse(Strings.padEnd(date, 14, '0'), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            } else
            if (date.length() <= 16 && !date.contains("T")) {
                // Other inputs of up to 16 characters without a time are parsed as ISO dates at
                // the start of the day; any offset ISO_DATE accepts is dropped.
                return LocalDate.parse(date, DateTimeFormatter.ISO_DATE).atStartOfDay();
            }
            else
            if (!date.endsWith("Z") && !date.matches(".*T.*[+-][0-9]{2}:[0-9]{2}"))
                return LocalDateTime.parse(date, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            // Inputs ending in Z or in an offset such as +02:00 are parsed with an offset. The
            // offset is discarded, not converted, so the local clock time is kept.
            return ZonedDateTime.parse(date, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toLocalDateTime();

        }
    }

}
