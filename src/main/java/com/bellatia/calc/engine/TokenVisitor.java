/*
 * Abstract receiver for Token objects through visit, with visitEnd as a separate end-of-sequence
 * call.
 */
package com.bellatia.calc.engine;

abstract class TokenVisitor {
    abstract void visit(Token token);
    abstract void visitEnd();
}
