package com.bellatia.calc.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Evaluates the calculators' expressions: numbers with an optional E exponent, π and e, + - * / ^,
 * unary minus, postfix ! and % (one hundredth), brackets, implicit multiplication such as "2π" or
 * "3(4)", and the functions sin cos tan asin acos atan (radians), sind cosd tand asind acosd atand
 * (degrees), ln, log and sqrt, with or without brackets ("sqrt9"). The lexer makes Tokens, a
 * shunting-yard pass hands them in postfix order to a TokenVisitor that compiles byte codes into a
 * ByteStack, and the codes run on a stack of doubles.
 */
public class Calculator {
    static final int ADD = 1, SUB = 2, MUL = 3, DIV = 4, UMIN = 6, POWER = 7, FACT = 8, NUMBER = 9,
            CONST = 10, CALL = 11, COMMA = 12, LPAREN = 13, RPAREN = 14, END = 15, PREFIX = 16, PERCENT = 17;
    private static final String[] FUNCTIONS = {"sin", "cos", "tan", "asin", "acos", "atan",
            "sind", "cosd", "tand", "asind", "acosd", "atand", "ln", "log", "sqrt"};
    private static final int FUNCTION_BASE = 32;

    public double calculate(String expression) throws SyntaxException {
        return evaluate(expression);
    }

    public double evaluate(String expression) throws SyntaxException {
        List<Token> tokens = lex(expression);
        Compiler compiler = new Compiler();
        try {
            parse(expression, tokens, compiler);
        } catch (ArgumentCountException e) {
            throw error(expression, e.getMessage(), compiler.position);
        }
        return compiler.run();
    }

    private static SyntaxException error(String input, String message, int position) {
        SyntaxException e = new SyntaxException();
        e.input = input;
        return e.setError(message, position);
    }

    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z' && c != 'E');
    }

    private List<Token> lex(String s) throws SyntaxException {
        List<Token> tokens = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            int start = i;
            Token t;
            if (c == ' ') {
                i++;
                continue;
            } else if ((c >= '0' && c <= '9') || c == '.') {
                while (i < n && ((s.charAt(i) >= '0' && s.charAt(i) <= '9') || s.charAt(i) == '.')) i++;
                if (i < n && s.charAt(i) == 'E') {
                    i++;
                    if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
                    while (i < n && s.charAt(i) >= '0' && s.charAt(i) <= '9') i++;
                }
                t = new Token(NUMBER, start, i, 0);
                try {
                    t.number = Double.parseDouble(s.substring(start, i));
                } catch (NumberFormatException e) {
                    throw error(s, "bad number", start);
                }
            } else if (c == '\u03c0') {
                i++;
                t = new Token(CONST, start, i, 0);
                t.number = Math.PI;
            } else if (isLetter(c)) {
                while (i < n && isLetter(s.charAt(i))) i++;
                String name = s.substring(start, i);
                if (name.equals("e") || name.equals("pi")) {
                    t = new Token(CONST, start, i, 0);
                    t.number = name.equals("e") ? Math.E : Math.PI;
                } else if (i < n && s.charAt(i) == '(') {
                    i++;
                    t = new Token(CALL, start, i, 0);
                } else {
                    t = new Token(PREFIX, start, i, 5);
                }
                t.text = name;
            } else {
                i++;
                switch (c) {
                    case '+': t = new Token(ADD, start, i, 3); break;
                    case '-': t = new Token(SUB, start, i, 3); break;
                    case '*': t = new Token(MUL, start, i, 4); break;
                    case '/': t = new Token(DIV, start, i, 4); break;
                    case '^': t = new Token(POWER, start, i, 6); break;
                    case '!': t = new Token(FACT, start, i, 7); break;
                    case '%': t = new Token(PERCENT, start, i, 7); break;
                    case '(': t = new Token(LPAREN, start, i, 0); break;
                    case ')': t = new Token(RPAREN, start, i, 0); break;
                    case ',': t = new Token(COMMA, start, i, 0); break;
                    default: throw error(s, "unknown character '" + c + "'", start);
                }
            }
            tokens.add(t);
        }
        tokens.add(new Token(END, n, n, 0));
        return tokens;
    }

    /**
     * Shunting-yard: operands go straight to the visitor, operators wait on a stack until one of
     * lower precedence arrives (^ is right-associative). A value followed by another operand start
     * is an implicit multiplication.
     */
    private void parse(String s, List<Token> tokens, TokenVisitor out) throws SyntaxException {
        Stack<Token> stack = new Stack<>();
        boolean operand = true; // true while an operand is expected
        for (Token t : tokens) {
            boolean startsOperand = t.type == NUMBER || t.type == CONST || t.type == CALL
                    || t.type == LPAREN || t.type == PREFIX;
            if (!operand && startsOperand) {
                popOperators(stack, out, 4, false);
                stack.push(new Token(MUL, t.start, t.start, 4));
                operand = true;
            }
            if (operand) {
                if (t.type == ADD) continue;
                if (t.type == SUB) {
                    stack.push(new Token(UMIN, t.start, t.end, 5));
                    continue;
                }
                if (!startsOperand) {
                    throw error(s, t.type == END ? "unexpected end" : "operand expected", t.start);
                }
            }
            switch (t.type) {
                case NUMBER:
                case CONST:
                    out.visit(t);
                    operand = false;
                    break;
                case CALL:
                case LPAREN:
                case PREFIX:
                    stack.push(t);
                    break;
                case FACT:
                case PERCENT:
                    out.visit(t);
                    break;
                case COMMA:
                case RPAREN:
                case END:
                    popOperators(stack, out, 1, false);
                    Token open = stack.isEmpty() ? null : stack.peek();
                    if (t.type == END) {
                        if (open != null) throw error(s, "unclosed bracket", open.start);
                        out.visitEnd();
                        return;
                    }
                    if (open == null || (t.type == COMMA && open.type != CALL)) {
                        throw error(s, "unexpected '" + s.charAt(t.start) + "'", t.start);
                    }
                    if (t.type == COMMA) {
                        open.arity++;
                        operand = true;
                    } else {
                        stack.pop();
                        if (open.type == CALL) out.visit(open);
                    }
                    break;
                default: // binary operators
                    popOperators(stack, out, t.precedence, t.type == POWER);
                    stack.push(t);
                    operand = true;
            }
        }
    }

    private void popOperators(Stack<Token> stack, TokenVisitor out, int precedence, boolean rightAssoc) {
        while (!stack.isEmpty() && stack.peek().type != LPAREN && stack.peek().type != CALL) {
            Token top = stack.peek();
            if (top.precedence < precedence || (rightAssoc && top.precedence == precedence)) {
                break;
            }
            out.visit(stack.pop());
        }
    }

    /** Turns the postfix tokens into byte codes; functions get FUNCTION_BASE plus their index. */
    private static class Compiler extends TokenVisitor {
        final ByteStack code = new ByteStack();
        final List<Double> numbers = new ArrayList<>();
        int position;

        @Override
        void visit(Token token) {
            position = token.start;
            if (token.type == NUMBER || token.type == CONST) {
                numbers.add(token.number);
                code.push((byte) NUMBER);
            } else if (token.type == CALL || token.type == PREFIX) {
                int index = java.util.Arrays.asList(FUNCTIONS).indexOf(token.text);
                if (index < 0) {
                    throw new ArgumentCountException("unknown function " + token.text);
                }
                if (token.type == CALL && token.arity != 1) {
                    throw new ArgumentCountException(token.arity);
                }
                code.push((byte) (FUNCTION_BASE + index));
            } else {
                code.push((byte) token.type);
            }
        }

        @Override
        void visitEnd() {
        }

        double run() {
            Stack<Double> st = new Stack<>();
            int next = 0;
            for (byte op : code.toByteArray()) {
                if (op == NUMBER) {
                    st.push(numbers.get(next++));
                } else if (op == UMIN || op == FACT || op == PERCENT || op >= FUNCTION_BASE) {
                    st.push(apply(op, st.pop()));
                } else {
                    double b = st.pop(), a = st.pop();
                    switch (op) {
                        case ADD: st.push(a + b); break;
                        case SUB: st.push(a - b); break;
                        case MUL: st.push(a * b); break;
                        case DIV: st.push(a / b); break;
                        default: st.push(Math.pow(a, b));
                    }
                }
            }
            return st.pop();
        }
    }

    private static double apply(byte op, double x) {
        switch (op) {
            case UMIN: return -x;
            case PERCENT: return x / 100;
            case FACT: return factorial(x);
        }
        switch (FUNCTIONS[op - FUNCTION_BASE]) {
            case "sin": return Math.sin(x);
            case "cos": return Math.cos(x);
            case "tan": return Math.tan(x);
            case "asin": return Math.asin(x);
            case "acos": return Math.acos(x);
            case "atan": return Math.atan(x);
            case "sind": return degrees(x, 0);
            case "cosd": return degrees(x, 90);
            case "tand": return degrees(x, 0) / degrees(x, 90);
            case "asind": return Math.toDegrees(Math.asin(x));
            case "acosd": return Math.toDegrees(Math.acos(x));
            case "atand": return Math.toDegrees(Math.atan(x));
            case "ln": return Math.log(x);
            case "log": return Math.log10(x);
            default: return Math.sqrt(x);
        }
    }

    /** sin(x + shift) of an angle in degrees, exact at multiples of 90 (so tand(90) is not finite). */
    private static double degrees(double x, double shift) {
        double a = (x + shift) % 360;
        if (a % 90 == 0) {
            return new double[] {0, 1, 0, -1}[(int) ((a + 360) % 360 / 90)];
        }
        return Math.sin(Math.toRadians(a));
    }

    private static double factorial(double x) {
        if (x < 0 || x != Math.floor(x)) {
            return Double.NaN;
        }
        double r = 1;
        for (int i = 2; i <= x && !Double.isInfinite(r); i++) {
            r *= i;
        }
        return r;
    }
}
