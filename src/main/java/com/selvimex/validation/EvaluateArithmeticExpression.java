package com.selvimex.validation;

/**
 * Evaluates an arithmetic expression of numbers with + - * /, unary minus and parentheses, e.g.
 * "3*2" or "(10 - 2.5) / 3". Used for the computed values of ternary field formulas.
 */
public class EvaluateArithmeticExpression {

    private final String text;
    private int pos;

    private EvaluateArithmeticExpression(String text) {
        this.text = text;
    }

    /**
     * The value of the expression. Throws NumberFormatException when it is not a valid expression.
     */
    public static double evaluate(String expression) {
        if (expression == null) {
            throw new NumberFormatException("null expression");
        }
        EvaluateArithmeticExpression parser = new EvaluateArithmeticExpression(expression);
        double value = parser.parseSum();
        parser.skipSpaces();
        if (parser.pos != parser.text.length()) {
            throw new NumberFormatException("Unexpected '" + parser.text.charAt(parser.pos) + "' in " + expression);
        }
        return value;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private double parseSum() {
        double value = parseProduct();
        while (true) {
            if (take('+')) {
                value += parseProduct();
            } else if (take('-')) {
                value -= parseProduct();
            } else {
                return value;
            }
        }
    }

    private double parseProduct() {
        double value = parseFactor();
        while (true) {
            if (take('*')) {
                value *= parseFactor();
            } else if (take('/')) {
                value /= parseFactor();
            } else {
                return value;
            }
        }
    }

    private double parseFactor() {
        if (take('-')) {
            return -parseFactor();
        }
        if (take('+')) {
            return parseFactor();
        }
        if (take('(')) {
            double value = parseSum();
            if (!take(')')) {
                throw new NumberFormatException("Missing ')' in " + text);
            }
            return value;
        }
        skipSpaces();
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new NumberFormatException("Number expected at " + start + " in " + text);
        }
        return Double.parseDouble(text.substring(start, pos));
    }
}
