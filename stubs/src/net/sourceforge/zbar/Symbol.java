package net.sourceforge.zbar;

/**
 * Replaces the ZBar barcode reader's result class: one decoded code.
 */
public class Symbol {

    public final String data;

    public Symbol(String data) {
        this.data = data;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}
