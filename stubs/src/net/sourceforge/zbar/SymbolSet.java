package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replaces the ZBar barcode reader's result set: the codes found by the last scan.
 */
public class SymbolSet implements Iterable<Symbol> {

    public final List<Symbol> symbols = new ArrayList<Symbol>();

    public int size() {
        return symbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
