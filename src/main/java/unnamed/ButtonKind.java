/*
 * Kinds of calculator keys; CalcButtonAdapter colours each key label by its kind.
 */
package unnamed;

public enum ButtonKind {
    MEMORYBUFFER,
    NUMBER,
    OPERATOR,
    DUMMY,
    CLEAR,
    RESULT,
    OTHER
}
