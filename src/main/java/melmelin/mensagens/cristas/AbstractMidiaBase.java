/*
 * Declares an empty abstract class with no fields or methods.
 */
package melmelin.mensagens.cristas;

public abstract class AbstractMidiaBase {
}
