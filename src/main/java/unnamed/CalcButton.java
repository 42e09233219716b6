package unnamed;

/**
 * The calculator keys. CalcButtonAdapter shows the symbol and colours the key by its kind;
 * CalcActivity switches on the key and compares the operator symbols kept on its stack.
 */
public enum CalcButton {
    MC("MC", ButtonKind.MEMORYBUFFER),
    MR("MR", ButtonKind.MEMORYBUFFER),
    MS("MS", ButtonKind.MEMORYBUFFER),
    M_ADD("M+", ButtonKind.MEMORYBUFFER),
    M_REMOVE("M-", ButtonKind.MEMORYBUFFER),
    ZERO("0", ButtonKind.NUMBER),
    ONE("1", ButtonKind.NUMBER),
    TWO("2", ButtonKind.NUMBER),
    THREE("3", ButtonKind.NUMBER),
    FOUR("4", ButtonKind.NUMBER),
    FIVE("5", ButtonKind.NUMBER),
    SIX("6", ButtonKind.NUMBER),
    SEVEN("7", ButtonKind.NUMBER),
    EIGHT("8", ButtonKind.NUMBER),
    NINE("9", ButtonKind.NUMBER),
    CE("CE", ButtonKind.CLEAR),
    C("C", ButtonKind.CLEAR),
    DIV("\u00f7", ButtonKind.OPERATOR),
    MULTIPLY("\u00d7", ButtonKind.OPERATOR),
    MINUS("-", ButtonKind.OPERATOR),
    PLUS("+", ButtonKind.OPERATOR),
    PERCENT("%", ButtonKind.OPERATOR),
    SIGN("\u00b1", ButtonKind.OTHER),
    DECIMAL_SEP(".", ButtonKind.NUMBER),
    CALCULATE("=", ButtonKind.RESULT);

    private final String symbol;
    private final ButtonKind kind;

    CalcButton(String symbol, ButtonKind kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    public String getSymbol() {
        return symbol;
    }

    public ButtonKind getKind() {
        return kind;
    }
}
