package com.selvimex.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates the condition of a field formula, e.g. "{type}==Tractor && {hours}>=100". Each {name}
 * takes its value from the arguments, given as name, value, name, value, ...; other operands are
 * literal text (quotes already removed). Operators: == != > >= < <= (numeric when both sides are
 * numbers, otherwise text compared without case), && || ! and parentheses (also "and"/"or" as
 * words). A formula that cannot be read gives false.
 */
public class ExpressionParser {

    private final String text;
    private final Map<String, String> values;
    private int pos;

    private ExpressionParser(String text, Map<String, String> values) {
        this.text = text;
        this.values = values;
    }

    public static boolean evaluate(String formula, String[] arguments) {
        if (formula == null || formula.trim().isEmpty()) {
            return false;
        }
        Map<String, String> values = new HashMap<String, String>();
        if (arguments != null) {
            for (int i = 0; i + 1 < arguments.length; i += 2) {
                if (arguments[i] != null) {
                    values.put(arguments[i], arguments[i + 1] == null ? "" : arguments[i + 1]);
                }
            }
        }
        try {
            ExpressionParser parser = new ExpressionParser(formula, values);
            boolean result = parser.parseOr();
            parser.skipSpaces();
            return parser.pos == parser.text.length() && result;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private boolean takeWord(String word) {
        skipSpaces();
        int end = pos + word.length();
        if (end <= text.length() && text.substring(pos, end).equalsIgnoreCase(word)
                && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))
                && (pos == 0 || !Character.isLetterOrDigit(text.charAt(pos - 1)))) {
            pos = end;
            return true;
        }
        return false;
    }

    private boolean parseOr() {
        boolean value = parseAnd();
        while (take("||") || takeWord("or")) {
            boolean right = parseAnd();
            value = value || right;
        }
        return value;
    }

    private boolean parseAnd() {
        boolean value = parseNot();
        while (take("&&") || takeWord("and")) {
            boolean right = parseNot();
            value = value && right;
        }
        return value;
    }

    private boolean parseNot() {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '!' && !text.startsWith("!=", pos)) {
            pos++;
            return !parseNot();
        }
        return parseComparison();
    }

    private boolean parseComparison() {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '(') {
            int save = pos;
            pos++;
            boolean value = parseOr();
            if (take(")")) {
                return value;
            }
            pos = save;
        }
        String left = parseOperand();
        String[] operators = {"==", "!=", ">=", "<=", ">", "<", "="};
        for (String op : operators) {
            if (take(op)) {
                String right = parseOperand();
                return compare(left, op, right);
            }
        }
        // A lone operand is true when it reads as true.
        return "true".equalsIgnoreCase(left) || "Y".equalsIgnoreCase(left) || "yes".equalsIgnoreCase(left);
    }

    /**
     * A {name} reference or literal text up to the next operator or closing parenthesis.
     */
    private String parseOperand() {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '{') {
            int end = text.indexOf('}', pos);
            if (end < 0) {
                throw new IllegalArgumentException("Missing '}' in " + text);
            }
            String name = text.substring(pos + 1, end);
            pos = end + 1;
            String value = values.get(name);
            return value == null ? "" : value.trim();
        }
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '=' || c == '!' || c == '<' || c == '>' || c == '&' || c == '|' || c == ')' || c == '(') {
                break;
            }
            if (isWordAt(" and ") || isWordAt(" or ")) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos).trim();
    }

    private boolean isWordAt(String word) {
        return text.regionMatches(true, pos, word, 0, word.length());
    }

    private static boolean compare(String left, String op, String right) {
        Double l = toNumber(left);
        Double r = toNumber(right);
        int cmp;
        if (l != null && r != null) {
            cmp = Double.compare(l, r);
        } else {
            cmp = left.compareToIgnoreCase(right);
        }
        switch (op) {
            case "==":
            case "=":
                return cmp == 0;
            case "!=":
                return cmp != 0;
            case ">":
                return cmp > 0;
            case ">=":
                return cmp >= 0;
            case "<":
                return cmp < 0;
            default:
                return cmp <= 0;
        }
    }

    private static Double toNumber(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
